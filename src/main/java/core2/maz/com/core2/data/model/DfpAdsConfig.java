package core2.maz.com.core2.data.model;

/**
 * The DFP ad settings of the mobile config.
 */
public class DfpAdsConfig {
}
