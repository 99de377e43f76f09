/*
 * Keeps the consent screen's submit button in step with its three consent checks. It reads the
 * checks afresh on every call and stores no state, so it has to be called again after any check
 * changes.
 */
package core2.maz.com.core2.features.gdpr;

/** Enables submit only while every consent row the view reports is accepted. */
public class PrivacyPresenter {
    private final PrivacyView privacyView;

    public PrivacyPresenter(PrivacyView privacyView) {
        this.privacyView = privacyView;
    }

    public void checkToEnableSubmitButton() {
        if (privacyView.isPublisherPrivacyChecked() && privacyView.isThirdPartyPrivacyChecked()
                && privacyView.isMazPrivacyChecked()) {
            privacyView.enableSubmitButton();
        } else {
            privacyView.disableSubmitButton();
        }
    }
}
