/*
 * Every write to the alarms table here is followed by setNextAlert. It rescans the enabled rows,
 * refreshes any stale alarmtime values and points a single AlarmManager wakeup at the earliest
 * one. createContentValues and the Alarm Cursor constructor are the two ends of the row mapping,
 * and calculateAlarm supplies each next fire time from the current clock and the repeat mask. The
 * grouping queries return LinkedHashMaps keyed by Group_id in cursor order.
 */
package com.calvidor.zoneapp.opensource.deskclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateFormat;

import com.calvidor.managementlib.log.Logcat;
import com.calvidor.zoneapp.utils.AlermReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 功能描述：闹钟的存取与下次提醒
 * 详细描述：经 AlarmProvider 读写 alarms 表，写入时算好每行的下次提醒时间（alarmtime），
 * 并用 AlarmManager 把最近的一个已启用闹钟定到 AlermReceiver
 */
public class Alarms {
    private static final String TAG = "Alarms";

    /**
     * These are the time patterns formatTime picks between, according to the system 12/24-hour
     * setting.
     */
    private final static String M12 = "h:mm aa";
    private final static String M24 = "kk:mm";

    /**
     * 新增一行，返回它的下次提醒时间
     */
    public static long addAlarm(Context context, Alarm alarm) {
        // The row's alarmtime is filled from calculateAlarm only when the alarm is enabled, but
        // the returned time is computed either way, so a disabled alarm still gets a future time
        // back.
        ContentValues values = createContentValues(alarm);
        Uri uri = context.getContentResolver().insert(Alarm.Columns.CONTENT_URI, values);
        // The new _id is the last path segment of the inserted row's Uri, and it is written back
        // into the passed object.
        alarm.id = (int) ContentUris.parseId(uri);
        Logcat.i(TAG, "addAlarm _id=" + alarm.id + " Group_id=" + alarm.group_id);
        // Rescheduling runs after the insert so that the new row is among those setNextAlert
        // reads.
        setNextAlert(context);
        return calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
    }

