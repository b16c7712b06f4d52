/*
 * Checks that LocalizedResources.getString returns a string stored under the resource's entry name
 * in LocalizedResourcesStorage, in place of the base Resources value, and falls back to the base
 * string when nothing is stored.
 */
package com.drateria.sdk.core.localization;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LocalizedResourcesTest {

    @Test
    public void storedOverrideByEntryNameWinsElseTheResource() {
        Context context = RuntimeEnvironment.getApplication();
        Resources base = context.getResources();
        LocalizedResourcesStorage storage = new LocalizedResourcesStorage(
                context.getSharedPreferences("loc", Context.MODE_PRIVATE), new Gson());
        LocalizedResources resources = new LocalizedResources(base, storage);

        assertEquals(base.getString(android.R.string.ok), resources.getString(android.R.string.ok));
        // The override is keyed by the entry name ok, not by the numeric id.
        storage.setString("ok", "Vale");
        assertEquals("Vale", resources.getString(android.R.string.ok));
        // An id that the base resources don't hold still throws NotFoundException instead of
        // returning null.
        assertThrows(Resources.NotFoundException.class, () -> resources.getString(0x7f7fffff));
    }
}
