/*
 * A read-only pair of lists returned by reference, with names as strings and types as boxed
 * Integers; either reads null when absent.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * The feed's print-subscriber login types and their names.
 */
public class SubscriberTypeMetaData {
    private ArrayList<String> loginTypeNames;
    private ArrayList<Integer> loginTypes;

    public ArrayList<String> getLoginTypeNames() {
        return loginTypeNames;
    }

    public ArrayList<Integer> getLoginTypes() {
        return loginTypes;
    }
}
