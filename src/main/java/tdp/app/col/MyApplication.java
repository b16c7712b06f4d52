/*
 * Initializes VeridiumSDK with the application context, a default model factory, a
 * VeridiumSDKFourFInitializer holding the license string, and a data initializer; Application
 * extends this class and calls super.onCreate first.
 */
package tdp.app.col;

import android.util.Log;

import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.activities.DefaultVeridiumSDKModelFactory;
import com.drateria.sdk.defaultdata.VeridiumSDKDataInitializer;
import com.drateria.sdk.fourf.VeridiumSDKFourFInitializer;
import com.drateria.sdk.model.exception.SDKInitializationException;

public class MyApplication extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            VeridiumSDK.init(getApplicationContext(), new DefaultVeridiumSDKModelFactory(getApplicationContext()), new VeridiumSDKFourFInitializer(
                    "YOUR_VERIDIUM_LICENSE"),
                    new VeridiumSDKDataInitializer());
        } catch (SDKInitializationException e) {
            Log.e("MyApplication: ","SDKInitializationException - " + e.getMessage());
            e.printStackTrace();
            // Rethrowing unchecked makes a failed initialization stop app startup instead of
            // letting the app run without the SDK.
            throw new RuntimeException(e);
        }
    }
}
