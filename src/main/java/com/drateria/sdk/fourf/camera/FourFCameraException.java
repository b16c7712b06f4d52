package com.drateria.sdk.fourf.camera;

/**
 * No camera fit for 4F capture could be selected.
 */
public class FourFCameraException extends Exception {
    public FourFCameraException(String message) {
        super(message);
    }
}
