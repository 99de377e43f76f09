/*
 * success is public with no getter, while the other three are private with getters; user_id reads
 * 0 and the strings read null when absent.
 */
package core2.maz.com.core2.data.model;

/**
 * The answer to a sign-out; a returned token and user id start an anonymous session.
 */
public class LogoutResponseModel {
    public boolean success;
    private long user_id;
    private String auth_token;
    private String error;

    public long getUser_id() {
        return user_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getError() {
        return error;
    }
}
