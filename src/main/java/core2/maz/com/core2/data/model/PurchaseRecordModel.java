/*
 * Carries the token and the purchase list together. Only the list has a getter, and it returns the
 * same list that was passed in, not a copy.
 */
package core2.maz.com.core2.data.model;

import java.util.List;

/** The purchases of a signed-in account, sent to and read from the backend. */
public class PurchaseRecordModel {
    private String auth_token;
    private List<PurchaseBean> purchases;

    public PurchaseRecordModel(String auth_token, List<PurchaseBean> purchases) {
        this.auth_token = auth_token;
        this.purchases = purchases;
    }

    public List<PurchaseBean> getPurchases() {
        return purchases;
    }
}
