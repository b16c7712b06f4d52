/* Stand-in for the face-scan SDK's guidance screen settings (not served by any registry). */
package com.facetec.sdk;

import android.graphics.Typeface;

public class FaceTecGuidanceCustomization {
    public Typeface headerFont;
    public Typeface subtextFont;
    public int buttonBackgroundNormalColor;
    public int buttonCornerRadius;
    public int readyScreenTextBackgroundColor;
    public int readyScreenHeaderTextColor;
    public int readyScreenSubtextTextColor;
}
