/*
 * Sends analytics to GAMP and, for most events and screens, to Localytics. Timed events are kept
 * in a static map keyed by action or by a prefix plus item id. A start stores the start time, and
 * the matching end removes the entry and sends the elapsed milliseconds. Starting a key that is
 * already running replaces it, and its earlier start time is lost. Labels are built from the
 * item's path up the feed tree, with "Saved | " or "Search | " in front when the item was opened
 * from there.
 */
package core2.maz.com.core2.features.analytics;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Builds the app's analytics events and sends them as GAMP hits; events and screens that are not
 * GA-only ("...ToGA") are mirrored to Localytics. Timed events send the elapsed ms at their end.
 */
public class GoogleAnalyaticHandler {

    /**
     * FEED and PDF are single keys, so only one feed and one PDF timing can run at once. Videos
     * and articles get one key per identifier.
     */
    private static final String FEED = "feed", VIDEO = "video:", ARTICLE = "article:", PDF = "pdf";
    /** Running timed events by key: category, variable, label and start time. */
    private static final HashMap<String, Timed> timedEvents = new HashMap<>();

    private static class Timed {
        final String category, variable, label;
        /**
         * elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
         * elapsed time cannot go negative.
         */
        final long start = SystemClock.elapsedRealtime();

        Timed(String category, String variable, String label) {
            this.category = category;
            this.variable = variable;
            this.label = label;
        }
    }

    public static String getPlatformType() {
        // Gives, for example, "Android Phone" or "Amazon Tablet".
        return (AppConstants.isAmazon ? "Amazon " : "Android ") + (AppUtils.isSmartPhone(MyApplication.getAppContext()) ? "Phone" : "Tablet");
    }

    /** "Section | Feed | Item": the titles from the top of the feed down to the item. */
    public static String getItemPath(Menu menu) {
        StringBuilder path = new StringBuilder();
        // Walks up through the parents until getParent returns null, skipping empty titles. For
        // item "Ep 1" under "News" under "Home", the path grows "Ep 1", then "News | Ep 1", then
        // "Home | News | Ep 1".
        for (Menu m = menu; m != null; m = AppFeedManager.getParent(m.getIdentifier()))
            if (!TextUtils.isEmpty(m.getTitle()))
                path.insert(0, path.length() == 0 ? m.getTitle() : m.getTitle() + " | ");
        return path.toString();
    }

    public static void logEventToGA(String category, String action) {
        logEventToGA(category, action, "");
    }

    public static void logEventToGA(String category, String action, String label) {
        GAMPWrapper.getInstance().sendEventData(category, action, label);
        log("Event: " + category + " | " + action + " | " + label);
    }

    public static void logEventOnBoarding(String category, String action, String label) {
        GAMPWrapper.getInstance().sendOnBoardingEventData(category, action, label);
        // Unlike logEventToGA, onboarding events also go to Localytics, named "category action"
        // with the label as the only attribute.
        LocalyticsWrapper.tagEvent(category + " " + action, Collections.singletonMap("Label", label));
        log("Onboarding event: " + category + " | " + action + " | " + label);
    }

    public static void sendRegistrationEventToGA(String screenName, boolean isAlreadyExists) {
        // For example, an existing account gives Registration | Login | screenName.
        logEventToGA("Registration", isAlreadyExists ? "Login" : "Sign Up", screenName);
    }

    public static void sendLogoutEventToGA() {
        logEventToGA("Registration", "Logout", "");
    }

    public static void logScreenView(String screenName, String label) {
        // An empty label leaves the bare screen name. Otherwise the result is, for example,
        // "Settings | About".
        screen(TextUtils.isEmpty(label) ? screenName : screenName + " | " + label);
    }

    public static void screenNameLogEvent(Menu menu, boolean isLocked) {
        screen(getItemPath(menu) + lock(isLocked));
    }

    /** A locked feed that the user may now open was consumed (first time only, see callers). */
    public static void sendMazInternalEvent(Menu menu) {
        event("MAZ Internal", "Locked Content Consumed", getItemPath(menu));
    }

    public static void meteringStartLogEvent(Menu parent, Menu item) {
        event("Metering", "Timed Access Start", getItemPath(item));
    }

    public static void meteringExpiredLogEvent(Menu item) {
        event("Metering", "Timed Access Expired", getItemPath(item));
    }

    public static void startTimedEvent(String category, String action, String label) {
        // Keyed by action alone, so a second start with the same action restarts the clock and
        // replaces the category and label.
        timedEvents.put(action, new Timed(category, action, label));
    }

