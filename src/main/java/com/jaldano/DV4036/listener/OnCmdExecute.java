package com.jaldano.DV4036.listener;

/**
 * Result of a command without a value: true when the device answered status 0.
 */
public interface OnCmdExecute {
    void onCmdExecute(boolean execute);
}
