package com.jaldano.DV4036.model;

/**
 * Reply of a value command: status and value (free photos, battery level or version text).
 */
public class PictureNumModel {

    private String status;
    private String value;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
