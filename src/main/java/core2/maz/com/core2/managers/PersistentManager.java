/*
 * Stores the app's settings, login state, consent flags, metering data and reading lists in the
 * app's default SharedPreferences through static getter and setter pairs, each tied together only
 * by a shared key string. Most scalar values go through a private typed reader and a generic
 * writer that pick the SharedPreferences accessor from the value's class, and the reader falls
 * back to "", false, 0, 0.0f or 0 when a key is absent. The remaining accessors use the editor
 * directly with their own defaults, and collections and model objects are stored as Gson JSON
 * strings that are parsed back on read. The class keeps no state of its own; every call resolves
 * MyApplication's context and touches the shared file, so a setter's value is what any later
 * getter for the same key sees. Every writer commits synchronously, except the two ArrayList
 * savers, which use apply.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.data.model.ViewCoundHashMapHolder;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * No fields are kept, and each method reopens the default preferences, so the literal or
 * AppConstants key in each setter and getter is the whole contract between them. Changing the key
 * on only one side makes the getter return its default, and reading a key with a different
 * accessor type than it was written with fails at read time.
 */
public class PersistentManager {


    /**
     * Returns a boxed value for key, using the default that matches classType when the key is
     * absent. For example, an unset key with Boolean.class gives false, and one with Long.class
     * gives 0L. Callers cast the result straight to the matching type.
     */
    private static Object getContentFromSharedPreferences(String key, Class<? extends Object> classType) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // The branches compare classType with equals against the exact wrapper class. A primitive
        // literal such as boolean.class matches none of them and falls through to the null return.
        if (classType.equals(String.class)) {
            return sharedPreferences.getString(key, "");
        } else if (classType.equals(Boolean.class))
            return sharedPreferences.getBoolean(key, false);
        else if (classType.equals(Integer.class))
            return sharedPreferences.getInt(key, 0);
        else if (classType.equals(Float.class))
            return sharedPreferences.getFloat(key, 0.0f);
        else if (classType.equals(Long.class))
            return sharedPreferences.getLong(key, 0);
        // Reached only for an unsupported class. A caller that unboxes this into a primitive, as
        // the boolean getters below do, would throw a NullPointerException, so each caller must
        // pass one of the five wrapper classes.
        return null;
    }


    /**
     * Picks the editor method from the runtime type of content and commits it. Other types, such
     * as Double, and a null content match no branch, so nothing is stored and any earlier value
     * for key stays in place.
     */
    public static void writeContentToSharedPreferences(String key, Object content) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Strings are trimmed before they are stored, so "  abc " is saved as "abc". Every String
        // setter that routes through here therefore loses leading and trailing spaces, unlike the
        // setters that call the editor directly.
        if (content instanceof String)
            editor.putString(key, ((String) content).trim());
        else if (content instanceof Boolean)
            editor.putBoolean(key, (Boolean) content);
        else if (content instanceof Float)
            editor.putFloat(key, (Float) content);
        else if (content instanceof Integer)
            editor.putInt(key, (Integer) content);
        else if (content instanceof Long)
            editor.putLong(key, (Long) content);
        // commit writes to disk on the calling thread before returning, so a getter called right
        // after this sees the new value. The boolean result of commit is not checked.
        editor.commit();
    }


    /**
     * Reads the preferences directly with a null default instead of using the typed reader. A
     * token that was never saved therefore comes back as null rather than "", so callers must
     * null-check it.
     */
    public static String getDeviceToken() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("deviceToken", null);
    }

    public static void setDeviceToken(String token) {
        writeContentToSharedPreferences("deviceToken", token);
    }

    /**
     * Like the other boolean getters built on the typed reader, this returns false until the
     * matching setter has stored a value.
     */
    public static boolean isDownloadVideoEnabled(){
        return (boolean) getContentFromSharedPreferences("keyDownloadVideo",Boolean.class);
    }


    public static void setIsDownloadVideoEnabled(boolean value){
        writeContentToSharedPreferences("keyDownloadVideo",value);
    }
    public static boolean isCaptionsEnabled(){
        return (boolean) getContentFromSharedPreferences("keyCaptions",Boolean.class);
    }


    public static void setIsCaptionsEnabled(boolean value){
        writeContentToSharedPreferences("keyCaptions",value);
    }
    public static boolean isAutoCacheEnabled(){
        return (boolean) getContentFromSharedPreferences("keyAutoCache",Boolean.class);
    }


    public static void setIsAutoCacheEnabled(boolean isAutoCache){
        writeContentToSharedPreferences("keyAutoCache",isAutoCache);
    }

    /**
     * The allowed and asked flags use separate keys, so before either is written both read false.
     * A false "allowed" value alone does not tell a refusal apart from a prompt that was never
     * shown.
     */
    public static boolean isIpPermissionEnabled(){
        return (boolean) getContentFromSharedPreferences("keyIpPermissionAllowed",Boolean.class);
    }


    public static void setIsIpPermissionAllowed(boolean value){
        writeContentToSharedPreferences("keyIpPermissionAllowed",value);
    }
    public static boolean isIpPermissionAsked(){
        return (boolean) getContentFromSharedPreferences("keyIpPermissionAsked",Boolean.class);
    }


    public static void setIsIpPermissionAsked(boolean value){
        writeContentToSharedPreferences("keyIpPermissionAsked",value);
    }

    public static boolean isLocationPermissionEnabled(){
        return (boolean) getContentFromSharedPreferences("keyLocationPermissionAllowed",Boolean.class);
    }


    public static void setIsLocationPermissionAllowed(boolean value){
        writeContentToSharedPreferences("keyLocationPermissionAllowed",value);
    }

    /**
     * An absent consent key reads as false, so a user whose answer was never stored is treated the
     * same as one who declined.
     */
    public static boolean isGdprConsent(){

       return (boolean) getContentFromSharedPreferences("KEY_IS_USER_GDPR_CONSENT",Boolean.class);


    }

    public static void setIsGdprConsent(boolean isGdprConsent){
        writeContentToSharedPreferences("KEY_IS_USER_GDPR_CONSENT",isGdprConsent);
    }

    public static boolean isThirdPartyGdprConsent(){

        return (boolean) getContentFromSharedPreferences("KEY_IS_THIRD_PARTY_GDPR_CONSENT",Boolean.class);


    }

    public static void setIsThirdPartyGdprConsent(boolean isThirdPartyGdprConsent){
        writeContentToSharedPreferences("KEY_IS_THIRD_PARTY_GDPR_CONSENT",isThirdPartyGdprConsent);
    }



    public static boolean isCcpaEnabled(){

        return (boolean) getContentFromSharedPreferences("keyCcpa",Boolean.class);


    }

    public static void setIsCcpaEnabled(boolean value){
        writeContentToSharedPreferences("keyCcpa",value);
    }

    public static boolean isPrintCredentials(){

        return (boolean) getContentFromSharedPreferences("keyPrintCredentials",Boolean.class);


    }

    public static void setIsPrintCredentials(boolean value){
        writeContentToSharedPreferences("keyPrintCredentials",value);
    }


    public static boolean isUnifiedLogin(){

       return (boolean) getContentFromSharedPreferences("keyUnifiedLogin",Boolean.class);


    }

    public static void setIsUnifiedLogin(boolean value){
        writeContentToSharedPreferences("keyUnifiedLogin",value);
    }

    /**
     * The user-level video, captions and auto-cache flags use their own keys, independent of the
     * keyAutoCache, keyDownloadVideo and keyCaptions values above. Changing one of them never
     * changes its counterpart.
     */
    public static boolean isAutoCacheUserEnabled(){
        return (boolean) getContentFromSharedPreferences("keyUserAutoCache",Boolean.class);
    }


    public static void setIsAutoCacheUserEnabled(boolean isAutoCacheUserEnabled){
        writeContentToSharedPreferences("keyUserAutoCache",isAutoCacheUserEnabled);
    }


    public static boolean isDownloadVideoUserEnabled(){
        return (boolean) getContentFromSharedPreferences("keyUserDownloadVideo",Boolean.class);
    }


    public static void setIsDownloadVideoUserEnabled(boolean value){
        writeContentToSharedPreferences("keyUserDownloadVideo",value);
    }


    public static boolean isCaptionUserEnabled(){
        return (boolean) getContentFromSharedPreferences("keyUserCaptions",Boolean.class);
    }


    public static void setIsCaptionUserEnabled(boolean value){
        writeContentToSharedPreferences("keyUserCaptions",value);
    }

    /**
     * Latitude and longitude are stored as strings and read back as "" when unset. Any caller that
     * parses them as numbers must handle the empty case first.
     */
    public static String getSavedLatitude(){
        return (String)getContentFromSharedPreferences("keyUserLat",String.class);
    }

    /**
     * Passes through the generic writer, so surrounding whitespace in value is trimmed before it
     * is stored.
     */
    public static void setSavedLatitude(String value){
        writeContentToSharedPreferences("keyUserLat",value);
    }

    public static String getSavedLongitude(){
        return (String)getContentFromSharedPreferences("keyUserLon",String.class);
    }

    public static void setSavedLongitude(String value){
        writeContentToSharedPreferences("keyUserLon",value);
    }

    /**
     * Reads false until setIsAppUpdated stores true, which lets a caller run a step once and then
     * set the flag.
     */
    public static boolean isAppUpdated(){
        return (boolean) getContentFromSharedPreferences("isAppUpdate2018Sprint2",Boolean.class);
    }

    public static void setIsAppUpdated(boolean isAppUpdated){
        writeContentToSharedPreferences("isAppUpdate2018Sprint2",isAppUpdated);
    }


    public static void setAuthToken(String authToken){
        writeContentToSharedPreferences("KEY_LOGIN_AUTH_TOKEN", authToken);
    }


    /**
     * Returns "" both when no token was ever saved and after clearFBData, because clearFBData
     * writes "" instead of removing the key.
     */
    public static String getAuthToken(){
        return (String) getContentFromSharedPreferences("KEY_LOGIN_AUTH_TOKEN",String.class);
    }


    public static void setUserId(long userId){
        writeContentToSharedPreferences("KEY_LOGIN_USER_ID", userId);
    }

    /**
     * Stored as a Long by setUserId through the generic writer and read with the Long reader, then
     * unboxed. The result is 0 when no id has been saved.
     */
    public static long getUserId(){
        return (long) getContentFromSharedPreferences("KEY_LOGIN_USER_ID",Long.class);
    }


    public static void setDisplayName(String displayName){
        writeContentToSharedPreferences("KEY_LOGIN_DISPLAY_NAME", displayName);
    }


    public static String getDisplayName(){
        return (String) getContentFromSharedPreferences("KEY_LOGIN_DISPLAY_NAME",String.class);
    }

    public static void setFBid(String fbId){
        writeContentToSharedPreferences("KEY_FACEBOOK_ID", fbId);
    }


    public static void setFBEmail(String email){
        writeContentToSharedPreferences("KEY_FACEBOOK_EMAIL", email);
    }


    public static void setFBFirstName(String firstName){
        writeContentToSharedPreferences("KEY_FACEBOOK_FIRST_NAME", firstName);
    }



    public static void setFBToken(String token){
        writeContentToSharedPreferences("KEY_FACEBOOK_TOKEN", token);
    }



    /**
     * setGoogleToken and getGoogleToken read and write the same key literal. clearFBData does not
     * reset this key.
     */
    public static void setGoogleToken(String socialToken){
        writeContentToSharedPreferences("KEY_TWITTER_TOKEN", socialToken);
    }

    public static String getGoogleToken(){
        return (String) getContentFromSharedPreferences("KEY_TWITTER_TOKEN",String.class);
    }


    public static String getFBEmail(){
        return (String) getContentFromSharedPreferences("KEY_FACEBOOK_EMAIL",String.class);
    }

    public static String getFBFirstName(){
        return (String) getContentFromSharedPreferences("KEY_FACEBOOK_FIRST_NAME",String.class);
    }

    public static String getFBToken(){
        return (String) getContentFromSharedPreferences("KEY_FACEBOOK_TOKEN",String.class);
    }

    /**
     * Combines the stored flag with the AppConstants check and the BConnectPreference login state.
     * For example, if the stored flag is true, the AppConstants check is true and the BConnect
     * login is false, the result is false. If the AppConstants check is false, the stored flag
     * alone decides.
     */
    public static boolean isUserAuthenticationDone(){
        // The && short-circuits, so when the stored flag is false, BConnectPreference is never
        // queried.
        return (boolean) getContentFromSharedPreferences("KEY_IS_USER_AUTHENTICATION_DONE",Boolean.class) && ((!AppConstants.isBloomberg())||BConnectPreference.get().getBConnectIsLogin());
    }


    public static void setIsUserAuthenticationDone(boolean isUserAuthenticationDone){
        writeContentToSharedPreferences("KEY_IS_USER_AUTHENTICATION_DONE", isUserAuthenticationDone);
    }

    public static void setSignature(String signature){
        writeContentToSharedPreferences("KEY_SIGNATURE", signature);
    }


    public static String getSignature(){
        return (String) getContentFromSharedPreferences("KEY_SIGNATURE",String.class);
    }


    public static void setPrimaryFont(String primaryFont){
        writeContentToSharedPreferences("KEY_FONT_PRIMARY", primaryFont);
    }

    public static String getPrimaryFont(){
        return (String) getContentFromSharedPreferences("KEY_FONT_PRIMARY",String.class);
    }

    public static void setHeaderFont(String headerFont){
        writeContentToSharedPreferences("KEY_FONT_HEADER", headerFont);
    }

    public static String getHeaderFont(){
        return (String) getContentFromSharedPreferences("KEY_FONT_HEADER",String.class);
    }

    public static void setSecondaryFont(String secondaryFont){
        writeContentToSharedPreferences("KEY_FONT_SECONDARY", secondaryFont);
    }

    public static String getSecondaryFont(){
        return (String) getContentFromSharedPreferences("KEY_FONT_SECONDARY",String.class);
    }

    public static void setHeaderColor(String headerColor){
        writeContentToSharedPreferences("KEY_HEADER_COLOR", headerColor);
    }

    public static String getHeaderColor(){
        return (String) getContentFromSharedPreferences("KEY_HEADER_COLOR",String.class);
    }

    public static void setHeaderCaps(boolean headerCaps){
        writeContentToSharedPreferences("KEY_HEADER_CAPS", headerCaps);
    }

    public static boolean isHeaderCaps(){
        return (boolean) getContentFromSharedPreferences("KEY_HEADER_CAPS",Boolean.class);
    }

    /**
     * Reads the key written by setFeedDate; the two methods have different names but share
     * "modified_date". The date is kept as an opaque string, and "" means none has been saved.
     */
    public static String getFeedModifiedDate() {
        return (String) getContentFromSharedPreferences("modified_date",String.class);
    }

    public static void setFeedDate(String savedModifiedDate) {
        writeContentToSharedPreferences("modified_date", savedModifiedDate);
    }

    /**
     * Paired with getRefresh, which reads false until this stores true.
     */
    public static void setIsRefresh(boolean isRefresh) {
        writeContentToSharedPreferences("isRefresh", isRefresh);
    }

    public static boolean getRefresh() {
        return (boolean) getContentFromSharedPreferences("isRefresh",Boolean.class);

    }

    public static void setNearestUnlockFeedIdentifiers(String identifiers){
        writeContentToSharedPreferences("KEY_NEAREST_UNLOCK_FEED",identifiers);
    }

    public static String getNearestUnlockFeedIdentifiers(){
        return (String) getContentFromSharedPreferences("KEY_NEAREST_UNLOCK_FEED",String.class);
    }

    /**
     * Forwards to the three-argument overload with true.
     */
    public static void setFeedUnLockedTime(String item_Identifier, String date) {
        setFeedUnLockedTime(item_Identifier, date, true);
    }

    public static void setFeedUnLockedTime(String item_Identifier, String date, boolean isFirstTimeFeedUnLocked) {
        // item_Identifier is used directly as the preference key, so identifiers share one
        // namespace with every other key in this class. Any exception thrown while writing is
        // caught and dropped, so the caller carries on without knowing whether the write happened.
        try {
            writeContentToSharedPreferences(item_Identifier, date);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Returns the stored unlock time for an item, or "" when there is none.
     */
    public static String getFeedUnLockedTime(String item_Identifier) {
        // Guards against an empty identifier before it is used as a key, and returns "" without
        // touching the preferences.
        if (AppUtils.isEmpty(item_Identifier)) {
            return "";
        }
        // The String reader never returns null for a present or absent key, so the equals call
        // below is applied to a non-null value.
        String feedUnLockedTime = (String) getContentFromSharedPreferences(item_Identifier,String.class);
        if (feedUnLockedTime.equals(""))
        {
            // When nothing is stored, the empty value is written back under the identifier through
            // setFeedUnLockedTime, and "" is then returned.
            setFeedUnLockedTime(item_Identifier, feedUnLockedTime);
        }
        return feedUnLockedTime;
    }

    /**
     * Clears the stored Facebook and login data from SharedPreferences.
     */
    public static void clearFBData() {
        // Each string is overwritten with "" instead of removed, so the getters keep returning ""
        // afterwards. The two boolean writes reset the login flags so that
        // isUserAuthenticationDone and isUnifiedLogin read false.
        setFBEmail("");
        setFBFirstName("");
        setFBid("");
        setFBToken("");
        setIsUserAuthenticationDone(false);
        setAuthToken("");
        setIsUnifiedLogin(false);
    }


    public static void setIsAppLauchedFromNotification(boolean isOnBoardingAppLaunch) {
        writeContentToSharedPreferences("app_lauched_from_notification", isOnBoardingAppLaunch);
    }

    public static boolean isAppLauchedFromNotification() {
        return (boolean) getContentFromSharedPreferences("app_lauched_from_notification",Boolean.class);
    }

    /**
     * Writes through the editor directly, so the title is stored without trimming. getItemTitle
     * reads it back with "" as the default.
     */
    public static void setItemTitle(String articleTitle) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("article_title", articleTitle);
        editor.commit();
    }
    public static String getItemTitle() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return sharedPreferences.getString("article_title", "");
    }


    public static String getFirstNotificationTypeRequest() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return sharedPreferences.getString("article_type_notification", "");
    }

    /**
     * The stored value is read by getFirstNotificationTypeRequest, which returns "" until this has
     * been called.
     */
    public static void setFirstNotificationTypeRequest(String typeRequest) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("article_type_notification", typeRequest);
        editor.commit();
    }




    /**
     * Kept under its own key, separate from the login token written by setAuthToken. clearFBData
     * does not touch it.
     */
    public static void setTempUserAuthToken(String dtUserAuthToken) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("temp_user_auth_token", dtUserAuthToken);
        editor.commit();
    }

    public static String getTempUserAuthToken() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return sharedPreferences.getString("temp_user_auth_token", "");
    }

    public static String getTempUserId() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return sharedPreferences.getString("temp_user", "");
    }

    /**
     * Stored as a String, unlike setUserId, which stores a long under a different key.
     */
    public static void setTempUserId(String userId) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("temp_user", userId);
        editor.commit();
    }

    /**
     * The key contains spaces and a hyphen. getMeterExpiredState must use the identical literal to
     * read back what this writes.
     */
    public static void setMeterExpiredState(boolean expiredState) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("Meter - Expired", expiredState);
        editor.commit();
    }
    public static boolean getMeterExpiredState() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("Meter - Expired", false);

    }


    /**
     * Writes a boolean under its own key through the editor directly.
     */
    public static void setRestorePurchaseIsReceipt(boolean restorePurchaseIsReceipt){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("restorePurchaseIsReceipt", restorePurchaseIsReceipt);
        editor.commit();
    }

    public static boolean getRestorePurchaseIsReceipt(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return true;
    }

    /**
     * Stores the screen name untrimmed; the getter returns "" when unset.
     */
    public static void setRestorePurchaseFromScreenName(String screenName){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("restorePurchaseScreenState", screenName);
        editor.commit();
    }

    public static String getRestorePurchaseFromScreenName(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return sharedPreferences.getString("restorePurchaseScreenState", "");
    }



    public static void setViewArticleState(String viewArticle) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Article", viewArticle);
        editor.commit();
    }

    public static String getViewArticleState() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return sharedPreferences.getString("Article", "");
    }

    /**
     * Wraps the map in a ViewCoundHashMapHolder before serializing, so the stored JSON is the
     * holder object rather than a bare map. The getter parses it back through the same holder
     * type.
     */
    public static void setFreeViewedCountState(HashMap<String, Integer> freeViewedCountState) {
        Gson gson = new Gson();
        ViewCoundHashMapHolder viewCoundHashMapHolder = new ViewCoundHashMapHolder();
        viewCoundHashMapHolder.setList(freeViewedCountState);
        String json = gson.toJson(viewCoundHashMapHolder);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("free_Viewed_count_state", json);
        editor.commit();
    }

    /**
     * Returns null when nothing has been saved, not an empty map, so callers must check for null
     * before reading counts.
     */
    public static HashMap<String, Integer> getFreeViewedCountState() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        String json = sharedPreferences.getString("free_Viewed_count_state", "");
        Gson gson = new Gson();
        // The default "" is passed to Gson when the key is absent, and Gson yields null for it.
        // The check below turns that into a null result.
        ViewCoundHashMapHolder selectionViewBeanState = gson.fromJson(json, ViewCoundHashMapHolder.class);
        if (selectionViewBeanState == null) {
            return null;
        } else {
            return selectionViewBeanState.getList();
        }
    }

    /**
     * Reuses the ViewCoundHashMapHolder wrapper for a second map, stored under a separate key, so
     * carousel positions and free view counts never overwrite each other.
     */
    public static void setCarouselFragmentPosition(HashMap<String, Integer> carouselPosition) {
        Gson gson = new Gson();
        ViewCoundHashMapHolder viewCoundHashMapHolder = new ViewCoundHashMapHolder();
        viewCoundHashMapHolder.setList(carouselPosition);
        String json = gson.toJson(viewCoundHashMapHolder);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("carousel_position", json);
        editor.commit();
    }

    /**
     * Like getFreeViewedCountState, this returns null rather than an empty map when no positions
     * have been saved.
     */
    public static HashMap<String, Integer> getCarouselFragmentPosition() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        String json = sharedPreferences.getString("carousel_position", "");
        Gson gson = new Gson();
        ViewCoundHashMapHolder selectionViewBeanState = gson.fromJson(json, ViewCoundHashMapHolder.class);
        if (selectionViewBeanState == null) {
            return null;
        } else {
            return selectionViewBeanState.getList();
        }
    }

    public static String getMparticleMeteringCategoryInfo() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("Metering", "");
    }

    /**
     * Writes the category name untrimmed; getMparticleMeteringCategoryInfo returns "" when unset.
     */
    public static void setMparticleMeteringCategoryInfo(String categoryName) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Metering", categoryName);
        editor.commit();
    }

    /**
     * Stores the date as epoch milliseconds. A null date is stored as 0, so a date at epoch 1000
     * ms reads back as 1000 and a null date reads back as 0.
     */
    public static void setResetDate(Date resetDate) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("metering_reset_date", (resetDate != null) ? resetDate.getTime() : 0);
        editor.commit();
    }

    /**
     * Returns 0 both when no date was ever saved and when null was passed to setResetDate, so
     * callers cannot tell those two cases apart.
     */
    public static long getResetDate() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getLong("metering_reset_date", 0);
    }

    /**
     * Serializes the whole model with Gson. A later call replaces the stored object entirely
     * rather than merging fields.
     */
    public static void setPrintSubUserInfo(PrintSubCredentialModel printSubCredentialModel) {
        Gson gson = new Gson();
        String json = gson.toJson(printSubCredentialModel);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("print_sub_user_info", json);
        editor.commit();
    }

    /**
     * When nothing has been stored, the "" default is handed to Gson, and the result is null,
     * which callers must check for.
     */
    public static PrintSubCredentialModel getPrintSubUserInfo() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        String json = sharedPreferences.getString("print_sub_user_info", "");
        Gson gson = new Gson();
        PrintSubCredentialModel printSubCredentialModel = gson.fromJson(json, PrintSubCredentialModel.class);
        return printSubCredentialModel;
    }

    /**
     * The key comes from AppConstants, so code elsewhere that uses the same constant reads or
     * writes this value too.
     */
    public static void setPurchaseEndDateData(String purchaseEndDateData) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AppConstants.PURCHASE_END_DATE_DATA, purchaseEndDateData);
        editor.commit();
    }

    public static String getPurchaseEndDateData() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString(AppConstants.PURCHASE_END_DATE_DATA, "");
    }


    /**
     * Stores the full SubscriptionInfo as JSON under its own key, and getSubscriptionInfo parses
     * it back.
     */
    public static void setSubscriptionInfo(SubscriptionInfo subscriptionInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(subscriptionInfo);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("subscription_info_key", json);
        editor.commit();
    }

    /**
     * Read back by getPrintSubAllAccessValue with a default of false.
     */
    public static void setPrintSubAllAccessValue(boolean allAccess) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("all_access", allAccess);
        editor.commit();
    }

    public static boolean getPrintSubAllAccessValue() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("all_access", false);
    }

    /**
     * Returns null when no subscription info has been stored, because the empty default parses to
     * no object.
     */
    public static SubscriptionInfo getSubscriptionInfo() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        String json = sharedPreferences.getString("subscription_info_key", "");
        Gson gson = new Gson();
        SubscriptionInfo subscriptionInfo = gson.fromJson(json, SubscriptionInfo.class);
        return subscriptionInfo;
    }

    /**
     * Paired with isAnyChangeInLayoutTheme, which defaults to false.
     */
    public static void setAnyChangeInLayoutTheme(boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_any_change_in_layout_theme", value);
        editor.commit();
    }

    public static boolean isAnyChangeInLayoutTheme() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("is_any_change_in_layout_theme", false);
    }

    /**
     * The forever and temporary skip flags use separate AppConstants keys, and each reads false
     * until set.
     */
    public static boolean getForeverSkip() {
        return (boolean) getContentFromSharedPreferences(AppConstants.FOREVER_SKIP,Boolean.class);
    }

    public static void setForeverSkip(boolean foreverSkip) {
        writeContentToSharedPreferences(AppConstants.FOREVER_SKIP, foreverSkip);
    }

    public static boolean getTempSkip() {
        return (boolean) getContentFromSharedPreferences(AppConstants.TEMP_SKIP,Boolean.class);
    }

    /**
     * The parameter is named foreverSkip but is written to the temporary-skip key.
     */
    public static void setTempSkip(boolean foreverSkip) {
        writeContentToSharedPreferences(AppConstants.TEMP_SKIP, foreverSkip);
    }

    /**
     * Reads the value stored by storePass under the AppConstants key, with "" returned when
     * nothing has been saved.
     */
    public static String getPass() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return sharedPreferences.getString(AppConstants.PASS, "");
    }

    public static void storePass(String pass) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AppConstants.PASS, pass);
        editor.commit();
    }

    /**
     * Reads false until SetOnBoardingFlowShown runs, and UnsetOnBoardingFlowShown writes false
     * again so the flow reads as not shown.
     */
    public static boolean IsOnBoardingFlowShown() {
        return (boolean) getContentFromSharedPreferences(AppConstants.PREF_ON_BOARDING_SHOWN,Boolean.class);
    }

    public static void SetOnBoardingFlowShown() {
        writeContentToSharedPreferences(AppConstants.PREF_ON_BOARDING_SHOWN, true);
    }

    public static void UnsetOnBoardingFlowShown() {
        writeContentToSharedPreferences(AppConstants.PREF_ON_BOARDING_SHOWN, false);
    }

    public static void setLayoutThemeOnStaging(String layoutTheme) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("layoutTheme", layoutTheme);
        editor.commit();
    }

    /**
     * When no theme is stored, the default comes from the default_layout_theme string resource
     * instead of a literal, so it follows the app's resources.
     */
    public static String getLayoutThemeOnStaging()
    {
        Context ctx = MyApplication.getAppContext();
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString("layoutTheme", ctx.getResources().getString(R.string.default_layout_theme));
    }

    public static void setLogsTestEnableOnStaging(boolean isLogsTestEnable) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_logs_test_enable", isLogsTestEnable);
        editor.commit();
    }

    /**
     * Defaults to false when never set.
     */
    public static boolean isLogsTestEnableOnStaging() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("is_logs_test_enable", false);
    }

    public static void setLocalyticsLogsEnableOnStaging(boolean isLocalyticsLogsEnable) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_localytics_logs_enable", isLocalyticsLogsEnable);
        editor.commit();
    }

    /**
     * Unlike most flags here, this defaults to true when never set, and so does
     * isAnalyticsLoggedEnableOnStaging below.
     */
    public static boolean isLocalyticsLogsEnableOnStaging() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("is_localytics_logs_enable", true);
    }

    public static void setAnalyticsLoggedEnableOnStaging(boolean isAnalyticsLogsEnable) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_analytics_alert_enable", isAnalyticsLogsEnable);
        editor.commit();
    }

    public static boolean isAnalyticsLoggedEnableOnStaging() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("is_analytics_alert_enable", true);
    }

    public static void setAlertTestEnableOnStaging(boolean isAlertLogsEnable) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_alert_test_enable", isAlertLogsEnable);
        editor.commit();
    }

    /**
     * Defaults to false when never set.
     */
    public static boolean isAlertTestEnableOnStaging() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("is_alert_test_enable", false);
    }

    public static void setPrintSubAllAccessLogoutEnableOnStaging(boolean isPrintSubLogoutEnable) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_print_sub_logout_enable", isPrintSubLogoutEnable);
        editor.commit();
    }

    /**
     * Defaults to false when never set.
     */
    public static boolean isPrintSubAllAccessLogoutEnableOnStaging() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("is_print_sub_logout_enable", false);
    }

    /**
     * The Gson JSON goes through the generic writer as a String. A null list serializes to the
     * text null and reads back as null.
     */
    public static void historyItems(List<Menu> summaryList) {
        Gson gson = new Gson();
        String json = gson.toJson(summaryList);
        writeContentToSharedPreferences("historyList", json);
    }

    /**
     * Parses the stored JSON into a List of Menu using a TypeToken, because Gson needs the full
     * generic type. An absent key yields "", which parses to null rather than an empty list.
     */
    public static List<Menu> getHistoryItemList() {


        String item = (String) getContentFromSharedPreferences("historyList",String.class);

        Gson gson = new Gson();
        Type type = new TypeToken<List<Menu>>() {
        }.getType();
        return gson.fromJson(item, type);
    }

    /**
     * The plain list and the map variant below use different keys, so saving one does not update
     * the other.
     */
    public static void podCastSubscribeList(List<String> summaryList) {
        Gson gson = new Gson();
        String json = gson.toJson(summaryList);
        writeContentToSharedPreferences("podCastSubscribeList", json);
    }

    public static void podCastSubscribeListItem(HashMap<String, String> summaryList) {
        Gson gson = new Gson();
        String json = gson.toJson(summaryList);
        writeContentToSharedPreferences("podCastSubscribeListItem", json);
    }

    /**
     * Reads the map written by podCastSubscribeListItem. It returns null when nothing has been
     * saved, so callers must check before iterating.
     */
    public static HashMap<String, String> getPodCastSubscribeListItem() {

        String item = (String) getContentFromSharedPreferences("podCastSubscribeListItem",String.class);

        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return gson.fromJson(item, type);
    }

    /**
     * Returns null rather than an empty list when the key is absent.
     */
    public static List<String> getPodCastSubscribeList() {

        String item = (String) getContentFromSharedPreferences("podCastSubscribeList",String.class);

        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return gson.fromJson(item, type);
    }

    /**
     * Stored under a key separate from historyList, so progress and history lists are independent.
     */
    public static void progressItems(List<Menu> summaryList) {
        Gson gson = new Gson();
        String json = gson.toJson(summaryList);
        writeContentToSharedPreferences("progressList", json);
    }

    /**
     * Returns null when no progress list has been saved.
     */
    public static List<Menu> getProgressItemList() {


        String item = (String) getContentFromSharedPreferences("progressList",String.class);

        Gson gson = new Gson();
        Type type = new TypeToken<List<Menu>>() {
        }.getType();
        return gson.fromJson(item, type);
    }

    /**
     * Uses apply instead of commit. The in-memory preferences update at once and the disk write
     * happens in the background, so a getter in the same process still sees the new list.
     */
    public static void savePdfViewArrayList(ArrayList<String> arrayListPdf) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("hearst_pdf_view", new Gson().toJson(arrayListPdf));
        editor.apply();
    }

    public static ArrayList<String> getPdfViewArrayList() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        Gson gson = new Gson();
        // Uses null as the default here, and Gson returns null for null input, so an unsaved list
        // also comes back as null.
        String json = sharedPreferences.getString("hearst_pdf_view", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> arrayList = gson.fromJson(json, type);
        return arrayList;
    }

    /**
     * Same apply-based write as savePdfViewArrayList, under a separate key.
     */
    public static void saveTextViewArrayList(ArrayList<String> arrayListText) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("hearst_text_view", new Gson().toJson(arrayListText));
        editor.apply();
    }

    /**
     * Returns null when no list has been saved.
     */
    public static ArrayList<String> getTextViewArrayList() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        Gson gson = new Gson();
        String json = sharedPreferences.getString("hearst_text_view", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> arrayList = gson.fromJson(json, type);
        return arrayList;
    }

    /**
     * Takes a Context from the caller instead of MyApplication, but opens the same default
     * preferences, so it reads what setItemPayLoadObject wrote.
     */
    public static ItemNotification getItemNotificationPayLoad(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = sharedPreferences.getString("payload_item", "");
        Gson gson = new Gson();
        // Yields null when no payload is stored, because the "" default parses to no object.
        ItemNotification subscriptionInfo = gson.fromJson(json, ItemNotification.class);
        return subscriptionInfo;
    }

    /**
     * Overwrites any earlier payload with the JSON of this one. A null argument is serialized to
     * the text null.
     */
    public static void setItemPayLoadObject(ItemNotification itemNotification) {
        Gson gson = new Gson();
        String json = gson.toJson(itemNotification);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("payload_item", json);
        editor.commit();
    }

    /**
     * The key is a file-name-like literal, and the value stored under it is a path string that
     * reads "" when unset.
     */
    public static String getSavedImagePath() {
        return (String) getContentFromSharedPreferences("saved.png",String.class);
    }

    public static void setSavedImagePath(String url) {
        writeContentToSharedPreferences("saved.png",url);
    }

    /**
     * Stored under a key separate from getSavedImagePath, so the two paths are independent.
     */
    public static String getSavedFillImagePath() {
        return (String) getContentFromSharedPreferences("saved_filled.png",String.class);
    }

    public static void setSavedFillImagePath(String url) {
        writeContentToSharedPreferences("saved_filled.png",url);
    }

    /**
     * Stored through the generic writer, so surrounding whitespace is trimmed.
     */
    public static void setSaveAllMenu(String saveAll) {
        writeContentToSharedPreferences("save_all",saveAll);
    }

    public static String getSaveAllMenu() {
        return (String) getContentFromSharedPreferences("save_all",String.class);
    }



    /**
     * Serializes the list to JSON and stores it through the generic writer. Each call replaces the
     * whole saved list rather than appending to it.
     */
    public static void saveItems(ArrayList<Menu> summaryList) {
        Gson gson = new Gson();
        String json = gson.toJson(summaryList);
        writeContentToSharedPreferences("savedList", json);
    }


    /**
     * Parses with an ArrayList TypeToken so the result's runtime type matches the declared
     * ArrayList.
     */
    public static ArrayList<Menu> getSavedItemList() {

        String savedItem = (String) getContentFromSharedPreferences("savedList",String.class);

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Menu>>() {
        }.getType();
        // Yields null when the key is absent, so callers must handle null before adding or
        // removing items.
        ArrayList<Menu> arrayList = gson.fromJson(savedItem, type);


        return arrayList;
    }

    public static String getConsumedFeed() {
        return (String) getContentFromSharedPreferences("consumed_feed_identifier",String.class);
    }


    /**
     * Trimmed by the generic writer before it is stored.
     */
    public static void setConsumedFeed(String consumedFeed) {
       writeContentToSharedPreferences("consumed_feed_identifier", consumedFeed);
    }


    /**
     * Returns a boxed Long that is never null for this key, and that is 0 when no date has been
     * saved. It throws if the key was written with a non-long type.
     */
    public static Long getCurrentDateInLong() {
        return (Long)getContentFromSharedPreferences("current_date", Long.class);

    }

    /**
     * A null currentDate matches no branch in the generic writer, so the earlier stored value is
     * kept.
     */
    public static void setCurrentDateInLong(Long currentDate) {
        writeContentToSharedPreferences("current_date", currentDate);
    }

}
