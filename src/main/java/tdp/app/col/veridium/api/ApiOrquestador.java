/*
 * Declares the Retrofit service for a single validation POST; a Retrofit instance such as the one
 * from RetrofitClient turns it into a working client, and the caller executes or enqueues the
 * returned Call.
 */
package tdp.app.col.veridium.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import tdp.app.col.veridium.models.RequestValidation;
import tdp.app.col.veridium.models.ResponseValidation;

public interface ApiOrquestador {
    /**
     * encoded = true inserts endPoint as given, so slashes in it stay path separators; each other
     * argument fills its named header, and the converter serializes the body.
     */
    @POST("{endpoint}")
    Call<ResponseValidation> getValidation(@Path(value = "endpoint", encoded = true) String endPoint,
                                           @Header("UNICA-ServiceId") String serviceId,
                                           @Header("UNICA-Application") String application,
                                           @Header("UNICA-PID") String PID,
                                           @Header("UNICA-User") String user,
                                           @Header("Authorization") String authorization,
                                           @Header("Ocp-Apim-Subscription-Key") String apimKey,
                                           @Body RequestValidation body);
}
