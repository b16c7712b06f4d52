package com.drateria.sdk.fourf;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

/**
 * The capture fragment as the activity and the 4F engine see it: tells when it is ready, gives the
 * camera preview holder and closes the capture.
 */
public class FourFUIWrapper {

    private static final String LOG_TAG = FourFUIWrapper.class.getSimpleName();

    private final Fragment mFragment;

    public <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface>
    FourFUIWrapper(FourFFragmentInterfaceUnion fragment) {
        mFragment = fragment;
    }

    /**
     * Calls the listener once, when the fragment has started: ready if its view exists, failed
     * otherwise.
     */
    public void onReady(final onFourFFragmentReadyListener listener) {
        mFragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event != Lifecycle.Event.ON_START) {
                    return;
                }
                mFragment.getLifecycle().removeObserver(this);
                if (mFragment.getView() != null) {
                    listener.onFourFFragmentReady();
                } else {
                    listener.onFourFFragmentFail();
                }
            }
        });
    }

    /** The frame the camera draws its preview into. */
    public AspectRatioSafeFrameLayout getPreviewHolder() {
        View view = mFragment.getView();
        return view == null ? null : view.findViewById(R.id.preview_holder);
    }

    /** Closes the capture screen and the activity that shows it. */
    public void dismiss(FourFUIInterface.FourFFinishReason reason) {
        Log.i(LOG_TAG, "capture finished: " + reason);
        FragmentActivity activity = mFragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
