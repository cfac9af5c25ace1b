/*
 * Events MyFPlayerCore relays to MyFPlayer, covering the setup outcome, start, size changes, image
 * bytes, stream loss and end.
 */
package com.beldaria.player.listener;

public interface PlayerStateListener {

    void onPrepare();

    void onSetDataFail();

    void onSetDataSuccess();

    void onPlayerStart();

    void onMediaSizeChange(int w, int h);

    void onDecoderStop();

    void onPlayFinish();

    void onRtspLost();

    void onGotByteArray(byte[] bytes);

}
