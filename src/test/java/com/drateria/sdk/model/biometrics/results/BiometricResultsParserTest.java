/*
 * Checks how BiometricResultsParser.parse turns an activity result code into exactly one call on
 * an IBiometricResultsHandler. A recording handler appends one marker per call to a shared list,
 * so each test can assert both the outcome and the order of outcomes. On RESULT_OK the templates
 * come from the DataHolder singleton, not from the Intent.
 */
package com.drateria.sdk.model.biometrics.results;

import android.app.Activity;
import android.content.Intent;

import com.drateria.sdk.model.biometrics.results.handling.IBiometricResultsHandler;
import com.drateria.sdk.model.data.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BiometricResultsParserTest {

    private final List<Object> calls = new ArrayList<>();
    private final IBiometricResultsHandler handler = new IBiometricResultsHandler() {
        @Override
        public void handleSuccess(Map<String, byte[][]> results) {
            calls.add(results);
        }

        @Override
        public void handleCancellation() {
            calls.add("cancel");
        }

        @Override
        public void handleFailure() {
            calls.add("failure");
        }

        @Override
        public void handleError(String message) {
            calls.add("error:" + message);
        }
    };

    @Test
    public void okHandsOnThePublishedTemplatesOnce() {
        // assertSame below proves the parser hands on this very array, keyed by the UID it was
        // published under.
        byte[][] export = {{1}, "{}".getBytes()};
        DataHolder.getInstance().setDataForBiometricUID("4F", export);

        BiometricResultsParser.parse(Activity.RESULT_OK, null, handler);
        // Nothing is published before this second call, and it reports the no-data error, so a
        // published export is handed on only once.
        BiometricResultsParser.parse(Activity.RESULT_OK, null, handler);

        assertSame(export, ((Map<?, ?>) calls.get(0)).get("4F"));
        assertEquals("error:No biometric data was returned", calls.get(1));
    }

    @Test
    public void cancelFailureAndErrorCodes() {
        BiometricResultsParser.parse(Activity.RESULT_CANCELED, new Intent(), handler);
        BiometricResultsParser.parse(4, new Intent(), handler);
        // The ERRORMSG extra becomes the error text; with a null Intent the text falls back to one
        // that embeds the raw result code.
        BiometricResultsParser.parse(Integer.MIN_VALUE,
                new Intent().putExtra("com.drateria.sdk.ERRORMSG", "Invalid Licence"), handler);
        BiometricResultsParser.parse(Integer.MIN_VALUE, null, handler);

        assertEquals(List.of("cancel", "failure", "error:Invalid Licence",
                "error:Capture failed with result " + Integer.MIN_VALUE), calls);
    }
}
