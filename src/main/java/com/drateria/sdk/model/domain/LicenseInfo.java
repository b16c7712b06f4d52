/*
 * Immutable value holding a license's type, name, three long timestamps and a LicenseStatus. One
 * constructor takes only a status and fills the rest with null and -1; the other sets every field.
 * equals and hashCode use the same six fields, so instances with equal data act as one key in
 * hash-based collections.
 */
package com.drateria.sdk.model.domain;

import java.util.Objects;

public class LicenseInfo {

    private final String mType;

    private final String mName;

    private final long mStartDate;

    private final long mExpirationDate;

    private final long mGraceEndDate;

    private final LicenseStatus mLicenseStatus;

    /**
     * Status-only form: type and name are null and all three dates are -1, so a date of -1 marks
     * an instance built this way.
     */
    public LicenseInfo(LicenseStatus licenseStatus) {
        mType = null;
        mName = null;
        mStartDate = -1;
        mExpirationDate = -1;
        mGraceEndDate = -1;
        mLicenseStatus = licenseStatus;
    }

    public LicenseInfo(String type, String name, long startDate, long expirationDate, long graceEndDate, LicenseStatus licenseStatus) {
        mType = type;
        mName = name;
        mStartDate = startDate;
        mExpirationDate = expirationDate;
        mGraceEndDate = graceEndDate;
        mLicenseStatus = licenseStatus;
    }

    public String getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public long getStartDate() {
        return mStartDate;
    }

    public long getExpirationDate() {
        return mExpirationDate;
    }

    public long getGraceEndDate() {
        return mGraceEndDate;
    }

    public LicenseStatus getLicenseStatus() {
        return mLicenseStatus;
    }

    @Override
    public String toString() {
        return "LicenseInfo{" +
            "type='" + mType + '\'' +
            ", name='" + mName + '\'' +
            ", startDate=" + mStartDate +
            ", expirationDate=" + mExpirationDate +
            ", graceEndDate=" + mGraceEndDate +
            ", licenseStatus=" + mLicenseStatus +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass instead of instanceof means a subclass instance never equals a
        // plain LicenseInfo.
        if (o == null || getClass() != o.getClass()) return false;
        LicenseInfo obj = (LicenseInfo) o;
        // Status is compared with ==, that is by reference, while type and name go through
        // Objects.equals, so two null fields compare equal.
        return mStartDate == obj.mStartDate &&
            mExpirationDate == obj.mExpirationDate &&
            mGraceEndDate == obj.mGraceEndDate &&
            Objects.equals(mType, obj.mType) &&
            Objects.equals(mName, obj.mName) &&
            mLicenseStatus == obj.mLicenseStatus;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, keeping the two consistent.
        return Objects.hash(mType, mName, mStartDate, mExpirationDate, mGraceEndDate, mLicenseStatus);
    }
}
