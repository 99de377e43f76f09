/*
 * Implemented by Item and DfpAd; isDfpAd alone tells the two apart.
 */
package core2.maz.com.core2.data.model;

/**
 * An entry of a section's list: a feed item or a DFP ad slot between items.
 */
public interface ItemNAd {
    boolean isDfpAd();
}
