/*
 * Callbacks MyFPlayer forwards to its user: frames, size changes, start, stop and stream loss.
 */
package com.beldaria.player.listener;

import android.graphics.Bitmap;

public interface PlayListener {
    void changeBitMap(Bitmap bitmap);

    void onSizeChange(int w, int h);

    void onStop();

    void onStart();
    // rtsp lost
    void onRtspLost();
}
