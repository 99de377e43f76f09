/*
 * Mutable: the identifier can be set and read back, while the section is only set and never read
 * in this class.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The metadata of an hpub content group: its id and section.
 */
public class MetaData {
    private String identifier;
    private String section;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
