package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * The platform and auth token every user request carries.
 */
public class BaseModel implements Serializable {
    private String platform;
    private String auth_token;

    public String getPlatform() {
        return platform;
    }

    public String getAuth_token() {
        return auth_token;
    }
}
