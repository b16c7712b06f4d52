/* Stand-in for the caller-ID SDK's LoadProfileActivity: shows the page of the profile named by the "profile" extra, the way InboxActivity does. */
package org.fenberex.dialmyapp.activities;

import android.net.Uri;
import android.text.TextUtils;

import org.fenberex.dialmyapp.api.RestClientConfiguration;
import org.fenberex.dialmyapp.app.InjectingRef;
import org.fenberex.dialmyapp.company.CompanyProfile;

public class LoadProfileActivity extends NotificationActivity {
    @Override
    protected void beforeWebViewCreated() {
        String name = getIntent().getStringExtra("profile");
        String page = "https://" + RestClientConfiguration.getAPIServerHost(getApplicationContext())
                + "/assets/lucy/standard.html?profile=" + Uri.encode(name);
        CompanyProfile profile = InjectingRef.getComponent().getCompanyProfileManager().getProfile(name);
        if (profile != null && !TextUtils.isEmpty(profile.getProfileView())) {
            page = profile.getProfileView();
        }
        getIntent().putExtra("url", page);
        super.beforeWebViewCreated();
    }
}
