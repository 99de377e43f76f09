/*
 * Read-only: there are no setters or constructor arguments, so every value comes from the
 * populated response and reads false, 0 or null when absent.
 */
package core2.maz.com.core2.data.model;

/**
 * The answer to a sign-in, sign-up, password reset or web sign-in poll.
 */
public class LoginResponseModel {
    /**
     * success and error are separate fields with nothing here tying them together, so a reply can
     * carry either, both or neither.
     */
    private boolean success;
    private long user_id;
    private String auth_token;
    private String display_name;
    private String email;
    private boolean unified_login;
    private boolean already_exists;
    /**
     * Null unless the reply includes print subscription data.
     */
    private SubscriberDataModel subscriberdata;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isUnified_login() {
        return unified_login;
    }

    public boolean isAlready_exists() {
        return already_exists;
    }

    public SubscriberDataModel getSubscriberdata() {
        return subscriberdata;
    }

    public String getError() {
        return error;
    }
}
