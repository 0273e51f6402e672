package com.calvidor.zoneapp;

import static com.calvidor.zoneapp.AlarmJobsTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.calvidor.zoneapp.opensource.deskclock.Alarm;
import com.calvidor.zoneapp.opensource.deskclock.Alarms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The rules the alarm store rests on: the next alert time, the repeat days, the alert set. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.calvidor.zoneapp.opensource.deskclock", "com.calvidor.zoneapp.utils"})
public class AlarmRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static long next(int hour, int minute, int days) {
        return Alarms.calculateAlarm(hour, minute, new Alarm.DaysOfWeek(days)).getTimeInMillis();
    }

    @Test
    public void calculateAlarmAcrossMidnightAndDaysOfWeek() {
        // Saturday 2030-01-05 23:50.
        SystemClock.setCurrentTimeMillis(at(2030, 5, 23, 50));
        assertEquals(at(2030, 5, 23, 55), next(23, 55, 0));
        assertEquals(at(2030, 6, 0, 5), next(0, 5, 0));
        // The same minute is already due: tomorrow.
        assertEquals(at(2030, 6, 23, 50), next(23, 50, 0));
        // Saturday (bit 5) still comes today; Monday (bit 0) after midnight and a Sunday.
        assertEquals(at(2030, 5, 23, 55), next(23, 55, 1 << 5));
        assertEquals(at(2030, 7, 0, 5), next(0, 5, 1));
        // Saturday only, time passed: a week on.
        assertEquals(at(2030, 12, 8, 0), next(8, 0, 1 << 5));
        // Sunday (bit 6) across the week's end; every day is the next day.
        assertEquals(at(2030, 6, 7, 0), next(7, 0, 1 << 6));
        assertEquals(at(2030, 6, 7, 0), next(7, 0, 0x7f));
    }

    @Test
    public void daysOfWeekCodesAndTexts() {
        Alarm.DaysOfWeek days = new Alarm.DaysOfWeek(0);
        assertEquals("", days.toString(app, false));
        assertEquals("不重复", days.toString(app, true));
        days.set(0, true);
        days.set(4, true);
        days.set(6, true);
        assertEquals(0x51, days.getCoded());
        assertEquals("周一、周五、周日", days.toString(app, false));
        days.set(4, false);
        assertEquals(0x41, days.getCoded());
        assertEquals("每天", new Alarm.DaysOfWeek(0x7f).toString(app, false));
    }

    @Test
    public void nextAlertIsTheEarliestEnabledOneStillToCome() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        SystemClock.setCurrentTimeMillis(at(2030, 7, 6, 0));
        int onceAt630 = add(6, 30, 0, true);
        add(6, 10, 0, false);
        int dailyAt7 = add(7, 0, 0x7f, true);
        assertEquals(at(2030, 7, 6, 30), alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // Once 06:30 has gone off, the one-shot is not set again; the daily one comes next.
        SystemClock.setCurrentTimeMillis(at(2030, 7, 6, 45));
        Alarms.setNextAlert(app);
        assertEquals(at(2030, 7, 7, 0), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // After 07:00 the daily one moves to tomorrow.
        SystemClock.setCurrentTimeMillis(at(2030, 7, 7, 1));
        Alarms.setNextAlert(app);
        assertEquals(at(2030, 8, 7, 0), alarms.peekNextScheduledAlarm().getTriggerAtMs());

        Alarms.deleteAlarm(app, dailyAt7);
        Alarms.enableAlarm(app, onceAt630, false);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    private int add(int hour, int minute, int days, boolean enabled) {
        Alarm alarm = new Alarm(1001, 7, 1, "用药提醒");
        alarm.hour = hour;
        alarm.minutes = minute;
        alarm.daysOfWeek = new Alarm.DaysOfWeek(days);
        alarm.enabled = enabled;
        Alarms.addAlarm(app, alarm);
        return alarm.id;
    }
}
