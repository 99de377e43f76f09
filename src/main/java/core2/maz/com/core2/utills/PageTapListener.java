/*
 * Implemented by whatever must react to a thumbnail tap; it receives only the page number.
 */
package core2.maz.com.core2.utills;

/** A tap on the PDF thumbnail of the given page. */
public interface PageTapListener {
    void pageTapCallback(int page);
}
