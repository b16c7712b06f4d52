/* Stand-in for the caller-ID SDK's ContextWrapperEx: the context the SDK hands around to open its screens. */
package org.fenberex.dialmyapp.app;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextWrapperEx extends ContextWrapper {
    public ContextWrapperEx(Context base) {
        super(base);
    }
}
