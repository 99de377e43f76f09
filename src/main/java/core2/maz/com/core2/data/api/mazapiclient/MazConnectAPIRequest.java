/*
 * Declares the Retrofit endpoints the app calls on its backend. Retrofit generates the
 * implementation, and each method only builds a Call, which sends nothing until the caller runs
 * execute() or enqueue(). Fixed-path methods hang off the USERS prefix and resolve against the
 * client's base URL. The @Url methods instead take a full URL that the caller builds for each
 * request. Request bodies are the requestmodel classes, serialised by the converter the Retrofit
 * instance was built with, and responses are parsed into the response types or left raw as
 * ResponseBody.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import com.torritra.features.pin.TokenResponse;

import java.util.List;

import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.requestmodel.PushNotificationRequestModel;
import core2.maz.com.core2.data.api.requestmodel.SaveAllArticleRequestData;
import core2.maz.com.core2.data.api.requestmodel.SaveArticleRequestModel;
import core2.maz.com.core2.data.api.requestmodel.UnlockRequestModel;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SearchResponseModel;
import core2.maz.com.core2.data.model.GAMPResponseModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.LogoutResponseModel;
import core2.maz.com.core2.data.model.MeterSynModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.PurchaseRecordModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.SaveHtmlResponseContainer;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The publisher's backend (MazConnect), relative to AppConstants.getBaseUrl(). */
public interface MazConnectAPIRequest {
    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path instead of
     * replacing that path; the base URL must therefore end with a slash.
     */
    String USERS = "user_sync/api/v2/app_users";

    @GET(USERS + "/{userId}/saved")
    Call<SavedArticlesResponseModel> getSavedArticlesApi(@Path("userId") String userId, @Query("platform") String platform,
                                                         @Query("auth_token") String authToken);

    @POST(USERS + "/save_all")
    Call<ResponseModel> saveAllArticlesApi(@Body SaveAllArticleRequestData data);

    @GET(USERS + "/{userId}/{type}")
    Call<SavedArticlesResponseModel> getProgressHistoryApi(@Path("userId") String userId, @Query("platform") String platform,
                                                           @Query("auth_token") String authToken, @Path("type") String type);

    @POST(USERS + "/{userId}/saved/{articleId}")
    Call<ResponseModel> saveArticleApi(@Path("userId") String userId, @Path("articleId") String articleId,
                                       @Body SaveArticleRequestModel model);

    @POST(USERS + "/{userId}/progress")
    Call<ResponseModel> saveArticlesProgressApi(@Path("userId") String userId, @Body ArticleProgressRequestModel model);

    @DELETE(USERS + "/{userId}/saved")
    Call<ResponseModel> deleteSavedArticleApi(@Path("userId") String userId, @Query("platform") String platformSource,
                                              @Query("auth_token") String authToken, @Query("identifier") String articleId);

    @POST(USERS + "/{userId}/meter")
    Call<MeterSynModel> syncMeterApi(@Path("userId") String userId, @Body MeterSynModel model);

    @GET(USERS + "/{userId}/purchases")
    Call<PurchaseRecordModel> getPurchasesApi(@Path("userId") String userId, @Query("auth_token") String authToken);

    @POST(USERS + "/{userId}/purchases")
    Call<PurchaseRecordModel> savePurchasesApi(@Path("userId") String userId, @Body PurchaseRecordModel model);

    /**
     * All sign-out data travels as query parameters. gdpr and thirdParty are boxed, so passing
     * null omits them from the URL rather than sending false.
     */
    @DELETE(USERS + "/sign_out")
    Call<LogoutResponseModel> signOut(@Query("platform") String platform, @Query("auth_token") String authToken,
                                      @Query("email") String email, @Query("app_id") String appId,
                                      @Query("device_id") String androidId, @Query("gdpr") Boolean gdpr,
                                      @Query("third_party") Boolean thirdParty);

    @POST(USERS + "/token")
    Call<TokenResponse> getToken(@Body RegisterUserModel model);

    @POST(USERS + "/login")
    Call<LoginResponseModel> loginUser(@Body RegisterUserModel model);

    @POST(USERS + "/register")
    Call<LoginResponseModel> registerUser(@Body RegisterUserModel model);

    @POST(USERS + "/reset_password")
    Call<LoginResponseModel> resetPassword(@Body RegisterUserModel model);

    @GET
    Call<LoginResponseModel> sendOttLoginPollingRequest(@Url String url);

    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @GET
    Call<ResponseBody> getJsonResponse(@Url String url);

    @GET
    Call<SaveHtmlResponseContainer> getHtmlResponse(@Url String url);

    @GET
    Call<List<ModuleResponseModel>> getModuleItemFeed(@Url String url);

    @GET
    Call<SearchResponseModel> getSearchResults(@Url String url);

    @POST
    Call<ResponseModel> secretUnlock(@Url String url, @Body UnlockRequestModel model);

    @POST
    Call<ResponseModel> sendPushNotification(@Url String url, @Body PushNotificationRequestModel model);

    @POST
    Call<PrintSubDataModel> printCredentialsToAppUser(@Url String url, @Body PrintSubCredentialModel model);

    @POST
    Call<ResponseModel> sendAnalyticsData(@Url String url, @Body AnalyticsRequestModel model);

    @GET
    Call<GAMPResponseModel> sendGAMPHit(@Url String url);
}
