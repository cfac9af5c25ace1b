package com.libs.volley.model;

import java.util.Map;

/**
 * A request's address and its query parameters, sent in the map's order.
 */
public class RequestModel {

    private String url;
    private Map<String, String> params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
