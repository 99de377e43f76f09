/*
 * Read-only. The getters drop the underscore of the field names, and the dates stay raw strings
 * that are never parsed here. Unset flags read false, so an empty block gives isAllAccessActive
 * false.
 */
package core2.maz.com.core2.data.model;

/**
 * The print subscription that comes with a sign-in.
 */
public class SubscriberDataModel {
    private String start_date;
    private String end_date;
    private boolean all_access;
    private boolean active;

    public String getStartdate() {
        return start_date;
    }

    public String getEnddate() {
        return end_date;
    }

    /** True only when the subscription is both active and all-access. */
    public boolean isAllAccessActive() {
        return active && all_access;
    }
}
