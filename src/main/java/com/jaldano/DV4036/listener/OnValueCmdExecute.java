package com.jaldano.DV4036.listener;

/**
 * Result of a command that returns a value (or a message when it failed).
 */
public interface OnValueCmdExecute {
    void onCmdExecute(boolean execute, String value);
}
