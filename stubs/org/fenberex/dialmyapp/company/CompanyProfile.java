/* Stand-in for the caller-ID SDK's CompanyProfile: a company's caller-ID profile as the SDK was given it. */
package org.fenberex.dialmyapp.company;

import org.json.JSONObject;

public class CompanyProfile {
    private final String profileView;
    private final boolean showAd;

    /** From the profile's JSON: "profileView" (page URL, may be empty) and "showAd". */
    CompanyProfile(JSONObject json) {
        profileView = json.optString("profileView", "");
        showAd = json.optBoolean("showAd", false);
    }

    public String getProfileView() {
        return profileView;
    }

    public boolean isShowAd() {
        return showAd;
    }
}
