/*
 * Callbacks through which the player hands over each drawn frame and the end of playback.
 */
package com.beldaria.ffmpegdemo.listener;

import android.graphics.Bitmap;

public interface OnPlayerListener {

    void onDrawImage(Bitmap bitmap);

    void onPlayerFinish();
}
