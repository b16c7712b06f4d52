/*
 * Callback set for one capture outcome; BiometricResultsParser.parse calls exactly one of these
 * per result, and handleSuccess never gets an empty map.
 */
package com.drateria.sdk.model.biometrics.results.handling;

import java.util.Map;

/**
 * Receives the outcome of a capture activity, as BiometricResultsParser reads it.
 */
public interface IBiometricResultsHandler {

    /**
     * @param results templates per biometric uid
     */
    void handleSuccess(Map<String, byte[][]> results);

    void handleCancellation();

    /** Timeout, mismatch or failed authentication. */
    void handleFailure();

    void handleError(String message);
}
