/*
 * Carries one print subscription record: a renewal URL, a user-facing message title and
 * description, start and end dates, and access flags. It is Serializable, and several accessor
 * names differ from the underscore field names. Anything keyed on field names therefore sees title
 * and start_date, not the accessor names. The one derived value is isAllAccessActive.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

public class PrintSubDataModel implements Serializable {
    private String cds_renewal_url, title, description, start_date, end_date;
    private boolean all_access, active, show_inapp, show_digital_sub;

    public String getCds_renewal_url() {
        return cds_renewal_url;
    }

    public String getUserMessageTitle() {
        return title;
    }

    public String getUserMessageDescription() {
        return description;
    }

    /**
     * Dates are returned as stored strings; this class neither parses them nor checks that start
     * precedes end.
     */
    public String getStartdate() {
        return start_date;
    }

    public String getEnddate() {
        return end_date;
    }

    public boolean isAllAccess() {
        return all_access;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isShow_inapp() {
        return show_inapp;
    }

    public boolean isShow_digital_sub() {
        return show_digital_sub;
    }

    public void setUserMessageTitle(String title) {
        this.title = title;
    }

    public void setUserMessageDescription(String description) {
        this.description = description;
    }

    public void setStartdate(String start_date) {
        this.start_date = start_date;
    }

    public void setEnddate(String end_date) {
        this.end_date = end_date;
    }

    public void setAllAccess(boolean all_access) {
        this.all_access = all_access;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * True only when both flags are set: active=true with all_access=false gives false, and
     * all_access=true with active=false also gives false.
     */
    public boolean isAllAccessActive() {
        return active && all_access;
    }

    @Override
    public String toString() {
        return "PrintSubDataModel{" +
                "cds_renewal_url='" + cds_renewal_url + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", all_access=" + all_access +
                ", active=" + active +
                ", show_inapp=" + show_inapp +
                ", show_digital_sub=" + show_digital_sub +
                '}';
    }
}
