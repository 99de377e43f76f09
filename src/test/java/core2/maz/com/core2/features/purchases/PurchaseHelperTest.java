/*
 * Checks PurchaseHelper's lock answers against PlayBilling's test purchases, using the PaywallFeed
 * with metering off. setUp and tearDown both refetch purchases so that the helper's state matches
 * PlayBilling's. tearDown clears the test purchases before refetching, so a purchase made in one
 * test does not carry into the next.
 */
package core2.maz.com.core2.features.purchases;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.billing.PlayBilling;

/** Lock decisions against the billing stand-in, which owns nothing unless a test buys. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHelperTest {
    private PurchaseHelper helper;

    @Before
    public void setUp() {
        PaywallFeed.load(0);
        helper = PurchaseHelper.getInstance();
        helper.fetchAllPurchases("", false);
    }

    @After
    public void tearDown() {
        PlayBilling.clearTestPurchases();
        helper.fetchAllPurchases("", false);
    }

    @Test
    public void itemOfLockedSectionIsLockedAndOfOpenSectionIsNot() {
        assertTrue(helper.isLocked(PaywallFeed.item("locked1")));
        assertTrue(helper.isLocked(PaywallFeed.item("locked")));
        assertFalse(helper.isLocked(PaywallFeed.item("open1")));
        // The two-argument form with false reports locked1 as unlocked, unlike the one-argument
        // call above.
        assertFalse(helper.isLocked(PaywallFeed.item("locked1"), false));
    }

    @Test
    public void restoreFindsNothing() {
        helper.fetchAllPurchases("Settings", true);
        assertTrue(PlayBilling.queryPurchases().isEmpty());
        assertTrue(helper.isLocked(PaywallFeed.item("locked1")));
        assertFalse(helper.isSubscribed());
    }

    @Test
    public void testPurchaseUnlocksOnlyItsItem() {
        // Only sku.locked is bought; the helper sees it only after fetchAllPurchases runs again.
        PlayBilling.addTestPurchase("sku.locked");
        helper.fetchAllPurchases("", false);
        assertFalse(helper.isLocked(PaywallFeed.item("locked1")));
        assertTrue(helper.isPurchased("sku.locked"));
        // other1 sits in the section that sells sku.other, so buying sku.locked leaves it locked.
        assertTrue(helper.isLocked(PaywallFeed.item("other1")));
    }
}
