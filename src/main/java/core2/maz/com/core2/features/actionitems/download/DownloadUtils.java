/*
 * Ties issue downloads to the icons of an item row. handleDownLoadAction resolves the file through
 * getDownloadUrl, checks connectivity and the lock, then starts a DownloadZipCoroutines task.
 * handleDownloadIcon and handleDownloadProgress read progressMap and the files on disk to pick
 * what to show. unzip expands a fetched book, and deleteDownloadedFile removes both the PDF form
 * and the book form so the row returns to the download state.
 */
package core2.maz.com.core2.features.actionitems.download;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.asynctasks.DownloadZipCoroutines;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads of whole issues for offline reading: a book (a menu with an hpub zip) goes to
 * Hpubs/<id>/, a PDF to Pdfs/<id>.pdf. Progress is kept in AppFeedManager.progressMap.
 */
public class DownloadUtils {

    /** The Settings switch "Download videos": on until the user turns it off. */
    public static boolean isDownloadVideoEnabledInSettings() {
        // Returns true unless a user choice is recorded and set to off. With no choice recorded
        // the first operand is already true, so isDownloadVideoEnabled is only consulted once a
        // choice exists.
        return !PersistentManager.isDownloadVideoUserEnabled() || PersistentManager.isDownloadVideoEnabled();
    }

    /** Starts the download; false when it could not start (offline, locked or nothing to fetch). */
    public static boolean handleDownLoadAction(Menu menu, Context context, boolean isFromSave) {
        // The checks run in this order so an item with nothing to fetch fails silently, before any
        // dialog is shown.
        String url = getDownloadUrl(menu);
        if (url == null)
            return false;
        if (!AppUtils.isInternetAvailableOnDevice()) {
            // Both dialog paths cast context to Activity, so callers must pass an Activity or
            // these branches throw ClassCastException.
            UiUtil.showAlertDialog((Activity) context, context.getString(R.string.no_internet_msg), false);
            return false;
        }
        if (PurchaseHelper.getInstance().isLocked(menu)) {
            CtaUtils.handleLockedItemClickMessage((Activity) context, menu);
            return false;
        }
        // The signature is appended to the URL as is. execute only starts the task, so true means
        // started, and a later failure does not change it.
        new DownloadZipCoroutines(url + PersistentManager.getSignature(), menu.getIdentifier()).execute();
        GoogleAnalyaticHandler.logEventToGA("Downloads", "Download", menu.getTitle());
        return true;
    }

    public static void deleteDownloadedFile(Menu menu, LinearLayout offline, ImageView download, Context context) {
        // Deletes both forms whatever the item's type. File.delete returns false for a missing
        // file, and the icons flip back regardless.
        new File(FileManager.getFolderOnExternalDirectory("Pdfs"), menu.getIdentifier() + ".pdf").delete();
        AppUtils.deleteRecursive(FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()));
        offline.setVisibility(View.GONE);
        download.setVisibility(View.VISIBLE);
    }

    /** A video download's bar; a finished (100) or failed (404) download leaves progressMap. */
    public static void handleDownloadProgress(Menu menu, ProgressBar progressBar) {
        Integer progress = AppFeedManager.progressMap.get(menu.getIdentifier());
        // Worked example: 55 shows the bar at 55; 100 or 404 both count as not running, so the
        // entry is removed and the bar is hidden at 0.
        boolean running = progress != null && progress < 100;
        if (progress != null && !running)
            AppFeedManager.progressMap.remove(menu.getIdentifier());
        progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
        progressBar.setProgress(running ? progress : 0);
    }

    /** A downloadable item shows download, downloading (with its progress) or offline instead of save. */
    public static void handleDownloadIcon(Menu menu, ProgressBar progressBar, ImageView share, ImageView save, ImageView download,
                                          LinearLayout offline, TextView downloading, Activity activity, boolean isFromSave) {
        boolean downloadable = getDownloadUrl(menu) != null;
        // A file already on disk shows offline even if a stale progressMap entry remains.
        boolean done = downloadable && isDownloaded(menu);
        Integer progress = AppFeedManager.progressMap.get(menu.getIdentifier());
        // At most one of download, downloading or offline is visible: no file with progress 30
        // gives downloading at 30, and no file with no entry gives download. A non-downloadable
        // item hides all three and leaves save untouched.
        boolean running = downloadable && !done && progress != null;
        if (downloadable)
            save.setVisibility(View.GONE);
        download.setVisibility(downloadable && !done && !running ? View.VISIBLE : View.GONE);
        offline.setVisibility(done ? View.VISIBLE : View.GONE);
        downloading.setVisibility(running ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
        progressBar.setProgress(running ? progress : 0);
    }

    /** Unpacks Hpubs/<id>.zip into Hpubs/<id>/. */
    public static void unzip(String id) throws IOException {
        File folder = FileManager.getFolderOnExternalDirectory("Hpubs/" + id);
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(FileManager.getFolderOnExternalDirectory("Hpubs"), id + ".zip")))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                // The separator stops a sibling such as Hpubs/12b passing for Hpubs/12. An entry
                // like ../x aborts the unpack with IOException, and the files already written stay
                // in place.
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip can list a file without its directory entries, so the parents are created
                // for each file.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Copies in 8192-byte chunks until read returns -1 at the end of the entry,
                    // reusing one buffer for every entry.
                    for (int count; (count = zip.read(buffer)) > 0; )
                        out.write(buffer, 0, count);
                }
            }
        }
    }

    /** The file to fetch, or null when the item offers no download (as the themes decide it). */
    private static String getDownloadUrl(Menu menu) {
        // A book menu uses its hpub URL and a PDF or apdf its content URL. Every other type,
        // including a menu without an hpub, falls back to getDownloadUrl, which can itself be
        // null.
        if (!menu.isShowDownload())
            return null;
        if ("menu".equalsIgnoreCase(menu.getType()) && menu.getHpubUrl() != null)
            return menu.getHpubUrl();
        if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType()))
            return menu.getContentUrl();
        return menu.getDownloadUrl();
    }

    private static boolean isDownloaded(Menu menu) {
        return new File(FileManager.getFolderOnExternalDirectory("Pdfs"), menu.getIdentifier() + ".pdf").exists()
                || AppUtils.isHpubAvailLocally(menu.getIdentifier());
    }
}
