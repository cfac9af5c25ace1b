/*
 * Holds four current settings as the raw text that the status reply carries. SystemStatusParser
 * fills it by matching each Cmd in the reply to one field. A field stays null when the reply has
 * no Status for its Cmd, so a caller must handle null before parsing the value as a number.
 */
package com.jaldano.DV4036.model;

/**
 * The device's current settings, each the decimal value the device reports.
 */
public class SystemModel {

    /** 照片大小 1002 */
    private String captureSize;
    /** 录制视频大小 2002 */
    private String movieRecordSize;
    /** 循环录制 2003 */
    private String cyclicRecord;
    /** 异动侦测 2006 */
    private String motionDetection;

    public String getCaptureSize() {
        return captureSize;
    }

    public void setCaptureSize(String captureSize) {
        this.captureSize = captureSize;
    }

    public String getMovieRecordSize() {
        return movieRecordSize;
    }

    public void setMovieRecordSize(String movieRecordSize) {
        this.movieRecordSize = movieRecordSize;
    }

    public String getCyclicRecord() {
        return cyclicRecord;
    }

    public void setCyclicRecord(String cyclicRecord) {
        this.cyclicRecord = cyclicRecord;
    }

    public String getMotionDetection() {
        return motionDetection;
    }

    public void setMotionDetection(String motionDetection) {
        this.motionDetection = motionDetection;
    }
}
