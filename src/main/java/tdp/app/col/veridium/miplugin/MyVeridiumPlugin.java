/*
 * Bridges a Cordova call to fingerprint capture and remote identity validation. execute reads 19
 * string arguments into the shared static fields of ConstantesVeridium, picks an AES key and IV
 * from the base URL, configures the SDK, and starts a capture activity for the chosen finger code.
 * onActivityResult passes the capture result to customCaptureHandler, which pulls the selected
 * finger's WSQ image and the audit image from the JSON template. getValidation then encrypts both
 * and posts them with Retrofit. Every outcome, from a bad argument count to the HTTP reply, is
 * reported through the single static callbackContext stored by the latest execute call.
 */
package tdp.app.col.veridium.miplugin;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.drateria.sdk.IVeridiumSDK;
import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.fourf.ExportConfig;
import com.drateria.sdk.fourf.FourFIntegrationWrapper;
import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.model.biometrics.packaging.IBiometricFormats;
import com.drateria.sdk.model.biometrics.results.BiometricResultsParser;
import com.drateria.sdk.model.biometrics.results.handling.IBiometricResultsHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tdp.app.col.MainActivity;
import tdp.app.col.veridium.api.ApiOrquestador;
import tdp.app.col.veridium.api.RetrofitClient;
import tdp.app.col.veridium.models.AdditionalData;
import is.ionic.facetec.models.Attachment;
import is.ionic.facetec.models.ContentItem;
import is.ionic.facetec.models.DigitalIdentity;
import is.ionic.facetec.models.Product;
import is.ionic.facetec.models.RelatedParty;
import tdp.app.col.veridium.models.RequestValidation;
import tdp.app.col.veridium.models.ResponseValidation;
import tdp.app.col.veridium.utils.AES;
import tdp.app.col.veridium.utils.ToolsVeridium;

import static tdp.app.col.veridium.utils.ConstantesVeridium.*;

/**
 * Holds no per-call state apart from callbackContext and the SDK handle; request data lives in the
 * statically imported constant fields, so a second startValidation overwrites the first call's
 * values before its result returns.
 */
public class MyVeridiumPlugin extends CordovaPlugin {

    private Context myContext = null;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to route the
     * capture result to the parser.
     */
    public static int REQUEST_EXPORT  = 210;
    private IVeridiumSDK mBiometricSDK = null;
    /**
     * Static so that the static handler and the Retrofit callback can reply; it always points at
     * the context of the most recent execute call.
     */
    private static CallbackContext callbackContext;

