/*
 * Groups the files of one day for a list: dayStr is the day's yyyy/MM/dd label and fileModels
 * holds its files, both set by the caller.
 */
package com.jaldano.DV4036.model;

import java.util.List;

/**
 * The files of one day (yyyy/MM/dd).
 */
public class FileListModel {

    private String dayStr;
    private List<FileModel> fileModels;

    public String getDayStr() {
        return dayStr;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public List<FileModel> getFileModels() {
        return fileModels;
    }

    public void setFileModels(List<FileModel> fileModels) {
        this.fileModels = fileModels;
    }
}
