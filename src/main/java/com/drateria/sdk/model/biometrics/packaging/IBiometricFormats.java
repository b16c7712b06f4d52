/*
 * Lists the template formats an export can produce, each with the integer code written into
 * capture requests; FORMAT_JSON carries code 1.
 */
package com.drateria.sdk.model.biometrics.packaging;

public interface IBiometricFormats {

    /**
     * Template formats an export can produce; the code goes into the capture request JSON.
     */
    enum TemplateFormat {
        FORMAT_JSON(1);

        private final int code;

        TemplateFormat(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
