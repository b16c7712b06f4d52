/*
 * Retrofit service interface declaring three POST calls: tokens, enrollment and ID-scan matching.
 * Each returns a Call that runs only when the caller executes or enqueues it. Every method takes
 * the path and the same UNICA, Authorization and subscription-key headers as arguments, so the
 * caller supplies them per request. Only getTokens adds the unique-device-id header.
 */
package is.ionic.facetec.api;

import is.ionic.facetec.models.RequestEnrollment;
import is.ionic.facetec.models.RequestMatchIdScan;
import is.ionic.facetec.models.RequestToken;
import is.ionic.facetec.models.ResponseEnrollment;
import is.ionic.facetec.models.ResponseMatchIdScan;
import is.ionic.facetec.models.ResponseToken;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiOrquestador {

    /**
     * The endpoint is resolved against the base URL. encoded = true leaves slashes and percent
     * signs as given, so a multi-segment path such as "v1/token" stays intact.
     */
    @POST("{endpoint}")
    Call<ResponseToken> getTokens(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @Header("UNICA-ServiceId") String unicaServiceId,
            @Header("UNICA-Application") String unicaApplication,
            @Header("UNICA-PID") String unicaPID,
            @Header("UNICA-User") String unicaUser,
            @Header("Authorization") String authorization,
            @Header("Ocp-Apim-Subscription-Key") String subscriptionKey,
            @Header("unique-device-id") String uniqueDeviceId,
            @Body RequestToken body
    );

    /**
     * Same headers as getTokens minus unique-device-id; Retrofit leaves out any header whose
     * argument is null.
     */
    @POST("{endpoint}")
    Call<ResponseEnrollment> getEnrollment(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @Header("UNICA-ServiceId") String unicaServiceId,
            @Header("UNICA-Application") String unicaApplication,
            @Header("UNICA-PID") String unicaPID,
            @Header("UNICA-User") String unicaUser,
            @Header("Authorization") String authorization,
            @Header("Ocp-Apim-Subscription-Key") String subscriptionKey,
            @Body RequestEnrollment body
    );

    /**
     * The request body is turned into bytes by the converters registered on the Retrofit instance
     * that created this service.
     */
    @POST("{endpoint}")
    Call<ResponseMatchIdScan> getMatchIdScan(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @Header("UNICA-ServiceId") String unicaServiceId,
            @Header("UNICA-Application") String unicaApplication,
            @Header("UNICA-PID") String unicaPID,
            @Header("UNICA-User") String unicaUser,
            @Header("Authorization") String authorization,
            @Header("Ocp-Apim-Subscription-Key") String subscriptionKey,
            @Body RequestMatchIdScan body
    );
}
