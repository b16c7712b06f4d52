/* Stand-in for the caller-ID SDK's RestClientConfiguration: the SDK's API server host, from the string setting dma_api_host (this machine by default). */
package org.fenberex.dialmyapp.api;

import android.content.Context;

import org.fenberex.dialmyapp.webview.R;

public final class RestClientConfiguration {
    private RestClientConfiguration() {
    }

    public static String getAPIServerHost(Context context) {
        return context.getString(R.string.dma_api_host);
    }
}
