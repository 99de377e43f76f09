/*
 * Drives three ways a link reaches a screen and checks the intent each one produces. The first is
 * a feed item handed to the main screen. The second is an app link in the intent the main screen
 * starts with. The third is a plain page address given to DeepLinkUtils.handleDeeplink. Each test
 * gets a fresh TestBackend in setUp and stops its server in tearDown, and AppScreens.next returns
 * the next activity the main screen started.
 */
package core2.maz.com.core2.features.deeplink;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.AppScreens;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.WebActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;

/** Links open their item: a deep-link item of the feed, an app link from onboarding, a web address. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class DeepLinkUtilsTest {
    /**
     * Created before each test and stopped after it; its server's base URL builds the page link in
     * the second test.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.server.stop();
    }

    @Test
    public void deepLinkItemOpensTheItemItNames() throws Exception {
        MainActivity main = AppScreens.main(null, 11);
        // A tap on a "deeplink" item (ThemeClickUtils.onRowClickedEvent) hands it to the main screen.
        main.deepLinkHandlingForHPub(AppFeedManager.getItem("dl-detail-1"), 3, main);
        // The item dl-detail-1 must lead to the hpub-1 menu, which reaches CoverActivity as the
        // serializable "menu" extra rather than as a plain identifier.
        Intent cover = AppScreens.next(main);
        assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals("hpub-1", ((Menu) cover.getSerializableExtra("menu")).getIdentifier());
    }

    @Test
    public void appLinkAndWebLinkOpenTheirScreens() throws Exception {
        // The "deeplinkAction" flag makes the main screen read "actionUrl"; the id query value
        // a-grid-3 must come back as the article intent's "identifier" extra.
        Intent onboarding = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("deeplinkAction", true).putExtra("actionUrl", "app://core2/s-grid/item?id=a-grid-3");
        MainActivity main = AppScreens.main(onboarding, 0);
        Intent article = AppScreens.next(main);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a-grid-3", article.getStringExtra("identifier"));

        String page = backend.server.baseUrl() + "/content/story1.html";
        DeepLinkUtils.handleDeeplink(main, page);
        Intent web = AppScreens.next(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("web_url_key"));
    }
}