    /**
     * 更新 alarm.id 那一行，返回它的下次提醒时间
     */
    public static long setAlarm(Context context, Alarm alarm) {
        // Rewrites every mapped column of row alarm.id, including an alarmtime recomputed from
        // now.
        ContentValues values = createContentValues(alarm);
        context.getContentResolver().update(
                ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id), values, null, null);
        setNextAlert(context);
        return calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
    }

    /**
     * 删除一行；-1 是未保存的闹钟，不用删
     */
    public static void deleteAlarm(Context context, int alarmId) {
        if (alarmId == -1) {
            return;
        }
        context.getContentResolver().delete(
                ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId), null, null);
        setNextAlert(context);
    }

    /**
     * 启用或停用一行：启用时重算下次提醒时间，停用时清零
     */
    public static void enableAlarm(Context context, int id, boolean enabled) {
        Alarm alarm = getAlarm(context.getContentResolver(), id);
        // A missing row leaves both the table and the scheduled wakeup untouched.
        if (alarm == null) {
            return;
        }
        // Only two columns change, so hour, repeat and the other fields stay as stored.
        ContentValues values = new ContentValues(2);
        values.put(Alarm.Columns.ENABLED, enabled ? 1 : 0);
        values.put(Alarm.Columns.ALARM_TIME, enabled
                ? calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis() : 0);
        context.getContentResolver().update(
                ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, id), values, null, null);
        setNextAlert(context);
    }

    /**
     * 表中最大的 _id，表空时为 0
     */
    public static int getMax_id(Context context) {
        int max = 0;
        Cursor cursor = context.getContentResolver().query(Alarm.Columns.CONTENT_URI_MAX_ID, null, null, null, null);
        if (cursor != null) {
            // The value comes from the first column of the first row; if there is no row, max
            // stays 0.
            if (cursor.moveToFirst()) {
                max = cursor.getInt(0);
            }
            cursor.close();
        }
        return max;
    }

    /**
     * 某分类下的闹钟按 Group_id 分组；参数为用户Id、医院Id、分类值、分类名
     */
    public static HashMap<Integer, List<Alarm>> getGroupByidMap(ContentResolver cr, String[] selectionArgs) {
        return groupById(cr.query(Alarm.Columns.CONTENT_URI_GROUPBY_ID, null, null, selectionArgs, null));
    }

    /**
     * 用户在医院下的全部闹钟按 Group_id 分组；参数为用户Id、医院Id
     */
    public static HashMap<Integer, List<Alarm>> getAllGroupByidMap(ContentResolver cr, String[] selectionArgs) {
        return groupById(cr.query(Alarm.Columns.CONTENT_URI_ALL_GROUPBY_ID, null, null, selectionArgs, null));
    }

    private static HashMap<Integer, List<Alarm>> groupById(Cursor cursor) {
        // LinkedHashMap keeps groups in the order their first row appears in the cursor, so the
        // provider's sort order survives.
        HashMap<Integer, List<Alarm>> map = new LinkedHashMap<Integer, List<Alarm>>();
        // A null cursor gives an empty map instead of null, so callers can iterate without a
        // check.
        if (cursor == null) {
            return map;
        }
        while (cursor.moveToNext()) {
            Alarm alarm = new Alarm(cursor);
            List<Alarm> list = map.get(alarm.group_id);
            if (list == null) {
                list = new ArrayList<Alarm>();
                map.put(alarm.group_id, list);
            }
            list.add(alarm);
        }
        // The cursor is closed here, so callers pass a fresh query and must not reuse it
        // afterwards.
        cursor.close();
        return map;
    }

    private static Alarm getAlarm(ContentResolver cr, int id) {
        Alarm alarm = null;
        Cursor cursor = cr.query(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, id), null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    /**
     * Fills fourteen columns: every mapped column except _id, which the insert assigns.
     */
    private static ContentValues createContentValues(Alarm alarm) {
        ContentValues values = new ContentValues(14);
        values.put(Alarm.Columns.ENABLED, alarm.enabled ? 1 : 0);
        values.put(Alarm.Columns.HOUR, alarm.hour);
        values.put(Alarm.Columns.MINUTES, alarm.minutes);
        values.put(Alarm.Columns.DAYS_OF_WEEK, alarm.daysOfWeek.getCoded());
        values.put(Alarm.Columns.ALARM_TIME, alarm.enabled
                ? calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis() : 0);
        values.put(Alarm.Columns.VIBRATE, alarm.vibrate ? 1 : 0);
        values.put(Alarm.Columns.MESSAGE, alarm.label);
        // A null alert is stored as an empty string, which the Cursor constructor reads back as
        // null.
        values.put(Alarm.Columns.ALERT, alarm.alert == null ? "" : alarm.alert.toString());
        values.put(Alarm.Columns.USERID, alarm.userid);
        values.put(Alarm.Columns.HOSPITALID, alarm.hospitalid);
        values.put(Alarm.Columns.CATEGORYITEMVALUE, alarm.categoryitemvalue);
        values.put(Alarm.Columns.CATEGORYITEMNAME, alarm.categoryitemname);
        values.put(Alarm.Columns.GROUP_ID, alarm.group_id);
        values.put(Alarm.Columns.CHECKNAME, alarm.checkname);
        return values;
    }

    /**
     * 把已启用闹钟里最近的一次提醒定到 AlermReceiver；没有时取消。
     * 重复的闹钟顺延到下一个选中的日子，已过时的一次性闹钟不再提醒。
     */
    public static void setNextAlert(Context context) {
        long now = System.currentTimeMillis();
        long next = Long.MAX_VALUE;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(Alarm.Columns.CONTENT_URI_ENABLE, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm(cursor);
                // A one-shot alarm whose stored time has passed is skipped: it stays enabled in
                // the table but no longer counts toward the next wakeup.
                if (!alarm.daysOfWeek.isRepeatSet() && alarm.time <= now) {
                    continue;
                }
                long time = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
                // alarmtime is rewritten only when it differs, so a repeating alarm whose stored
                // time has passed gets its next occurrence stored.
                if (time != alarm.time) {
                    ContentValues values = new ContentValues(1);
                    values.put(Alarm.Columns.ALARM_TIME, time);
                    cr.update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id), values, null, null);
                }
                next = Math.min(next, time);
            }
            cursor.close();
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlermReceiver.class);
        // Request code 0 and the same target give the same PendingIntent on every call, so set
        // replaces the previous wakeup and cancel removes it; at most one wakeup is scheduled at a
        // time.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // If next is still Long.MAX_VALUE, no enabled row counted.
        if (next == Long.MAX_VALUE) {
            am.cancel(sender);
            Logcat.i(TAG, "没有启用的闹钟");
        } else {
            am.set(AlarmManager.RTC_WAKEUP, next, sender);
            Logcat.i(TAG, "下次提醒 " + DateFormat.format("yyyy-MM-dd kk:mm", next));
        }
    }

    /**
     * 现在之后的下一次 hour:minute；重复时落到下一个选中的日子
     */
    public static Calendar calculateAlarm(int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);

        // 今天这个时刻已到或已过，从明天算起
        if (hour < nowHour || hour == nowHour && minute <= nowMinute) {
            // An equal minute counts as passed: at 14:30 an alarm for 14:30 moves to tomorrow,
            // while one for 14:31 stays today.
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the result is exact to the minute and calls
        // within the same minute give equal stored times.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // The repeat mask is applied after the day is chosen. Example: it is Tuesday 14:30 and the
        // alarm is 08:00 on Mondays only; c first becomes Wednesday 08:00, getNextAlarm counts
        // five days, and the result is Monday 08:00.
        int addDays = daysOfWeek.getNextAlarm(c);
        if (addDays > 0) {
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return c;
    }

    /**
     * 下次提醒的时刻，按系统的 12/24 小时制
     */
    public static String formatTime(final Context context, int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
        // Formats the full next fire time, though only the time of day appears in the pattern.
        Calendar c = calculateAlarm(hour, minute, daysOfWeek);
        return DateFormat.format(DateFormat.is24HourFormat(context) ? M24 : M12, c).toString();
    }
}
