package core2.maz.com.core2.data.model;

/**
 * The print-subscriber credentials sent for validation and kept in preferences.
 */
public class PrintSubCredentialModel {
}
