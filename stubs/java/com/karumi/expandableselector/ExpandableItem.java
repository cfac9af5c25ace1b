package com.karumi.expandableselector;

/**
 * Stand-in for Karumi's ExpandableSelector library (not served by any registry here): one item of
 * an ExpandableSelector, shown as an image.
 */
public class ExpandableItem {

    private int resourceId;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