    public static void endTimedEvent(String action) {
        // Removing the entry means a second end sends nothing. An action that was never started is
        // ignored.
        Timed timed = timedEvents.remove(action);
        if (timed == null)
            return;
        // For example, a start at 10000 ms and an end at 25500 ms send 15500.
        long elapsed = SystemClock.elapsedRealtime() - timed.start;
        GAMPWrapper.getInstance().sendTimedEvent(timed.category, timed.variable, timed.label, elapsed);
        log("Timing: " + timed.category + " | " + timed.variable + " | " + timed.label + " | " + elapsed + " ms");
    }

    public static void startOnBoardingTimedEvent(String category, String action, String label) {
        startTimedEvent(category, action, label);
    }

    public static void endOnBoardingTimedEvent(String action) {
        endTimedEvent(action);
    }

    /** Ends the running time in feed, if any, and starts one for this feed. */
    public static void TimeInFeedStartLogEvent(Menu feed, String eventName) {
        // The previous feed's time is sent before this feed's timing takes over the single FEED
        // key.
        endTimeInFeedEvent();
        timedEvents.put(FEED, new Timed("Feed", eventName, getItemPath(feed)));
    }

    public static void loggedTimeInFeedEventForContentAsSection(Menu item, String eventName, Menu cta) {
        // A CTA item, when given, is timed in place of the item itself.
        TimeInFeedStartLogEvent(cta != null ? cta : item, eventName);
    }

    public static void endTimeInFeedEvent() {
        endTimedEvent(FEED);
    }

    public static void setVideoStartTimeEvent(boolean isLocked, Menu item, int position, boolean isFromSaved, boolean isAutoPlay, boolean isFromSearch) {
        // The action names the start kind and the lock state, for example "Autoplay (locked)". The
        // label gives the source and the path.
        timedEvents.put(VIDEO + item.getIdentifier(), new Timed("Video", (isAutoPlay ? "Autoplay" : "Play") + lock(isLocked), label(item, isFromSaved, isFromSearch)));
    }

    public static void setVideoEndTimeEvent(boolean isLocked, Menu item, int position, boolean isFromSaved, boolean isAutoPlay, boolean isFromSearch) {
        // Only the identifier matters, because it alone forms the key. The other arguments do not
        // change what is sent.
        endTimedEvent(VIDEO + item.getIdentifier());
    }

    public static void sendVideoPlayedInPercentageEvent(String label, int percentage) {
        event("Video", "Played " + percentage + "%", label);
    }

    public static void setArticleViewStartTimeEvent(boolean isLocked, Menu menu, boolean isFromSaved, boolean isFromSearch, boolean isFromArticleSwipe) {
        String label = label(menu, isFromSaved, isFromSearch);
        if (isFromArticleSwipe)
            event("Article", "Swipe", label);
        // The swipe event is sent before the reading timing starts, and it shares the timing's
        // label.
        timedEvents.put(ARTICLE + menu.getIdentifier(), new Timed("Article", "Read" + lock(isLocked), label));
    }

    /** Ends the article's reading time and reports how far it was read. */
    public static void sendArticleViewInPercentageEvent(Menu menu, int percentage, boolean isFromSaved, boolean isFromSearch) {
        // If no reading timing was running, only the percentage event is sent.
        endTimedEvent(ARTICLE + menu.getIdentifier());
        event("Article", "Read " + percentage + "%", label(menu, isFromSaved, isFromSearch));
    }

    public static void setPdfStartTimeEvent(boolean isLocked, Menu menu) {
        timedEvents.put(PDF, new Timed("PDF", "Read" + lock(isLocked), getItemPath(menu)));
    }

    public static void setPdfEndTime(boolean isLocked) {
        endTimedEvent(PDF);
    }

    private static String lock(boolean isLocked) {
        return isLocked ? " (locked)" : " (unlocked)";
    }

    private static String label(Menu menu, boolean isFromSaved, boolean isFromSearch) {
        // When both flags are set, Saved wins over Search.
        return (isFromSaved ? "Saved | " : isFromSearch ? "Search | " : "") + getItemPath(menu);
    }

    private static void event(String category, String action, String label) {
        logEventToGA(category, action, label);
        // The Localytics name joins category and action, for example "Video Played 50%".
        LocalyticsWrapper.tagEvent(category + " " + action, Collections.singletonMap("Label", label));
    }

    private static void screen(String screenName) {
        GAMPWrapper.getInstance().sendScreenData(screenName);
        LocalyticsWrapper.tagScreen(screenName);
        log("Screen: " + screenName);
    }

    /** Staging builds keep a log file of the hits while its debug option is on. */
    private static void log(String text) {
        // Both the staging build flag and the stored option must be on. Release builds never write
        // the file.
        if (AppConfig.IS_STAGING && PersistentManager.isAnalyticsLoggedEnableOnStaging())
            FileManager.appendTextInAnalyticsFile(text + "\n");
    }
}
