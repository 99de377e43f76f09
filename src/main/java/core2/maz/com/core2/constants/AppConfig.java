/*
 * Holds the build's fixed settings: app identity, tracking ids, numeric limits and feature
 * switches read across the app. The String and primitive finals are compile-time constants, so
 * Java inlines them into the classes that read them, and changing one means rebuilding those
 * classes. IS_STAGING is a mutable static, so it can change at run time.
 */
package core2.maz.com.core2.constants;

/** Build-time settings of this app. */
public class AppConfig {
    /** Staging build: staging hosts, logs, toasts and the debug options. */
    public static boolean IS_STAGING = false;

    /**
     * Exposed to the rest of the app as AppConstants.APP_ID.
     */
    public static final String AppId = "APP_ID_PLACEHOLDER";
    public static final String kAppName = "Reader";
    public static final String kAndroidAppBundleId = "core2.maz.com.core2";
    public static final String GA_TRACKING_ID = "GA_TRACKING_ID_PLACEHOLDER";
    public static final String MASTER_TRACKING_ID = "GA_MASTER_TRACKING_ID_PLACEHOLDER";
    /** Days after which a print subscription is validated again. */
    public static final String MINIMUM_DAYS_TO_VERIFY_LOGIN = "7";

    /** Minutes between two EPG header labels. */
    public static final int EPG_HEADER_TIME = 30;
    public static final int kAutoCacheItemLimitCount = 5;
    /** Rows of {login type, placeholders...}; none configured. */
    public static final String[][] kSubscriberLoginPlaceHolders = {};

    /**
     * The three DFP size switches are independent booleans, and all three are on.
     */
    public static final boolean DFP_BANNER_SIZE = true;
    public static final boolean DFP_LARGE_BANNER_SIZE = true;
    public static final boolean DFP_MEDIUM_RECT_SIZE = true;
    public static final boolean isAnalyticsLogs = false;
    /** No Facebook app id is configured, so no Facebook app events are logged. */
    public static final boolean isEnableFaceBookAnalytics = false;
    /** The feed carries MRSS video, so Settings offers offline video download. */
    public static final boolean isHasMRSS = true;
    public static final boolean isRemovePoweredByMaz = false;
    public static final boolean isStaticSavedSection = false;
    public static final boolean kEnableControlsLivePlayer = true;
}
