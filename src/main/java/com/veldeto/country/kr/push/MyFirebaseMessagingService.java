/*
 * Turns incoming Firebase messages into a system notification, or ignores them. When push is
 * enabled in AppPrefs, a message without a "type" data entry is shown from its notification title
 * and body. A typed message is first checked against an optional app version window and then
 * handled by type: APPOPEN opens StartActivity, OUTLINK opens the given link in a viewer, and
 * PAGEOPEN or any other type shows nothing. Each shown message goes through one builder that posts
 * under a fixed notification id.
 */
package com.veldeto.country.kr.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.veldeto.country.kr.R;
import com.veldeto.country.kr.common.ComApp;
import com.veldeto.country.kr.component.activity.StartActivity;
import com.veldeto.country.kr.shared.AppPrefs;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private int getIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return R.mipmap.ic_launcher;
        } else {
            return R.mipmap.ic_launcher;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // The user's push setting is checked before anything else, so a disabled setting drops
            // every message, typed or not.
            if (AppPrefs.INSTANCE.readUsePush(this) == false)
                return;

            Map<String, String> data = remoteMessage.getData();
            int versionCode = ComApp.INSTANCE.getAppVersionNo(getApplicationContext());
            String msgType = "";
            if (data != null)
                msgType = data.get("type");
            if (msgType == null || msgType.isEmpty() == true) {
                // Plain notification payload: a message with neither a type nor a notification
                // part fails here and is swallowed by the outer catch.
                RemoteMessage.Notification notification = remoteMessage.getNotification();

                String title = notification.getTitle();
                String body = notification.getBody();

                // A missing title or body, or an empty body, shows nothing.
                if (title == null || body == null) {
                    return;
                }

                if (body.isEmpty()) {
                    return;
                }
                sendNotification(title, body);
            } else {
                String title = data.get("title");
                String message = data.get("message");
                if (message == null) {
                    message = "";
                }

                String minver = data.get("minver");
                if (minver == null) {
                    minver = "";
                }
                // 0 means no bound; an absent or empty minver or maxver leaves its check off.
                int nMinVerCode = 0;

                String maxver = data.get("maxver");
                if (maxver == null) {
                    maxver = "";
                }
                int nMaxVerCode = 0;

                String link = data.get("link");
                if (link == null) {
                    link = "";
                }

                String linkid = data.get("linkid");

                try {
                    if (minver.isEmpty() == false)
                        nMinVerCode = Integer.parseInt(minver);

                    if (maxver.isEmpty() == false)
                        nMaxVerCode = Integer.parseInt(maxver);
                } catch (Exception e) {
                    // an unparsable bound disables both version checks
                    nMinVerCode = 0;
                    nMaxVerCode = 0;
                }

                // Bounds are inclusive: with minver 120 and maxver 130, version 119 or 131 is
                // dropped while 120 through 130 pass.
                if (nMinVerCode > 0) {
                    if (versionCode < nMinVerCode)
                        return;
                }
                if (nMaxVerCode > 0) {
                    if (versionCode > nMaxVerCode)
                        return;
                }

                Log.d(TAG, "MsgType: "+msgType);

                // Type names are matched without regard to case, so appopen and APPOPEN act the
                // same.
                if(msgType.equalsIgnoreCase("APPOPEN")) {
                    sendNotification(title, message);
                } else if(msgType.equalsIgnoreCase("PAGEOPEN")) {

                } else if(msgType.equalsIgnoreCase("OUTLINK")) {
                    if(link.isEmpty()) {
                        return;
                    }

                    // ACTION_VIEW lets the system pick an app for the link, such as a browser for
                    // an http address.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    sendNotification(title, message, intent);
                }

            }

        } catch(Exception e) {
            Log.d(TAG, "onMessageReceived: "+e.getMessage());
        }
    }

    private void sendNotification(String title, String message) {
        Intent intent = new Intent(this, StartActivity.class);
        sendNotification(title, message, intent);
    }

    private void sendNotification(String title, String message, Intent intent) {
        // If the target activity is already in the task, activities above it are cleared so it
        // comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap fire only once, and FLAG_IMMUTABLE keeps the intent from
        // being changed by whoever receives it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // A fixed id means each new notification replaces the one still shown instead of adding
        // another.
        int notificationId = 4221;
        String channelId = this.getResources().getString(R.string.push_channel_id);
        CharSequence channelName = this.getResources().getString(R.string.push_channel_name);

        NotificationCompat.Builder notificationBuilder;
        // From Android 8.0 a notification needs a channel, so the channel named in resources is
        // registered before building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);

            notificationBuilder = new NotificationCompat.Builder(this, mChannel.getId());
        } else {
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
        }
        notificationBuilder.setSmallIcon(getIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
