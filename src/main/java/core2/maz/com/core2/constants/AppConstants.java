/*
 * Holds constant keys, the builders of backend addresses, and mutable static fields that screens
 * use to hand state to one another. getBaseUrl reads a JVM system property on each call, with a
 * default, and every other address appends a path to it. Setting the property before use therefore
 * moves them all. The public static fields are plain shared state, neither volatile nor
 * synchronized.
 */
package core2.maz.com.core2.constants;

import core2.maz.com.core2.data.model.Menu;

/** App-wide constants, the backend addresses and the shared run-time state. */
public class AppConstants {
    /**
     * A compile-time constant copied from AppConfig, so it is inlined into callers too.
     */
    public static final String APP_ID = AppConfig.AppId;
    public static final String MAZ_API_KEY = "MAZ_API_KEY_PLACEHOLDER";

    public static final String PURCHASE_END_DATE_DATA = "purchase_end_date_data";
    public static final String FOREVER_SKIP = "forever_skip";
    public static final String TEMP_SKIP = "temp_skip";
    public static final String PASS = "pass";
    public static final String PREF_ON_BOARDING_SHOWN = "pref_on_boarding_shown";
    public static final String PDF_SHARED_PREFERENC_KEY = "pdf_shared_preference";

    /** Relative to the API client's base (getBaseUrl()), so it follows the core2.baseUrl setting. */
    public static final String URL_PUSH_NOTIFICATION = "push_notifications";

    /** Amazon store build: "amazon_mobile" platform and Amazon store links. */
    public static boolean isAmazon = false;
    public static boolean showAd = true;
    public static boolean isPauseFromAd = false;
    public static boolean isResumedFromAd = false;
    public static boolean isDeeplinkAccessed = false;
    public static boolean isSubscritpionPurchasedChecked = false;
    public static int EPG_TIMELINE_HRS = 24;
    public static int currVideoNum = 0;
    public static int currentDetailItemPosition = 0;
    /** Result for the screen below: 1 or 2 picks the action it runs on resume, 0 none. */
    public static int onActivityResult = 0;
    public static int simulatedLiveVideoNum = 0;
    public static int simulatedLiveLastVideoNum = -1;
    public static Menu currDeeplinkMenu;

    /** Build-flavour switch for the Bloomberg build; this app is not it. */
    public static boolean isBloomberg() {
        return false;
    }

    /** The backend's address, without a trailing slash: the core2.baseUrl setting. */
    public static String getBaseUrl() {
        // System.getProperty gives the default when the property is unset. The value is read fresh
        // on every call, but MazConnectAPIClient reads it once in init and keeps the base it saw
        // then.
        return System.getProperty("core2.baseUrl", "https://mazconnect.example");
    }

    public static String baseSearch() {
        // Ends in "/search?q=", so the caller appends the query text directly.
        return getBaseUrl() + "/search?q=";
    }

    public static String baseAnalytics() {
        return getBaseUrl() + "/analytics";
    }

    public static String getPrintSubUrl() {
        return getBaseUrl() + "/print_sub/validate";
    }
}
