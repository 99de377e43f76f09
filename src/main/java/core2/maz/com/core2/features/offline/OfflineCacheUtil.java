/*
 * Builds a SimpleCache lazily in the app cache folder "offline_video", with no eviction and a
 * database provider on the application context. Later calls get the same instance. The method is
 * synchronized so two threads cannot each create a cache on that folder.
 */
package core2.maz.com.core2.features.offline;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/** The one player cache for offline video (a cache folder may have only one SimpleCache). */
public class OfflineCacheUtil {
    private static Cache cache;

    public static synchronized Cache getCache(Context context) {
        if (cache == null)
            cache = new SimpleCache(new File(context.getCacheDir(), "offline_video"), new NoOpCacheEvictor(),
                    new ExoDatabaseProvider(context.getApplicationContext()));
        return cache;
    }
}
