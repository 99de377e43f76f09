/*
 * Each incoming push becomes one notification on a single default-importance channel. Its data
 * keys are copied into extras for SplashActivity. The title and body come from the notification
 * payload when there is one, otherwise from the data's "title" and "message" keys. A token refresh
 * is only forwarded to ApiManager.
 */
package core2.maz.com.core2.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.SplashActivity;

/**
 * Firebase Cloud Messaging calls this: a new token is registered with the publisher's backend, and
 * a message is shown as a notification whose tap opens its item through the splash.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * One channel id serves every push; creating a channel that already exists with this id does
     * not add a second one.
     */
    private static final String CHANNEL_ID = "push_channel";

    @Override
    public void onNewToken(@NonNull String token) {
        ApiManager.sendPushNotificationCall(token, false);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("notification", true);
        // Map.get yields null for a key the message lacks, so the splash must accept missing
        // extras.
        intent.putExtra("articleId", data.get("articleId"));
        intent.putExtra("content_url", data.get("content_url"));
        intent.putExtra("notification_lurl", data.get("notification_lurl"));
        // NEW_TASK is needed to start an activity from a service, and CLEAR_TASK replaces any open
        // task with a fresh splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The same random id is the PendingIntent request code and the notification id. Each push
        // therefore gets its own PendingIntent, and FLAG_UPDATE_CURRENT does not overwrite an
        // earlier push's extras unless two ids collide.
        int id = FileManager.getRandomNotificationId();
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notification != null ? notification.getTitle() : data.get("title"))
                .setContentText(notification != null ? notification.getBody() : data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
