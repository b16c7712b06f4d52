/* Stand-in for the face-scan SDK's cancel button settings (not served by any registry). */
package com.facetec.sdk;

public class FaceTecCancelButtonCustomization {
    public enum ButtonLocation {
        TOP_LEFT,
        TOP_RIGHT
    }

    ButtonLocation location = ButtonLocation.TOP_LEFT;

    public void setLocation(ButtonLocation location) {
        this.location = location;
    }
}
