/*
 * Checked exception with a message only, so callers must catch or declare it.
 */
package com.drateria.sdk.model.exception;

/**
 * A part of the SDK could not be initialized.
 */
public class SDKInitializationException extends Exception {

    public SDKInitializationException(String message) {
        super(message);
    }
}
