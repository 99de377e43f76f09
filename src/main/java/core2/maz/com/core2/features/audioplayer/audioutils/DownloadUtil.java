/*
 * Lazily creates a single SimpleCache in an "audio" folder under the app's cache directory, and
 * hands that same instance to every caller.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/** The one cache that offline audio is read through; a cache folder may have one instance only. */
public class DownloadUtil {
    private static Cache cache;

    /**
     * Synchronized so that two threads racing on the first call cannot build two caches over the
     * same folder.
     */
    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            Context app = context.getApplicationContext();
            // The application context is used so the static field never holds an Activity.
            // NoOpCacheEvictor never evicts, so cached audio stays until it is removed some other
            // way.
            cache = new SimpleCache(new File(app.getCacheDir(), "audio"), new NoOpCacheEvictor(), new ExoDatabaseProvider(app));
        }
        return cache;
    }
}
