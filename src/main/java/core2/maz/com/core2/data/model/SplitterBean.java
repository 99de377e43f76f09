/*
 * Immutable once built: the constructor sets both parts and the flag, and only getters follow. The
 * flag is passed in separately, so nothing here checks it against the parts; when it is false, the
 * caller decides what the parts hold.
 */
package core2.maz.com.core2.data.model;

/**
 * A text split around its delimiter, into the parts before and after it.
 */
public class SplitterBean {
    private String leftContentPart;
    private String rightContentPart;
    private boolean delimeterAvailable;

    public SplitterBean(String leftContentPart, String rightContentPart, boolean delimeterAvailable) {
        this.leftContentPart = leftContentPart;
        this.rightContentPart = rightContentPart;
        this.delimeterAvailable = delimeterAvailable;
    }

    public String getLeftContentPart() {
        return leftContentPart;
    }

    public String getRightContentPart() {
        return rightContentPart;
    }

    public boolean isDelimeterAvailable() {
        return delimeterAvailable;
    }
}
