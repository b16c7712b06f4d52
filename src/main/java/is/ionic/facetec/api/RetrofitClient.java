/*
 * Builds the HTTP stack for the facetec API: one shared OkHttpClient with long timeouts and header
 * logging, and Retrofit instances bound to the configured base URL. getRetrofitInstanceInsolutions
 * first ensures the shared client exists, then passes the URL to getRetrofitBase. getRetrofitBase
 * reads the static okHttpClient field directly, so that field must be set first.
 */
package is.ionic.facetec.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import is.ionic.facetec.utils.ConstantesFacetec;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {

    /**
     * Seconds, applied alike to the connect, write and read timeouts.
     */
    private static final int TIME = 200;
    private static OkHttpClient okHttpClient = null;
    private static HttpLoggingInterceptor loggingInterceptor = null;
    private static final String BASE_URL_INSOLUTIONS = ConstantesFacetec.BaseURL;

    private static Retrofit retrofit_insolutions = null;

    public static Retrofit getRetrofitInstanceInsolutions(){
        // Called for its side effect of initializing okHttpClient before the builder reads it.
        getApiClient();
        return getRetrofitBase(retrofit_insolutions, BASE_URL_INSOLUTIONS);
    }

    /**
     * Builds a new Retrofit only when the argument is null; a non-null argument is returned
     * unchanged.
     */
    public static Retrofit getRetrofitBase(Retrofit retrofit, String url){
        if (retrofit == null) {
            // Lenient parsing accepts slightly malformed JSON.
            Gson gson = new GsonBuilder().setLenient().create();
            // Retrofit tries converter factories in the order added, so scalars handles String and
            // primitive bodies before Gson gets the rest.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }

    private static void getInterceptor(){
        if (loggingInterceptor == null){
            loggingInterceptor = new HttpLoggingInterceptor();
            // HEADERS logs request and response lines and headers, never bodies, which carry
            // tokens and biometric data. The two headers below have their values masked.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            // Keep credentials out of the request logs
            loggingInterceptor.redactHeader("Authorization");
            loggingInterceptor.redactHeader("Ocp-Apim-Subscription-Key");
        }
    }

    private static OkHttpClient createApiClient() {
        // addInterceptor needs loggingInterceptor already built, which getApiClient ensures by
        // calling getInterceptor before this.
        return new OkHttpClient.Builder()
                .connectTimeout(TIME, TimeUnit.SECONDS)
                .writeTimeout(TIME, TimeUnit.SECONDS)
                .readTimeout(TIME, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * Synchronized so concurrent first calls create a single interceptor and client; later calls
     * return the same instance.
     */
    public static synchronized OkHttpClient getApiClient() {
        getInterceptor();
        if (okHttpClient == null) {
            okHttpClient = createApiClient();
        }
        return okHttpClient;
    }
}
