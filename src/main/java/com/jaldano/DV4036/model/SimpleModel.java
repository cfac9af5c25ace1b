package com.jaldano.DV4036.model;

/**
 * Reply of a plain command: its status, "0" = success.
 */
public class SimpleModel {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
