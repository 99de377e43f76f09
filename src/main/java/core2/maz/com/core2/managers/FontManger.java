/*
 * Reads the feed's font names, header colour and caps flag from PersistentManager. It also loads a
 * font file by name from the Archive folder on external storage.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;

/** The feed's fonts and header style, as stored by PersistentManager. */
public class FontManger {

    public static String getPrimaryFontName(Context context) {
        return PersistentManager.getPrimaryFont();
    }

    public static String getHeaderFontName(Context context) {
        return PersistentManager.getHeaderFont();
    }

    public static String getSecondaryFontName(Context context) {
        return PersistentManager.getSecondaryFont();
    }

    /** The header text colour, a hex string. */
    public static String getHeaderColor(Context context) {
        return PersistentManager.getHeaderColor();
    }

    public static boolean isHeaderCaps(Context context) {
        return PersistentManager.isHeaderCaps();
    }

    /** The font file of that name in the Archive folder, or null when there is none. */
    public static Typeface getTypeface(String fontName) {
        // A null or empty name gives null before any file lookup.
        if (TextUtils.isEmpty(fontName))
            return null;
        // Only a plain file counts; a missing file or a folder of that name gives null.
        File file = new File(FileManager.getFolderOnExternalDirectory("Archive"), fontName);
        // A new Typeface is made from the file on every call; nothing is cached here.
        return file.isFile() ? Typeface.createFromFile(file) : null;
    }
}
