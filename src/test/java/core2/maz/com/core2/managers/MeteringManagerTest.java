/*
 * Exercises MeteringManager and AppUtils on the PaywallFeed with a meter of 2 views. setUp clears
 * the stored reset date and calls resetDate so that each test starts a new period. Counting,
 * refusal, the end of a period and the timed unlock of the locked section are checked through
 * values kept by PersistentManager.
 */
package core2.maz.com.core2.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PaywallFeed;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.utills.AppUtils;

/** Metering (2 free views per 30 days in the test feed) and timed free access. */
@RunWith(RobolectricTestRunner.class)
public class MeteringManagerTest {

    @Before
    public void setUp() {
        PaywallFeed.load(2);
        PersistentManager.setResetDate(null);
        MeteringManager.resetDate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void nextArticleIsRefusedOnceFreeViewsAreUsed() {
        // Two distinct articles use up the allowance: remaining views go from 2 to 0.
        MeteringManager.updateViewCount("locked1");
        MeteringManager.updateViewCount("locked2");
        assertEquals(0, MeteringManager.getRemainingViews());
        // An article not yet counted is refused, while one already counted can still be viewed.
        assertFalse(MeteringManager.isViewAllowed("locked3"));
        assertTrue(MeteringManager.isViewAllowed("locked1"));
        // locked3 is counted after the meter is spent, so it still may not be saved or shared;
        // locked2, viewed within the allowance, may.
        MeteringManager.updateViewCount("locked3");
        assertFalse(MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, "locked3"));
        assertTrue(MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, "locked2"));
    }

    @Test
    public void meterResetsAfterItsPeriod() {
        MeteringManager.updateViewCount("locked1");
        MeteringManager.updateViewCount("locked2");
        // A reset date 1 ms in the past makes resetDate start a new period. The meter returns to
        // 2, and the next reset falls more than 29 days ahead, in line with the feed's 30 days.
        PersistentManager.setResetDate(new Date(System.currentTimeMillis() - 1));
        MeteringManager.resetDate(RuntimeEnvironment.getApplication());
        assertEquals(2, MeteringManager.getRemainingViews());
        assertTrue(MeteringManager.isViewAllowed("locked3"));
        assertTrue(PersistentManager.getResetDate() > System.currentTimeMillis() + 29L * 24 * 60 * 60 * 1000);
    }

    @Test
    public void timedFreeAccessExpires() {
        Menu section = PaywallFeed.item("locked");
        // An empty stored value means the timed access has not started; showing the counter then
        // stores the section's 300 s in milliseconds, 300 × 1000 = 300000.
        PersistentManager.setFeedUnLockedTime(section.getIdentifier(), "");
        TextView counter = new TextView(RuntimeEnvironment.getApplication());
        AppUtils.showCounterForLockedFeed(section, counter, RuntimeEnvironment.getApplication());
        assertEquals("300000", PersistentManager.getFeedUnLockedTime(section.getIdentifier()));
        assertFalse(AppUtils.isExpired(section, PurchaseHelper.getInstance()));
        // The countdown's end stores "Expired"; showing the counter again does not restart it.
        PersistentManager.setFeedUnLockedTime(section.getIdentifier(), "Expired");
        AppUtils.showCounterForLockedFeed(section, counter, RuntimeEnvironment.getApplication());
        assertEquals("Expired", PersistentManager.getFeedUnLockedTime(section.getIdentifier()));
        assertTrue(AppUtils.isExpired(section, PurchaseHelper.getInstance()));
    }
}
