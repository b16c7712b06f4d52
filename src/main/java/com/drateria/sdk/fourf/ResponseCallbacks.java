package com.drateria.sdk.fourf;

/**
 * How the 4F engine answers an enroll, export or authenticate request.
 */
public interface ResponseCallbacks {

    /** Why a capture request failed. */
    enum FailureCallbackReason {
        CANCEL("Capture cancelled"),
        TIMEOUT("Capture timed out"),
        EXCEPTION("Capture failed with an error"),
        BAD_CONFIG("Invalid capture configuration"),
        LIVENESS("Liveness check failed"),
        MISMATCH("Captured prints do not match");

        private final String message;

        FailureCallbackReason(String message) {
            this.message = message;
        }

        /** The message handed to the caller under com.drateria.sdk.ERRORMSG. */
        public String toMessage() {
            return message;
        }
    }

    /** @param result the templates, a byte[][] */
    void onSuccess(Object result);

    void onFailure(FailureCallbackReason reason);
}
