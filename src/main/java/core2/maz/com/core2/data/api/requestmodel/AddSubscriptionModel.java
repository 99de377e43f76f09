/*
 * Nothing in these classes assigns a field, so values arrive only when an instance is filled by
 * deserialisation. The package name and product id are reached through
 * getAdditionalProviderData().getGoogle(), and either level may be null.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * A store subscription to add to the user's subscription account: the purchase token and the
 * Google Play package and product.
 */
public class AddSubscriptionModel {
    private String subscriptionId;
    private AdditionalProviderData additionalProviderData;

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public AdditionalProviderData getAdditionalProviderData() {
        return additionalProviderData;
    }

    public static class AdditionalProviderData {
        private Google google;

        public Google getGoogle() {
            return google;
        }
    }

    public static class Google {
        private String packageName, productId;

        public String getPackageName() {
            return packageName;
        }

        public String getProductId() {
            return productId;
        }
    }
}
