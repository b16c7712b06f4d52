/*
 * Holds process-wide settings for the face-scan flow as public, mutable static strings: service
 * address and endpoints, request header values, key fields, request body values and analytics
 * tags. Every field starts as an empty string and callers read the fields directly, so each one
 * must be assigned before any code that relies on it runs.
 */
package is.ionic.facetec.utils;

public class ConstantesFacetec {
    /**
     * Public and non-final, so any class can overwrite these at runtime, and the new value is what
     * every later reader in the process sees.
     */
    public static String BaseURL = "";
    public static String HeaderAuthorization = "";
    public static String HeaderSubscriptionKey = "";
    public static String HeaderUnicaServiceId = "";
    public static String HeaderUnicaApplication = "";
    public static String HeaderUnicaUser = "";
    public static String HeaderUnicaPID = "";
    public static String HeaderUnicaPID1 = "";
    public static String HeaderUnicaPID2 = "";
    public static String HeaderUnicaPID3 = "";
    public static String TokenEndpoint = "";
    public static String EnrollmentEndpoint = "";
    public static String FacialValidationEndpoint = "";
    public static String ProductionKeyMobile = "";
    public static String PublicFaceScanEncryptionKey = "";
    public static String DeviceKeyIdentifier = "";
    /**
     * Values for request body fields, kept apart from the header values above.
     */
    public static String BodyRequestPublicId = "";
    public static String BodyRequestSalesId = "";
    public static String BodyRequestProductType = "";
    public static String BodyRequestDigitalIdentityType = "";
    public static String BodyRequestNationalIdType = "";
    public static String BodyRequestNationalId = "";
    public static String BodyRequestNickName = "";
    public static String BodyRequestAttachmentType = "";
    public static String FirebaseDataProduct = "";
    //DATA FIREBASE ANALYTIC
    public static String FirebaseDataProductType = "";
    public static String FirebaseDataClientType = "";
    public static String FirebaseDataFlow = "";
    public static String FirebaseDataValue = "";
    public static String FirebaseDataDocumentType = "";
    public static String FirebaseDataTransactionType = "";
    public static String FirebaseDataClientNumber = "";
    public static String FirebaseDataDocument = "";
    public static String FirebaseDataEntrypoint = "";


}
