/*
 * Holds user registration data: a print-subscription flag, optional force and external flags, the
 * app user and a customised auth URL, on top of whatever BaseModel contributes.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

public class RegisterUserModel extends BaseModel implements Serializable {
    private boolean printsub;
    /**
     * force and external are Boolean wrappers, so they can stay null to mean unset, while printsub
     * is a primitive that falls back to false.
     */
    private Boolean force;
    private Boolean external;
    private UserModel app_user;
    private String auth_customised_url;

    public boolean isPrintsub() {
        return printsub;
    }

    public void setPrintsub(boolean printsub) {
        this.printsub = printsub;
    }

    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    public Boolean getExternal() {
        return external;
    }

    public void setExternal(Boolean external) {
        this.external = external;
    }

    public UserModel getApp_user() {
        return app_user;
    }

    public void setApp_user(UserModel app_user) {
        this.app_user = app_user;
    }

    /**
     * auth_customised_url has a setter but no getter; within this class only toString reads it.
     */
    public void setAuth_customised_url(String auth_customised_url) {
        this.auth_customised_url = auth_customised_url;
    }

    @Override
    public String toString() {
        return "RegisterUserModel{" +
                "printsub=" + printsub +
                ", force=" + force +
                ", external=" + external +
                ", app_user=" + app_user +
                ", auth_customised_url='" + auth_customised_url + '\'' +
                '}';
    }
}
