/* Stand-in for the push-marketing service's configuration (not served by any registry). */
package com.swrve.sdk.config;

import com.swrve.sdk.SwrveNotificationConfig;

public class SwrveConfig {
    private SwrveStack selectedStack = SwrveStack.US;
    private SwrveNotificationConfig notificationConfig;

    public void setSelectedStack(SwrveStack selectedStack) {
        this.selectedStack = selectedStack;
    }

    public SwrveStack getSelectedStack() {
        return selectedStack;
    }

    public void setNotificationConfig(SwrveNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public SwrveNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }
}
