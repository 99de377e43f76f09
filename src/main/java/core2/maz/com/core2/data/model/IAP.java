/*
 * Mutable pair of strings with plain setters; nothing checks them, so either field can be null or
 * empty.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * A store product: its SKU identifier and display price.
 */
public class IAP implements Serializable {
    private String identifier;
    /**
     * Kept as a string, so it is never parsed or rounded here.
     */
    private String price;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
