/*
 * A single lazily created instance holds the CastContext and the current CastSession. The context
 * exists only when Google Play services are available. The session is looked up through that
 * context, so getmCastContext or hasCasting has to run before getmCastSession can find one.
 * loadRemoteMedia turns a list of Menu items into a cast queue on the session's RemoteMediaClient.
 */
package core2.maz.com.core2.features.casting;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Menu;

/** The app's cast state: the cast context, the session with a device, and sending videos to it. */
public class CastingManager {
    public enum PlaybackLocation {LOCAL, REMOTE}

    private static CastingManager instance;
    private CastContext mCastContext;
    private CastSession mCastSession;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized CastingManager getInstance() {
        if (instance == null)
            instance = new CastingManager();
        return instance;
    }

    /** Casting needs Google Play services, which carry the cast framework. */
    public boolean hasCasting() {
        // Uses the application context, so it can be called from anywhere without an Activity.
        return getmCastContext(MyApplication.getAppContext()) != null;
    }

    public CastContext getmCastContext(Context context) {
        // Stays null and is retried on later calls until Play services report SUCCESS; after that
        // the context is kept.
        if (mCastContext == null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
            mCastContext = CastContext.getSharedInstance(context);
        return mCastContext;
    }

    public CastSession getmCastSession() {
        if (mCastSession == null && mCastContext != null)
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        return mCastSession;
    }

    public void setmCastSession(CastSession castSession) {
        mCastSession = castSession;
    }

    /** Queues the videos on the device, playing from startIndex at position ms. */
    public void loadRemoteMedia(int position, ArrayList<Menu> menus, int startIndex, boolean autoPlay) {
        RemoteMediaClient client = mCastSession == null ? null : mCastSession.getRemoteMediaClient();
        // Returns silently when there is no session, no client or nothing to play.
        if (client == null || menus == null || menus.isEmpty())
            return;
        MediaQueueItem[] items = new MediaQueueItem[menus.size()];
        for (int i = 0; i < items.length; i++)
            items[i] = new MediaQueueItem.Builder(buildMediaInfo(menus.get(i))).setAutoplay(autoPlay).build();
        // Repeat is off, so playback stops after the last item. The position applies to the item
        // at startIndex.
        client.queueLoad(items, startIndex, MediaStatus.REPEAT_MODE_REPEAT_OFF, position, null);
    }

    private static MediaInfo buildMediaInfo(Menu menu) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        // A null title is sent as "" rather than left out.
        metadata.putString(MediaMetadata.KEY_TITLE, menu.getTitle() == null ? "" : menu.getTitle());
        if (!TextUtils.isEmpty(menu.getImage()))
            metadata.addImage(new WebImage(Uri.parse(menu.getImage())));
        String url = menu.getContentUrl();
        return new MediaInfo.Builder(url)
                .setStreamType("live".equalsIgnoreCase(menu.getType()) ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(url != null && url.contains(".m3u8") ? "application/x-mpegurl" : "video/mp4")
                .setMetadata(metadata).build();
    }

    /** Named in the manifest; the videos play on the default media receiver. */
    public static class CastOptionsProvider implements OptionsProvider {
        @Override
        public CastOptions getCastOptions(Context context) {
            return new CastOptions.Builder().setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID).build();
        }

        @Override
        public List<SessionProvider> getAdditionalSessionProviders(Context context) {
            // Null means no session providers beyond the cast one.
            return null;
        }
    }
}
