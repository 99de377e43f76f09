/*
 * Mirrors ItemNAd for module lists; isModuleDfpAd tells ad slots from modules.
 */
package core2.maz.com.core2.data.model;

/**
 * An entry of a modular section's list: a module or a DFP ad slot between modules.
 */
public interface ModuleAd {
    boolean isModuleDfpAd();
}
