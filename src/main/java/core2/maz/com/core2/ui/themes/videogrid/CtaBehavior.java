/*
 * Chosen by CtaHeader.setCtaData and handed back with every tap on the offer.
 */
package core2.maz.com.core2.ui.themes.videogrid;

/**
 * The offer of a video-grid row's purchase prompt: the row's own product, or the feed's first or
 * second subscription.
 */
public enum CtaBehavior {
    IAP, SUB_ONE, SUB_TWO
}
