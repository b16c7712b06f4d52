package com.drateria.sdk.fourf;

import androidx.fragment.app.Fragment;

import com.drateria.sdk.defaultdata.DataStorage;
import com.drateria.sdk.fourf.ui.FourFAgentUIFragment;
import com.drateria.sdk.fourf.ui.FourFUIFragment;
import com.drateria.sdk.model.data.persistence.IKVStore;

/**
 * The capture activity the SDK registers for "4F": the agent screen in agent mode, the standard
 * screen otherwise. Templates and flags live in the SDK's default storage, so an enrolment outlasts
 * the activity that made it.
 */
public class DefaultFourFBiometricsActivity extends FourFBiometricsActivity {

    @Override
    protected IKVStore openStorage() {
        return DataStorage.getDefaultStorage();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface>
    FourFFragmentInterfaceUnion fragmentToShow() {
        FourFUIFragment fragment = ExportConfig.getAgentMode() ? new FourFAgentUIFragment() : new FourFUIFragment();
        return (FourFFragmentInterfaceUnion) fragment;
    }
}
