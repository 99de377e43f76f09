/*
 * A mutable chapter record built through its setters. Only url, metadata and subMetaData can be
 * read back, while title and preview are write-only here. subMetaData ties the chapter to a group
 * and position, e.g. "g7-2" for entry 2 of group g7, and nothing here checks that format.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A chapter of an hpub book: its page URL, title, preview and metadata; subMetaData is "<group
 * id>-<index>".
 */
public class Chapter {
    private String url;
    private String title;
    private String preview;
    private MetaData metadata;
    private String subMetaData;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public MetaData getMetadata() {
        return metadata;
    }

    public void setMetadata(MetaData metadata) {
        this.metadata = metadata;
    }

    public String getSubMetaData() {
        return subMetaData;
    }

    public void setSubMetaData(String subMetaData) {
        this.subMetaData = subMetaData;
    }
}
