package com.drateria.sdk.fourf;

import androidx.fragment.app.Fragment;

import com.drateria.sdk.fourf.ui.FourFAgentUIFragment;
import com.drateria.sdk.fourf.ui.FourFUIFragment;

/**
 * The capture activity the SDK registers for "4F": the agent screen in agent mode, the standard
 * screen otherwise.
 */
public class DefaultFourFBiometricsActivity extends FourFBiometricsActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface>
    FourFFragmentInterfaceUnion fragmentToShow() {
        FourFUIFragment fragment = ExportConfig.getAgentMode() ? new FourFAgentUIFragment() : new FourFUIFragment();
        return (FourFFragmentInterfaceUnion) fragment;
    }
}
