package com.jaldano.DV4036.listener;

import com.jaldano.DV4036.model.SystemModel;

/**
 * The device's current settings; the model is null on failure.
 */
public interface SystemStateListener {
    void onCheckSystemState(boolean ok, SystemModel model);
}
