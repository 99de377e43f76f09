package core2.maz.com.core2.data.model;

/**
 * The subscription details kept in preferences.
 */
public class SubscriptionInfo {
}
