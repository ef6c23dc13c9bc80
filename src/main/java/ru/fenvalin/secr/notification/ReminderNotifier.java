package ru.fenvalin.secr.notification;

import android.app.AlarmManager;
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

import java.util.Calendar;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.receiver.EventReceiver;
import ru.fenvalin.secr.ui.activity.EventDetailActivity;

/**
 * Request codes and notification ids are the event id cast to int. Ids above Integer.MAX_VALUE
 * wrap, so 4294967297 becomes 1 and shares slots with event 1.
 */
public class ReminderNotifier {


    public static void cancelBeforeEventAlarm(Context context) {
        Intent intent = new Intent(".receiver.ACTION_BEFORE_EVENT");
        // Uses request code 1 regardless of event, so it matches only a PendingIntent created with
        // code 1 and the same action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private static void showReminderNotification(Context context,
                                                String content,
                                                Event event) {
        int id = (int) event.getId();
        Intent intent;
        PendingIntent pendingIntent;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Создаем NotificationChannel для Android Oreo и более поздних версий Android.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The system keeps a channel's settings once it exists, so changing them here does not
            // affect devices that already have it. The id must match the one used by
            // RecommendationNotifier.
            NotificationChannel channel = new NotificationChannel("SECRNotifyChannel1", "SECR", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        // Действие для нажатия на уведомление - переходим к подробностям мероприятия.
        intent = new Intent(context, EventDetailActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("EVENT_ID", event.getId());
        // Request code per event id with FLAG_UPDATE_CURRENT, so a second notification for the
        // same event replaces the extras instead of reusing stale ones.
        pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Выводим уведомление в панель уведомлений системы.
        notificationManager.notify(id,
                new NotificationCompat.Builder(context, "SECRNotifyChannel1")
                        .setSmallIcon(R.drawable.ic_reminder)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(context.getString(R.string.text_start_through_5_minutes))
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent)
                        .setLights(Color.YELLOW, 1000, 1000)
                        .setCategory("reminder")
                        .setGroup("event-reminder")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .build());
    }


    /**
     * Планирует напоминание о старте мероприятия за пять минут до его начала
     *
     * @param context контекст
     * @param event   мероприятие дл которого создается напоминание
     */
    public static void scheduleReminder(Context context, Event event) {
        // Пропускаем мероприятия без времени начала или уже начавшиеся
        if (event.getStartTime() == null || event.getStartTime().getTime() < System.currentTimeMillis())
            return;

        // Интент для срабатывания напоминания
        Intent intent = new Intent(context, EventReceiver.class);
        intent.setAction(".receiver.ACTION_BEFORE_EVENT");
        // Extras are not part of PendingIntent matching. Rescheduling the same event replaces its
        // alarm and updates EVENT_ID.
        intent.putExtra("EVENT_ID", event.getId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) event.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar curTime = Calendar.getInstance();
        Calendar executeTime = Calendar.getInstance();
        executeTime.setTime(event.getStartTime());
        // Zeroes the seconds before subtracting, so a start of 10:30:45 fires at 10:25:00.
        executeTime.set(Calendar.SECOND, 0);
        executeTime.add(Calendar.MINUTE, -5); // отнимаем от времени события 5 минут.

        // Не устанавливаем напоминание если время срабатывания "меньше" текущего
        if (curTime.getTimeInMillis() > executeTime.getTimeInMillis())
            return;

        // Получаем доступ к AlarmManager для установки и отмены уведомлений
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Будильник RTC_WAKEUP будит устройство в момент срабатывания.
        android.support.v4.app.AlarmManagerCompat.setExact(alarmManager, AlarmManager.RTC_WAKEUP, executeTime.getTimeInMillis(), pendingIntent);
    }

    public static void showReminder(Context context, Track track, Event event) {
        // Notification text is "track: title".
        showReminderNotification(context, String.format("%s: %s", track.getName(), event.getTitle()), event);
    }

    /**
     * Отменяет напоминание о мероприятии и убирает его уведомление
     * @param context контекст
     * @param event   мероприятие
     */
    public static void cancelEventReminder(Context context, Event event) {
        // Alarm cancellation matches on the PendingIntent's action, component, and request code,
        // so this intent is built as scheduleReminder builds it.
        Intent intent = new Intent(context, EventReceiver.class);
        intent.setAction(".receiver.ACTION_BEFORE_EVENT");
        intent.putExtra("EVENT_ID", event.getId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) event.getId(), intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same int-cast id as showReminderNotification, so the same wrap-around applies.
        notificationManager.cancel((int) event.getId());
    }
}
