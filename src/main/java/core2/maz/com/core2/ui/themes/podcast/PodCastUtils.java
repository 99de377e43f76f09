/*
 * Fetches the audio episodes of every subscribed podcast that are not stored yet, starting one
 * DownloadAudio task for each missing file.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.text.TextUtils;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadAudio;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Podcasts the user subscribed to (from the podcast header).
 */
public class PodCastUtils {

    /**
     * Downloads to Audios/<id>.<ext> the audio episodes of the subscribed podcasts that are not on
     * the device yet; locked podcasts are skipped.
     */
    public static void downloadSubscribedPodCastItems() {
        List<String> subscribed = PersistentManager.getPodCastSubscribeList();
        // Nothing happens without a stored list or without an internet connection.
        if (subscribed == null || !AppUtils.isInternetAvailableOnDevice())
            return;
        for (String identifier : subscribed) {
            Menu podCast = AppFeedManager.getItem(identifier);
            ArrayList<Menu> episodes = AppFeedManager.getMenus(identifier);
            // Podcasts missing from the feed, podcasts without episodes, and podcasts locked by
            // PurchaseHelper are skipped.
            if (podCast == null || episodes == null || PurchaseHelper.getInstance().isLocked(podCast))
                continue;
            for (Menu episode : episodes) {
                String audioUrl = episode.getContentUrl();
                // Only audio episodes with a content URL are fetched.
                if (!"audio".equalsIgnoreCase(episode.getType()) || TextUtils.isEmpty(audioUrl))
                    continue;
                // The extension is the text after the last dot or the last slash, whichever comes
                // later. So "x/ep.mp3" gives "mp3", "x/stream" gives "stream", and "x/ep.mp3?a=1"
                // gives "mp3?a=1".
                String extension = audioUrl.substring(Math.max(audioUrl.lastIndexOf("."), audioUrl.lastIndexOf("/")) + 1);
                // The file name is the episode identifier plus that extension, so a file that is
                // already there prevents a second download.
                if (!FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + episode.getIdentifier() + "." + extension))
                    new DownloadAudio(episode.getIdentifier(), audioUrl, false).execute();
            }
        }
    }
}
