package com.drateria.sdk.fourf;

/**
 * Told by FourFUIWrapper once the capture fragment has started: ready when its view exists, failed
 * otherwise.
 */
public interface onFourFFragmentReadyListener {
    void onFourFFragmentReady();

    void onFourFFragmentFail();
}
