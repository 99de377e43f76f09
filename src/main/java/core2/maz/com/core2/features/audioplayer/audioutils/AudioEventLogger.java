/*
 * Builds the audio analytics on top of GoogleAnalyaticHandler. Labels show the source (Saved or
 * Search) and the item path. Listening time uses one shared timed key. The consumed-feed event
 * fires once per locked feed, and the list of feeds already reported is kept in PersistentManager.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;

/** Analytics of audio playback: listening time, share played, screens and consumed locked feeds. */
public class AudioEventLogger {
    private static final String LISTEN = "Audio Listen";

    /** The first play of an item of a locked feed that the user may open counts that feed as consumed. */
    public static void logMazInternalEvent(Menu menu) {
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        // The feed must be marked locked in the feed, unlocked for this user by PurchaseHelper,
        // and not yet recorded as consumed.
        if (parent != null && parent.isLocked() && !PurchaseHelper.getInstance().isLocked(parent)
                && !PersistentManager.getConsumedFeed().contains(parent.getIdentifier())) {
            GoogleAnalyaticHandler.sendMazInternalEvent(parent);
            // Consumed feeds are stored as one comma-joined string, and each report appends ",id".
            PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + parent.getIdentifier());
        }
    }

    public static void logAudioStartTimedEvent(Menu menu, int position, boolean isAutoPlay, String saveSearch, boolean isMazIdSave) {
        // Every audio timing shares the LISTEN key, so starting a new item restarts the clock with
        // the new label.
        GoogleAnalyaticHandler.startTimedEvent("Audio", LISTEN, (isAutoPlay ? "Autoplay | " : "") + label(menu, saveSearch, isMazIdSave));
    }

    public static void logAudioEndTimedEvent(Menu menu, int position, boolean isAutoPlay, String saveSearch, boolean isMazIdSave) {
        // The menu and flags are not part of the key, so this ends whichever listen timing is
        // running.
        GoogleAnalyaticHandler.endTimedEvent(LISTEN);
    }

    public static void logAudioPlayedInPercentageEvent(Menu menu, int percentage, String saveSearch, boolean isMazIdSave) {
        GoogleAnalyaticHandler.logEventToGA("Audio", "Played " + percentage + "%", label(menu, saveSearch, isMazIdSave));
    }

    public static void logScreenEvents(Menu menu, String saveSearch, boolean isMazIdSave) {
        GoogleAnalyaticHandler.logScreenView(label(menu, saveSearch, isMazIdSave) + (AudioUtil.isLocked(menu.getIdentifier()) ? " (locked)" : ""), "");
    }

    /** "Saved | " or "Search | " before the item's path, as the other media events do. */
    private static String label(Menu menu, String saveSearch, boolean isMazIdSave) {
        // "isSave" in any case, or a MAZ-id save, gives "Saved | ". "isSearch" gives "Search | ".
        // Anything else, including null, gives no prefix.
        String source = "isSave".equalsIgnoreCase(saveSearch) || isMazIdSave ? "Saved | " : "isSearch".equalsIgnoreCase(saveSearch) ? "Search | " : "";
        return source + GoogleAnalyaticHandler.getItemPath(menu);
    }
}
