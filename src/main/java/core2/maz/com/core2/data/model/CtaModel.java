/*
 * Read-only values with no setters or constructor, so either getter returns null when nothing
 * populated that field.
 */
package core2.maz.com.core2.data.model;

/**
 * The feed's call-to-action bar: its colour and the metering settings.
 */
public class CtaModel {
    private String bgColor;
    private Metering metering;

    public String getBgColor() {
        return bgColor;
    }

    public Metering getMetering() {
        return metering;
    }
}
