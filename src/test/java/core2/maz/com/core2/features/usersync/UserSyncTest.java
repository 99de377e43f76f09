/*
 * Checks syncing with the TestBackend, first for the free-view meter through MeterSynUtils and
 * then for purchases through MazConnectAPIClient and PurchaseSynUtils. The sync helper stores a
 * local meter and reset date, fires the request, and then sets the reset date to 1 as a marker. It
 * waits until the answer overwrites that marker, so each call returns the meter the device keeps.
 * The backend keeps its state between calls within a test, so the meter cases build on one another
 * in order.
 */
package core2.maz.com.core2.features.usersync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.PurchaseRecordModel;
import core2.maz.com.core2.managers.PersistentManager;

/** The meter and the purchases follow the user through the backend. */
@RunWith(RobolectricTestRunner.class)
public class UserSyncTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.server.stop();
    }

    /** Syncs this device's meter as MeterSynService does; returns the meter the device keeps. */
    private static HashMap<String, Integer> sync(Map<String, Integer> views, long resetDate) throws Exception {
        // A mutable copy is stored, since the Map.of arguments are immutable.
        PersistentManager.setFreeViewedCountState(new HashMap<>(views));
        PersistentManager.setResetDate(new Date(resetDate));
        MeterSynUtils.callRequestForGetMeterSyn();
        // Set after the request is sent, so a reset date other than 1 shows that the response has
        // been applied.
        PersistentManager.setResetDate(new Date(1));
        TestBackend.waitFor(() -> PersistentManager.getResetDate() != 1);
        return PersistentManager.getFreeViewedCountState();
    }

    @Test
    public void meterMergesByResetDateAndLargerCount() throws Exception {
        PersistentManager.setTempUserId("501");
        PersistentManager.setTempUserAuthToken("tok501");
        long day = 86_400_000L, date = 1_900_000_000_000L;
        assertEquals(Map.of("a", 2), sync(Map.of("a", 2), date));
        // Same reset date: counts merge per id by the larger value, so a stays 2 and b=1 is added.
        assertEquals(Map.of("a", 2, "b", 1), sync(Map.of("a", 1, "b", 1), date));
        // A reset date one day earlier yields to the account: the device takes the kept meter and
        // its date, and c=3 is dropped.
        assertEquals("an older period yields", Map.of("a", 2, "b", 1), sync(Map.of("c", 3), date - day));
        assertEquals(date, PersistentManager.getResetDate());
        // A reset date one day later wins: the device keeps only c=1, and the account's a and b
        // are discarded.
        assertEquals("a newer period replaces", Map.of("c", 1), sync(Map.of("c", 1), date + day));
        assertEquals(date + day, PersistentManager.getResetDate());
    }

    @Test
    public void purchasesComeBackOnlyToTheUserWhoPostedThem() throws Exception {
        PurchaseBean bean = new PurchaseBean();
        bean.setSkuCode("sku.locked");
        // Calls the API directly: the purchase saved for user 601 with token tok601 comes back in
        // the response body.
        PurchaseRecordModel saved = MazConnectAPIClient.getRequest()
                .savePurchasesApi("601", new PurchaseRecordModel("tok601", Collections.singletonList(bean))).execute().body();
        assertEquals("sku.locked", saved.getPurchases().get(0).getSkuCode());
        // User 602 with its own token gets an empty purchase list.
        assertTrue(MazConnectAPIClient.getRequest().getPurchasesApi("602", "tok602").execute().body().getPurchases().isEmpty());

        // Logged in as user 601, the app's own fetch writes the purchase's sku into the stored
        // end-date data.
        PersistentManager.setIsUserAuthenticationDone(true);
        PersistentManager.setUserId(601);
        PersistentManager.setAuthToken("tok601");
        PurchaseSynUtils.callGetPurchasesMadeByUser(false);
        TestBackend.waitFor(() -> PersistentManager.getPurchaseEndDateData().contains("sku.locked"));
        assertTrue(PersistentManager.getPurchaseEndDateData().contains("sku.locked"));
    }
}
