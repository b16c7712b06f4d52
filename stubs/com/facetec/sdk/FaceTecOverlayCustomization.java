/* Stand-in for the face-scan SDK's overlay settings (not served by any registry). */
package com.facetec.sdk;

public class FaceTecOverlayCustomization {
    public boolean showBrandingImage;
}
