/*
 * Handles incoming push messages from Firebase Cloud Messaging. A message with a non-empty data
 * payload enqueues one MyWorker run through WorkManager. A message with a notification part is
 * posted as a system notification that opens HomeActivity when tapped. The two checks are
 * independent, so one message can do both. A token refresh is logged and then calls
 * sendRegistrationToServer.
 */
package com.tordevik.neonphotoeditor.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.tordevik.neonphotoeditor.R;
import com.tordevik.neonphotoeditor.activity.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Log.d("MyFirebaseMsgService", "From: " + from);
        // An empty data map skips the worker entirely; only the presence of data matters, not its
        // contents.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            // The request carries no input data, so the worker learns nothing about the payload;
            // the message only triggers a run.
            OneTimeWorkRequest myWork = new OneTimeWorkRequest.Builder(MyWorker.class).build();
            WorkManager workManager = WorkManager.getInstance(getApplicationContext());
            if (workManager == null) {
                throw null;
            }
            List requests = Collections.singletonList(myWork);
            if (requests.isEmpty()) {
                throw new IllegalArgumentException("beginWith needs at least one OneTimeWorkRequest.");
            }
            workManager.enqueue(requests);
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String title = remoteMessage.getNotification().getTitle();
            String messageBody = remoteMessage.getNotification().getBody();

            Intent intent = new Intent(this, HomeActivity.class);
            // If HomeActivity is already in the task, CLEAR_TOP removes the activities above it
            // and brings it forward instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the pending intent fire only once, which suits a notification
            // that is auto-cancelled on tap.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The builder needs the channel id even below API 26, where it is ignored, so the same
            // code path serves every version.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_01);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(messageBody);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // From API 26 a notification is shown only on a registered channel. Here the channel
            // is registered on each message, and the current message title is used as the
            // channel's visible name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        title,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // A fixed id of 0 makes every new notification replace any earlier one still showing,
            // so at most one is visible at a time.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        // Only the fact of a refresh is logged; the token value itself is not written out.
        Log.d("MyFirebaseMsgService", "Refreshed token");
        sendRegistrationToServer();
    }

    public final void sendRegistrationToServer() {
    }
}
