/*
 * Write-only holder: it has two setters and no getters, so the login type and its texts are only
 * read by whatever serialises the object.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * A print-subscriber login type with its placeholder texts (the first value is the type).
 */
public class LoginPlaceHolder {
    private Integer loginType;
    private ArrayList<String> values;

    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }
}
