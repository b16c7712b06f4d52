/*
 * Robolectric calls onSetupApplicationState on this lifecycle plugin while it prepares each
 * environment, and installing AndroidKeyStoreProvider is all that is done there.
 */
package tdp.app.col.start;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import host.keystore.AndroidKeyStoreProvider;

/**
 * Plays the part of the device for the start and the tests: before the Application is created,
 * it registers the AndroidKeyStore stand-in that a real device's platform provides.
 */
public class HostEnvironment implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        AndroidKeyStoreProvider.install();
    }
}
