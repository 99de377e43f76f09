/*
 * Sends Google Analytics Measurement Protocol hits as complete collect URLs through
 * MazConnectAPIClient. Each send method builds a parameter string that begins with the hit type.
 * makeApiCall or makeMasterApiCall then prefixes the base URL and tracking id and adds the shared
 * parameters: client id, platform, app name, version and user agent. Regular hits go to
 * GA_TRACKING_ID and are mirrored to the MAZ analytics endpoint when AppConfig.isAnalyticsLogs is
 * set, while the app-launch event goes only to the master tracking id. Responses are only logged;
 * the class is reached through the lazily created instance from getInstance.
 */
package core2.maz.com.core2.features.analytics;

import android.util.Log;
import android.webkit.WebSettings;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.model.GAMPResponseModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

public class GAMPWrapper {

    public static final String TAG = "GAMPWrapper";
    /**
     * Parameter prefixes that each carry their leading '&'; values are appended right after them
     * as they are.
     */
    private static final String kHitType = "&t=";
    private static final String kScreenName = "&cd=";
    private static final String kEventCategory = "&ec=";
    private static final String kEventAction = "&ea=";
    private static final String kEventLabel = "&el=";
    private static final String kTransactionId = "&ti=";
    private static final String kTransactionAffiliation = "&ta=";
    private static final String kTransactionRevenue = "&tr=";
    private static final String kTransactionShipping = "&ts=";
    private static final String kTransactionTax = "&tt=";
    private static final String kTransactionProductAction = "&pa=purchase"; // Transaction details are provided in an action-scoped product impression.
    private static final String kTransactionProductId = "&pr1id="; // Add product details. Product Id is required.
    private static final String kTransactionProductName = "&pr1nm=";
    private static final String kTransactionProductPrice = "&pr1pr=";
    private static final String kTransactionProductQuantity = "&pr1qt=1";
    private static final String kTransactionProductCurrency = "&cu=USD";
    private static final String kAppName = "&an=";
    private static final String kAppId = "&aid=";
    private static final String kAppVersion = "&av=";
    private static final String kClientId = "&cid=";
    private static final String kTimingCategory = "&utc=";
    private static final String kTimingAction = "&utv=";
    private static final String kTimingTime = "&utt=";
    private static final String kTimingLabel = "&utl=";
    private static final String kAppSession = "&sc=";
    private static final String kPlatformType = "&cd1=";
    /**
     * Custom dimension 2 with the fixed value Onboarding, appended only by onboarding events.
     */
    private static final String kOnBoardingType = "&cd2=" + "Onboarding";
    private static final String kUserAgent = "&ua=";

    private static final String kGAMPBaseUrl = "https://www.google-analytics.com/collect?v=1&tid=";

    private static final String kHitTypeEvent = "event";
    private static final String kHitTypeScreenView = "screenview";
    private static final String kHitTypeTiming = "timing";
    private static final String kHitTypeTransaction = "transaction";

    /**
     * Both values are computed once, when the class is first loaded, so
     * MyApplication.getAppContext() must already return a context by then.
     */
    private static final String kMobileType = GoogleAnalyaticHandler.getPlatformType();
    private static final String userAgent = WebSettings.getDefaultUserAgent(MyApplication.getAppContext());
    private static GAMPWrapper mInstance = null;

