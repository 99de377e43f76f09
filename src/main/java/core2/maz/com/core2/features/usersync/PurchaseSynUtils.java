/*
 * Connects PurchaseHelper and the account API. Recording and reading both end in
 * keepAccountPurchases, whose success replaces PurchaseHelper's account purchases and sets off its
 * redraw broadcast. PurchaseHelper's store read calls back into savePurchasesRecord, so a read
 * with store purchases makes two account requests whose answers can land in either order.
 */
package core2.maz.com.core2.features.usersync;

import android.util.Log;

import java.util.List;

import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.PurchaseRecordModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.Utils;
import retrofit2.Call;

/** Keeps purchases and the print subscription with the signed-in account, so they follow the user. */
public class PurchaseSynUtils {

    /** Records the purchases to the signed-in account; null forgets the account's purchases (sign-out). */
    public static void savePurchasesRecord(List<PurchaseBean> purchases) {
        // Null is handled locally and needs no sign-in: the account list is emptied and its saved
        // copy cleared.
        if (purchases == null) {
            PurchaseHelper.getInstance().setAccountPurchases(null);
        } else if (PersistentManager.isUserAuthenticationDone()) {
            keepAccountPurchases(MazConnectAPIClient.getRequest().savePurchasesApi(Utils.getUserId(), new PurchaseRecordModel(Utils.getAuthToken(), purchases)));
        }
    }

    /** Links the stored print-subscriber credentials to the signed-in user. */
    public static void linkPrintSubToLoginAppUserRequest() {
        PrintSubCredentialModel credentials = PersistentManager.getPrintSubUserInfo();
        // Without stored credentials, nothing is sent.
        if (credentials != null) ApiManager.makePrintSubValidationCall(credentials);
    }

    /** Reads the account's purchases; withStorePurchases also records this device's store purchases to the account. */
    public static void callGetPurchasesMadeByUser(boolean withStorePurchases) {
        // A signed-out user gets neither the account read nor the store read.
        if (!PersistentManager.isUserAuthenticationDone()) return;
        // The account read and the optional store read run independently; whichever account answer
        // arrives last is the list that stays.
        keepAccountPurchases(MazConnectAPIClient.getRequest().getPurchasesApi(Utils.getUserId(), Utils.getAuthToken()));
        // An empty screen name is stored as the restore source.
        if (withStorePurchases) PurchaseHelper.getInstance().fetchAllPurchases("", true);
    }

    private static void keepAccountPurchases(Call<PurchaseRecordModel> call) {
        call.enqueue(new MazConnectAPICallback<PurchaseRecordModel>() {
            @Override
            public void onSuccess(PurchaseRecordModel response) {
                // The account's list replaces the local one whole.
                PurchaseHelper.getInstance().setAccountPurchases(response.getPurchases());
            }

            @Override
            public void onError(String errorBody) {
                // On error, the current account purchases stay as they are.
                Log.e("PurchaseSynUtils", "onError: " + errorBody);
            }
        });
    }
}
