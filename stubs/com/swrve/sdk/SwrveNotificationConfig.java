/* Stand-in for the push-marketing service's notification settings (not served by any registry). */
package com.swrve.sdk;

import android.app.NotificationChannel;

public class SwrveNotificationConfig {
    private final NotificationChannel channel;

    private SwrveNotificationConfig(Builder builder) {
        this.channel = builder.channel;
    }

    /** The channel pushes are posted to, or null where there is none (before API 26). */
    public String getChannelId() {
        return channel == null ? null : channel.getId();
    }

    public static class Builder {
        private final NotificationChannel channel;

        /**
         * Only the channel is kept; the real builder keeps icons, accent colour and activity class
         * too.
         */
        public Builder(int iconDrawableId, int iconMaterialDrawableId, NotificationChannel channel) {
            this.channel = channel;
        }

        public Builder accentColorHex(String accentColorHex) {
            return this;
        }

        public Builder activityClass(Class<?> activityClass) {
            return this;
        }

        public SwrveNotificationConfig build() {
            return new SwrveNotificationConfig(this);
        }
    }
}
