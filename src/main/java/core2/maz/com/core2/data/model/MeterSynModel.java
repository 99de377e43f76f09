/*
 * Built whole by its constructor and read back through two getters; the token has no getter.
 */
package core2.maz.com.core2.data.model;

import java.util.HashMap;

/** A user's meter, sent to and read from the backend: views per item id and the period's reset date (ms, 0 = none). */
public class MeterSynModel {
    private String auth_token;
    private HashMap<String, Integer> views;
    private long reset_date;

    public MeterSynModel(String auth_token, HashMap<String, Integer> views, long reset_date) {
        this.auth_token = auth_token;
        // Keeps the caller's map, not a copy, so later edits by the caller show up here.
        this.views = views;
        this.reset_date = reset_date;
    }

    public HashMap<String, Integer> getViews() {
        return views;
    }

    public long getResetDate() {
        return reset_date;
    }
}
