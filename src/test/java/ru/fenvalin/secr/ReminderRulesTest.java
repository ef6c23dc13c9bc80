package ru.fenvalin.secr;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;

import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.notification.ReminderNotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls ReminderNotifier.scheduleReminder with bare events that hold only an id and a start time,
 * and reads the alarms through Robolectric's shadow alarm manager. The rules checked are these: no
 * alarm once the start or the reminder time has passed, and otherwise a single RTC_WAKEUP alarm
 * five minutes before the start, with the seconds cut off and the event id attached.
 */
public class ReminderRulesTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void noAlarmOnceTheStartOrTheReminderTimeHasPassed() {
        ReminderNotifier.scheduleReminder(context, event(1, minutesFromNow(-1)));
        // Three minutes ahead, the start is still in the future, but the reminder time five
        // minutes before it was two minutes ago.
        ReminderNotifier.scheduleReminder(context, event(2, minutesFromNow(3)));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmFiveMinutesBeforeStartWithSecondsZeroed() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.SECOND, 45);
        start.set(Calendar.MILLISECOND, 0);
        ReminderNotifier.scheduleReminder(context, event(7, start.getTime()));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Example: a start at hh:mm:45 one hour ahead triggers at hh:mm:00 minus five minutes,
        // that is start - 45 000 - 300 000 ms.
        assertEquals(start.getTimeInMillis() - 45_000 - 5 * 60_000, alarm.triggerAtTime);
        assertEquals(7L, shadowOf(alarm.operation).getSavedIntent().getLongExtra("EVENT_ID", -1));
    }

    private static Date minutesFromNow(int minutes) {
        // The long literal makes the product long, so large minute counts cannot overflow int.
        return new Date(System.currentTimeMillis() + minutes * 60_000L);
    }

    private static Event event(long id, Date start) {
        Event event = new Event();
        event.setId(id);
        event.setStartTime(start);
        return event;
    }
}
