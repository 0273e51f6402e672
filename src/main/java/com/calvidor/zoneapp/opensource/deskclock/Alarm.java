/*
 * Holds one alarm row in memory, mapping the alarms table columns to public fields and packing
 * weekly repetition into a seven-bit mask. Alarms writes rows from an Alarm through these column
 * constants and reads them back with the Cursor constructor, so both sides must name the same
 * columns. The object is Serializable, but Uri is not, so the ringtone is written by hand as a
 * string. DaysOfWeek works out how many days a time must move forward to reach the next chosen
 * weekday.
 */
package com.calvidor.zoneapp.opensource.deskclock;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.calvidor.zoneapp.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

/**
 * 功能描述：一条闹钟记录（alarms 表的一行）
 * 详细描述：同一组（Group_id）的多条记录共用名称、启用、重复、铃声和震动，各有自己的提醒时间和名称
 */
public class Alarm implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 表 alarms 的列名与 AlarmProvider 各路径的 URI
     */
    public static class Columns implements BaseColumns {

        /**
         * Every URI below is this prefix plus a path, so changing it changes all of them together.
         */
        private static final String AUTHORITY = "content://com.cn.daming.deskclock.zoneapp";

        /** 全部闹钟（插入、删除）；加上 id 即一行 alarm/# */
        public static final Uri CONTENT_URI = Uri.parse(AUTHORITY + "/alarm");

        /** 按用户、医院和分类查询 alarm/type，每次写入都通知此 URI */
        public static final Uri CONTENT_URI_BYWHERE = Uri.parse(AUTHORITY + "/alarm/type");

        /** 已启用的闹钟 alarm/enable_1 */
        public static final Uri CONTENT_URI_ENABLE = Uri.parse(AUTHORITY + "/alarm/enable_1");

        /** 最大的 _id alarm/max_id */
        public static final Uri CONTENT_URI_MAX_ID = Uri.parse(AUTHORITY + "/alarm/max_id");

        /** 某分类下各组的全部闹钟 alarm/groupby_id（用户、医院、分类值、分类名） */
        public static final Uri CONTENT_URI_GROUPBY_ID = Uri.parse(AUTHORITY + "/alarm/groupby_id");

        /** 用户在医院下各组的全部闹钟 alarm/all_groupby_id（用户、医院） */
        public static final Uri CONTENT_URI_ALL_GROUPBY_ID = Uri.parse(AUTHORITY + "/alarm/all_groupby_id");

        /**
         * Each column below has a matching field in Alarm, and boolean fields are stored as 1 or
         * 0.
         */
        public static final String HOUR = "hour";
        public static final String MINUTES = "minutes";
        public static final String DAYS_OF_WEEK = "daysofweek";
        /** 下次提醒的时间（毫秒） */
        public static final String ALARM_TIME = "alarmtime";
        public static final String ENABLED = "enabled";
        public static final String VIBRATE = "vibrate";
        /** 闹钟名称 */
        public static final String MESSAGE = "message";
        /** 铃声 Uri */
        public static final String ALERT = "alert";
        public static final String USERID = "userid";
        public static final String HOSPITALID = "hospitalid";
        public static final String CATEGORYITEMVALUE = "categoryitemvalue";
        public static final String CATEGORYITEMNAME = "categoryitemname";
        public static final String GROUP_ID = "Group_id";
        /** 提醒名称 */
        public static final String CHECKNAME = "CheckName";
    }

    /**
     * Holds the row _id once the alarm is saved; -1 marks an alarm not yet inserted, which
     * deleteAlarm skips.
     */
    public int id;
    /**
     * Only enabled alarms get a non-zero alarmtime when createContentValues writes them.
     */
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    /** 下次提醒的时间（毫秒），未启用时为 0 */
    public long time;
    public boolean vibrate;
    public String label;
    /** Uri 不能序列化，按字符串写出读回 */
    public transient Uri alert;
    public int userid;
    public int hospitalid;
    public int categoryitemvalue;
    public String categoryitemname;
    public int group_id;
    public String checkname;

    /**
     * 未保存的闹钟：id 为 -1，当前时间，不重复
     */
    public Alarm() {
        // Defaults are unsaved, disabled, the current hour and minute, vibrate on and no repeat;
        // label, alert and the owner ids stay null or 0.
        id = -1;
        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minutes = c.get(Calendar.MINUTE);
        vibrate = true;
        daysOfWeek = new DaysOfWeek(0);
    }

    /**
     * 某用户在某医院下某分类的新闹钟
     */
    public Alarm(int userid, int hospitalid, int categoryitemvalue, String categoryitemname) {
        // Calls the no-argument constructor first so the time, vibrate and no-repeat defaults are
        // kept.
        this();
        this.userid = userid;
        this.hospitalid = hospitalid;
        this.categoryitemvalue = categoryitemvalue;
        this.categoryitemname = categoryitemname;
    }

    /**
     * 组内新加的一个提醒时间
     */
    public Alarm(int hour, int minutes, String checkname) {
        // The other defaults are kept, so group_id stays 0 until it is set.
        this();
        this.hour = hour;
        this.minutes = minutes;
        this.checkname = checkname;
    }

    /**
     * 从 select * from alarms 的当前行读出
     */
    public Alarm(Cursor c) {
        // Columns are read by name, not position, so any column order works, but each named column
        // must exist or getColumnIndexOrThrow throws.
        id = c.getInt(c.getColumnIndexOrThrow(Columns._ID));
        hour = c.getInt(c.getColumnIndexOrThrow(Columns.HOUR));
        minutes = c.getInt(c.getColumnIndexOrThrow(Columns.MINUTES));
        daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndexOrThrow(Columns.DAYS_OF_WEEK)));
        time = c.getLong(c.getColumnIndexOrThrow(Columns.ALARM_TIME));
        enabled = c.getInt(c.getColumnIndexOrThrow(Columns.ENABLED)) == 1;
        vibrate = c.getInt(c.getColumnIndexOrThrow(Columns.VIBRATE)) == 1;
        label = c.getString(c.getColumnIndexOrThrow(Columns.MESSAGE));
        String alertString = c.getString(c.getColumnIndexOrThrow(Columns.ALERT));
        // An empty alert string means no ringtone: createContentValues writes a null alert as an
        // empty string, and this line turns it back into null.
        alert = alertString == null || alertString.length() == 0 ? null : Uri.parse(alertString);
        userid = c.getInt(c.getColumnIndexOrThrow(Columns.USERID));
        hospitalid = c.getInt(c.getColumnIndexOrThrow(Columns.HOSPITALID));
        categoryitemvalue = c.getInt(c.getColumnIndexOrThrow(Columns.CATEGORYITEMVALUE));
        categoryitemname = c.getString(c.getColumnIndexOrThrow(Columns.CATEGORYITEMNAME));
        group_id = c.getInt(c.getColumnIndexOrThrow(Columns.GROUP_ID));
        checkname = c.getString(c.getColumnIndexOrThrow(Columns.CHECKNAME));
    }

    public String getCheckname() {
        return checkname;
    }

    public String getCategoryitemname() {
        return categoryitemname;
    }

    public int getCategoryitemvalue() {
        return categoryitemvalue;
    }

    /**
     * Writes the default fields first, then the alert as a string or null; readObject must read
     * them back in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(alert == null ? null : alert.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String alertString = (String) in.readObject();
        // A null string restores a null alert, so a silent alarm stays silent after a round trip.
        alert = alertString == null ? null : Uri.parse(alertString);
    }

    /**
     * 重复的星期，按位存储：位 0 为周一 …… 位 6 为周日，0 为不重复（一次性闹钟）
     */
    public static class DaysOfWeek implements Serializable {

        private static final long serialVersionUID = 1L;

        /** Calendar.DAY_OF_WEEK 的值按位的顺序（周一起） */
        private static final int[] DAY_MAP = new int[] {
                Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY,
        };

        private int mDays;

        /**
         * Takes the raw mask, so 0 means no repeat and 0x7f means every day.
         */
        public DaysOfWeek(int days) {
            mDays = days;
        }

        /**
         * 重复的文字：每天、逐日列出，或不重复（showNever 为 false 时不重复返回空串）
         */
        public String toString(Context context, boolean showNever) {
            if (mDays == 0) {
                return showNever ? context.getString(R.string.never) : "";
            }
            if (mDays == 0x7f) {
                return context.getString(R.string.every_day);
            }
            // The array must list days in bit order, because name i is printed for bit i; for
            // example, mask 5 (bits 0 and 2) gives the first and third names joined by day_concat.
            String[] dayNames = context.getResources().getStringArray(R.array.alarm_weekdays);
            StringBuilder ret = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                if (isSet(i)) {
                    if (ret.length() > 0) {
                        ret.append(context.getString(R.string.day_concat));
                    }
                    ret.append(dayNames[i]);
                }
            }
            return ret.toString();
        }

        private boolean isSet(int day) {
            // For day 0 to 6 the shifted bit is positive, so any non-zero AND means that day is
            // set.
            return (mDays & (1 << day)) > 0;
        }

        /**
         * Sets or clears one bit and leaves the others alone; RepeatPreference passes the dialog
         * row index here as the day.
         */
        public void set(int day, boolean set) {
            if (set) {
                mDays |= (1 << day);
            } else {
                mDays &= ~(1 << day);
            }
        }

        /**
         * Copies the int mask, so later changes to either object do not affect the other.
         */
        public void set(DaysOfWeek dow) {
            mDays = dow.mDays;
        }

        public int getCoded() {
            return mDays;
        }

        /** 各天是否选中，位 0（周一）在前 */
        public boolean[] getBooleanArray() {
            boolean[] ret = new boolean[7];
            for (int i = 0; i < 7; i++) {
                ret[i] = isSet(i);
            }
            return ret;
        }

        public boolean isRepeatSet() {
            return mDays != 0;
        }

        /**
         * 从 c 那天起到下一个选中的日子相隔的天数：c 那天选中或不重复时为 0
         */
        public int getNextAlarm(Calendar c) {
            if (mDays == 0) {
                return 0;
            }
            // Walks forward from c's weekday: (today + dayCount - 1) % 7 + 1 cycles through
            // Calendar's values 1 to 7. From Saturday (7), one day on gives 1, which is Sunday,
            // and DAY_MAP maps each value back to its bit.
            int today = c.get(Calendar.DAY_OF_WEEK);
            for (int dayCount = 0; dayCount < 7; dayCount++) {
                int day = (today + dayCount - 1) % 7 + 1;
                for (int bit = 0; bit < 7; bit++) {
                    if (DAY_MAP[bit] == day && isSet(bit)) {
                        return dayCount;
                    }
                }
            }
            return 0;
        }

        @Override
        public String toString() {
            // Debug form; mask 5 prints DaysOfWeek{101}.
            return "DaysOfWeek{" + Integer.toBinaryString(mDays) + "}";
        }
    }
}
