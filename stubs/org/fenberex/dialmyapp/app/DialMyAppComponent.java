/* Stand-in for the caller-ID SDK's DialMyAppComponent: the injection component holding the SDK's shared objects for one application. */
package org.fenberex.dialmyapp.app;

import android.app.Application;

import org.fenberex.dialmyapp.company.CompanyProfileManager;

public class DialMyAppComponent {
    private final CompanyProfileManager companyProfileManager;

    public DialMyAppComponent(Application application) {
        companyProfileManager = new CompanyProfileManager(application);
    }

    public CompanyProfileManager getCompanyProfileManager() {
        return companyProfileManager;
    }
}
