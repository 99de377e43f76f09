/*
 * The setter keeps, and the getter returns, the very map given, so edits on either side are
 * shared; an unset holder returns null.
 */
package core2.maz.com.core2.data.model;

import java.util.HashMap;

/**
 * Holds per-item view counts so they can be stored as JSON.
 */
public class ViewCoundHashMapHolder {
    private HashMap<String, Integer> list;

    public HashMap<String, Integer> getList() {
        return list;
    }

    public void setList(HashMap<String, Integer> list) {
        this.list = list;
    }
}
