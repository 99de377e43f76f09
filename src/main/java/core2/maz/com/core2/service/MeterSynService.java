/*
 * Queues metering sync work under its own job id and runs it on JobIntentService's background
 * thread by calling MeterSynUtils; the intent's contents are never read.
 */
package core2.maz.com.core2.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import core2.maz.com.core2.features.usersync.MeterSynUtils;

/** Syncs the metering views with the account in the background. */
public class MeterSynService extends JobIntentService {
    /**
     * Differs from DownloadService's 3002 so the two jobs never share an id.
     */
    private static final int JOB_ID = 3001;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MeterSynService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        MeterSynUtils.callRequestForGetMeterSyn();
    }
}
