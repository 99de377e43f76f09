/*
 * An immutable value holder: all five strings are final, set once in the constructor and only read
 * afterwards.
 */
package core2.maz.com.core2.features.audioplayer.model;

/** The item the player shows: identifier, title, logo with its alt text, and its date label. */
public class CurrentAudio {
    private final String identifier, title, logoUrl, logoAltTag, dateLabel;

    /**
     * Any of the values may be null. The views test the logo URL with AppUtils.isNotEmpty before
     * loading it.
     */
    public CurrentAudio(String identifier, String title, String logoUrl, String logoAltTag, String dateLabel) {
        this.identifier = identifier;
        this.title = title;
        this.logoUrl = logoUrl;
        this.logoAltTag = logoAltTag;
        this.dateLabel = dateLabel;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLogoAltTag() {
        return logoAltTag;
    }

    public String getDateLabel() {
        return dateLabel;
    }
}
