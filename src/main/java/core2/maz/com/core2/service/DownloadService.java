/*
 * Runs as queued background work. Each job reads the cached feed, then downloads the two save
 * icons one after the other, decodes each into a bitmap and hands it to FileManager to write. A
 * URL is stored in PersistentManager only after its own file write succeeds, so one icon can fail
 * while the other is still recorded.
 */
package core2.maz.com.core2.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.io.InputStream;
import java.net.URL;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * Fetches the feed's save icons into saved_images/saved.png and saved_filled_images/saved_filled.png,
 * and records each icon's URL once its file is written.
 */
public class DownloadService extends JobIntentService {
    /**
     * MeterSynService uses 3001, so this id keeps the two services' jobs apart.
     */
    private static final int JOB_ID = 3002;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, DownloadService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // With no cached feed there is nothing to fetch, and the job simply ends.
        Feed feed = CachingManager.getAppFeed();
        if (feed == null)
            return;
        // Each icon is handled on its own, so a failed first download does not stop the second.
        if (save(feed.getSavedIconUrl(), "saved.png", "saved_images"))
            PersistentManager.setSavedImagePath(feed.getSavedIconUrl());
        if (save(feed.getSavedFillIconUrl(), "saved_filled.png", "saved_filled_images"))
            PersistentManager.setSavedFillImagePath(feed.getSavedFillIconUrl());
    }

    private static boolean save(String url, String fileName, String folder) {
        if (TextUtils.isEmpty(url))
            return false;
        try (InputStream in = new URL(url).openStream()) {
            Bitmap icon = BitmapFactory.decodeStream(in);
            // Success means FileManager returned a path; any exception from opening, reading or
            // writing is caught below and reported as false.
            return FileManager.getImagePath(icon, fileName, folder) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
