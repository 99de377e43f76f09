/*
 * Implemented by the consent screen; the presenter reads all three checked states on every check.
 */
package core2.maz.com.core2.features.gdpr;

/** What PrivacyPresenter asks of and tells the consent screen. */
public interface PrivacyView {
    void enableSubmitButton();

    void disableSubmitButton();

    boolean isPublisherPrivacyChecked();

    boolean isThirdPartyPrivacyChecked();

    boolean isMazPrivacyChecked();
}
