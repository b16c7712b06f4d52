/*
 * Lazily builds one shared OkHttpClient with a logging interceptor and 200-second timeouts, plus a
 * Retrofit instance on ConstantesVeridium.BaseURL that uses that client.
 * getRetrofitInstanceInsolutions creates the client first, because the Retrofit builder reads
 * okHttpClient.
 */
package tdp.app.col.veridium.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import tdp.app.col.veridium.utils.ConstantesVeridium;

public class RetrofitClient {

    private static final String BASE_URL_INSOLUTIONS = ConstantesVeridium.BaseURL;
    private static OkHttpClient okHttpClient = null;
    private static Retrofit retrofit_insolutions = null;
    private static HttpLoggingInterceptor loggingInterceptor = null;
    /**
     * A value in seconds, applied separately to connect, write and read.
     */
    private static final int TIME = 200;


    public static Retrofit getRetrofitInstanceInsolutions() {
        getApiClient();
        return getRetrofitBase(retrofit_insolutions, BASE_URL_INSOLUTIONS);
    }


    public static Retrofit getRetrofitBase(Retrofit mRetrofit, String baseURL) {
        if (mRetrofit == null) {
            // Lenient parsing accepts JSON that strict Gson would reject, such as unquoted names.
            final Gson gson = new GsonBuilder()
                    .setLenient().create();
            // Scalars is registered first, so String and primitive bodies are sent and read as
            // plain text and only other types reach Gson.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return mRetrofit;
    }


    private static void getInterceptor() {
        if (loggingInterceptor == null) {
            loggingInterceptor = new HttpLoggingInterceptor();
            // Only request lines and status codes; headers and bodies carry credentials
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
    }


    /**
     * Reads loggingInterceptor, so getInterceptor must run before this method, as getApiClient
     * ensures.
     */
    private static OkHttpClient createApiClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIME, TimeUnit.SECONDS)
                .writeTimeout(TIME, TimeUnit.SECONDS)
                .readTimeout(TIME, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
    }


    /**
     * Synchronized so that concurrent first calls build one interceptor and one client; later
     * calls return the cached client.
     */
    public static synchronized OkHttpClient getApiClient() {
        getInterceptor();
        if (okHttpClient == null) {
            okHttpClient = createApiClient();
        }
        return okHttpClient;
    }
}
