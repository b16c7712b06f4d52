/*
 * Unchecked exception that carries only a message, raised when the licence forbids a use.
 */
package com.drateria.sdk.licensing.exception;

/**
 * The SDK's licence does not allow the requested use.
 */
public class LicenseException extends RuntimeException {

    public LicenseException(String message) {
        super(message);
    }
}
