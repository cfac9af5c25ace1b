package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

/**
 * Stand-in for afinal's FinalHttp (afinal is not served by any registry here): only the file
 * download, done by HttpHandler on a thread of its own.
 */
public class FinalHttp {

    /**
     * Downloads url into the file target; callBack hears onStart, onLoading as bytes arrive, then
     * onSuccess(target) or onFailure, on the main thread.
     */
    public HttpHandler download(String url, String target, AjaxCallBack<File> callBack) {
        HttpHandler handler = new HttpHandler(url, target, callBack);
        new Thread(handler).start();
        return handler;
    }
}
