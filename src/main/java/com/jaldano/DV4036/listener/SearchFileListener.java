package com.jaldano.DV4036.listener;

import com.jaldano.DV4036.model.FileModel;

import java.util.List;

/**
 * The files on the device's card; the list is null on failure.
 */
public interface SearchFileListener {
    void onSearchFile(boolean ok, List<FileModel> list);
}
