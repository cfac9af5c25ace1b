package com.jaldano.DV4036.model;

import java.io.Serializable;

/**
 * A photo or video, on the phone (path is local) or on the device (path like A:\CARDV\MOVIE\x.MOV,
 * with size, time code and time).
 */
public class FileModel implements Serializable {

    private String fileName;
    private String path;
    private String fileSize;
    private String timeCode;
    /** yyyy/MM/dd HH:mm:ss, device files only */
    private String timeStr;
    /** yyyy/MM/dd, the day the file is grouped under */
    private String formatTimeStr;
    private String transformPath;
    private UploadVideoInfo info;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getTimeCode() {
        return timeCode;
    }

    public void setTimeCode(String timeCode) {
        this.timeCode = timeCode;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getFormatTimeStr() {
        return formatTimeStr;
    }

    public void setFormatTimeStr(String formatTimeStr) {
        this.formatTimeStr = formatTimeStr;
    }

    public String getTransformPath() {
        return transformPath;
    }

    public void setTransformPath(String transformPath) {
        this.transformPath = transformPath;
    }

    public UploadVideoInfo getInfo() {
        return info;
    }

    public void setInfo(UploadVideoInfo info) {
        this.info = info;
    }
}
