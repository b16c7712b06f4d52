/* Stand-in for the caller-ID SDK's PhoneUtils: InboxActivity only declares a field of this type, so the class has no members. */
package org.fenberex.dialmyapp.phone;

public class PhoneUtils {
}
