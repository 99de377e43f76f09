/*
 * Sends the app's account-related MazConnect requests and moves their results into in-memory
 * caches and persistent storage. Most methods build a Retrofit call through
 * MazConnectAPIClient.getRequest() and enqueue it with a MazConnectAPICallback, so outcomes arrive
 * later in onSuccess or onError; getBitmap is the exception, since it blocks on execute. The
 * saved, progress and history lists follow one pattern: offline, the persisted list is loaded into
 * the caches; online, the server contents are converted by ApiUtils.prepareMenuList and stored as
 * both Menu items and a parallel identifier list. Callers learn the outcome through
 * OnApiSuccessListener and through RefreshMazIdFeed, which pullRefreshMazIdFeeds finishes.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.login.LoginManager;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.requestmodel.PushNotificationRequestModel;
import core2.maz.com.core2.data.api.requestmodel.SaveAllArticleRequestData;
import core2.maz.com.core2.data.api.requestmodel.SaveArticleRequestModel;
import core2.maz.com.core2.data.api.requestmodel.UnlockRequestModel;
import core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.LogoutResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.analytics.LocalyticsWrapper;
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.features.usersync.MeterSynUtils;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.SignInUtils;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.SaveOfflineApiResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ApiManager {

    /**
     * Offline, a non-empty persisted list is copied into the caches, and neither the listener nor
     * refreshMazIdFeed is notified. Online, refreshMazIdFeed is finished for every response, and
     * the listener hears onError on failure and onSuccess only when the server list is accepted
     * and stored. An empty response or a null converted list reaches neither listener callback.
     */
    public static void getSaveArticlesFromServer(final OnApiSuccessListener onApiSuccessListener, final RefreshMazIdFeed
            refreshMazIdFeed) {
        if (!AppUtils.isInternetAvailableOnDevice()) {
            ArrayList<Menu> saveItems = PersistentManager.getSavedItemList();
            if (saveItems != null && saveItems.size() > 0) {
                cacheSavedItems(saveItems);
            }
            return;
        }
        // The platform alias sent to the server; the same Amazon or Android choice is repeated in
        // the other save and progress calls.
        String urlSavedArticles = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";

        Call<SavedArticlesResponseModel> request = MazConnectAPIClient.getRequest().getSavedArticlesApi(Utils.getUserId(), urlSavedArticles, Utils.getAuthToken());
        request.enqueue(new MazConnectAPICallback<SavedArticlesResponseModel>() {
            @Override
            public void onError(String errorBody) {
                Log.e(getClass().getSimpleName(), "onError");
                if (onApiSuccessListener != null) {
                    onApiSuccessListener.onError();
                }
                pullRefreshMazIdFeeds(refreshMazIdFeed);
            }

            @Override
            public void onSuccess(SavedArticlesResponseModel saveArticlesResponseModel) {
                Log.e(getClass().getSimpleName(), "onSuccess Response");
                if (!AppUtils.isEmpty(saveArticlesResponseModel)) {
                    ArrayList<Menu> menuList = ApiUtils.prepareMenuList(saveArticlesResponseModel.getContents());
                    if (menuList != null) {

                        // With a listener present, a non-empty server list that is shorter than
                        // the cached one is rejected: for example, 3 server items against 5 cached
                        // leaves caches, storage and listener untouched, and only the refresh
                        // callback runs. An empty server list passes this check and goes on to be
                        // cached and persisted.
                        if (onApiSuccessListener != null && CachingManager.getSaveItemList() != null
                                && !menuList.isEmpty()
                                && menuList.size() < CachingManager.getSaveItemList().size()) {
                            pullRefreshMazIdFeeds(refreshMazIdFeed);
                            return;
                        }

                        if (!menuList.isEmpty()) {
                            // doInBackground is called directly, so the offline save runs
                            // synchronously inside this callback before the caches are updated.
                            new SaveOfflineApiResult(menuList, true).doInBackground();
                        }

                        cacheSavedItems(menuList);
                        PersistentManager.saveItems(menuList);
                        if (onApiSuccessListener != null) {
                            onApiSuccessListener.onSuccess();
                        }
                    }
                }
                // Also reached on the accepted path and when the response is empty, so
                // refreshMazIdFeed is finished once per response, with the early return above
                // covering the rejected case.
                pullRefreshMazIdFeeds(refreshMazIdFeed);
            }
        });
    }

    /**
     * Null-tolerant notifier shared by every call that accepts a RefreshMazIdFeed.
     */
    private static void pullRefreshMazIdFeeds(RefreshMazIdFeed refreshMazIdFeed) {
        if (refreshMazIdFeed != null) {
            refreshMazIdFeed.finishMazIdFeedRefresh();
        }
    }

    /**
     * Uploads the whole saved-articles payload as given, using credentials read from
     * PersistentManager rather than Utils; the outcome is only logged and no cache changes.
     */
    public static void callSaveAllArticlesApi(final String saveArticles) {

        String authToken = PersistentManager.getAuthToken();
        String userId = String.valueOf(PersistentManager.getUserId());

        Call<ResponseModel> request = MazConnectAPIClient.getRequest().saveAllArticlesApi(new SaveAllArticleRequestData(authToken, userId,
                saveArticles));
        request.enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onError(String errorBody) {
                Log.e(getClass().getSimpleName(), "onError");
            }

            @Override
            public void onSuccess(ResponseModel responseModel) {
                Log.e(getClass().getSimpleName(), "onSuccess Response");
            }
        });
    }

    /**
     * Offline, the persisted progress or history list goes into the caches and refreshMazIdFeed is
     * not notified. Online, isProgress selects the server type "progress" or "history", and the
     * feed is finished on both success and error. Unlike the saved list, there is no guard against
     * a shorter server list.
     */
    public static void getProgressHistoryFromServer(boolean isProgress, final RefreshMazIdFeed refreshMazIdFeed) {
        if (!AppUtils.isInternetAvailableOnDevice()) {
            preCacheProgressHistoryItems(isProgress);
            return;
        }
        String urlAlias = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
        Call<SavedArticlesResponseModel> request = MazConnectAPIClient.getRequest().getProgressHistoryApi(Utils.getUserId(), urlAlias, Utils.getAuthToken(),
                isProgress ? "progress" : "history");

        request.enqueue(new MazConnectAPICallback<SavedArticlesResponseModel>() {
            @Override
            public void onSuccess(SavedArticlesResponseModel saveArticlesResponseModel) {
                Log.e(getClass().getSimpleName(), "onSuccess Response");
                if (!AppUtils.isEmpty(saveArticlesResponseModel)) {
                    ArrayList<Menu> menuList = ApiUtils.prepareMenuList(saveArticlesResponseModel.getContents());
                    ApplicationCache applicationCache = ApplicationCache.getInstance();
                    if (isProgress) {
                        // A null converted list is swapped for an empty one, so the cached lists
                        // become empty and the empty list is handed to PersistentManager.
                        cacheProgressItems(menuList != null ? menuList : new ArrayList<>(), applicationCache);
                    } else {
                        cacheHistoryItems(menuList != null ? menuList : new ArrayList<>(), applicationCache);
                    }
                }
                pullRefreshMazIdFeeds(refreshMazIdFeed);
            }

            @Override
            public void onError(String errorBody) {
                Log.e(getClass().getSimpleName(), "onError");
                pullRefreshMazIdFeeds(refreshMazIdFeed);
            }
        });
    }

    /**
     * Adds a single article to the user's server-side saved list; the response is only logged and
     * local caches are not updated here.
     */
    public static void callSaveArticleApi(String articleId) {
        String urlAlias = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
        SaveArticleRequestModel requestModel = new SaveArticleRequestModel(urlAlias, Utils.getAuthToken());
        Call<ResponseModel> request = MazConnectAPIClient.getRequest().saveArticleApi(Utils.getUserId(), articleId, requestModel);

        request.enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onError(String errorBody) {
                Log.e(getClass().getSimpleName(), "onError");

            }

            @Override
            public void onSuccess(ResponseModel responseModel) {
                Log.e(getClass().getSimpleName(), "onSuccess Response");
            }
        });
    }

    /**
     * A successful upload triggers RememberSpot.syncData only when isSyncData is true; failures
     * are logged and not retried.
     */
    public static void callSaveArticlesProgressApi(String userId, ArticleProgressRequestModel progressRequestModel, final boolean isSyncData) {
        Call<ResponseModel> request = MazConnectAPIClient.getRequest().saveArticlesProgressApi(userId, progressRequestModel);
        request.enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onError(String errorBody) {
                Log.e(getClass().getSimpleName(), "onError");
            }

            @Override
            public void onSuccess(ResponseModel responseModel) {
                Log.e(getClass().getSimpleName(), "onSuccess Response");
                if (isSyncData) {
                    RememberSpot.getInstance(MyApplication.getAppContext()).syncData();
                }
            }
        });
    }

    /**
     * Removes one saved article on the server using the identifiers the caller passes in; this
     * method does not touch the local caches.
     */
    public static void callDeleteSavedArticleApi(String userId, String platformSource, String authToken, String articleId) {
        Call<ResponseModel> request = MazConnectAPIClient.getRequest().deleteSavedArticleApi(userId, platformSource, authToken, articleId);
        request.enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onError(String errorBody) {
                Log.e(getClass().getSimpleName(), "onError");

            }

            @Override
            public void onSuccess(ResponseModel responseModel) {
                Log.e(getClass().getSimpleName(), "onSuccess Response");

            }
        });
    }

    /**
     * The font is written through FileManager.saveFont under name only when a non-empty body
     * arrives; errors are just logged.
     */
    public static void downloadFont(final String name, String url) {
        Call<ResponseBody> request = MazConnectAPIClient.getRequest().downloadFile(url);
        request.enqueue(new MazConnectAPICallback<ResponseBody>() {
            @Override
            public void onError(String errorBody) {
                Log.d("onError", "onError: " + errorBody);
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                Log.e(getClass().getSimpleName(), "onSuccess Response");
                if (!AppUtils.isEmpty(responseBody)) {
                    FileManager.saveFont(responseBody, name);
                }
            }
        });
    }

    /**
     * Blocks the calling thread with execute, so it must not run on the Android main thread, which
     * forbids network I/O. A non-empty body is decoded through
     * FileManager.getScaledDownBitmapFromUri with 1024 and 768 as its bounds; an empty body
     * returns null, and I/O failures from execute propagate.
     */
    public static Bitmap getBitmap(String url) throws Exception {
        Call<ResponseBody> request = MazConnectAPIClient.getRequest().downloadFile(url);
        Response<ResponseBody> response = request.execute();
        ResponseBody responseBody = response.body();

        Bitmap b = null;

        if (!AppUtils.isEmpty(responseBody)) {
            b = FileManager.getScaledDownBitmapFromUri(responseBody.byteStream(), 1024, 768);
        }

        return b;
    }

    /**
     * Every exception from the download or the save is printed and swallowed, so the caller gets
     * no signal that the image is missing.
     */
    public static void downloadAndSaveSponsorImage(String sponsorImage, String name, String type) {
        try {
            Bitmap bitmap = ApiManager.getBitmap(sponsorImage);
            FileManager.getImage(bitmap, name, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On server success the code is stored and the listener notified, with analytics logged only
     * when the code differs case-insensitively from the stored one, to the onboarding or general
     * tracker according to isOnBoardingScreen. On rejection any stored code is revoked. Transport
     * errors are only logged, and the listener's onError is never called.
     */
    public static void makeSecretUnlockCall(final String secretCode, final boolean isFromSetting,
                                            final OnApiSuccessListener onApiSuccessListener, boolean isOnBoardingScreen) {
        String url = AppConstants.getBaseUrl() + "/secret_unlock";
        UnlockRequestModel model = new UnlockRequestModel(secretCode, AppConfig.AppId, "ComboApp");
        Call<ResponseModel> request = MazConnectAPIClient.getRequest().secretUnlock(url, model);
        request.enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onError(String errorBody) {
                Log.d("onError", "onError: " + errorBody);
            }

            @Override
            public void onSuccess(ResponseModel responseModel) {
                Log.e(getClass().getSimpleName(), "onSuccess Response");
                // If connectivity is gone when the response arrives, the whole result is ignored:
                // nothing is stored, revoked or shown.
                if (AppUtils.isInternetAvailableOnDevice()) {
                    SecretUnlock secretUnlock = SecretUnlock.getInstance(MyApplication.getAppContext());
                    String message;
                    if (responseModel.isSuccess()) {
                        String oldsecretCode = secretUnlock.getSecretCode();
                        if (TextUtils.isEmpty(oldsecretCode) || !oldsecretCode.equalsIgnoreCase(secretCode)) {
                            if (isOnBoardingScreen) {
                                GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions", "Secret Unlock ", secretCode);
                            } else {
                                GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Secret Unlock ", secretCode);
                            }
                        }
                        secretUnlock.setSecretCode(secretCode);
                        message = "All content unlocked.";
                        if (onApiSuccessListener != null) {
                            onApiSuccessListener.onSuccess();
                        }
                    } else {
                        message = "Incorrect Code. Please try again.";
                        secretUnlock.revokeCode();
                        if (!isFromSetting) {
                            // Outside the settings flow, receivers registered in this process for
                            // sync-complete get the message syncDone even though the code was
                            // rejected.
                            Intent intent = new Intent("sync-complete");
                            intent.putExtra("message", "syncDone");
                            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
                        }
                    }

                    // Only the settings flow shows the outcome message; other flows stay silent.
                    if (isFromSetting) {
                        Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * A UI-initiated registration also hands the token to Localytics and sends the default
     * country, while other registrations send null for the country. The token is stored only after
     * the server reports success, so a failed or rejected call leaves the stored token unchanged.
     */
    public static void sendPushNotificationCall(final String deviceToken, boolean isRegisteredFromUI) {
        if (isRegisteredFromUI) {
            LocalyticsWrapper.setPushRegistrationId(deviceToken);
        }
        PushNotificationRequestModel requestModel =
                new PushNotificationRequestModel(deviceToken, AppConstants.APP_ID, "PUSH_API_KEY_PLACEHOLDER", isRegisteredFromUI ? BConnectPreference.get().getDefaultCountryAlpha() : null);
        Call<ResponseModel> request = MazConnectAPIClient.getRequest().sendPushNotification(AppConstants.URL_PUSH_NOTIFICATION, requestModel);
        request.enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onError(String errorBody) {
                Log.d("onError", "onError: " + errorBody);

            }

            @Override
            public void onSuccess(ResponseModel responseModel) {
                Log.e(getClass().getSimpleName(), "onSuccess Response");
                if (responseModel.isSuccess()) {
                    PersistentManager.setDeviceToken(deviceToken);
                }
            }
        });
    }

    /**
     * Wraps the stored Facebook email in a RegisterUserModel and passes the same email to
     * callSignOutApi.
     */
    public static void logoutFromApp(Context context, OnApiSuccessListener onApiSuccessListener) {
        RegisterUserModel registerUserModel = new RegisterUserModel();
        UserModel userModel = new UserModel(5, PersistentManager.getFBEmail(), "", "", "", "", "");
        registerUserModel.setApp_user(userModel);
        String email = PersistentManager.getFBEmail();
        callSignOutApi(registerUserModel, email, context, onApiSuccessListener);
    }

    private static void callSignOutApi(RegisterUserModel registerUserModel, final String email, final Context mContext, final OnApiSuccessListener onApiSuccessListener) {
        // Each consent flag is sent as true or as null, never as false.
        Call<LogoutResponseModel> call = MazConnectAPIClient.getRequest().signOut(registerUserModel.getPlatform(), registerUserModel.getAuth_token(), email, AppConstants.APP_ID, Utils.getAndroidId(mContext),
                PersistentManager.isGdprConsent() ? true : null, PersistentManager.isThirdPartyGdprConsent() ? true : null);
        call.enqueue(new MazConnectAPICallback<LogoutResponseModel>() {
            @Override
            public void onError(String errorBody) {
                // Transport or server failures notify the listener and show errorBody in a toast;
                // no local state is cleared.
                if (onApiSuccessListener != null) {
                    onApiSuccessListener.onError();
                }
                AppUtils.showToast(errorBody);
            }

            @Override
            public void onSuccess(LogoutResponseModel loginResponseModel) {
                // Local sign-out runs only when the server reports success. It resets the consent
                // flags, ends the Facebook and Google sessions when their tokens exist, clears
                // saved data and feed results, sets the user id to 0 and the auth token to empty,
                // resets purchase and print-subscription data, and wipes BConnectPreference.
                if (!AppUtils.isEmpty(loginResponseModel) && loginResponseModel.success) {
                    Log.e(getClass().getSimpleName(), "onSuccess Response");
                    PersistentManager.setIsCcpaEnabled(false);
                    PersistentManager.setIsGdprConsent(false);
                    PersistentManager.setIsThirdPartyGdprConsent(false);
                    if (!AppUtils.isEmpty(PersistentManager.getFBToken())) {
                        LoginManager.getInstance().logOut();
                    }
                    if (!AppUtils.isEmpty(PersistentManager.getGoogleToken())) {
                        SignInUtils.signOutGoogle();
                        PersistentManager.setGoogleToken("");
                    }
                    PersistentManager.clearFBData();

                    // Deletes the app-private file named "Save" followed by the app id.
                    MyApplication.getAppContext().deleteFile("Save" + AppConfig.AppId);
                    GoogleAnalyaticHandler.sendLogoutEventToGA();
                    // The saved caches are cleared and an empty list is persisted only when the
                    // identifier list is non-empty.
                    if ((CachingManager.getSaveList() != null) && (!CachingManager.getSaveList().isEmpty())) {
                        CachingManager.getSaveItemList().clear();
                        CachingManager.getSaveList().clear();
                        PersistentManager.saveItems(new ArrayList<Menu>());
                    }
                    ApplicationCache.getInstance().clearMazIdFeedResults();
                    PersistentManager.setUserId(0L);
                    PersistentManager.setAuthToken("");
                    PurchaseSynUtils.savePurchasesRecord(null);
                    PersistentManager.setPrintSubAllAccessValue(false);
                    PersistentManager.setPrintSubUserInfo(null);
                    PurchaseHelper.getInstance().fetchAllPurchases("", true);
                    BConnectPreference.get().clear();
                    SaveFragment.isLaunchLoginActivity = true;
                    // A token returned with the logout response is kept as a temporary user, and
                    // the meter sync and feed APIs are then requested again.
                    if (!TextUtils.isEmpty(loginResponseModel.getAuth_token())) {
                        PersistentManager.setTempUserAuthToken(loginResponseModel.getAuth_token());
                        PersistentManager.setTempUserId(String.valueOf(loginResponseModel.getUser_id()));
                        MeterSynUtils.callRequestForGetMeterSyn();
                        MazIdUtils.callMazIdFeedApis();
                    }

                    if (onApiSuccessListener != null) {
                        onApiSuccessListener.onSuccess();
                    }

                } else if (!AppUtils.isEmpty(loginResponseModel) && !AppUtils.isEmpty(loginResponseModel.getError())) {
                    // When success is false and an error message is present, it is shown; the
                    // listener is not called on this path, nor when the response is empty.
                    Toast.makeText(mContext, loginResponseModel.getError(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Restores only non-empty persisted lists; a null or empty list leaves the current caches as
     * they are.
     */
    public static void preCacheProgressHistoryItems(boolean isProgress) {
        ApplicationCache applicationCache = ApplicationCache.getInstance();
        if (isProgress) {
            List<Menu> progressItems = PersistentManager.getProgressItemList();
            if (progressItems != null && progressItems.size() > 0) {
                cacheProgressItems(progressItems, applicationCache);
            }
        } else {
            List<Menu> historyItems = PersistentManager.getHistoryItemList();
            if (historyItems != null && historyItems.size() > 0) {
                cacheHistoryItems(historyItems, applicationCache);
            }
        }
    }

    /**
     * Keeps two views in step: a copy of the Menu list and an identifier list in the same order.
     * For example, items A and B give identifiers [idA, idB]. The list is then persisted as passed
     * in.
     */
    private static void cacheHistoryItems(List<Menu> historyList, ApplicationCache applicationCache) {
        applicationCache.setHistoryItemList(new LinkedList<>(historyList));
        LinkedList<String> identifierList = new LinkedList<>();
        for (Menu item : historyList) {
            String identifier = item.getIdentifier();
            identifierList.add(identifier);
        }
        applicationCache.setHistoryList(identifierList);
        PersistentManager.historyItems(historyList);
    }


    /**
     * Same scheme as cacheHistoryItems, applied to the progress cache and progress storage.
     */
    private static void cacheProgressItems(List<Menu> progressList, ApplicationCache applicationCache) {
        applicationCache.setProgressItemList(new LinkedList<>(progressList));
        LinkedList<String> identifierList = new LinkedList<>();
        for (Menu item : progressList) {
            String identifier = item.getIdentifier();
            identifierList.add(identifier);
        }
        applicationCache.setProgressList(identifierList);
        PersistentManager.progressItems(progressList);
    }

    /**
     * Unlike the other two cache helpers, it stores the list itself rather than a copy and does
     * not persist it. An empty list replaces the cached Menu list but leaves the previous
     * identifier list in place.
     */
    private static void cacheSavedItems(ArrayList<Menu> menuList) {
        CachingManager.setSaveItemList(menuList);
        ArrayList<String> identifierList = new ArrayList<>();
        if (!menuList.isEmpty()) {
            for (Menu item : menuList) {
                String identifier = item.getIdentifier();
                identifierList.add(identifier);
            }
            CachingManager.setSaveList(identifierList);
        }
    }

    /**
     * The all-access flag from the response is stored before any date check, and it decides
     * whether processing continues. With both dates present, processing always proceeds. With a
     * date missing, both dates become empty strings and processing proceeds only if all-access is
     * on.
     */
    public static void makePrintSubValidationCall(final PrintSubCredentialModel requestObject) {
        String url = AppConstants.getPrintSubUrl();
        Call<PrintSubDataModel> request = MazConnectAPIClient.getRequest().printCredentialsToAppUser(url, requestObject);
        request.enqueue(new MazConnectAPICallback<PrintSubDataModel>() {
            @Override
            public void onError(String errorBody) {
                Log.d("onError", "onError: " + errorBody);
            }

            @Override
            public void onSuccess(PrintSubDataModel printSubDataModel) {
                Log.e(getClass().getSimpleName(), "onSuccess Response");
                if (!AppUtils.isEmpty(printSubDataModel)) {
                    boolean isError = false;
                    String startDate = printSubDataModel.getStartdate();
                    String expiryDate = printSubDataModel.getEnddate();
                    if (AppUtils.isEmpty(startDate) || AppUtils.isEmpty(expiryDate)) {
                        startDate = "";
                        expiryDate = "";
                        isError = true;
                    }
                    PersistentManager.setPrintSubAllAccessValue(printSubDataModel.isAllAccessActive());
                    if (!isError || PersistentManager.getPrintSubAllAccessValue()) {
                        try {
                            // Both the expiry and today's date are parsed as MM/dd/yyyy. With the
                            // empty strings from a missing date, parse throws and the empty catch
                            // ends processing, so no subscription info or next validation date is
                            // stored.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            Date format = sdf.parse(expiryDate);
                            Date currentDate = sdf.parse(AppUtils.getCurrentDate());

                            // before is strict, so an expiry dated today still counts as active
                            // and only an earlier date triggers the toast.
                            if (format.before(currentDate)) {
                                Toast.makeText(MyApplication.getAppContext(), "Your subscription has expired.", Toast.LENGTH_LONG).show();
                            }
                            // These run even for an expired subscription, so the dates and the
                            // next validation date are stored either way.
                            PurchaseHelper.getInstance().updatePrintSubInfo(requestObject, startDate, expiryDate);
                            AppUtils.storeDateForPrintSubValidation(MyApplication.getAppContext(), AppUtils.getNextValidationDate());
                            // An expired subscription that still has all-access active loses it
                            // here, and its print-subscription records are deleted.
                            if (format.before(currentDate) && PersistentManager.getPrintSubAllAccessValue()) {
                                PersistentManager.setPrintSubAllAccessValue(false);
                                PurchaseHelper.getInstance().deleteAllRecordFromPrintSubTable();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }
}
