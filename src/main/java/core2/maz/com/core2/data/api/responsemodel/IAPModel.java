/*
 * The price is kept as the server's string and is never parsed into a number here.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A store product in an API response.
 */
public class IAPModel {
    private String identifier;
    private String price;

    public String getIdentifier() {
        return identifier;
    }

    public String getPrice() {
        return price;
    }
}
