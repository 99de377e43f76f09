/*
 * Builds a user record whose filled fields depend on the constructor used. One constructor makes a
 * temporary user from a username; the other picks credential fields from a numeric type. Only gdpr
 * has accessors, so the values set at construction are the ones toString prints and field-based
 * serialization carries.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.constants.AppConstants;

import java.io.Serializable;

public class UserModel implements Serializable {
    private String temp_username, tw_auth_secret, tw_oauth_token, go_oauth_token, display_name,
            fb_oauth_token, email, password, app_id, app_type, key;
    private boolean temp_user;
    private GdprModel gdpr;

    /**
     * Temporary-user form: it sets app_id, marks temp_user true and stores the name, while email,
     * password and tokens stay null.
     */
    public UserModel(String temp_username) {
        this.app_id = AppConstants.APP_ID;
        this.temp_user = true;
        this.temp_username = temp_username;
    }

    /**
     * Parameters the chosen case does not use are ignored: password for type 2, and every token
     * for types 0 and 1. Types 0 and 1 fill identical fields.
     */
    public UserModel(int type, String user, String password, String fb_token, String tw_token,
                     String tw_secret, String go_token) {
        // Any type outside 0 to 7 matches no case, leaving every field null, including app_id.
        switch (type) {
            case 0:
                this.app_id = AppConstants.APP_ID;
                this.app_type = "ComboApp";
                this.email = user;
                // When this AppConstants check is true, the record carries the constant key from
                // AppConstants instead of the supplied password, so password stays null.
                if (AppConstants.isBloomberg()) {
                    this.key = AppConstants.MAZ_API_KEY;
                } else
                    this.password = password;
                break;

            case 1:
                this.app_id = AppConstants.APP_ID;
                this.app_type = "ComboApp";
                this.email = user;
                if (AppConstants.isBloomberg()) {
                    this.key = AppConstants.MAZ_API_KEY;
                } else
                    this.password = password;
                break;
            // Unlike types 0, 1 and 3, this type leaves app_type null.
            case 2:
                this.app_id = AppConstants.APP_ID;
                this.email = user;
                this.fb_oauth_token = fb_token;
                break;
            case 3:
                this.app_id = AppConstants.APP_ID;
                this.app_type = "ComboApp";
                this.email = user;
                break;
            // Fills only the two tw tokens; email stays null even when user is given.
            case 4:
                this.app_id = AppConstants.APP_ID;
                this.tw_auth_secret = tw_secret;
                this.tw_oauth_token = tw_token;
                break;
            case 5:
                this.app_id = AppConstants.APP_ID;
                this.email = user;
                break;
            case 6:
                this.app_id = AppConstants.APP_ID;
                this.email = user;
                this.go_oauth_token = go_token;
                break;
            // Types 5 and 7 set the same fields: app_id and email only.
            case 7:
                this.app_id = AppConstants.APP_ID;
                this.email = user;
                break;
        }
    }

    public GdprModel getGdpr() {
        return gdpr;
    }

    public void setGdpr(GdprModel gdpr) {
        this.gdpr = gdpr;
    }

    @Override
    public String toString() {
        return "UserModel{" +
                "temp_username='" + temp_username + '\'' +
                ", temp_user=" + temp_user +
                ", tw_auth_secret='" + tw_auth_secret + '\'' +
                ", tw_oauth_token='" + tw_oauth_token + '\'' +
                ", go_oauth_token='" + go_oauth_token + '\'' +
                ", display_name='" + display_name + '\'' +
                ", fb_oauth_token='" + fb_oauth_token + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", app_id='" + app_id + '\'' +
                ", app_type='" + app_type + '\'' +
                ", key='" + key + '\'' +
                ", gdpr=" + gdpr +
                '}';
    }
}
