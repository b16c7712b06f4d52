package com.drateria.sdk.fourf.camera;

import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

/**
 * The camera the 4F engine captures with.
 */
public interface IFourFCamera {
    /** The frame the camera shows its preview in. */
    void setPreviewHolder(AspectRatioSafeFrameLayout previewHolder);
}
