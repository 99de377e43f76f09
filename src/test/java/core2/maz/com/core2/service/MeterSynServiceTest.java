/*
 * Runs MeterSynService's work twice for one temporary user against a TestBackend and checks that
 * the device ends up with both viewed ids. The sync helper stores a one-entry meter and a reset
 * date, where 0 means none, and calls onHandleWork directly. It then clears the reset date and
 * waits until the answer writes the expected value.
 */
package core2.maz.com.core2.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.managers.PersistentManager;

/** The meter sync enqueued at start: the account keeps the views the device sent and gives them back merged. */
@RunWith(RobolectricTestRunner.class)
public class MeterSynServiceTest {

    /** Runs the service's work with this local meter and waits for the answer (its reset date). */
    private static void sync(String viewed, long localReset, long answerReset) throws InterruptedException {
        PersistentManager.setFreeViewedCountState(new HashMap<>(Collections.singletonMap(viewed, 1)));
        // 0 stands for no local reset date, so null is stored instead of an epoch date.
        PersistentManager.setResetDate(localReset == 0 ? null : new Date(localReset));
        Robolectric.buildService(MeterSynService.class).create().get().onHandleWork(new Intent());
        // Cleared after the request, so seeing answerReset shows that the response has been
        // applied.
        PersistentManager.setResetDate(null);
        TestBackend.waitFor(() -> PersistentManager.getResetDate() == answerReset);
    }

    @Test
    public void meterIsMergedWithTheAccount() throws Exception {
        TestBackend backend = new TestBackend();
        PersistentManager.setTempUserId("41");
        PersistentManager.setTempUserAuthToken("token41");
        sync("a-mos-1", 5000, 5000);
        // With no local reset date, the device takes the account's 5000 and merges a-mos-1, kept
        // from the first call, with a-mos-2.
        sync("a-mos-2", 0, 5000);
        HashMap<String, Integer> merged = new HashMap<>();
        merged.put("a-mos-1", 1);
        merged.put("a-mos-2", 1);
        assertEquals(merged, PersistentManager.getFreeViewedCountState());
        backend.server.stop();
    }
}
