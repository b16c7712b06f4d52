/*
 * Maps an activity result code to exactly one call on the handler; on success the templates come
 * from the shared DataHolder, not from the intent.
 */
package com.drateria.sdk.model.biometrics.results;

import android.app.Activity;
import android.content.Intent;

import com.drateria.sdk.model.biometrics.results.handling.IBiometricResultsHandler;
import com.drateria.sdk.model.data.DataHolder;

import java.util.Map;

/**
 * Turns a capture activity's result into one handler call.
 */
public class BiometricResultsParser {

    public static final int RESULT_FAILED = 4;
    public static final String EXTRA_ERROR_MESSAGE = "com.drateria.sdk.ERRORMSG";

    /**
     * RESULT_OK hands on the templates published in DataHolder, RESULT_CANCELED is a cancellation,
     * 4 a failure, and any other code (the activity's Integer.MIN_VALUE) an error with the
     * ERRORMSG extra.
     */
    public static void parse(int resultCode, Intent data, IBiometricResultsHandler handler) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Reading empties the holder, so templates are handed on only once; a second parse
                // of the same result finds nothing and reports an error.
                Map<String, byte[][]> results = DataHolder.getInstance().retrieveAllData();
                if (results.isEmpty()) {
                    handler.handleError("No biometric data was returned");
                } else {
                    handler.handleSuccess(results);
                }
                break;
            case Activity.RESULT_CANCELED:
                handler.handleCancellation();
                break;
            case RESULT_FAILED:
                handler.handleFailure();
                break;
            default:
                // The intent may be null in this branch; with no extra the code is quoted, so
                // result 7 gives "Capture failed with result 7".
                String message = data == null ? null : data.getStringExtra(EXTRA_ERROR_MESSAGE);
                handler.handleError(message != null ? message : "Capture failed with result " + resultCode);
                break;
        }
    }
}
