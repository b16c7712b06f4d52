/*
 * Licence states, declared in the order VALID, GRACE, EXPIRED, INVALID.
 */
package com.drateria.sdk.model.domain;

public enum LicenseStatus {
    VALID, GRACE, EXPIRED, INVALID
}
