package com.libs.volley;

import com.android.volley.Response;

/**
 * Volley's listener pair in one object: onResponse gets the reply, onErrorResponse the
 * VolleyError.
 */
public abstract class BaseResponse<T> implements Response.Listener<T>, Response.ErrorListener {
}
