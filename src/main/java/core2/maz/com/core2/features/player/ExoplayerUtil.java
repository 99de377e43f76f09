/*
 * Builds player parts: a renderers factory whose extension renderers are either preferred or only
 * allowed, and one shared data source factory made on first use.
 */
package core2.maz.com.core2.features.player;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import core2.maz.com.core2.R;

/** The renderers and the data sources (local files and http, with the app's user agent) of the players. */
public class ExoplayerUtil {
    private static DataSource.Factory dataSourceFactory;

    /**
     * PREFER places extension renderers before the built-in ones of the same type; ON keeps them
     * but after the built-ins.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        return new DefaultRenderersFactory(context.getApplicationContext()).setExtensionRendererMode(preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    /**
     * Synchronized so concurrent first calls create one factory; later calls return that one
     * whatever context they pass.
     */
    public static synchronized DataSource.Factory getDataSourceFactory(Context context) {
        if (dataSourceFactory == null) {
            // The application context is kept, so the static factory holds no activity.
            Context app = context.getApplicationContext();
            // DefaultDataSourceFactory reads file, asset and content URIs itself and hands http(s)
            // to this http factory, which follows redirects between http and https.
            dataSourceFactory = new DefaultDataSourceFactory(app, new DefaultHttpDataSource.Factory()
                    .setUserAgent(Util.getUserAgent(app, app.getString(R.string.kAppName))).setAllowCrossProtocolRedirects(true));
        }
        return dataSourceFactory;
    }
}
