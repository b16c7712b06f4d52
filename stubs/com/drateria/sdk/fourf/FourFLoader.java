/* Stand-in for the 4F SDK's licence loader (FourFLoader): it keeps the licence it is given and its
 * licence status always refuses. There is no licence server or key here. */
package com.drateria.sdk.fourf;

import android.content.Context;
import android.util.Log;

public class FourFLoader {

    private static final String LOG_TAG = "FourFLoader";

    private static FourFLoader sInstance;

    private final String mLicence;

    private FourFLoader(String licence) {
        mLicence = licence;
    }

    /** Called by VeridiumSDKFourFInitializer with the app's licence. */
    public static void init(Context context, String licence) {
        Log.i(LOG_TAG, "init with a licence of " + (licence == null ? 0 : licence.length()) + " characters");
        sInstance = new FourFLoader(licence);
    }

    /** @return the loader, or null before the 4F initializer ran */
    public static FourFLoader getInstance() {
        return sInstance;
    }

    /** The licence check: always refused. */
    public FourFIntegrationWrapper.InitResult getFourFLicenseStatus() {
        Log.w(LOG_TAG, "licence status asked: refused");
        return FourFIntegrationWrapper.InitResult.InvalidLicense;
    }
}
