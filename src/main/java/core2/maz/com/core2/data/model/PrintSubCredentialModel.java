/*
 * Takes camelCase arguments and stores them in snake_case fields. It has no getters, and nothing
 * checks either value.
 */
package core2.maz.com.core2.data.model;

/**
 * The print-subscriber credentials sent for validation and kept in preferences.
 */
public class PrintSubCredentialModel {
    private String account_number;
    private String zip_code;

    public PrintSubCredentialModel(String accountNumber, String zipCode) {
        this.account_number = accountNumber;
        this.zip_code = zipCode;
    }
}
