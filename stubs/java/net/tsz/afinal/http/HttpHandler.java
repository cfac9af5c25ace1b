package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for afinal's HttpHandler (afinal is not served by any registry here): one download
 * with HttpURLConnection on its own thread into a file, its progress reported to an AjaxCallBack
 * on the main thread. stop() or cancel() ends the transfer, after which nothing more is
 * reported.
 */
public class HttpHandler implements Runnable {

    private final String url;
    private final File target;
    private final AjaxCallBack<File> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private volatile HttpURLConnection connection;

    public HttpHandler(String url, String target, AjaxCallBack<File> callBack) {
        this.url = url;
        this.target = new File(target);
        this.callBack = callBack;
    }

    public synchronized void stop() {
        stopped = true;
        HttpURLConnection running = connection;
        if (running != null) {
            running.disconnect();
        }
    }

    /**
     * @return true when the transfer had not been stopped before
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean wasRunning = !stopped;
        stop();
        return wasRunning;
    }

    @Override
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                fail(new IOException("HTTP " + code), code, code + " " + connection.getResponseMessage());
                return;
            }
            final long count = connection.getContentLength();
            long current = 0;
            InputStream in = connection.getInputStream();
            OutputStream out;
            // Once stop() has returned the file is not created any more, so a caller may delete it.
            synchronized (this) {
                if (stopped) {
                    return;
                }
                out = new FileOutputStream(target);
            }
            try {
                byte[] buffer = new byte[16384];
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    final long done = current;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(count, done);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(target);
                }
            });
        } catch (IOException | RuntimeException e) {
            // a stop() during connect can surface as a RuntimeException of the connection
            fail(e, 0, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(final Throwable t, final int errorNo, final String strMsg) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /** Runs r on the main thread, unless the transfer has been stopped by then. */
    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    r.run();
                }
            }
        });
    }
}
