/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and subscribes to a
 * topic whenever a new registration token arrives. A message whose data carries a known code is
 * shown using a string resource built from that code. Otherwise its notification payload is shown,
 * and failing that a generic ticker text. Every path ends in showNotification, which sets up the
 * notification channel on Android O and later, builds a notification that opens MainActivity, and
 * posts it under one fixed id.
 */
package net.gallatia.irishlotto;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.ui.TopicSubscriptionCallback;

import compat.ColorCompat;

import config.AppConfig;

import logging.DebugLog;
import com.google.firebase.FirebaseApp;

import com.google.firebase.messaging.RemoteMessage;
import messaging.TopicRequest;

public class FCMMessagingService extends FirebaseMessagingService {
    public static final String LOG_TAG = FCMMessagingService.class.getName();
    public final boolean debugMode = AppConfig.debug;
    /**
     * Holds the last token passed to onNewToken; it is only stored here.
     */
    public String token;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(LOG_TAG, "From: " + message.bundle.getString("from"));
        // Set once a resource-backed message is shown, so that neither fallback below also posts a
        // notification.
        boolean upToDateDeliveryData = false;

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            if (debugMode) {
                Log.d(LOG_TAG, "Message data payload: " + message.getData());
            }
            Resources myResource = getResources();
            String cmdCode = message.getData().getOrDefault("code", null);
            if (cmdCode != null) {
                Log.d(LOG_TAG, "code: " + cmdCode);
                // For example, code "x" looks up a string resource named fcm_msg_x in this
                // package.
                String specifier = "fcm_msg_" + cmdCode;
                // getIdentifier returns 0 when no string has that name; such a code is passed over
                // and the notification payload or the ticker text below is shown.
                int idx = myResource.getIdentifier(specifier, "string", getPackageName());
                if (idx != 0) {
                    String sMsg = myResource.getString(idx);
                    Log.d(LOG_TAG, "sMsg: " + sMsg);
                    // Messages chosen by code always use the app name as their title.
                    String sTitle = myResource.getString(R.string.app_name);
                    showNotification(sMsg, sTitle);
                    upToDateDeliveryData = true;
                }
            }
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null && !upToDateDeliveryData) {
            Log.d(LOG_TAG, "Message Notification Body: " + message.getNotification().body);
            String sMsg = message.getNotification().body;
            String sTitle = message.getNotification().title;
            showNotification(sMsg, sTitle);
        } else {
            if (!upToDateDeliveryData) {
                // The ticker text becomes the title and the body is left empty.
                String text = getResources().getString(R.string.msg_tickerText);
                showNotification("", text);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        if (debugMode) {
            DebugLog.log("onNewToken:", token, LOG_TAG);
        }
        this.token = token;
        FirebaseMessaging firebaseMessaging;
        // The default FirebaseApp instance is fetched while holding the FirebaseMessaging class
        // lock.
        synchronized (FirebaseMessaging.class) {
            firebaseMessaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
        }
        String topic = getString(R.string.fcm_topic);
        // The topic request is chained with onSuccessTask, so it runs only if topicsSubscriberTask
        // succeeds; TopicSubscriptionCallback receives the outcome.
        firebaseMessaging.topicsSubscriberTask.onSuccessTask(new TopicRequest(topic))
                .addOnCompleteListener(new TopicSubscriptionCallback(this));
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public void showNotification(String sMessage, String sTitle) {

        long when = System.currentTimeMillis();
        String channelId = getResources().getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.
                TYPE_NOTIFICATION);
        // Alternating off/on times in milliseconds: wait 100, vibrate 100, then pause 200. This
        // pattern is used only on the channel path.
        long[] vibrationPattern = {100, 100, 200};
        Notification.Builder builder;

        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, tapping the notification brings it to the top
        // and closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = 0;
        // FLAG_IMMUTABLE exists only from API 23, and Android 12 and later reject a PendingIntent
        // that declares no mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                flags);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With no NotificationManager, nothing is posted and the call returns silently.
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Since android Oreo notification channel is needed.

                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                String channelName = getResources().getString(R.string.fcm_channel_name);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                channel.enableVibration(true);
                channel.setVibrationPattern(vibrationPattern);
                channel.setShowBadge(true);
                channel.setSound(defaultSoundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                channel.canShowBadge();
                // Creating a channel whose id already exists does not change its sound, vibration
                // or importance, so these settings take effect only the first time.
                notificationManager.createNotificationChannel(channel);
                channel.setDescription(sMessage);

                // On Android O and later, sound and vibration come from the channel; only this
                // branch sets the accent color.
                builder = new Notification.Builder(this, channelId)
                        .setAutoCancel(true) // Hide the notification after its selected
                        .setContentTitle(sTitle)
                        .setChannelId(channelId)
                        .setContentText(sMessage)
                        .setContentIntent(pendingIntent)
                        .setColor(ColorCompat.getColor(getApplicationContext(), R.color.fcm_color))
                        .setSmallIcon(R.drawable.ic_fcm_icon)
                        .setWhen(when);
            }
            else{
                // Before Android O the sound is set on the builder, and neither vibration nor
                // color is applied.
                builder = new Notification.Builder(this)
                        .setAutoCancel(true) // Hide the notification after its selected
                        .setContentTitle(sTitle)
                        .setContentText(sMessage)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_fcm_icon)
                        .setWhen(when)
                        .setSound(defaultSoundUri);
            }

            // The fixed id 1 makes each new notification replace any earlier one from this service
            // that is still shown.
            notificationManager.notify(1, builder.build());
        }
    }
}
