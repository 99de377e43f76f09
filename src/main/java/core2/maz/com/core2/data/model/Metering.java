package core2.maz.com.core2.data.model;

/**
 * The CTA's metering settings from the feed (CtaModel.getMetering()).
 */
public class Metering {
}
