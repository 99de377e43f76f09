/*
 * Carries no data; isDfpAd returning true is all that separates it from an Item in a mixed list.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * The DFP banner slot inserted between a section's items.
 */
public class DfpAd implements ItemNAd, Serializable {
    @Override
    public boolean isDfpAd() {
        return true;
    }
}
