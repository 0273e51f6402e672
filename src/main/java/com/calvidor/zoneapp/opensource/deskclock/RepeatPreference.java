/*
 * Turns a ListPreference into a weekday multi-choice dialog. Checking a day edits a working mask,
 * and only confirming copies it into the stored mask, updates the summary and passes the
 * DaysOfWeek to the change listener.
 */
package com.calvidor.zoneapp.opensource.deskclock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.calvidor.zoneapp.R;

/**
 * 重复选项：对话框里多选周一到周日，确定后交给选项变化的监听者
 */
public class RepeatPreference extends ListPreference {

    /** 已确定的重复日 */
    private Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(0);
    /** 对话框里正在改的重复日 */
    private Alarm.DaysOfWeek mNewDaysOfWeek = new Alarm.DaysOfWeek(0);

    public RepeatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The weekday names serve as both entries and values so the dialog has seven rows; the
        // values are never read here.
        String[] weekdays = context.getResources().getStringArray(R.array.alarm_weekdays);
        setEntries(weekdays);
        setEntryValues(weekdays);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            mDaysOfWeek.set(mNewDaysOfWeek);
            setSummary(mDaysOfWeek.toString(getContext(), true));
            // The listener receives this preference's own mask object, not a copy.
            callChangeListener(mDaysOfWeek);
        } else {
            // Cancelling throws away the edits so the next dialog starts from the confirmed days.
            mNewDaysOfWeek.set(mDaysOfWeek);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setMultiChoiceItems(getEntries(), mDaysOfWeek.getBooleanArray(),
                new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which is the row index and equals the bit index, so row 0 is bit 0.
                        mNewDaysOfWeek.set(which, isChecked);
                    }
                });
    }

    public void setDaysOfWeek(Alarm.DaysOfWeek dow) {
        mDaysOfWeek.set(dow);
        mNewDaysOfWeek.set(dow);
        setSummary(dow.toString(getContext(), true));
    }

    public Alarm.DaysOfWeek getDaysOfWeek() {
        return mDaysOfWeek;
    }
}
