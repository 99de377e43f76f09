/*
 * Holds no data; isModuleDfpAd returning true is all that marks it as an ad slot.
 */
package core2.maz.com.core2.data.model;

/**
 * The DFP banner slot inserted between a modular section's modules.
 */
public class ModuleDfpAd implements ModuleAd {
    @Override
    public boolean isModuleDfpAd() {
        return true;
    }
}
