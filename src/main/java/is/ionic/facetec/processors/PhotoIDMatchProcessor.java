/*
 * Runs one combined face-scan and ID-scan session with the FaceTec SDK, sends each captured scan
 * to a remote service through Retrofit, and reports the outcome to a Cordova callback. The
 * constructor launches the session with this object as both the face processor and the ID
 * processor. The SDK calls processSessionWhileFaceTecSDKWaits first, and that method posts an
 * enrollment request. Only after enrollment succeeds does processIDScanWhileFaceTecSDKWaits
 * forward the ID images for matching. Both paths show timed progress while their request is in
 * flight. Each failure or cancellation cancels the waiting SDK callback and sends an error to the
 * Cordova callback, and flags set by the asynchronous responses gate the ID step and choose the
 * analytics events.
 */
package is.ionic.facetec.processors;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecFaceScanProcessor;
import com.facetec.sdk.FaceTecFaceScanResultCallback;
import com.facetec.sdk.FaceTecIDScanProcessor;
import com.facetec.sdk.FaceTecIDScanResult;
import com.facetec.sdk.FaceTecIDScanResultCallback;
import com.facetec.sdk.FaceTecIDScanStatus;
import com.facetec.sdk.FaceTecSDK;
import com.facetec.sdk.FaceTecSessionActivity;
import com.facetec.sdk.FaceTecSessionResult;
import com.facetec.sdk.FaceTecSessionStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import is.ionic.facetec.api.ApiOrquestador;
import is.ionic.facetec.api.RetrofitClient;
import is.ionic.facetec.models.Attachment;
import is.ionic.facetec.models.ContentItem;
import is.ionic.facetec.models.DigitalIdentity;
import is.ionic.facetec.models.Product;
import is.ionic.facetec.models.RelatedParty;
import is.ionic.facetec.models.RequestEnrollment;
import is.ionic.facetec.models.RequestMatchIdScan;
import is.ionic.facetec.models.ResponseEnrollment;
import is.ionic.facetec.models.ResponseMatchIdScan;
import is.ionic.facetec.utils.ConstantesFacetec;
import is.ionic.facetec.utils.ToolsFacetec;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoIDMatchProcessor extends Processor implements FaceTecFaceScanProcessor, FaceTecIDScanProcessor {

    /**
     * Channel back to the Cordova caller: the final success payload and every error are delivered
     * through it.
     */
    private CallbackContext callbackContext;
    /**
     * Retrofit service built once in the constructor and shared by the enrollment and match
     * requests.
     */
    private ApiOrquestador apiOrquestador;
    /**
     * Context passed in at construction, used here to obtain the analytics instance for every
     * logged event.
     */
    private Context contexto;
    /**
     * Set true only when the enrollment response is a 200 with a body. Until then,
     * processIDScanWhileFaceTecSDKWaits ignores every ID result.
     */
    private boolean faceScanWasSuccessful = false;
    private boolean idScanWasSuccessful = false;
    /**
     * Becomes true after the first match response in which the SDK did not finish. Later responses
     * then count as back-side steps in analytics rather than front-side ones.
     */
    private boolean idScanServicesWasReached = false;

    /**
     * Every field is assigned before the session launches, because the SDK calls back into this
     * object, and those callbacks read callbackContext, apiOrquestador and contexto.
     */
    public PhotoIDMatchProcessor(String sessionToken, Context context, CallbackContext callback) {
        this.callbackContext = callback;
        this.apiOrquestador = RetrofitClient.getRetrofitInstanceInsolutions().create(ApiOrquestador.class);
        this.contexto = context;

        // Logged before the launch, so the first-step view event always comes before any result
        // event of this session.
        sendLogFirebase("view_biometria_p1");
        FaceTecSessionActivity.createAndLaunchSession(context, PhotoIDMatchProcessor.this, PhotoIDMatchProcessor.this, sessionToken);
    }

    /*
	Called after the FaceScan is complete while the FaceTec SDK waits for the enrollment result.
	 */
    @Override
    public void processSessionWhileFaceTecSDKWaits(final FaceTecSessionResult sessionResult, final FaceTecFaceScanResultCallback faceScanResultCallback) {
        // Any status other than success ends the flow. A user cancellation passes true as the last
        // argument of getGenericResponse and other statuses pass false, so the caller can tell the
        // two cases apart.
        if(sessionResult.getStatus() != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            if (sessionResult.getStatus() == FaceTecSessionStatus.USER_CANCELLED) {
                faceScanResultCallback.cancel();
                this.callbackContext.error(ToolsFacetec.getGenericResponse(false, "El usuario ha cancelado el proceso.", null, true));
                return;
            }

            faceScanResultCallback.cancel();
            this.callbackContext.error(ToolsFacetec.getGenericResponse(false, "Ocurrió un inconveniente desde faceScanResult", null, false));

            return;
        }

        // Only the first element of each audit-trail array is sent. The request is queued
        // asynchronously, so this method returns at once while the SDK waits on
        // faceScanResultCallback for the server's answer.
        getEnrollment(FaceTecSDK.createFaceTecAPIUserAgentString(sessionResult.getSessionId()), sessionResult.getFaceScanBase64(), sessionResult.getAuditTrailCompressedBase64()[0], sessionResult.getLowQualityAuditTrailCompressedBase64()[0], faceScanResultCallback);

        // Advance the progress bar step by step while the server responds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(faceScanResultCallback == null) return;
                // The timers move progress to 0.35, 0.55, 0.75, 0.85 and 0.95 at 2.5, 4, 5.5, 7
                // and 10 seconds after the request is queued. They run whether or not the response
                // has arrived, and none of them reaches 1.0.
                faceScanResultCallback.uploadProgress(0.35F);
                // Only this first step replaces the upload message; the later steps change only
                // the bar.
                faceScanResultCallback.uploadMessageOverride("Estamos verificando");
            }
        }, 2500);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(faceScanResultCallback == null) return;
                faceScanResultCallback.uploadProgress(0.55F);
            }
        }, 4000);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(faceScanResultCallback == null) return;
                faceScanResultCallback.uploadProgress(0.75F);
            }
        }, 5500);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(faceScanResultCallback == null) return;
                faceScanResultCallback.uploadProgress(0.85F);
            }
        }, 7000);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(faceScanResultCallback == null) return;
                faceScanResultCallback.uploadProgress(0.95F);
            }
        }, 10000);
    }

    /*
	Called after the ID Scan is complete while the FaceTec SDK waits for the ID match result.
	 */
    @Override
    public void processIDScanWhileFaceTecSDKWaits(final FaceTecIDScanResult idScanResult, final FaceTecIDScanResultCallback idScanResultCallback) {
        // Returns without touching idScanResultCallback or callbackContext when enrollment has not
        // succeeded.
        if(!faceScanWasSuccessful) return;

        // Follows the same rule as the face path: a cancellation and every other failure both
        // cancel the SDK callback, and they differ only in message and in the last flag.
        if (idScanResult.getStatus() != FaceTecIDScanStatus.SUCCESS) {
            if (idScanResult.getStatus() == FaceTecIDScanStatus.USER_CANCELED) {
                idScanResultCallback.cancel();
                this.callbackContext.error(ToolsFacetec.getGenericResponse(false, "El usuario ha cancelado el proceso.", null, true));
                return;
            }

            idScanResultCallback.cancel();
            this.callbackContext.error(ToolsFacetec.getGenericResponse(false, "Ocurrió un inconveniente desde idScanResult", null, false));
            return;
        }

        // Both values start empty, so the request always carries both image fields. For example, a
        // scan with only a front image sends an empty back image.
        String frontImage = "";
        String backImage = "";

        if(idScanResult.getFrontImagesCompressedBase64().size() > 0) frontImage = idScanResult.getFrontImagesCompressedBase64().get(0);
        if(idScanResult.getBackImagesCompressedBase64().size() > 0) backImage = idScanResult.getBackImagesCompressedBase64().get(0);
        // Queued asynchronously like the enrollment request. The timed progress steps below repeat
        // the face path's schedule but set no message.
        getMatchIdScan(FaceTecSDK.createFaceTecAPIUserAgentString(idScanResult.getSessionId()), idScanResult.getIDScanBase64(), frontImage, backImage, idScanResultCallback);

        // Advance the progress bar step by step while the server responds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(idScanResultCallback == null) return;
                idScanResultCallback.uploadProgress(0.35F);
            }
        }, 2500);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(idScanResultCallback == null) return;
                idScanResultCallback.uploadProgress(0.55F);
            }
        }, 4000);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(idScanResultCallback == null) return;
                idScanResultCallback.uploadProgress(0.75F);
            }
        }, 5500);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(idScanResultCallback == null) return;
                idScanResultCallback.uploadProgress(0.85F);
            }
        }, 7000);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(idScanResultCallback == null) return;
                idScanResultCallback.uploadProgress(0.95F);
            }
        }, 10000);
    }

    /**
     * Builds the enrollment body from fixed ConstantesFacetec values plus the three scan strings,
     * then queues it. The SDK is released only from inside the response callbacks, through
     * faceScanResultCallback.
     */
    private void getEnrollment(String faceTecAPIUserAgentString, String faceScanBase64, String auditTrail, String lowQualityAuditTrail, FaceTecFaceScanResultCallback faceScanResultCallback) {
        RequestEnrollment bodyRequest = new RequestEnrollment();
        bodyRequest.setPublicId(ConstantesFacetec.BodyRequestPublicId);
        bodyRequest.setSalesId(ConstantesFacetec.BodyRequestSalesId);

        Product product = new Product();
        product.setProductType(ConstantesFacetec.BodyRequestProductType);
        bodyRequest.setProduct(product);

        RelatedParty relatedParty = new RelatedParty();
        relatedParty.setNationalId(ConstantesFacetec.BodyRequestNationalId);
        relatedParty.setNationalIdType(ConstantesFacetec.BodyRequestNationalIdType);
        bodyRequest.setRelatedParty(relatedParty);

        DigitalIdentity digitalIdentity = new DigitalIdentity();
        digitalIdentity.setNickName(ConstantesFacetec.BodyRequestNickName);
        digitalIdentity.setDigitalIdentityType(ConstantesFacetec.BodyRequestDigitalIdentityType);

        Attachment attachment = new Attachment();
        attachment.setAttachmentType(ConstantesFacetec.BodyRequestAttachmentType);

        // Each entry is keyed by name: faceScan, auditTrailImage and lowQualityAuditTrailImage, in
        // that order.
        List<ContentItem> content = new ArrayList<>();

        ContentItem faceScan = new ContentItem("faceScan", faceScanBase64);
        ContentItem auditTrailImage = new ContentItem("auditTrailImage", auditTrail);
        ContentItem lowQualityAuditTrailImage = new ContentItem("lowQualityAuditTrailImage", lowQualityAuditTrail);

        content.add(faceScan);
        content.add(auditTrailImage);
        content.add(lowQualityAuditTrailImage);
        attachment.setContent(content);
        digitalIdentity.setAttachment(attachment);
        bodyRequest.setDigitalIdentity(digitalIdentity);

        // The endpoint, the headers and the bearer token all come from constants, so only the body
        // changes from call to call. This request sends HeaderUnicaPID2, where the match request
        // sends HeaderUnicaPID3.
        Call<ResponseEnrollment> call = apiOrquestador.getEnrollment(
                ConstantesFacetec.EnrollmentEndpoint,
                ConstantesFacetec.HeaderUnicaServiceId,
                ConstantesFacetec.HeaderUnicaApplication,
                ConstantesFacetec.HeaderUnicaPID2,
                ConstantesFacetec.HeaderUnicaUser,
                "Bearer " + ConstantesFacetec.HeaderAuthorization,
                ConstantesFacetec.HeaderSubscriptionKey,
                bodyRequest
        );

        // Retrofit on Android delivers these callbacks on the main thread, the same thread as the
        // progress timers.
        call.enqueue(new Callback<ResponseEnrollment>() {
            @Override
            public void onResponse(Call<ResponseEnrollment> call, Response<ResponseEnrollment> response) {

                // Success needs a non-null body and a status of exactly 200. A 201 with a body,
                // for example, fails the code check and takes the error path.
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    // The flag is set before the SDK is told to continue, so the ID results that
                    // follow pass the gate in processIDScanWhileFaceTecSDKWaits.
                    faceScanWasSuccessful = true;
                    ResponseEnrollment responseEnrollment = response.body();
                    sendLogFirebase("view_biometria_p1_exitoso");
                    // Hands the server's scanResult to the SDK, which then moves the session on to
                    // ID capture. The second-step view event is logged right after.
                    faceScanResultCallback.proceedToNextStep(responseEnrollment.getScanResult());
                    sendLogFirebase("view_biometria_p2");
                    return;
                }

                // A non-200 response or an empty body cancels the session and reports the HTTP
                // status message along with the error body converted to a string.
                faceScanWasSuccessful = false;
                faceScanResultCallback.cancel();
                callbackContext.error(ToolsFacetec.getGenericResponse(false, response.message() + "", ToolsFacetec.jsonObjectToString(response.errorBody()), null));

            }

            @Override
            public void onFailure(Call<ResponseEnrollment> call, Throwable t) {
                // A network or conversion failure also cancels the session, and reports the
                // exception message with no detail payload.
                faceScanWasSuccessful = false;
                faceScanResultCallback.cancel();
                callbackContext.error(ToolsFacetec.getGenericResponse(false, t.getMessage() + "", null, null));
            }
        });
    }

    /**
     * Builds the same body shape as getEnrollment, but the attachment holds the ID scan and its
     * front and back images, and the request goes to the facial validation endpoint.
     */
    private void getMatchIdScan(String userAgent, String idScan, String frontImage, String backImage, FaceTecIDScanResultCallback idScanResultCallback) {

        RequestMatchIdScan bodyRequest = new RequestMatchIdScan();
        bodyRequest.setPublicId(ConstantesFacetec.BodyRequestPublicId);
        bodyRequest.setSalesId(ConstantesFacetec.BodyRequestSalesId);

        Product product = new Product();
        product.setProductType(ConstantesFacetec.BodyRequestProductType);
        bodyRequest.setProduct(product);

        RelatedParty relatedParty = new RelatedParty();
        relatedParty.setNationalId(ConstantesFacetec.BodyRequestNationalId);
        relatedParty.setNationalIdType(ConstantesFacetec.BodyRequestNationalIdType);
        bodyRequest.setRelatedParty(relatedParty);

        DigitalIdentity digitalIdentity = new DigitalIdentity();
        digitalIdentity.setNickName(ConstantesFacetec.BodyRequestNickName);
        digitalIdentity.setDigitalIdentityType(ConstantesFacetec.BodyRequestDigitalIdentityType);

        Attachment attachment = new Attachment();
        attachment.setAttachmentType(ConstantesFacetec.BodyRequestAttachmentType);

        List<ContentItem> content = new ArrayList<>();

        ContentItem idScanItem = new ContentItem("idScan", idScan);
        ContentItem frontImageItem = new ContentItem("idScanFrontImage", frontImage);
        ContentItem backImageItem = new ContentItem("idScanBackImage", backImage);

        content.add(idScanItem);
        content.add(frontImageItem);
        content.add(backImageItem);

        attachment.setContent(content);
        digitalIdentity.setAttachment(attachment);
        bodyRequest.setDigitalIdentity(digitalIdentity);

        Call<ResponseMatchIdScan> call = apiOrquestador.getMatchIdScan(
                ConstantesFacetec.FacialValidationEndpoint,
                ConstantesFacetec.HeaderUnicaServiceId,
                ConstantesFacetec.HeaderUnicaApplication,
                ConstantesFacetec.HeaderUnicaPID3,
                ConstantesFacetec.HeaderUnicaUser,
                "Bearer " + ConstantesFacetec.HeaderAuthorization,
                ConstantesFacetec.HeaderSubscriptionKey,
                bodyRequest
        );

        call.enqueue(new Callback<ResponseMatchIdScan>() {
            @Override
            public void onResponse(Call<ResponseMatchIdScan> call, Response<ResponseMatchIdScan> response) {

                // Uses the same success test as enrollment: a non-null body and status exactly
                // 200.
                if (response.body() != null && response.isSuccessful()  && response.code() == 200) {
                    idScanWasSuccessful = true;
                    ResponseMatchIdScan responseMatch = response.body();
                    // This static override is set before proceedToNextStep, so it is already in
                    // place when the SDK shows its result screen.
                    FaceTecCustomization.overrideResultScreenSuccessMessage = "Sí hubo coincidencia";
                    // A true return is treated as the end of the ID flow, and only then does the
                    // Cordova caller receive success. A false return means the SDK wants more
                    // capture.
                    if(idScanResultCallback.proceedToNextStep(responseMatch.getScanResult())) {
                        // If an earlier response already logged the front side, this final
                        // response stands for the back side, so the back-side event is logged
                        // before the success event.
                        if(idScanServicesWasReached)
                            sendLogFirebase("view_biometria_p2_trasera");

                        sendLogFirebase("view_biometria_p2_exitoso");

                        Gson gson = new Gson();
                        // The whole match response is serialized with Gson and sent as the detail
                        // payload, with the trace id as the message.
                        String jsonInString = gson.toJson(responseMatch);
                        callbackContext.success(ToolsFacetec.getGenericResponse(true, responseMatch.getTraceId() + "", jsonInString, null));

                    } else if (!idScanServicesWasReached) {
                        // The first response that does not finish the flow logs the front-side
                        // event and sets the flag. Every later one logs the back-side event
                        // instead.
                        sendLogFirebase("view_biometria_p2_frontal");
                        idScanServicesWasReached = true;

                    } else {
                        sendLogFirebase("view_biometria_p2_trasera");
                    }

                    return;
                }

                // Unlike the enrollment path, the message here is built from the response body
                // rather than the HTTP status message. The error body still goes into the detail
                // payload.
                idScanWasSuccessful = false;
                idScanResultCallback.cancel();
                callbackContext.error(ToolsFacetec.getGenericResponse(false, String.valueOf(response.body()) + "", ToolsFacetec.jsonObjectToString(response.errorBody()), null));

            }

            @Override
            public void onFailure(Call<ResponseMatchIdScan> call, Throwable t) {
                // On a network or conversion failure the SDK callback is cancelled and the
                // exception message goes to the caller.
                idScanWasSuccessful = false;
                idScanResultCallback.cancel();
                callbackContext.error(ToolsFacetec.getGenericResponse(false, t.getMessage() + "", null, null));
            }
        });
    }

    private void onFaceTecSDKCompletelyDone() {
        Log.e("CompletelyDone", "onFaceTecSDKCompletelyDone");
    }

    /**
     * Gets the analytics instance on every call and attaches the same nine fixed parameters to
     * every event, so logged events differ only by name.
     */
    private void sendLogFirebase(String event) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(contexto);

        Bundle paramsFirebase = new Bundle();
        paramsFirebase.putString("documento", ConstantesFacetec.FirebaseDataDocument);
        paramsFirebase.putString("numero_cliente", ConstantesFacetec.FirebaseDataClientNumber);
        paramsFirebase.putString("tipo_cliente", ConstantesFacetec.FirebaseDataClientType);
        paramsFirebase.putString("tipo_producto", ConstantesFacetec.FirebaseDataProductType);
        paramsFirebase.putString("flow", ConstantesFacetec.FirebaseDataFlow);
        paramsFirebase.putString("tipo_documento", ConstantesFacetec.FirebaseDataDocumentType);
        paramsFirebase.putString("entrypoint", ConstantesFacetec.FirebaseDataEntrypoint);
        paramsFirebase.putString("producto", ConstantesFacetec.FirebaseDataProduct);
        paramsFirebase.putString("tipo_transaccion", ConstantesFacetec.FirebaseDataTransactionType);

        firebaseAnalytics.logEvent(event, paramsFirebase);
    }
}
