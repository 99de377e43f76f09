/*
 * Builds the shared Retrofit request interface for the BConnect API. init chooses the staging or
 * production base URL from AppConfig.IS_STAGING, assembles an OkHttp client with 30-second
 * timeouts, a User-Agent interceptor and a logging interceptor, and keeps the resulting proxy in a
 * static field. getRequest returns that single proxy, so init has to run before any caller uses
 * it, and until then getRequest returns null. getSSLConfig separately produces a TLS-only socket
 * factory from a key store and a TLSv1 context.
 */
package core2.maz.com.core2.data.api.apiclient;

import android.content.Context;
import android.os.Build;

import core2.maz.com.core2.constants.AppConfig;

import info.guardianproject.netcipher.client.TlsOnlySocketFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BConnectAPIClient {

    private static final String BASE_URL_PROD_ORIGIN = "https://mobapi.newsapp.example";
    private static final String BASE_URL_DEV = "https://qamobapi.newsapp.example";
    /**
     * Assigned only by init; calling init again replaces the proxy for every later caller of
     * getRequest.
     */
    private static BConnectAPIRequest apiRequest;

    public static BConnectAPIRequest getRequest() {
        return apiRequest;
    }

    /**
     * Loads an empty key store of the default type, initialises a trust manager factory with it,
     * builds a TLSv1 SSLContext from those trust managers and wraps its socket factory in
     * TlsOnlySocketFactory; any checked security or I/O exception goes straight to the caller.
     */
    private static SSLSocketFactory getSSLConfig(Context context) throws CertificateException, IOException,
            KeyStoreException, NoSuchAlgorithmException, KeyManagementException {

        TlsOnlySocketFactory sslSocketFactory = null;
        CertificateFactory cf = null;
        cf = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", null);
        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);
        // Create an SSLContext that uses our TrustManager
        SSLContext context1 = SSLContext.getInstance("TLSv1");
        context1.init(null, tmf.getTrustManagers(), null);
        sslSocketFactory = new TlsOnlySocketFactory(context1.getSocketFactory());
        return sslSocketFactory;
    }

    public static void init(Class<BConnectAPIRequest> id, Context context) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        // BODY level logs full request and response bodies, headers included, on staging only.
        interceptor.setLevel(AppConfig.IS_STAGING ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        String baseUrl;
        if (AppConfig.IS_STAGING) {
            baseUrl = BASE_URL_DEV;
        } else {
            baseUrl = BASE_URL_PROD_ORIGIN;
        }
        // The User-Agent interceptor is added as a network interceptor, so it runs on each request
        // actually sent, redirects included, while the logging interceptor is an application
        // interceptor and sees each call once.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new UserAgentInterceptor("NewsReader/2000 Android " + Build.VERSION.RELEASE)).addInterceptor(interceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // id is the Retrofit service interface, and create returns a proxy whose methods build
        // calls against the base URL chosen above.
        apiRequest = retrofit.create(id);
    }

}
