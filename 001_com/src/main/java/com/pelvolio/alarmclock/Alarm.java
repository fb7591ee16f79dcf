/*
 * Holds one alarm's settings and moves them between a content provider cursor, a Parcel and the
 * screens that use it. AlarmColumns names the table columns and fixes the positions at which the
 * cursor constructor reads them. DaysOfWeek packs the repeat days into one int with Monday in bit
 * 0, and turns it into a label or into the number of days until the next set day.
 */
package com.pelvolio.alarmclock;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.beltevel.myradio.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public final class Alarm implements Parcelable {
    // Public fields
    public int id;
    public boolean enabled;
    public int hour;
    public int minutes;
    public Alarm.DaysOfWeek daysOfWeek;
    public long time;
    public boolean vibrate;
    public String label;
    public boolean silent;

    /*
     * Creator (used when send object between activity) and Parcelable to pass
     * objects between activities.
     */
    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Fields are written in a fixed order that Alarm(Parcel) reads back one for one, so a new
        // field must go at the same place in both; booleans travel as 1 or 0 and the day set as
        // its bit int.
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(daysOfWeek.getBits());
        p.writeLong(time);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
        p.writeInt(silent ? 1 : 0);
    }

    // Used by Alarm Creator to recreate object
    public Alarm(Parcel p) {
        id = p.readInt();
        // Any value other than 1 reads as false.
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new Alarm.DaysOfWeek(p.readInt());
        time = p.readLong();
        vibrate = p.readInt() == 1;
        label = p.readString();
        silent = p.readInt() == 1;
    }

    public Alarm() {
        // enabled, time, label and silent keep their Java defaults, so a fresh alarm is off, has a
        // null label and is not silent.
        id = -1;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        hour = 7;
        minutes = 00;
        vibrate = true;
        // Monday to Friday
        daysOfWeek = new Alarm.DaysOfWeek(0x1f);
    }

    public Alarm(Cursor c) {
        // Reads by fixed column positions, so the cursor must come from a query using
        // ALARM_QUERY_COLUMNS in that order.
        id = c.getInt(Alarm.AlarmColumns.ALARM_ID_INDEX);
        enabled = c.getInt(Alarm.AlarmColumns.ALARM_ENABLED_INDEX) == 1;
        hour = c.getInt(Alarm.AlarmColumns.ALARM_HOUR_INDEX);
        minutes = c.getInt(Alarm.AlarmColumns.ALARM_MINUTES_INDEX);
        daysOfWeek = new Alarm.DaysOfWeek(c.getInt(Alarm.AlarmColumns.ALARM_DAYS_OF_WEEK_INDEX));
        time = c.getLong(Alarm.AlarmColumns.ALARM_TIME_INDEX);
        vibrate = c.getInt(Alarm.AlarmColumns.ALARM_VIBRATE_INDEX) == 1;
        label = c.getString(Alarm.AlarmColumns.ALARM_MESSAGE_INDEX);
        String alert = c.getString(Alarm.AlarmColumns.ALARM_ALERT_INDEX);
        // Only the exact string "silent" sets the flag; a null alert leaves it false.
        if ("silent".equals(alert)) {
            silent = true;
        }
    }

    /**
     * Alarm数据表列映射
     * 
     * @see Alarm.AlarmColumns
     */
    public static class AlarmColumns implements BaseColumns {
        /**
         * 查询所有闹铃数据的URL
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.beltevel.myradio/alarm");

        // 数据表字段
        public static final String _ID = BaseColumns._ID;// 主键ID
        public static final String ALARM_TIME = "alarmtime";
        public static final String ALARM_ENABLED = "enabled";
        public static final String ALARM_HOUR = "hour";
        public static final String ALARM_MINUTES = "minutes";
        public static final String ALARM_DAYS_OF_WEEK = "daysofweek";
        public static final String ALARM_VIBRATE = "vibrate";
        public static final String ALARM_MESSAGE = "message";
        public static final String ALARM_ALERT = "alert";

        /**
         * Projection whose order defines the index constants below, from _ID at 0 to ALARM_ALERT
         * at 8.
         */
        static final String[] ALARM_QUERY_COLUMNS = {
                _ID, ALARM_HOUR, ALARM_MINUTES, ALARM_DAYS_OF_WEEK, ALARM_TIME,
                ALARM_ENABLED, ALARM_VIBRATE, ALARM_MESSAGE, ALARM_ALERT
        };

        /**
         * These save calls to cursor.getColumnIndexOrThrow()
         * THEY MUST BE KEPT IN SYNC WITH ABOVE QUERY COLUMNS
         */
        public static final int ALARM_ID_INDEX = 0;
        public static final int ALARM_HOUR_INDEX = 1;
        public static final int ALARM_MINUTES_INDEX = 2;
        public static final int ALARM_DAYS_OF_WEEK_INDEX = 3;
        public static final int ALARM_TIME_INDEX = 4;
        public static final int ALARM_ENABLED_INDEX = 5;
        public static final int ALARM_VIBRATE_INDEX = 6;
        public static final int ALARM_MESSAGE_INDEX = 7;
        public static final int ALARM_ALERT_INDEX = 8;
    }

    /**
     * Days of week code as a single int.
     * 0x00: no day
     * 0x01: Monday
     * 0x02: Tuesday
     * 0x04: Wednesday
     * 0x08: Thursday
     * 0x10: Friday
     * 0x20: Saturday
     * 0x40: Sunday
     */
    public static final class DaysOfWeek {
        
        /**
         * Maps bit index to the Calendar weekday constant, which also indexes the name arrays from
         * DateFormatSymbols; bit 0 is Monday, bit 6 Sunday.
         */
        private static int[] calendarDays = {
                Calendar.MONDAY,
                Calendar.TUESDAY,
                Calendar.WEDNESDAY,
                Calendar.THURSDAY,
                Calendar.FRIDAY,
                Calendar.SATURDAY,
                Calendar.SUNDAY
        };

        private int bits;

        DaysOfWeek(int bits) {
            this.bits = bits;
        }
        
        public String getLabel(Context context, boolean includeDays) {
            StringBuilder ret = new StringBuilder();

            // No days gives the never text only when includeDays is true, else an empty string;
            // all seven bits (0x7f) give the every-day text.
            if (bits == 0) {
                return includeDays ? context.getText(R.string.never)
                        .toString() : "";
            } else if (bits == 0x7f) {
                return context.getText(R.string.every_day)
                        .toString();
            }

            // Counts set bits in a local copy so the field stays unchanged; the count picks short
            // or full day names and tells the loop when to stop adding separators.
            int dayCount = 0, bits = this.bits;
            while (bits > 0) {
                if ((bits & 1) == 1)
                    dayCount++;
                bits >>= 1;
            }

            // Short names when more than one day is listed
            String[] dayList;
            DateFormatSymbols dfs = new DateFormatSymbols();
            if (dayCount > 1) {
                dayList = dfs.getShortWeekdays();
            } else {
                dayList = dfs.getWeekdays();
            }

            // Example: bits 0x05 set Monday and Wednesday, dayCount is 2, so short names are used,
            // giving the Monday name, the day_concat text, then the Wednesday name with no
            // trailing separator.
            for (int i = 0; i < 7; i++) {
                if ((this.bits & (1 << i)) != 0) {
                    ret.append(dayList[calendarDays[i]]);
                    dayCount -= 1;
                    if (dayCount > 0) {
                        ret.append(context.getText(R.string.day_concat));
                    }
                }
            }
            return ret.toString();
        }

        private boolean isDaySet(int day) {
            // day is a 0 to 6 index with Monday as 0, the same bit layout setDay uses.
            return ((bits & (1 << day)) > 0);
        }

        /**
         * Sets or clears one bit: setDay(5, true) on 0x1f gives 0x3f, adding Saturday.
         */
        public void setDay(int day, boolean set) {
            if (set)
                this.bits |= 1 << day;
            else
                this.bits &= ~(1 << day);
        }

        public void copyFrom(DaysOfWeek dow) {
            // Copies the int, so later changes to either object do not affect the other.
            bits = dow.bits;
        }

        public int getBits() {
            return bits;
        }

        // Whether any day is set.
        public boolean isRepeating() {
            return bits != 0;
        }

        /**
         * Returns number of days from today until next alarm.
         * 
         * @param c
         *            must be set to today
         */
        public int getDaysUntilNext(Calendar c) {
            // With no day set there is no next day, so -1 is returned instead of a count.
            if (bits == 0) {
                return -1;
            }

            // convert java calendar index (starting at Sunday) to our
            // index (starting at Monday)
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;

            // (DAY_OF_WEEK + 5) % 7 maps Sunday (1) to 6 and Monday (2) to 0. On Wednesday (4)
            // today is 2; with only Monday set the loop tries days 2, 3, 4, 5, 6, 0 and stops at
            // count 5, so 5 is returned; if today's own bit is set, 0 is returned.
            int day = 0;
            int dayCount = 0;
            for (; dayCount < 7; dayCount++) {
                day = (today + dayCount) % 7;
                if (isDaySet(day)) {
                    break;
                }
            }
            return dayCount;
        }
    }

 /**
     * Returns the label for this Alarm if set by the user. Otherwise
     * return the default label
     * 
     * @param context
     *            the current context
     * @return the default label for ringing.
     */
    public String getLabelOrDefault(Context context) {
        if (label == null || label.length() == 0) {
            return context.getString(R.string.default_label);
        }
        return label;
    }
}
