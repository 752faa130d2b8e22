/*
 * Handles Firebase Cloud Messaging callbacks. For each incoming message it logs the data payload
 * and the notification fields. When the message has a notification part, it posts a system
 * notification that opens SplashActivity when tapped. On Android 8.0 and later it first creates
 * channel "my_package_channel_1" if that channel is missing. Every notification uses id 1, so a
 * new push replaces the one before it. A refreshed token is handed to UserDataRepo.
 */
package com.talvorix.technology.usu_fp_schedule.dev.services.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseService extends FirebaseMessagingService {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected final static String TAG = "com.talvorix.technology.usu_fp_schedule.dev.services.firebase.FirebaseService";


    /**
     * The pending instance-ID task from the constructor; logging it prints the Task object, not a
     * token string.
     */
    protected Task<InstanceIdResult> token;

    public FirebaseService() {
        token = FirebaseInstanceId.getInstance().getInstanceId();
        LOG.info("Constructor, token: " + token.toString());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageSent(String msgId) {
        LOG.info("MESSAGE: " + msgId);
        super.onMessageSent(msgId);
    }

    /**
     * Logs the sender and data payload, then turns a notification part into a system notification.
     * Data-only messages produce nothing visible.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LOG.info("From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LOG.error("Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        final RemoteMessage.Notification notification = remoteMessage.getNotification();

        // Each read sits in its own try block, so a failure in one does not skip the rest. Without
        // a notification part, the calls on notification below throw, are caught and printed. A
        // missing data key is logged as null.
        try {
            String s = remoteMessage.getData().get("777");
            LOG.info("TEST PUSH:::: remoteMessage.getData().get(\"777\")::: " + s);
        } catch (Exception e) {
            LOG.error("", e);
            e.printStackTrace();
        }

        try {
            String s = remoteMessage.getData().get("999");
            LOG.info("TEST PUSH:::: remoteMessage.getData().get(\"999\")::: " + s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs every key/value pair of the data payload.
        Map<String, String> map = remoteMessage.getData();
        Set<String> keys = map.keySet();
        for(String key : keys) {
            String value = map.get(key);
            LOG.info("TEST PUSH:::: key: " + key + "; value: " + value);
        }

        try {
            String[] titleLocalizationArgs = notification.getTitleLocalizationArgs();
            for (String arg : titleLocalizationArgs) {
                LOG.info("TEST PUSH:::: Title arg: " + arg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String[] bodyLocalizationArgs = notification.getBodyLocalizationArgs();
            for (String arg : bodyLocalizationArgs) {
                LOG.info("TEST PUSH:::: Body arg: " + arg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String clickAction = notification.getClickAction();
            LOG.info("TEST PUSH:::: notification.getClickAction()::: " + clickAction);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String from = remoteMessage.getFrom();
            LOG.info("TEST PUSH:::: remoteMessage.getFrom()::: " + from);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only messages with a notification part reach this branch.
        if (notification != null) {
            LOG.info("Message Notification Body: " + notification.getBody());

            NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            //prepare intent which is triggered if the notification is tapped
            LOG.info("open SplashActivity");
            Intent intent = new Intent(this, SplashActivity.class);
            // A tap starts SplashActivity in a new task and clears any existing one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // on Android 8.0+ the builder is bound to a notification channel
            Notification.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This id must match the channel created below, or the notification is not shown
                // on Android 8.0 and later.
                builder = new Notification.Builder(FirebaseService.this, "my_package_channel_1");
            } else {
                builder = new Notification.Builder(FirebaseService.this);
            }

            Log.e(this.getClass().getName(), "PUSH::: notification.getTitle():: " + notification.getTitle() +
                    ";  notification.getBody(): " + notification.getBody());
            // Title and text come straight from the received notification, so either may be null.
            builder.setSmallIcon(R.mipmap.ic_launcher); // required
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setContentTitle(notification.getTitle());  // required
            builder.setContentText(notification.getBody()); // required


            // Adds SplashActivity's declared parent activities before the intent, so Back from the
            // opened screen follows that chain.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            LOG.info("open SplashActivity");
            stackBuilder.addParentStack(SplashActivity.class);
            stackBuilder.addNextIntent(intent);

            // From Android 12 (API 31) a PendingIntent must declare its mutability, so IMMUTABLE
            // is used there. Request code 0 means every notification shares one PendingIntent
            // slot.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE));
            }

            builder.setWhen(System.currentTimeMillis());
            // Colorizing needs API 26; setColor alone exists from API 21, and older versions get
            // neither.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setColorized(true);
                builder.setColor(0x545A89);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(0x545A89);
            }
            // The notification disappears once it is tapped.
            builder.setAutoCancel(true);
            // On Android 8.0 and later, importance comes from the channel, made here on the first
            // push. Older versions take priority from the builder instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "my_package_channel_1";
                NotificationChannel notificationChannel = mNotifyManager.getNotificationChannel(CHANNEL_ID);
                if (notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
                    notificationChannel = new NotificationChannel(CHANNEL_ID, "my_package_channel", importance);
                    notificationChannel.setDescription("my_package_first_channel");
                    notificationChannel.enableVibration(true);
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setShowBadge(true);
                    mNotifyManager.createNotificationChannel(notificationChannel);
                }
            } else {
                builder.setPriority(Notification.PRIORITY_MAX);
            }
            // A fixed id, so each new push replaces the previous notification.
            int notificationID = 1;
            mNotifyManager.notify(notificationID, builder.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        LOG.info("Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    /**
     * The token reaches the server as "FcmToken" of the next sign-in, which reads it from here.
     */
    protected void sendRegistrationToServer(String token)
    {
        UserDataRepo.getInstance().setFirebaseToken(token);
    }
}