    /**
     * Stops a second instance from being built once one exists.
     */
    private GAMPWrapper() {
        if (mInstance != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    /**
     * hitType lands right after "&t=", so callers pass the hit type followed by their own
     * parameters; "event&ec=Share" yields "&t=event&ec=Share". The version is fixed at "2.0" and
     * the client id is the device's Android id.
     */
    private String getCommonUrlPart(String hitType) {
        return (kClientId + Utils.getAndroidId(MyApplication.getAppContext()) + kHitType + hitType + kPlatformType + kMobileType +
                kAppName + AppConfig.kAppName + kAppVersion + "2.0" + kUserAgent + userAgent);
    }

    /**
     * Creates the instance on first call and returns that same instance on later calls.
     */
    public static GAMPWrapper getInstance() {
        if (mInstance == null)
            mInstance = new GAMPWrapper();
        return mInstance;
    }

    private String getTrackingId(boolean isBoth){
        return isBoth ? AppConfig.MASTER_TRACKING_ID :  AppConfig.GA_TRACKING_ID;
    }

    private void makeApiCall(String hitType) {
        String gampData = getCommonUrlPart(hitType);
        String gampApiUrl = kGAMPBaseUrl + getTrackingId(false) + gampData;
        sendGAMPPayload(gampApiUrl);
        // The mirrored copy also gets &aid= with the app id, added in sendAnalyticsData; the GA
        // hit sent above carries no app id.
        if(AppConfig.isAnalyticsLogs)
            sendAnalyticsData(gampApiUrl);
    }
    // for Both analytics
    private void makeMasterApiCall(String hitType) {
        String gampData = getCommonUrlPart(hitType);
        // Master hits use MASTER_TRACKING_ID, append the app id directly and are never mirrored to
        // the analytics endpoint.
        String gampApiUrl = kGAMPBaseUrl + getTrackingId(true) + gampData + kAppId + AppConfig.AppId;

        sendGAMPPayload(gampApiUrl);
    }
    private void sendAnalyticsData(String url){
        AnalyticsRequestModel analyticsRequestModel = new AnalyticsRequestModel(url+kAppId+ AppConfig.AppId, AppConstants.MAZ_API_KEY);
        MazConnectAPIClient.getRequest().sendAnalyticsData(AppConstants.baseAnalytics(), analyticsRequestModel).
                enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        Log.d(TAG, "onSuccess: ");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "onError: ");
                    }
                });
    }
    /**
     * The callback only logs, so a failed hit is neither retried nor reported to the caller.
     */
    private void sendGAMPPayload(String gampUrl) {
        MazConnectAPIClient.getRequest().sendGAMPHit(gampUrl).enqueue(new MazConnectAPICallback<GAMPResponseModel>() {
            @Override
            public void onError(String errorMessage) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onSuccess(GAMPResponseModel responseModel) {
                Log.d(TAG, "onSuccess: ");
            }
        });
    }

    // Screen View
    // Screen Name
    void sendScreenData(String screenName) {
        String hitType = kHitTypeScreenView;
        screenName = kScreenName + screenName;

        makeApiCall(hitType + screenName);
    }

    public void sendAppLaunch(){
        String category = "MAZ Internal";
        String action = "App Launched";
        makeMasterApiCall(kHitTypeEvent + kEventCategory + category + kEventAction + action + kEventLabel + action);
    }
    /**
     * A screenview whose &sc= value, start or end, marks the session boundary.
     */
    public void sendAppSession(boolean isStart){
        String hitType = kHitTypeScreenView;
        String screenName = (isStart ? "App Session Start" : "App Session End");
        String appSession = (isStart ? "start" : "end");
        makeApiCall(hitType + kScreenName + screenName+ kAppSession + appSession);
    }
    // hitType, category, action, label
    // Event
    void sendEventData(String category, String action, String label) {
        String hitType = kHitTypeEvent;
        makeApiCall(hitType + kEventCategory + category + kEventAction + action + kEventLabel + label);
    }

    // Event
    void sendOnBoardingEventData(String category, String action, String label) {
        String hitType = kHitTypeEvent;
        makeApiCall(hitType + kEventCategory + category + kEventAction + action + kEventLabel + label + kOnBoardingType);
    }
    // Timed Event
    // category, variable, label, time
    void sendTimedEvent(String category, String variable, String label, long time) {
        String hitType = kHitTypeTiming;
        // In the raw URL an '&' would begin a new query parameter, so it is replaced with "and"
        // before the label is appended.
        if (!AppUtils.isEmpty(label)) {
            label = label.replace("&", "and");
        }
        makeApiCall(hitType + kTimingCategory + category + kTimingAction + variable + kTimingLabel + label + kTimingTime + time);
    }

    // Transaction Event
    // Product Name, Product Id, Product Price, Transaction Id, Store Name
    // Amount
    void sendPurchaseEvent(String itemName, String itemId, double itemPrice, String transactionId, String store) {
        String hitType = kHitTypeTransaction;
        double revenue = itemPrice;
        String shipping = "0";
        String tax = "0";
        // Shipping and tax are fixed at "0", so totalAmount equals itemPrice: 4.99 gives &tr=4.99
        // and &pr1pr=4.99, always with quantity 1 and currency USD.
        double totalAmount = revenue + Double.parseDouble(shipping) + Double.parseDouble(tax);
        String payload = (hitType + kTransactionId + transactionId + kTransactionAffiliation + store +
                kTransactionRevenue + revenue + kTransactionTax + shipping + kTransactionShipping + tax +
                kTransactionProductAction + kTransactionProductId + itemId + kTransactionProductName + itemName +
                kTransactionProductPrice + totalAmount + kTransactionProductCurrency + kTransactionProductQuantity);

        makeApiCall(payload);
    }
}
