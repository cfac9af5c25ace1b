package com.jaldano.DV4036.model;

/**
 * One movie size of the device: its label, its index on the device and its "W*H" size.
 */
public class MoveSizeModel {

    private String moveSize;
    private int index;
    private String size;

    public String getMoveSize() {
        return moveSize;
    }

    public void setMoveSize(String moveSize) {
        this.moveSize = moveSize;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
