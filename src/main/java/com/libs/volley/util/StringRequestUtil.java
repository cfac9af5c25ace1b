package com.libs.volley.util;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.libs.volley.BaseResponse;
import com.libs.volley.model.RequestModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a RequestModel as a GET through HttpUtil's queue; the reply or the error reaches the
 * response on the main thread.
 */
public class StringRequestUtil {

    private RequestModel requestModel;

    public StringRequestUtil(RequestModel requestModel) {
        this.requestModel = requestModel;
    }

    /**
     * The params go after "?" in their map order, values URL-encoded.
     * @param tag   request tag
     * @param response  callback
     */
    public void doGetStringRequest(String tag, BaseResponse<String> response) {
        StringRequest request = new StringRequest(Request.Method.GET, getUrl(), response, response);
        request.setTag(tag);
        request.setShouldCache(false);
        HttpUtil.queue().add(request);
    }

    private String getUrl() {
        Map<String, String> params = requestModel.getParams();
        if (params == null || params.isEmpty()) {
            return requestModel.getUrl();
        }
        StringBuilder sb = new StringBuilder(requestModel.getUrl()).append("?");
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.charAt(sb.length() - 1) != '?') {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
