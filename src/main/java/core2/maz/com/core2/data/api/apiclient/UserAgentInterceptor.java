/*
 * An OkHttp interceptor that copies each request with its User-Agent set and passes the copy down
 * the chain. header() replaces any earlier value rather than adding a second one.
 */
package core2.maz.com.core2.data.api.apiclient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Sets the User-Agent header of every request. */
public class UserAgentInterceptor implements Interceptor {
    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
