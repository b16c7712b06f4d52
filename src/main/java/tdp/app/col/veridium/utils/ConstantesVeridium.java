/*
 * Process-wide mutable settings for the validation flow: the request's URL, headers and body
 * values, the environment markers, and each environment's AES key and IV, together with the pair
 * currently chosen.
 */
package tdp.app.col.veridium.utils;

/**
 * Every field is public, static and non-final. startValidation assigns the request values at
 * runtime; until then they read as empty strings. BaseUrlDev and BaseUrlQa are the markers looked
 * for in the base URL to pick the AES key and IV of that environment; any other URL takes prod's.
 */
public class ConstantesVeridium {
    /**
     * Plain static fields with no locking, so a value set for one validation stays until the next
     * one overwrites it.
     */
    public static String BaseURL = "";
    public static String ValidationEndpoint = "";
    public static String FingerSelected = "";
    public static String IdTransactional = "";
    public static String HeaderAuthorization = "";
    public static String HeaderSubscriptionKey = "";
    public static String HeaderUnicaServiceId = "";
    public static String HeaderUnicaApplication = "";
    public static String HeaderUnicaUser = "";
    public static String HeaderUnicaPID = "";
    public static String BodyRequestPublicId = "";
    public static String BodyRequestSalesId = "";
    public static String BodyRequestProductType = "";
    public static String BodyRequestDigitalIdentityType = "";
    public static String BodyRequestNationalIdType = "";
    public static String BodyRequestNationalId = "";
    public static String BodyRequestNickName = "";
    public static String BodyRequestAttachmentType = "";
    public static String BodyRequestAppFlow = "";
    //ENVIRONMENT MARKERS OF THE BASE URL
    public static String BaseUrlDev = "-dev";
    /**
     * Matched as a substring of BaseURL, so a base URL whose host contains "-qa" takes the Qa key
     * and IV.
     */
    public static String BaseUrlQa = "-qa";
    //AES KEY AND IV IN USE, CHOSEN BY startValidation
    public static String AesPasswordKey = "";
    public static String AesInitializeVector = "";
    //PLACEHOLDERS: keys of 32 characters (AES-256) and IVs of 16; put each environment's own here
    public static String AesPasswordKeyDev = "YOUR_AES_PASSWORD_KEY_DEV_______";
    public static String AesInitializeVectorDev = "YOUR_AES_IV_DEV_";
    public static String AesPasswordKeyQa = "YOUR_AES_PASSWORD_KEY_QA________";
    public static String AesInitializeVectorQa = "YOUR_AES_IV_QA__";
    public static String AesPasswordKeyProd = "YOUR_AES_PASSWORD_KEY_PROD______";
    public static String AesInitializeVectorProd = "YOUR_AES_IV_PROD";
}
