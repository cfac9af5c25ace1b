package com.libs.volley.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app.
 */
public class HttpUtil {

    private static HttpUtil httpUtil;
    private RequestQueue requestQueue;

    public static HttpUtil getInstance(Context context) {
        if (httpUtil == null) {
            httpUtil = new HttpUtil(context.getApplicationContext());
        }
        return httpUtil;
    }

    private HttpUtil(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /** The queue of the instance made by getInstance. */
    static RequestQueue queue() {
        return httpUtil.requestQueue;
    }
}
