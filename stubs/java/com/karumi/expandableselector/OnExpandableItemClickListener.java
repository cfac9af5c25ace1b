package com.karumi.expandableselector;

import android.view.View;

/**
 * Stand-in for Karumi's ExpandableSelector library: told of every tap on an item, with the item's
 * index (0 is the head) and its view.
 */
public interface OnExpandableItemClickListener {

    void onExpandableItemClickListener(int index, View view);
}
