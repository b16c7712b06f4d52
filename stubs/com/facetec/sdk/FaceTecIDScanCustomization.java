/* Stand-in for the face-scan SDK's ID document screen settings (not served by any registry). */
package com.facetec.sdk;

import android.graphics.Typeface;

public class FaceTecIDScanCustomization {
    public boolean disableAdditionalReviewScreen;
    public boolean showSelectionScreenDocumentImage;
    public int selectionScreenDocumentImage;
    public int selectionScreenForegroundColor;
    public Typeface captureScreenFocusMessageFont;
    public int captureScreenFocusMessageTextColor;
    public int captureScreenTextBackgroundColor;
    public int captureScreenForegroundColor;
    public int captureFrameStrokeColor;
    public int reviewScreenForegroundColor;
    public Typeface headerFont;
    public Typeface subtextFont;
    public Typeface buttonFont;
    public int buttonBackgroundNormalColor;
    public int buttonCornerRadius;
    public int activeTorchButtonImage;
    public int inactiveTorchButtonImage;
}
