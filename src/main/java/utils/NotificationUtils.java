/*
 * Posts and removes status-bar notifications through the system NotificationManager. The playback
 * notification and cancelNotification share the fixed id codeIntent, so each new song replaces the
 * previous notification and a single cancel removes it. showNotification posts a separate
 * notification with a custom layout under its own id.
 */
package utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import fentezo.smule.singdownloader.PlayerActivity;
import fentezo.smule.singdownloader.R;
import fentezo.smule.singdownloader.SplashActivity;

import model.Sing;

public class NotificationUtils {
    /**
     * Fixed notification id; reusing it makes notify replace the earlier notification instead of
     * adding another.
     */
    private static final int codeIntent = 1001;

    public static void cancelNotification(Context context) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) context.getSystemService(ns);
        nMgr.cancel(codeIntent);
    }

    public static void showNotificationNew(Context ctx, Sing sing) {
        Intent notificationIntent = new Intent(ctx.getApplicationContext(), PlayerActivity.class);
        notificationIntent.putExtra(BundlesExtras.SING_ID, sing.getId());
        // With request code 0 and FLAG_UPDATE_CURRENT, the one pending intent is refreshed with
        // the latest SING_ID, so a tap opens the player on the current song.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(sing.getTitle()).bigText(sing.getTitle());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);

        builder.setSmallIcon(getNotificationIcon())
                .setContentTitle(sing.getTitle())
                .setContentText(sing.getSinger())
                .setContentIntent(notificationPendingIntent);
        builder.setStyle(bigStyle);
        builder.setAutoCancel(false);

        builder.setColor(Color.parseColor("#a1c639"));
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps clear-all from dismissing it, so it stays until cancelNotification
        // runs on pause or stop.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(codeIntent, notification);
    }

    public static void showNotification(Context context, String message) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_custom_notification);

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(BundlesExtras.SING_ID, "");
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.earphones_2)
                .setTicker("Sticker ")
                .setAutoCancel(false)
                .setContentIntent(pIntent)
                .setContent(remoteViews);

        remoteViews.setImageViewResource(R.id.imgThumbNail, R.drawable.icon_singdownloader1);
        remoteViews.setTextViewText(R.id.txtTitle, message);
        remoteViews.setTextViewText(R.id.txtSinger, "");

        NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = builder.build();
        // Uses a different id from the playback notification, so both can show at once and
        // cancelNotification leaves this one in place.
        notificationmanager.notify(99992, notification);
    }

    private static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.earphones_2 : R.drawable.icon_singdownloader1;
    }
}
