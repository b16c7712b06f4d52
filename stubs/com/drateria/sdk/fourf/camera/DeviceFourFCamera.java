/* Stand-in for the 4F SDK's device camera (an IFourFCamera): no camera is opened; it keeps the
 * preview holder it is given and logs it. */
package com.drateria.sdk.fourf.camera;

import android.util.Log;

import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

public class DeviceFourFCamera implements IFourFCamera {

    private static final String LOG_TAG = "DeviceFourFCamera";

    private AspectRatioSafeFrameLayout mPreviewHolder;

    @Override
    public void setPreviewHolder(AspectRatioSafeFrameLayout previewHolder) {
        mPreviewHolder = previewHolder;
        Log.i(LOG_TAG, "preview holder " + previewHolder);
    }
}
