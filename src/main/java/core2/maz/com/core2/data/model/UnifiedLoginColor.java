/*
 * Five colour strings with getters only. Each reads null when unset, and no parsing or fallback
 * colour is applied here, so readers need their own default.
 */
package core2.maz.com.core2.data.model;

/**
 * The colours of the sign-in screens.
 */
public class UnifiedLoginColor {
    private String bgColor;
    private String headerTextColor;
    private String buttonColor;
    private String buttonTextColor;
    private String txtButtonColor;

    public String getBgColor() {
        return bgColor;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getTxtButtonColor() {
        return txtButtonColor;
    }
}
