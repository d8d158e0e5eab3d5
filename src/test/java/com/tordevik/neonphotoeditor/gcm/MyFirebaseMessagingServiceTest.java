/*
 * Drives MyFirebaseMessagingService under Robolectric by handing onMessageReceived hand-built
 * RemoteMessage bundles and checking the two results it can have. One result is work queued in
 * WorkManager, tagged with MyWorker's class name; the other is a notification posted through
 * NotificationManager. Each test counts the tagged WorkInfos before delivering a message and
 * compares against that count, so the checks hold whatever the store already holds. A data-only
 * message must queue work and post nothing. A message with notification fields must post a
 * notification that opens HomeActivity and still queue work for its data.
 */
package com.tordevik.neonphotoeditor.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;


import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.tordevik.neonphotoeditor.R;
import com.tordevik.neonphotoeditor.activity.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a message from raw keys. The job key makes it a data message, and the gcm.n.* keys,
     * with gcm.n.e set to 1, are what RemoteMessage reads as its notification part. So
     * message(true, true) carries both parts.
     */
    private static RemoteMessage message(boolean data, boolean notification) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        if (data) {
            bundle.putString("job", "refresh");
        }
        if (notification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "New frames");
            bundle.putString("gcm.n.body", "Try the neon spirals");
        }
        return new RemoteMessage(bundle);
    }

    private List<WorkInfo> workerInfos() throws Exception {
        // get() blocks on the future for the tag's WorkInfos, which is why the helper throws
        // Exception.
        return WorkManager.getInstance(context).getWorkInfosByTag(MyWorker.class.getName()).get();
    }

    @Test
    public void dataMessageEnqueuesOneWorkerThatSucceeds() throws Exception {
        int before = workerInfos().size();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message(true, false));

        List<WorkInfo> infos = workerInfos();
        assertEquals(before + 1, infos.size());
        // The last entry is taken as the one this message just queued.
        WorkInfo work = infos.get(infos.size() - 1);
        // Polls up to 100 times, 50 ms apart, about five seconds in all. Each pass idles the main
        // looper so posted callbacks run, then re-reads the WorkInfo by id, because a WorkInfo is
        // a snapshot that does not update itself.
        for (int i = 0; i < 100 && !work.getState().isFinished(); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            work = WorkManager.getInstance(context).getWorkInfoById(work.getId()).get();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A data-only message must leave the notification manager empty.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void notificationMessagePostsItOnTheChannelAndOpensHome() throws Exception {
        int before = workerInfos().size();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message(true, true));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post under notification id 0; a different id gives null here.
        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(notification);
        String channelId = context.getString(R.string.default_notification_channel_id);
        assertEquals(channelId, notification.getChannelId());
        // The channel must also exist in the manager, not only be named on the notification.
        assertNotNull(manager.getNotificationChannel(channelId));
        assertEquals("New frames", shadowOf(notification).getContentTitle());
        assertEquals("Try the neon spirals", shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_notification_01, notification.getSmallIcon().getResId());
        // FLAG_AUTO_CANCEL set means a tap dismisses the notification.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The pending intent's saved intent shows which activity a tap opens.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        // The same message also carried data.
        assertEquals(before + 1, workerInfos().size());
    }
}
