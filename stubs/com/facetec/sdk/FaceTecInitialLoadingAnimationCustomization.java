/* Stand-in for the face-scan SDK's initial loading animation settings (not served by any registry). */
package com.facetec.sdk;

import android.graphics.Typeface;

public class FaceTecInitialLoadingAnimationCustomization {
    public Typeface messageFont;
}
