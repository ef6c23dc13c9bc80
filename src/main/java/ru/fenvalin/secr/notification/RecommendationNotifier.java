/*
 * Posts a high-priority notification with the given title and text, which opens the given intent
 * as an activity when tapped. On Android O and later it first creates the channel the builder
 * posts to, using the same channel id as ReminderNotifier.
 */
package ru.fenvalin.secr.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import ru.fenvalin.secr.R;

public class RecommendationNotifier {



    public static void showRecommendation(Context context,
                                       String recommendTitle,
                                       String recommendText,
                                       int id, Intent intent) {
        PendingIntent pendingIntent;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Создаем NotificationChannel для Android Oreo и более поздних версий Android.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so each call
            // can run this step.
            NotificationChannel channel = new NotificationChannel("SECRNotifyChannel1", "SECR", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        // Выводим уведомление в панель уведомлений системы.
        pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The id serves as both the notification id and the PendingIntent request code. A later
        // call with the same id replaces the earlier notification, and FLAG_UPDATE_CURRENT updates
        // the existing pending intent's extras.
        notificationManager.notify(id,
                new NotificationCompat.Builder(context, "SECRNotifyChannel1")
                        .setSmallIcon(R.drawable.ic_info)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(recommendTitle)
                        .setContentText(recommendText)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent)
                        .setLights(Color.YELLOW, 1000, 1000)
                        .setCategory("recommendation")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .build());
    }

}
