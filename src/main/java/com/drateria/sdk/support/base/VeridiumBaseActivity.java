package com.drateria.sdk.support.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.support.R;

public abstract class VeridiumBaseActivity extends AppCompatActivity {
    private final String LOG_TAG = getClass().getSimpleName();

    /** used to parent UI-thread message handlers with the corresponding thread */
    protected Handler mUiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A no-argument Handler binds to the calling thread's looper. Here that is the main
        // thread, because onCreate runs there.
        mUiHandler = new Handler();

        // Runs before super.onCreate so the window flags are in place before content exists.
        // Overrides of initWindow also run that early.
        initWindow(getWindow());
        super.onCreate(savedInstanceState);
    }

    /**
     *  replaces and shows the given fragment in the fragment container layout
     *  @param fragment the fragment to be shown
     */
    protected void showFragment(Fragment fragment){
        // replace drops whatever fragment is in the container. The commit is asynchronous.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * @param window the {@link Window} to configure
     */
    protected void initWindow(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Set custom colors for status and navigation bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Block screenshots when the SDK runs in secure mode
        if(VeridiumSDK.isSecureEnabled()){
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
