/*
 * Shared string keys, so the broadcast's sender and receiver match on the same action value.
 */
package core2.maz.com.core2.constants;

public class Constant {
    /** Local broadcast action that asks the screen in front to show the rate-us dialog. */
    public static final String RATE_US_DIALOG_BROADCAST_EVENT = "rate_us_dialog_broadcast_event";
}
