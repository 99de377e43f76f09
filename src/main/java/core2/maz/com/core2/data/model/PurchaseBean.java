/*
 * Records one purchase: a product code, its provider, whether it is an in-app purchase, whether it
 * grants all access, purchase and expiry times, and whether it is active. Fields are read and
 * written only through plain accessors, and toString prints every field.
 */
package core2.maz.com.core2.data.model;

public class PurchaseBean {
    private boolean isIap = false;
    /**
     * provider starts as "android" while skuCode starts null, so a freshly made bean already names
     * a provider.
     */
    private String skuCode, provider = "android";
    private boolean allAccess;
    /**
     * Both times are plain longs defaulting to 0; the class never compares them and never derives
     * isActive from them.
     */
    private long purchaseDateTime, expiracyDateTime;
    private boolean isActive = false;

    public boolean isIap() {
        return isIap;
    }

    public void setIap(boolean iap) {
        isIap = iap;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public boolean isAllAccess() {
        return allAccess;
    }

    public void setAllAccess(boolean allAccess) {
        this.allAccess = allAccess;
    }

    public long getPurchaseDateTime() {
        return purchaseDateTime;
    }

    public void setPurchaseDateTime(long purchaseDateTime) {
        this.purchaseDateTime = purchaseDateTime;
    }

    public long getExpiracyDateTime() {
        return expiracyDateTime;
    }

    public void setExpiracyDateTime(long expiracyDateTime) {
        this.expiracyDateTime = expiracyDateTime;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    public String toString() {
        return "PurchaseBean{" +
                "isIap=" + isIap +
                ", skuCode='" + skuCode + '\'' +
                ", provider='" + provider + '\'' +
                ", allAccess=" + allAccess +
                ", purchaseDateTime=" + purchaseDateTime +
                ", expiracyDateTime=" + expiracyDateTime +
                ", isActive=" + isActive +
                '}';
    }
}
