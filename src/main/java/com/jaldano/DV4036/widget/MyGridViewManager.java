package com.jaldano.DV4036.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid of the given number of columns for a list nested in a scrolling list: it does not scroll
 * itself, so it takes the height of all its rows and the outer list scrolls.
 */
public class MyGridViewManager extends GridLayoutManager {

    public MyGridViewManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
