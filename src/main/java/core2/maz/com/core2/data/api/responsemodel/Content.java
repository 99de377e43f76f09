/*
 * Write-only: the URL can be set, but nothing here reads it back.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A content entry of an hpub book.
 */
public class Content {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
