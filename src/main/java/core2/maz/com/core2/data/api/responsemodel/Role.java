/*
 * Both strings are kept unsplit, so a reader who wants single names must split them on commas.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * A video's credits: actors and directors, each a comma-separated list.
 */
public class Role implements Serializable {
    private String actor;
    private String director;

    public String getActor() {
        return actor;
    }

    public String getDirector() {
        return director;
    }
}
