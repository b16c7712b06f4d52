/*
 * Resources wrapper that lets strings held in LocalizedResourcesStorage override the app's string
 * resources, looked up by resource entry name. It is built from the delegate's assets, metrics and
 * configuration. Only the single-argument getString reads the storage; the other three overrides
 * call the superclass.
 */
package com.drateria.sdk.core.localization;

import android.content.res.Resources;

public class LocalizedResources extends Resources {

    private final Resources  delegate;
    private final LocalizedResourcesStorage storage;

    public LocalizedResources(Resources delegate, LocalizedResourcesStorage storage) {
        super(delegate.getAssets(), delegate.getDisplayMetrics(), delegate.getConfiguration());
        this.delegate = delegate;
        this.storage = storage;
    }

    // Stored override by entry name, falling back to the delegate's string
    @Override
    public String getString(int id) throws NotFoundException {
        // getResourceEntryName throws NotFoundException for an unknown id before the storage is
        // ever checked.
        String entryName = delegate.getResourceEntryName(id);
        String result = storage.getString(entryName);
        if (result == null) {
            return delegate.getString(id);
        } else {
            return result;
        }
    }

    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        return super.getString(id, formatArgs);
    }

    @Override
    public String[] getStringArray(int id) throws NotFoundException {
        return super.getStringArray(id);
    }

    @Override
    public String getQuantityString(int id, int quantity) throws NotFoundException {
        return super.getQuantityString(id, quantity);
    }
}
