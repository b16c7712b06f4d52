/*
 * Pins down LicenseInfo's value equality: instances built from the same six constructor arguments
 * are equal and share a hash code, and changing any single argument breaks equality.
 */
package com.drateria.sdk.model.domain;

import org.junit.Test;

import static org.junit.Assert.*;

public class LicenseInfoTest {

    @Test
    public void equalOnlyWhenAllSixFieldsAgree() {
        LicenseInfo info = new LicenseInfo("t", "n", 1, 2, 3, LicenseStatus.VALID);
        assertEquals(info, new LicenseInfo("t", "n", 1, 2, 3, LicenseStatus.VALID));
        assertEquals(info.hashCode(), new LicenseInfo("t", "n", 1, 2, 3, LicenseStatus.VALID).hashCode());
        // Each entry differs from info in exactly one field, in constructor order; toString is the
        // failure message, so a wrongly equal pair shows which field was ignored.
        LicenseInfo[] others = {
                new LicenseInfo("x", "n", 1, 2, 3, LicenseStatus.VALID),
                new LicenseInfo("t", "x", 1, 2, 3, LicenseStatus.VALID),
                new LicenseInfo("t", "n", 9, 2, 3, LicenseStatus.VALID),
                new LicenseInfo("t", "n", 1, 9, 3, LicenseStatus.VALID),
                new LicenseInfo("t", "n", 1, 2, 9, LicenseStatus.VALID),
                new LicenseInfo("t", "n", 1, 2, 3, LicenseStatus.EXPIRED),
        };
        for (LicenseInfo other : others) {
            assertNotEquals(other.toString(), info, other);
        }
        // The status-only constructor equals null strings and -1 for all three numbers.
        assertEquals(new LicenseInfo(LicenseStatus.INVALID), new LicenseInfo(null, null, -1, -1, -1, LicenseStatus.INVALID));
    }
}
