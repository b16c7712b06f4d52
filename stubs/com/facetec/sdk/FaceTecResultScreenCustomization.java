/* Stand-in for the face-scan SDK's result screen settings (not served by any registry). */
package com.facetec.sdk;

import android.graphics.Typeface;

public class FaceTecResultScreenCustomization {
    public Typeface messageFont;
    public int activityIndicatorColor;
    public int uploadProgressFillColor;
    public int uploadProgressTrackColor;
    public boolean showUploadProgressBar;
    public int foregroundColor;
    public int resultAnimationForegroundColor;
    public int resultAnimationBackgroundColor;
}
