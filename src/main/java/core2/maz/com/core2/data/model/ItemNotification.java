/*
 * Fixed once built: there are no setters, and the constructor leaves title unset, so getTitle
 * returns null for every instance made through it.
 */
package core2.maz.com.core2.data.model;

/**
 * The item a push notification opens, kept in preferences until it is shown.
 */
public class ItemNotification {
    private String identifier;
    private String title;
    private String type;
    private String contentUrl;

    /**
     * Stores the arguments as given, with no null checks.
     */
    public ItemNotification(String identifier, String type, String contentUrl) {
        this.identifier = identifier;
        this.type = type;
        this.contentUrl = contentUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
