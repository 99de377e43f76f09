/*
 * A mutable holder filled through its setters. chapters stays null until setChapters runs, so
 * callers of getChapters must allow for null; the title has no getter.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * An hpub book read from its book.json: its title and chapters in order.
 */
public class Book {
    private String title;
    private ArrayList<Chapter> chapters;

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        this.chapters = chapters;
    }
}
