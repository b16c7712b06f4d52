/* Stand-in for the face-scan SDK's face oval settings (not served by any registry). */
package com.facetec.sdk;

public class FaceTecOvalCustomization {
    public int progressColor1;
    public int progressColor2;
    public int strokeColor;
}
