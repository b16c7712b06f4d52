/* Stand-in for the 4F SDK's device support table and camera selection (SupportDefinition): it
 * accepts any device with the camera2 API level and hands out the DeviceFourFCamera stand-in. */
package com.drateria.sdk.fourf;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.drateria.sdk.fourf.camera.DeviceFourFCamera;
import com.drateria.sdk.fourf.camera.FourFCameraException;
import com.drateria.sdk.fourf.camera.IFourFCamera;

public class SupportDefinition {

    private static final String LOG_TAG = "SupportDefinition";

    private SupportDefinition() {
    }

    public static boolean queryDeviceSupported() {
        boolean supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        Log.i(LOG_TAG, "device " + Build.MANUFACTURER + " " + Build.MODEL + " supported: " + supported);
        return supported;
    }

    public static IFourFCamera selectCamera(Context context) throws FourFCameraException {
        if (context == null) {
            throw new FourFCameraException("No context to open a camera with");
        }
        Log.i(LOG_TAG, "selectCamera");
        return new DeviceFourFCamera();
    }
}
