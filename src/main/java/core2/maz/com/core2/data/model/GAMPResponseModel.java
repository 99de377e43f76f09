package core2.maz.com.core2.data.model;

/**
 * The answer to a Google Analytics Measurement Protocol hit.
 */
public class GAMPResponseModel {
}
