/*
 * Read-only with no setters, so the HTML and both URL lists come from the populated response and
 * read null, not empty, when absent.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * An article's offline copy: its HTML and the resource and image URLs it uses.
 */
public class SaveHtmlResponseContainer {
    private String html;
    private ArrayList<String> resources;
    private ArrayList<String> images;

    public String getHtml() {
        return html;
    }

    public ArrayList<String> getResources() {
        return resources;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
