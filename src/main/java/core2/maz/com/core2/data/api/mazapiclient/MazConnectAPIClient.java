/*
 * Builds and holds one Retrofit proxy of MazConnectAPIRequest for the backend.
 * MyApplication.onCreate calls init, and getRequest builds the proxy on first use otherwise.
 * AppFeedManager's feed fetch goes through it.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import core2.maz.com.core2.constants.AppConstants;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Holds the shared proxy of the publisher's backend at AppConstants.getBaseUrl(). */
public class MazConnectAPIClient {
    private static MazConnectAPIRequest apiRequest;

    public static void init() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        apiRequest = new Retrofit.Builder()
                .baseUrl(AppConstants.getBaseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                // Callbacks run on the main thread, as Retrofit does on a device, also where it does not detect Android.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(MazConnectAPIRequest.class);
    }

    public static MazConnectAPIRequest getRequest() {
        if (apiRequest == null) init();
        return apiRequest;
    }
}
