/*
 * Opens VideoActivity from a row of the Video section. open taps the row in MainActivity's pager,
 * builds the VideoActivity it started, and waits until its player is ready. Helpers from
 * VideoScreens fetch and edit the feed, open MainActivity on a section, and play until a condition
 * holds. The tests cover captions and moving to the next video, ad tags built from feed parameters
 * for Google and springServe ads, SpotX ads, and picture-in-picture with back to the section.
 * AppConstants.currVideoNum is reset before each test so a count left by another test does not
 * carry over.
 */
package core2.maz.com.core2.ui.video;

import static core2.maz.com.core2.ui.video.VideoScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.ads.ExoPlayerManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;

import java.net.URLEncoder;

/** A vid row of the Video section opens VideoActivity on the stand-in's clip. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        AppConstants.currVideoNum = 1;
    }

    @After
    public void tearDown() {
        backend.server.stop();
    }

    private VideoActivity open(MainActivity main, String title) throws Exception {
        tap(main.findViewById(R.id.viewpager), title);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        StyledPlayerView view = video.findViewById(R.id.player_view);
        // Returning only once the view has a player in STATE_READY means the media item and its
        // properties are in place before the tests read them.
        TestBackend.waitFor(() -> view.getPlayer() != null && view.getPlayer().getPlaybackState() == Player.STATE_READY);
        return video;
    }

    @Test
    public void videoPlaysWithCaptionsThenTheNextOfItsSection() throws Exception {
        // Both caption flags are turned on so the clip's VTT subtitle is attached to its media
        // item.
        PersistentManager.setIsCaptionUserEnabled(true);
        PersistentManager.setIsCaptionsEnabled(true);
        fetchFeed();
        VideoActivity video = open(mainOn("Video"), "Match highlights");
        StyledPlayerView view = video.findViewById(R.id.player_view);
        Player first = view.getPlayer();
        assertEquals(backend.server.baseUrl() + "/media/clip.mp4", uri(first));
        MediaItem.Subtitle caption = first.getCurrentMediaItem().playbackProperties.subtitles.get(0);
        assertEquals(backend.server.baseUrl() + "/media/clip.vtt", caption.uri.toString());
        assertEquals(MimeTypes.TEXT_VTT, caption.mimeType);

        // At the end the next vid of the section plays (the svideo between is not a vid): the last one closes the screen.
        first.seekTo(2900);
        // seekTo takes milliseconds; play then runs playback until a different player replaces the
        // first. The svideo row between the two is skipped, so the next vid, "Cooking class", is
        // the one that plays.
        play(() -> view.getPlayer() != first && view.getPlayer() != null);
        assertEquals("Cooking class", PersistentManager.getItemTitle());
        // The next video has no captions, so its media item carries no subtitles.
        assertTrue(view.getPlayer().getCurrentMediaItem().playbackProperties.subtitles.isEmpty());
        view.getPlayer().seekTo(2900);
        // The second video is the section's last vid, so its end finishes the activity instead of
        // starting another one.
        play(video::isFinishing);
        assertTrue(video.isFinishing());
    }

    @Test
    public void adTagsCarryTheFeedsParametersAndTheContentPlaysAfterTheAd() throws Exception {
        String ads = "\"videoAdFrequency\": 1, \"googleAdsKeys\": [\"genre\"], \"videoAdsKeys\": [\"genre\"], "
                + "\"videoAds\": {\"android\": \"https://ads.example/vast?iu=video\", \"videoAdtype\": \"googleAd\", \"vidParameter\": \"cid\"},";
        // replaceFirst puts the ad settings at the feed's top level, just after its first brace.
        // replace puts videoAdTag and the kvps before every "closedCaptions", so every item that
        // has captions gets them.
        editFeed(backend, f -> f.replaceFirst("\\{", "{" + ads).replace("\"closedCaptions\"",
                "\"videoAdTag\": {\"cid\": \"match 7\"}, \"googleAdsKvp\": {\"genre\": \"sport,news\", \"team\": \"x\"}, "
                        + "\"videoAdsKvp\": {\"genre\": \"sport one,news\"}, \"closedCaptions\""));
        fetchFeed();
        MainActivity main = mainOn("Video");
        VideoActivity video = open(main, "Match highlights");
        // The IMA stand-in finds no ad in the tag, so the content plays at once.
        Player player = ((StyledPlayerView) video.findViewById(R.id.player_view)).getPlayer();
        String tag = player.getCurrentMediaItem().playbackProperties.adsConfiguration.adTagUri.toString();
        // vidParameter "cid" selects the item's videoAdTag value "match 7", which is sent as
        // vid=match+7. description_url is the encoded content URL. cust_params keeps only the keys
        // listed in googleAdsKeys, so genre=sport,news becomes genre%3Dsport%2Cnews and team is
        // dropped.
        assertTrue(tag, tag.startsWith("https://ads.example/vast?iu=video&vid=match+7"));
        assertTrue(tag, tag.contains("&description_url=" + URLEncoder.encode(backend.server.baseUrl() + "/media/clip.mp4", "UTF-8")));
        assertTrue(tag, tag.contains("&cust_params=genre%3Dsport%2Cnews") && !tag.contains("team"));
        assertTrue(player.getPlayWhenReady());

        // getAdUri builds the tag for another item, vid-vg-1; it also received the videoAdTag
        // edit, so its tag too carries vid=match+7.
        String spring = new ExoPlayerManager(main).getAdUri(AppFeedManager.getItem("vid-vg-1")).toString();
        assertTrue(spring, spring.startsWith("https://ads.example/vast?iu=video&vid=match+7"));
        video.finish();

        // A springServe feed gets the device block and its kvps raw, first value only.
        editFeed(backend, f -> f.replace("\"googleAd\"", "\"springServeAd\""));
        // Both flags are set before fetchFeed(true) so that the second fetch picks up the edited
        // ad type.
        PersistentManager.setIsAppUpdated(true);
        PersistentManager.setIsRefresh(true);
        fetchFeed(true);
        spring = new ExoPlayerManager(main).getAdUri(AppFeedManager.getItem("vid-vg-1")).toString();
        // The springServe tag adds a W= device block and sends the item's identifier as vid plus a
        // v_url. From videoAdsKvp it takes the first genre value only, so "sport one,news" becomes
        // sport_one, and the cid value "match 7" is not used.
        assertTrue(spring, spring.startsWith("https://ads.example/vast?iu=video&W="));
        assertTrue(spring, spring.contains("&vid=vid-vg-1&v_url="));
        assertTrue(spring, spring.endsWith("&genre=sport_one"));
        assertFalse(spring, spring.contains("match"));
    }

    @Test
    public void spotXAdRunsBeforeTheContent() throws Exception {
        // Adding spotxId and videoAdFrequency at the top level makes the feed request a SpotX ad
        // for this video.
        editFeed(backend, f -> f.replaceFirst("\\{", "{\"spotxId\": \"85394\", \"videoAdFrequency\": 1,"));
        fetchFeed();
        VideoActivity video = open(mainOn("Video"), "Match highlights");
        Player player = ((StyledPlayerView) video.findViewById(R.id.player_view)).getPlayer();
        // The SpotX stand-in's empty ad group completes and the content goes on.
        assertTrue(AppConstants.isResumedFromAd);
        assertNull(player.getCurrentMediaItem().playbackProperties.adsConfiguration);
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void leavingEntersPictureInPictureAndBackReopensTheSection() throws Exception {
        // The package manager must report the picture-in-picture feature for onUserLeaveHint to
        // enter that mode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        fetchFeed();
        VideoActivity video = open(mainOn("Video"), "Match highlights");
        video.onUserLeaveHint();
        assertTrue(video.isInPictureInPictureMode());
        // The mode-change callback is called directly to check that, in picture-in-picture, the
        // player view hides its controls.
        video.onPictureInPictureModeChanged(true, new Configuration());
        assertFalse(((StyledPlayerView) video.findViewById(R.id.player_view)).getUseController());

        // Back from the video restarts MainActivity with an intent, and that intent selects the
        // Video tab again.
        video.onBackPressed();
        Intent restart = shadowOf(video).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals("Video", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }
}
