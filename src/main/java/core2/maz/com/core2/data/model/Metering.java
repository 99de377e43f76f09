/*
 * Read-only pair of ints; both read 0 when absent, so a reader must handle a zero-day period.
 */
package core2.maz.com.core2.data.model;

/**
 * The CTA's metering settings from the feed (CtaModel.getMetering()): free views of locked items
 * per period, and the period's length in days.
 */
public class Metering {
    private int count;
    private int days;

    public int getCount() {
        return count;
    }

    public int getDays() {
        return days;
    }
}
