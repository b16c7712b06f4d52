/* Stand-in for the network-measurement engine's settings (not served by any registry). */
package com.cydalor.axmobility.android;

import android.content.Context;

import com.cydalor.axmobility.AxEvents;
import com.cydalor.axmobility.type.LogLevel;

public class AxSettings {
    final String key;
    final String clientName;
    final String clientVersion;
    final String logTag;
    final LogLevel logLevel;
    final AxEvents events;

    private AxSettings(SettingsBuilder builder) {
        this.key = builder.key;
        this.clientName = builder.clientName;
        this.clientVersion = builder.clientVersion;
        this.logTag = builder.logTag;
        this.logLevel = builder.logLevel;
        this.events = builder.events;
    }

    public static SettingsBuilder Builder() {
        return new SettingsBuilder();
    }

    public static class SettingsBuilder {
        private String key;
        private String clientName;
        private String clientVersion;
        private String logTag;
        private LogLevel logLevel;
        private AxEvents events;

        public SettingsBuilder withKey(String key) {
            this.key = key;
            return this;
        }

        public SettingsBuilder withClientName(String clientName) {
            this.clientName = clientName;
            return this;
        }

        public SettingsBuilder withClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public SettingsBuilder withLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public SettingsBuilder withLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public SettingsBuilder withEvents(AxEvents events) {
            this.events = events;
            return this;
        }

        public AxSettings build(Context context) {
            return new AxSettings(this);
        }
    }
}
