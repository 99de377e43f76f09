/*
 * Replaces the API client's request interface with one built on an OkHttp client whose interceptor
 * records every URL and answers 200 with an empty JSON object. Each test then triggers one
 * analytics call and reads the first recorded request to the analytics host, checking its
 * Measurement Protocol parameters. The timed test moves Robolectric's clock so that the elapsed
 * time is exact.
 */
package core2.maz.com.core2.features.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.localytics.android.Localytics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIRequest;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Analytics events become the Measurement Protocol hits that GAMPWrapper sends. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyaticHandlerTest {
    /**
     * A thread-safe queue, because requests may be recorded on a thread other than the test's;
     * nextHit waits on it.
     */
    private final BlockingQueue<HttpUrl> requests = new LinkedBlockingQueue<>();

    /** The API client's proxy is swapped for one whose HTTP layer records each request and answers 200. */
    @Before
    public void captureRequests() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            requests.add(chain.request().url());
            // The interceptor answers without calling chain.proceed, so no request goes over the
            // network.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), "{}")).build();
        }).build();
        // Retrofit needs a base URL, but it is never reached because the interceptor answers every
        // request.
        MazConnectAPIRequest request = new Retrofit.Builder().baseUrl("http://localhost/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(MazConnectAPIRequest.class);
        // Every static field of the request type is replaced, so the swap does not depend on the
        // field's name.
        for (Field field : MazConnectAPIClient.class.getDeclaredFields())
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == MazConnectAPIRequest.class) {
                field.setAccessible(true);
                field.set(null, request);
            }
    }

    private HttpUrl nextHit() throws InterruptedException {
        // Waits up to ten seconds for each request and skips those to other hosts. It returns null
        // once ten seconds pass with nothing new.
        for (HttpUrl url; (url = requests.poll(10, TimeUnit.SECONDS)) != null; )
            if (url.host().equals("www.google-analytics.com")) return url;
        return null;
    }

    @Test
    public void eventBuildsTheHit() throws Exception {
        GoogleAnalyaticHandler.logEventToGA("Share", "Share from Feed", "News | Story");
        HttpUrl hit = nextHit();
        assertNotNull(hit);
        assertEquals("https", hit.scheme());
        assertEquals("/collect", hit.encodedPath());
        assertEquals("1", hit.queryParameter("v"));
        assertEquals(AppConfig.GA_TRACKING_ID, hit.queryParameter("tid"));
        assertEquals("event", hit.queryParameter("t"));
        assertEquals("Share", hit.queryParameter("ec"));
        assertEquals("Share from Feed", hit.queryParameter("ea"));
        assertEquals("News | Story", hit.queryParameter("el"));
        // cd1 carries the platform type that the handler reports.
        assertEquals(GoogleAnalyaticHandler.getPlatformType(), hit.queryParameter("cd1"));
        assertEquals(AppConfig.kAppName, hit.queryParameter("an"));
    }

    @Test
    public void timedEventSendsElapsedTime() throws Exception {
        GoogleAnalyaticHandler.startTimedEvent("Search", "Search", "");
        // Robolectric's clock moves exactly 1500 ms between start and end, so utt has to read
        // 1500.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        GoogleAnalyaticHandler.endTimedEvent("Search");
        HttpUrl hit = nextHit();
        assertEquals("timing", hit.queryParameter("t"));
        assertEquals("Search", hit.queryParameter("utc"));
        assertEquals("Search", hit.queryParameter("utv"));
        assertEquals("1500", hit.queryParameter("utt"));
    }

    @Test
    public void screenViewGoesToGaAndLocalytics() throws Exception {
        GoogleAnalyaticHandler.logScreenView("Settings", "");
        HttpUrl hit = nextHit();
        assertEquals("screenview", hit.queryParameter("t"));
        assertEquals("Settings", hit.queryParameter("cd"));
        // The same screen view also reaches the Localytics class, which keeps its calls as strings
        // in recorded.
        assertTrue(Localytics.recorded.contains("tagScreen Settings"));
    }
}
