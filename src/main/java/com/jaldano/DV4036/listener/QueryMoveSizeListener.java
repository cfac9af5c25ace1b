package com.jaldano.DV4036.listener;

import com.jaldano.DV4036.model.MoveSizeModel;

import java.util.List;

/**
 * The movie sizes the device supports; the list is null on failure.
 */
public interface QueryMoveSizeListener {
    void onQueryMoveSize(boolean ok, List<MoveSizeModel> list);
}
