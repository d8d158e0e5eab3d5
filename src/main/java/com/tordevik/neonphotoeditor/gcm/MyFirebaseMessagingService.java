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

import e.g.d.q.p;

import g.c0.m_2;
import g.c0.v.g_2;
import g.c0.v.l_2;
import g.i.e.i_2;

import java.util.Collections;
import java.util.List;

/**
 * Handles incoming messages. A data payload enqueues MyWorker and a notification payload is shown
 * at once; one message can carry both.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void e(p remoteMessage) {
        String from = remoteMessage.b.getString("from");
        Log.d("MyFirebaseMsgService", "From: " + from);
        // Work is enqueued only when the data payload is non-empty.
        if (remoteMessage.c().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.c());
            m_2 myWork = new m_2.a(MyWorker.class).a();
            l_2 workManager = l_2.a(getApplicationContext());
            if (workManager == null) {
                throw null;
            }
            // The list always holds exactly one request, so the emptiness check below never throws
            // here.
            List requests = Collections.singletonList(myWork);
            if (requests.isEmpty()) {
                throw new IllegalArgumentException("beginWith needs at least one OneTimeWorkRequest.");
            }
            new g_2(workManager, requests).a();
        }

        if (remoteMessage.d() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.d().b);
            String title = remoteMessage.d().a;
            String messageBody = remoteMessage.d().b;

            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping the notification opens HomeActivity and clears any activities above an
            // existing instance of it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            i_2 notificationBuilder = new i_2(this, channelId);
            notificationBuilder.u.icon = R.drawable.ic_notification_01;
            notificationBuilder.e(title);
            notificationBuilder.d(messageBody);
            notificationBuilder.c(true);
            notificationBuilder.g(defaultSoundUri);
            notificationBuilder.f = pendingIntent;

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only on Android O and later. Creating an existing channel id again is
            // allowed and may update its name to this message's title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        title,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // The fixed id 0 makes each new notification replace the one shown before it.
            notificationManager.notify(0, notificationBuilder.a());
        }
    }

    @Override
    public void g(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token");
        sendRegistrationToServer();
    }

    public final void sendRegistrationToServer() {
    }
}
