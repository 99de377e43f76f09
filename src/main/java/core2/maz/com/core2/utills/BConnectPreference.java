package core2.maz.com.core2.utills;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Basic shared preference manager class
 */

public class BConnectPreference {

    /**
     * Shared instance; get() returns null until init has been called.
     */
    private static BConnectPreference bConnectPreference;
    private static final String PREFERENCES = "BConnectPreference";
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    private static final String IS_LOGIN = "islogin";
    private static final String USER_ID = "userid";
    private static final String USER_KEY = "userkey";
    private static final String USER_EMAIL = "userEmail";
    private static final String IS_SET_AUTOMATIC = "isSetAutomatic";
    private static final String DEFAULT_COUNTRY = "defaultCountry";
    private static final String DEFAULT_COUNTRY_ALPHA = "defaultCountryAlpha";
    private static final String IS_ACTIVE_SUB = "isActive";


    private BConnectPreference(Context context) {
        // Keeps a single editor for the preference file, so every setter writes through it and
        // commits synchronously.
        sharedpreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
    }

    public static BConnectPreference get() {
        return bConnectPreference;
    }

    public static void init(Context context) {
        bConnectPreference = new BConnectPreference(context);
    }


    /**
     * Clears all values except the default country values
     */
    public void clear() {
        String defaultCountryAlpha = getDefaultCountryAlpha();
        String defaultCountry = getDefaultCountry();
        editor.clear().commit();
        setDefaultCountry(defaultCountry);
        setDefaultCountryAlpha(defaultCountryAlpha);

    }

    /**
     *
     * @return true if user is logged in
     */
    public Boolean getBConnectIsLogin() {
        // Returns false when nothing has been stored; the string getters below return an empty
        // string in the same case.
        return sharedpreferences.getBoolean(IS_LOGIN, false);
    }

    /**
     *
     * @return the saved default country
     */
    public String getDefaultCountry() {
        return sharedpreferences.getString(DEFAULT_COUNTRY, "");
    }

    /**
     *
     * @return the saved default country alpha code
     */
    public String getDefaultCountryAlpha() {
        return sharedpreferences.getString(DEFAULT_COUNTRY_ALPHA, "");
    }

    /**
     * @return true if user has an active subscription
     */
    public boolean getIsActiveSub() {
        return sharedpreferences.getBoolean(IS_ACTIVE_SUB, false);
    }

    /**
     *
     * @return true if the automatic setting is enabled
     */
    public Boolean getIsSetAutomatic() {
        return sharedpreferences.getBoolean(IS_SET_AUTOMATIC, false);
    }

    /**
     *
     * @return the logged in user email
     */
    public String getUserEmail() {
        return sharedpreferences.getString(USER_EMAIL, "");
    }

    /**
     *
     * @return logged in user id
     */
    public String getUserId() {
        return sharedpreferences.getString(USER_ID, "");
    }

    /**
     *
     * @return the saved user key
     */
    public String getUserKey() {
        return sharedpreferences.getString(USER_KEY, "");
    }


    /**
     *
     * @param value true if user is logged in
     */
    public void setBConnectIsLogin(boolean value) {
        editor.putBoolean(IS_LOGIN, value).commit();
    }

    /**
     * save the default country
     * @param value country
     */
    public void setDefaultCountry(String value) {
        editor.putString(DEFAULT_COUNTRY, value).commit();
    }

    /**
     * save the default country alpha code
     * @param value country alpha code
     */
    public void setDefaultCountryAlpha(String value) {
        editor.putString(DEFAULT_COUNTRY_ALPHA, value).commit();
    }

    /**
     * mark whether the user has an active subscription
     * @param value true for yes
     */
    public void setIsActiveSub(boolean value) {
        editor.putBoolean(IS_ACTIVE_SUB, value).commit();
    }

    /**
     * mark whether the automatic setting is enabled
     * @param value true if enabled else false
     */
    public void setIsSetAutomatic(boolean value) {
        editor.putBoolean(IS_SET_AUTOMATIC, value).commit();
    }

    /**
     * Save user email
     * @param value email for the logged in user
     */
    public void setUserEmail(String value) {
        editor.putString(USER_EMAIL, value).commit();
    }

    /**
     * logged in user id
     * @param value user id
     *
     */
    public void setUserId(String value) {
        editor.putString(USER_ID, value).commit();
    }


    /**
     * save the user key
     * @param value key
     *
     */
    public void setUserKey(String value) {
        editor.putString(USER_KEY, value).commit();
    }

}
