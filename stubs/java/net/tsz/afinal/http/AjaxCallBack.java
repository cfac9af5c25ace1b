package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack (afinal is not served by any registry here): what a
 * transfer reports, always on the main thread. Each method does nothing unless overridden.
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /**
     * @param count   bytes in all, or -1 when the server did not say
     * @param current bytes received so far
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /**
     * @param errorNo the HTTP status code, or 0 when no answer came
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