    /**
     * Sets the context of the Command. This can then be used to do things like
     * get file paths associated with the Activity.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    /**
     * Returns true for both known actions even when an error was already sent through the
     * callback, and false for any other action so Cordova reports it as unknown.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        MyVeridiumPlugin.callbackContext = callbackContext;

        if (action.equals("getVersion")) {
            String message = ToolsVeridium.GetVeridiumVersion();
            callbackContext.success(ToolsVeridium.getGenericResponse(true, message, null, null));
            return true;
        }
        if (action.equals("startValidation")) {
            // Arguments 0 to 18 are read by position and any extras are ignored; fewer than 19
            // ends the call with an error and no capture.
            if (args.length() >= 19) {
                String baseUrl = args.getString(0);
                String validationEndpoint = args.getString(1);
                String fingerSelected = args.getString(2);
                String idTransactional = args.getString(3);
                String headerUnicaServiceId = args.getString(4);
                String headerUnicaApplication = args.getString(5);
                String headerUnicaPID = args.getString(6);
                String headerUnicaUser = args.getString(7);
                String headerAuthorization = args.getString(8);
                String headerSubscriptionKey = args.getString(9);
                String bodyRequestPublicId = args.getString(10);
                String bodyRequestProductType = args.getString(11);
                String bodyRequestNationalIdType = args.getString(12);
                String bodyRequestNationalId = args.getString(13);
                String bodyRequestSalesId = args.getString(14);
                String bodyRequestNickName = args.getString(15);
                String bodyRequestDigitalIdentityType = args.getString(16);
                String bodyRequestAttachmentType = args.getString(17);
                String bodyRequestAppFlow = args.getString(18);

                // Dev is tested first, then QA, and any URL matching neither gets the Prod key and
                // IV; getValidation later encrypts with whichever pair is chosen here.
                if(baseUrl.contains(BaseUrlDev)){
                    AesInitializeVector = AesInitializeVectorDev;
                    AesPasswordKey = AesPasswordKeyDev;
                }else{
                    if(baseUrl.contains(BaseUrlQa)){
                        AesInitializeVector = AesInitializeVectorQa;
                        AesPasswordKey = AesPasswordKeyQa;
                    }else{
                        AesInitializeVector = AesInitializeVectorProd;
                        AesPasswordKey = AesPasswordKeyProd;
                    }
                }

                // These static assignments must happen before capture starts, because the result
                // handler and getValidation read FingerSelected, the body values and the headers
                // from these fields rather than from arguments.
                BaseURL = baseUrl;
                ValidationEndpoint = validationEndpoint;
                FingerSelected = fingerSelected;
                IdTransactional = idTransactional;
                HeaderUnicaServiceId = headerUnicaServiceId;
                HeaderUnicaApplication = headerUnicaApplication;
                HeaderUnicaPID = headerUnicaPID;
                HeaderUnicaUser = headerUnicaUser;
                HeaderAuthorization =  headerAuthorization;
                HeaderSubscriptionKey = headerSubscriptionKey;
                BodyRequestPublicId = bodyRequestPublicId;
                BodyRequestProductType = bodyRequestProductType;
                BodyRequestNationalIdType = bodyRequestNationalIdType;
                BodyRequestNationalId = bodyRequestNationalId;
                BodyRequestSalesId = bodyRequestSalesId;
                BodyRequestNickName = bodyRequestNickName;
                BodyRequestDigitalIdentityType = bodyRequestDigitalIdentityType;
                BodyRequestAttachmentType = bodyRequestAttachmentType;
                BodyRequestAppFlow = bodyRequestAppFlow;

                MainActivity activity = (MainActivity) cordova.getActivity();
                myContext = this.cordova.getActivity().getApplicationContext();
                // Capture is requested only if SDK setup succeeded; on failure
                // inicializarSDKVeridium has already sent the error.
                if (inicializarSDKVeridium()) {
                    requestCaptureFingers(activity);
                }
            } else {
                genericError("La cantidad de argumentos no es válida");
            }

            return true;
        }
        return false;
    }

    /**
     * Sets the global ExportConfig options before any export: JSON templates, 512 by 512 prints, a
     * packed audit image, NFIQ, WSQ output with raw and PNG off, liveness on, and a timeout. It
     * then obtains the SDK singleton. A LicenseException and any other exception are each reported
     * with their own message and yield false, leaving mBiometricSDK unchanged.
     */
    private Boolean inicializarSDKVeridium(){
        try {
            ExportConfig.setFormat(IBiometricFormats.TemplateFormat.FORMAT_JSON);
            ExportConfig.setFixedPrintSize(512,512);
            ExportConfig.setPackAuditImage(true);
            ExportConfig.setCalculate_NFIQ(true);
            ExportConfig.setPackExtraScale(false);
            ExportConfig.setPack_raw(false);
            ExportConfig.setPack_png(false);
            ExportConfig.setPack_wsq(true);
            ExportConfig.setUseLiveness(true);
            ExportConfig.setLivenessFactor(99);
            ExportConfig.setUseNistType4(false);
            ExportConfig.optimiseForIndexLittle(false);
            ExportConfig.optimiseForIndex(false);
            ExportConfig.configureTimeout(true, 45, 4, false);

            // Assigned only after every configuration call succeeded, so a non-null value means
            // the SDK was fetched at least once.
            mBiometricSDK = VeridiumSDK.getSingleton();
            return true;
        } catch (LicenseException exception) {
            exception.printStackTrace();
            genericError("Error asociado con la licencia");
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
            genericError("Ha ocurrido un error");
            return false;
        }
    }

