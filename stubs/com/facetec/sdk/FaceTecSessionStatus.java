/* Stand-in for the face-scan SDK's face session outcomes (not served by any registry). */
package com.facetec.sdk;

public enum FaceTecSessionStatus {
    SESSION_COMPLETED_SUCCESSFULLY,
    USER_CANCELLED,
    /** This stand-in's own: the session could not run because the SDK was never initialized. */
    SDK_NOT_INITIALIZED
}
