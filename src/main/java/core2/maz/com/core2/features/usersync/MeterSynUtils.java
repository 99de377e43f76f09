/*
 * Sends the local free-view map and reset date to the backend for the current user, signed-in or
 * temporary. Both are then overwritten with the backend's answer. MeteringManager reads the same
 * stored map and date, so later counting goes on from the merged state.
 */
package core2.maz.com.core2.features.usersync;

import android.text.TextUtils;
import android.util.Log;

import java.util.Date;

import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.MeterSynModel;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.Utils;

/** Keeps the metering views of the signed-in or anonymous user the same on every device. */
public class MeterSynUtils {

    /** Sends the local meter; the backend merges it with the account's and its answer becomes the local meter. */
    public static void callRequestForGetMeterSyn() {
        // A signed-in user sends the account id and token; anyone else sends the temporary user's.
        boolean isSignedIn = PersistentManager.isUserAuthenticationDone();
        String userId = isSignedIn ? Utils.getUserId() : PersistentManager.getTempUserId();
        String authToken = isSignedIn ? Utils.getAuthToken() : PersistentManager.getTempUserAuthToken();
        // Without both an id and a token, no request is made.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(authToken)) return;
        MeterSynModel meter = new MeterSynModel(authToken, PersistentManager.getFreeViewedCountState(), PersistentManager.getResetDate());
        MazConnectAPIClient.getRequest().syncMeterApi(userId, meter).enqueue(new MazConnectAPICallback<MeterSynModel>() {
            @Override
            public void onSuccess(MeterSynModel response) {
                // The answer replaces the local map outright rather than merging with it.
                PersistentManager.setFreeViewedCountState(response.getViews());
                // A reset date of 0 from the backend is stored as no date.
                PersistentManager.setResetDate(response.getResetDate() == 0 ? null : new Date(response.getResetDate()));
            }

            @Override
            public void onError(String errorBody) {
                // Errors only log; the local meter stays as it was.
                Log.e("MeterSynUtils", "onError: " + errorBody);
            }
        });
    }
}
