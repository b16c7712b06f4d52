/* Stand-in for the face-scan SDK's feedback bar settings (not served by any registry). */
package com.facetec.sdk;

import android.graphics.Typeface;

public class FaceTecFeedbackCustomization {
    public int backgroundColors;
    public int textColor;
    public Typeface textFont;
    public int cornerRadius;
}
