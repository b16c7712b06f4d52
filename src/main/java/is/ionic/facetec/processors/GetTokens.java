/*
 * Requests a session token and, on success, hands it to PhotoIDMatchProcessor together with the
 * Android context and the Cordova callback; any failure goes to that callback's error instead. The
 * constructor builds the Retrofit service and fires the request straight away, so creating the
 * object is the whole call. The body and headers come from ConstantesFacetec plus the device UUID,
 * and the reply arrives asynchronously.
 */
package is.ionic.facetec.processors;

import android.content.Context;

import is.ionic.facetec.api.ApiOrquestador;
import is.ionic.facetec.api.RetrofitClient;
import is.ionic.facetec.models.Product;
import is.ionic.facetec.models.RelatedParty;
import is.ionic.facetec.models.RequestToken;
import is.ionic.facetec.models.ResponseToken;
import is.ionic.facetec.utils.ConstantesFacetec;
import is.ionic.facetec.utils.ToolsFacetec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.device.Device;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTokens {
    private Context contexto;
    private ApiOrquestador apiOrquestador;

    /**
     * contexto must be assigned before getTokenFromTDP runs, because the response callback reads
     * it later.
     */
    public GetTokens(Context context, CallbackContext callbackContext) {
        contexto = context;
        apiOrquestador = RetrofitClient.getRetrofitInstanceInsolutions().create(ApiOrquestador.class);
        getTokenFromTDP(callbackContext);
    }

    private void getTokenFromTDP(CallbackContext callbackContext) {
        RequestToken requestToken = new RequestToken();
        requestToken.setPublicId(ConstantesFacetec.BodyRequestPublicId);
        requestToken.setSalesId(ConstantesFacetec.BodyRequestSalesId);
        Product product = new Product();
        product.setProductType(ConstantesFacetec.BodyRequestProductType);
        RelatedParty relatedParty = new RelatedParty();
        relatedParty.setNationalId(ConstantesFacetec.BodyRequestNationalId);
        relatedParty.setNationalIdType(ConstantesFacetec.BodyRequestNationalIdType);
        requestToken.setProduct(product);
        requestToken.setRelatedParty(relatedParty);
        Call<ResponseToken> GetTokensResponseCall = apiOrquestador.getTokens(
                ConstantesFacetec.TokenEndpoint,
                ConstantesFacetec.HeaderUnicaServiceId,
                ConstantesFacetec.HeaderUnicaApplication,
                ConstantesFacetec.HeaderUnicaPID1,
                ConstantesFacetec.HeaderUnicaUser,
                "Bearer " + ConstantesFacetec.HeaderAuthorization,
                ConstantesFacetec.HeaderSubscriptionKey,
                Device.uuid,
                requestToken
        );
        // enqueue returns at once, so the constructor finishes before either callback method runs.
        GetTokensResponseCall.enqueue(new Callback<ResponseToken>() {
            @Override
            public void onResponse(Call<ResponseToken> call, Response<ResponseToken> response) {
                // All three checks must pass: a 200 with a non-null body. Any other 2xx, such as
                // 204, or a null body falls to the error branch.
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    ResponseToken responseToken = response.body();
                    new PhotoIDMatchProcessor(responseToken.getSessionToken(), contexto, callbackContext);
                } else {
                    // The HTTP message and the error body, converted to a string, are passed with
                    // false to ToolsFacetec.getGenericResponse.
                    callbackContext.error(ToolsFacetec.getGenericResponse(false, response.message()+"",ToolsFacetec.jsonObjectToString(response.errorBody()),null));
                }
            }

            @Override
            public void onFailure(Call<ResponseToken> call, Throwable t) {
                // Runs when the request could not complete or its response could not be processed.
                // Only the throwable's message is reported, with no error body.
                callbackContext.error(ToolsFacetec.getGenericResponse(false, t.getMessage()+"",null,null));
            }
        });
    }
}
