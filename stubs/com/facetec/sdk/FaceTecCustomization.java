/*
 * Stand-in for the face-scan SDK's theme holder (not served by any registry): it keeps the groups
 * it is given and describes them for the log.
 */
package com.facetec.sdk;

import java.util.ArrayList;
import java.util.List;

public class FaceTecCustomization {
    /** Message of the result screen after a successful ID match; null keeps the SDK's own. */
    public static String overrideResultScreenSuccessMessage;

    private final FaceTecCancelButtonCustomization cancelButtonCustomization = new FaceTecCancelButtonCustomization();
    private FaceTecGuidanceCustomization guidanceCustomization;
    private FaceTecFrameCustomization frameCustomization;
    private FaceTecIDScanCustomization idScanCustomization;
    private FaceTecOverlayCustomization overlayCustomization;
    private FaceTecOvalCustomization ovalCustomization;
    private FaceTecFeedbackCustomization feedbackCustomization;
    private FaceTecInitialLoadingAnimationCustomization initialLoadingAnimationCustomization;
    private FaceTecResultScreenCustomization resultScreenCustomization;

    public FaceTecCancelButtonCustomization getCancelButtonCustomization() {
        return cancelButtonCustomization;
    }

    public void setGuidanceCustomization(FaceTecGuidanceCustomization guidanceCustomization) {
        this.guidanceCustomization = guidanceCustomization;
    }

    public void setFrameCustomization(FaceTecFrameCustomization frameCustomization) {
        this.frameCustomization = frameCustomization;
    }

    public void setIdScanCustomization(FaceTecIDScanCustomization idScanCustomization) {
        this.idScanCustomization = idScanCustomization;
    }

    public void setOverlayCustomization(FaceTecOverlayCustomization overlayCustomization) {
        this.overlayCustomization = overlayCustomization;
    }

    public void setOvalCustomization(FaceTecOvalCustomization ovalCustomization) {
        this.ovalCustomization = ovalCustomization;
    }

    public void setFeedbackCustomization(FaceTecFeedbackCustomization feedbackCustomization) {
        this.feedbackCustomization = feedbackCustomization;
    }

    public void setInitialLoadingAnimationCustomization(FaceTecInitialLoadingAnimationCustomization initialLoadingAnimationCustomization) {
        this.initialLoadingAnimationCustomization = initialLoadingAnimationCustomization;
    }

    public void setResultScreenCustomization(FaceTecResultScreenCustomization resultScreenCustomization) {
        this.resultScreenCustomization = resultScreenCustomization;
    }

    /** Names the groups set, the cancel button place and the ID screens' images. */
    @Override
    public String toString() {
        List<String> groups = new ArrayList<>();
        if (guidanceCustomization != null) groups.add("guidance");
        if (frameCustomization != null) groups.add("frame");
        if (idScanCustomization != null) groups.add("idScan");
        if (overlayCustomization != null) groups.add("overlay");
        if (ovalCustomization != null) groups.add("oval");
        if (feedbackCustomization != null) groups.add("feedback");
        if (initialLoadingAnimationCustomization != null) groups.add("initialLoadingAnimation");
        if (resultScreenCustomization != null) groups.add("resultScreen");
        String images = idScanCustomization == null ? "" : ", document image 0x" + Integer.toHexString(idScanCustomization.selectionScreenDocumentImage)
                + ", torch images 0x" + Integer.toHexString(idScanCustomization.activeTorchButtonImage)
                + "/0x" + Integer.toHexString(idScanCustomization.inactiveTorchButtonImage);
        return "groups " + groups + ", cancel button " + cancelButtonCustomization.location + images;
    }
}
