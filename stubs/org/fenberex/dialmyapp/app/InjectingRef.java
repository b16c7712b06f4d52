/* Stand-in for the caller-ID SDK's InjectingRef: its dependency-injection entry point, where the app names its Application and the component that builds the SDK's shared objects. */
package org.fenberex.dialmyapp.app;

import android.app.Application;
import android.util.Log;

public final class InjectingRef {
    private static final String TAG = "InjectingRef";
    private static DialMyAppComponent component;

    private InjectingRef() {
    }

    /** Builds the component class with the application; the SDK's objects come from it afterwards. */
    public static void defineApplication(Application application, Class<? extends DialMyAppComponent> componentClass) {
        Log.i(TAG, "defineApplication " + application.getClass().getName() + " with " + componentClass.getName());
        try {
            component = componentClass.getConstructor(Application.class).newInstance(application);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot build " + componentClass.getName(), e);
        }
    }

    public static DialMyAppComponent getComponent() {
        if (component == null) {
            throw new IllegalStateException("InjectingRef.defineApplication was not called");
        }
        return component;
    }
}
