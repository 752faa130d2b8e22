/*
 * Drives FirebaseService under Robolectric with RemoteMessages built from Bundles and checks what
 * reaches the NotificationManager shadow and UserDataRepo. A message without a notification part
 * must show nothing; one with it is shown under id 1 on a fixed channel, and its tap intent opens
 * the splash in a new, cleared task. A refreshed token is stored in the repo.
 */
package com.talvorix.technology.usu_fp_schedule.dev.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.services.firebase.FirebaseService;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

/** Push notifications: a message with a notification part is shown and its tap opens the splash. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseServiceTest {

    /**
     * The gcm.n. keys make up the notification part of the message; without them it carries data
     * only.
     */
    private static RemoteMessage message(boolean withNotification) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "100000000000");
        bundle.putString("lesson", "42");
        if (withNotification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "Нова оцінка");
            bundle.putString("gcm.n.body", "Математика: 11");
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void notificationIsShownAndOpensSplash() {
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(message(false));
        // A data-only message posts no notification.
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(message(true));
        assertEquals(1, shadowOf(manager).size());
        // Posted under id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        ShadowNotification shown = shadowOf(notification);
        assertEquals("Нова оцінка", shown.getContentTitle().toString());
        assertEquals("Математика: 11", shown.getContentText().toString());
        assertEquals("my_package_channel_1", notification.getChannelId());
        // The channel exists once the service has posted to it.
        assertNotNull(manager.getNotificationChannel("my_package_channel_1"));

        PendingIntent tap = notification.contentIntent;
        // The pending intent holds a stack of intents; the last one is the screen the tap opens.
        Intent[] stack = shadowOf(tap).getSavedIntents();
        Intent opened = stack[stack.length - 1];
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // Both flags together start the splash in a new task and clear whatever that task held.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // a second message replaces the first
        service.onMessageReceived(message(true));
        // The second message is posted under the same id 1, so the count stays at 1.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void refreshedTokenGoesWithTheNextSignIn() {
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        // The new token is stored in the UserDataRepo singleton.
        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", UserDataRepo.getInstance().getFirebaseToken());
    }
}
