/*
 * Callbacks for a conversion run by VideoTransUtil: start, progress, failure and finish.
 */
package com.beldaria.player.listener;

public interface TransVideoListener {

    void onTransFailed();

    void onTransFinish();

    void onTransStart();

    void onTransProgressChange(int progress);

}
