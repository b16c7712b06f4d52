/* Stand-in for the face-scan SDK's frame settings (not served by any registry). */
package com.facetec.sdk;

public class FaceTecFrameCustomization {
    public int borderWidth;
    public int borderColor;
}
