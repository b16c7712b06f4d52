/* Stand-in for the push-marketing service's data-centre choice (not served by any registry). */
package com.swrve.sdk.config;

public enum SwrveStack {
    US, EU
}