    /**
     * Maps the finger code to a capture mode and launches the SDK's "4F" export activity. Codes 1
     * and 6 capture only the right or left thumb. Codes 2 to 5 all capture the right four fingers,
     * and 7 to 10 the left four; which finger is kept is decided later in handleSuccess from the
     * same code.
     */
    private void requestCaptureFingers(MainActivity activity) {
        if (mBiometricSDK != null) {
            // The switch compares strings, so "01" or " 1" fall to the default branch and are
            // rejected before any activity starts.
            switch (FingerSelected) {
                case "1": {
                    ExportConfig.setFingersToCapture(Arrays.asList(new ExportConfig.FingerID[]{ExportConfig.FingerID.THUMB_RIGHT}));
                    activity.startActivityForResult(mBiometricSDK.export("4F"), REQUEST_EXPORT);
                    break;
                }
                case "2": {
                    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED);
                    activity.startActivityForResult(mBiometricSDK.export("4F"), REQUEST_EXPORT);
                    break;
                }
                case "3": {
                    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED);
                    activity.startActivityForResult(mBiometricSDK.export("4F"), REQUEST_EXPORT);
                    break;
                }
                case "4": {
                    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED);
                    activity.startActivityForResult(mBiometricSDK.export("4F"), REQUEST_EXPORT);
                    break;
                }
                case "5": {
                    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED);
                    activity.startActivityForResult(mBiometricSDK.export("4F"), REQUEST_EXPORT);
                    break;
                }
                case "6": {
                    ExportConfig.setFingersToCapture(Arrays.asList(new ExportConfig.FingerID[]{ExportConfig.FingerID.THUMB_LEFT}));
                    activity.startActivityForResult(mBiometricSDK.export("4F"), REQUEST_EXPORT);
                    break;
                }
                case "7": {
                    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_LEFT_ENFORCED);
                    activity.startActivityForResult(mBiometricSDK.export("4F"), REQUEST_EXPORT);
                    break;
                }
                case "8": {
                    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_LEFT_ENFORCED);
                    activity.startActivityForResult(mBiometricSDK.export("4F"), REQUEST_EXPORT);
                    break;
                }
                case "9": {
                    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_LEFT_ENFORCED);
                    activity.startActivityForResult(mBiometricSDK.export("4F"), REQUEST_EXPORT);
                    break;
                }
                case "10": {
                    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_LEFT_ENFORCED);
                    activity.startActivityForResult(mBiometricSDK.export("4F"), REQUEST_EXPORT);
                    break;
                }
                // Rejects any code outside 1 to 10 here, so the capture handler only ever runs for
                // these ten values.
                default: {
                    genericError("Código de dedo no permitido: " + FingerSelected);
                    break;
                }
            }
        } else {
            genericError("SDK No Inicializado");
        }
    }

    /**
     * Relies on callbackContext having been set by execute; it is used by the SDK setup, capture
     * and result paths alike.
     */
    public static void genericError(String error){
        callbackContext.error(ToolsVeridium.getGenericResponse(false, error, null, null));
    }

    /**
     * Only results carrying REQUEST_EXPORT are parsed; the super call runs for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_EXPORT) {
            BiometricResultsParser.parse(resultCode, data, customCaptureHandler);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the parsed capture outcome and sends exactly one of success path, cancellation,
     * failure or error back through callbackContext, or starts the network request on success.
     */
    public static IBiometricResultsHandler customCaptureHandler = new IBiometricResultsHandler() {
        @Override
        public void handleSuccess(Map<String, byte[][]> results) {
            try {
                // Each result entry is handled on its own, so a key other than "4F" sends an error
                // while a "4F" entry still goes on to validation.
                for (Map.Entry<String, byte[][]> entry : results.entrySet()) {
                    String biometricTemplateMode = entry.getKey();
                    byte[][] biometricTemplate = entry.getValue();
                    if (biometricTemplateMode.equals("4F")) {
                        // The second byte array of the "4F" template is decoded as a JSON string;
                        // a parse failure or missing key throws and is caught below.
                        JSONObject jObject = new JSONObject(new String(biometricTemplate[1]));
                        JSONArray jArray = jObject.getJSONArray("Fingerprints");
                        // The audit image is taken from "AuditImage_0" whatever finger was chosen.
                        String auditImageBase64 = jObject.getJSONObject("AuditImage_0").getString("BinaryBase64ObjectJPG");

                        // Position of the selected finger within the captured "Fingerprints" array
                        int indice;
                        // For four-finger captures the array order is taken as index, middle,
                        // ring, little, so the code's position within its group gives the index.
                        // For example, code "4" captured the right four fingers and picks entry 2,
                        // and code "8" picks entry 1. Thumb-only captures contain a single entry,
                        // hence index 0 for codes 1 and 6.
                        switch (FingerSelected){
                            case "1":
                            case "2":
                            case "6":
                            case "7": {
                                indice = 0;
                                break;
                            }
                            case "3":
                            case "8": {
                                indice = 1;
                                break;
                            }
                            case "4":
                            case "9": {
                                indice = 2;
                                break;
                            }
                            case "5":
                            case "10": {
                                indice = 3;
                                break;
                            }
                            // Unreachable for captures started by requestCaptureFingers; if
                            // reached, getJSONObject(99) would throw and the catch would report
                            // it.
                            default: {
                                indice = 99;
                                break;
                            }
                        }

                        // Only the WSQ image of the selected finger is sent; the other captured
                        // fingers are discarded.
                        String wsq = jArray.getJSONObject(indice).getJSONObject("FingerImpressionImage").getString("BinaryBase64ObjectWSQ");
                        String fourFSdkVersion = FourFIntegrationWrapper.version();
                        String veridiumVersion = VeridiumSDK.getSingleton().getVersionName();

                        // Passes the national ID and transaction ID from the static fields set in
                        // execute, along with the SDK version strings read here.
                        getValidation(wsq, auditImageBase64, BodyRequestNationalId, veridiumVersion, fourFSdkVersion, FingerSelected, IdTransactional);
                    } else {
                        genericError("Error en el handleSuccess");
                    }
                }
            } catch (Exception e) {
                // Any JSON or lookup failure ends the flow with the exception message, and no
                // request is sent.
                genericError("Error: " + e.getMessage());
            }
        }
        // Differs from genericError only in the final argument, true, passed to
        // getGenericResponse.
        @Override
        public void handleCancellation() {
            callbackContext.error(ToolsVeridium.getGenericResponse(false, "El usuario ha cancelado", null, true));
        }

        @Override
        public void handleFailure() {
            genericError("Error en handleFailure");
        }

        @Override
        public void handleError(String s) {
            genericError("Error: " + s);
        }
    };

    /**
     * Builds a RequestValidation from the static body fields and posts it asynchronously. The WSQ
     * image and the audit image are the only values encrypted; the national ID, versions, finger
     * code and transaction ID go in plain text. The result reaches JavaScript only from the
     * Retrofit callback, after this method has returned.
     */
    private static void getValidation(String wsq, String auditImageBase64, String nationalId
    , String veridiumVersion, String fourFSdkVersion, String fingerSelected, String idTransactional){
        RequestValidation data = new RequestValidation();

        // Uses the key and IV chosen in execute from the base URL, so this must run after execute
        // has set them.
        String encryptedTemplate = AES.encrypt(AesPasswordKey, AesInitializeVector, wsq);
        String encryptedAuditImageBase64 = AES.encrypt(AesPasswordKey, AesInitializeVector, auditImageBase64);

        data.setPublicId(BodyRequestPublicId);
        data.setSalesId(BodyRequestSalesId);

        Product product = new Product();
        product.setProductType(BodyRequestProductType);
        data.setProduct(product);

        RelatedParty relatedParty = new RelatedParty();
        relatedParty.setNationalId(BodyRequestNationalId);
        relatedParty.setNationalIdType(BodyRequestNationalIdType);
        data.setRelatedParty(relatedParty);

        DigitalIdentity digitalIdentity = new DigitalIdentity();
        digitalIdentity.setNickName(BodyRequestNickName);
        digitalIdentity.setDigitalIdentityType(BodyRequestDigitalIdentityType);

        Attachment attachment = new Attachment();
        attachment.setAttachmentType(BodyRequestAttachmentType);

        // Order of items is kept as added; each pairs a fixed name with its value, and the name
        // for the national ID is "DNI".
        List<ContentItem> listContent = new ArrayList<>();
        listContent.add(new ContentItem("biometricTemplate", encryptedTemplate));
        listContent.add(new ContentItem("auditImageBase64", encryptedAuditImageBase64));
        listContent.add(new ContentItem("DNI", nationalId));
        listContent.add(new ContentItem("veridiumVersion", veridiumVersion));
        listContent.add(new ContentItem("fourFSdkVersion", fourFSdkVersion));
        listContent.add(new ContentItem("fingerSelected", fingerSelected));
        listContent.add(new ContentItem("idTransaccional", idTransactional));

        attachment.setContent(listContent);

        digitalIdentity.setAttachment(attachment);
        data.setDigitalIdentity(digitalIdentity);

        // A single appFlow entry is always sent, even when the argument was an empty string.
        AdditionalData additionalData = new AdditionalData("appFlow", BodyRequestAppFlow);
        List<AdditionalData> listAdditionalData = new ArrayList<>();
        listAdditionalData.add(additionalData);
        data.setAdditionalData(listAdditionalData);

        ApiOrquestador api = RetrofitClient.getRetrofitInstanceInsolutions().create(ApiOrquestador.class);

        // The endpoint path and all headers come from the static fields, and "Bearer " is
        // prepended here, so the caller passes the token without a scheme.
        Call<ResponseValidation> call = api.getValidation(
                ValidationEndpoint, HeaderUnicaServiceId,
                HeaderUnicaApplication, HeaderUnicaPID, HeaderUnicaUser,
                "Bearer " + HeaderAuthorization,
                HeaderSubscriptionKey, data);

        call.enqueue(new Callback<ResponseValidation>() {
            @Override
            public void onResponse(Call<ResponseValidation> call, Response<ResponseValidation> response) {
                // Requires a non-null body and a status of exactly 200; a 201 or 204 goes to the
                // error branch even though isSuccessful would accept it.
                if(response.body() != null && response.isSuccessful() && response.code() == 200) {
                    ResponseValidation data = response.body();
                    // The trace ID becomes the message, and the full response is serialised with
                    // Gson as the data field.
                    callbackContext.success(ToolsVeridium.getGenericResponse(true, data.getTraceId(), new Gson().toJson(data), null));
                } else {
                    // Appending an empty string turns a null message into the text "null" rather
                    // than passing null on.
                    callbackContext.error(ToolsVeridium.getGenericResponse(false, response.message() + "", ToolsVeridium.jsonObjectToString(response.errorBody()), null));
                }
            }

            @Override
            public void onFailure(Call<ResponseValidation> call, Throwable t) {
                // Covers transport failures such as no connection or an unparseable body; the
                // message is made non-null the same way as above.
                callbackContext.error(ToolsVeridium.getGenericResponse(false, t.getMessage() + "", null, null));
            }
        });
    }
}
