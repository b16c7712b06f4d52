/* Stand-in for the face-scan SDK's ID scan outcomes (not served by any registry). */
package com.facetec.sdk;

public enum FaceTecIDScanStatus {
    SUCCESS,
    USER_CANCELED
}
