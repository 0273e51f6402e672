/*
 * Keeps the chosen ringtone in memory instead of in shared preferences by overriding the
 * RingtonePreference save and restore hooks. The ringtone's title is shown as the summary.
 */
package com.calvidor.zoneapp.opensource.deskclock;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

import com.calvidor.zoneapp.R;

/**
 * 闹钟铃声选项：选中的铃声留在本选项里（不写入偏好设置），由 SetAlarm 存进闹钟
 */
public class AlarmPreference extends RingtonePreference {

    private Uri mAlert;

    public AlarmPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * RingtonePreference calls this with the user's choice, and null stands for silent.
     */
    @Override
    protected void onSaveRingtone(Uri ringtoneUri) {
        setAlert(ringtoneUri);
    }

    @Override
    protected Uri onRestoreRingtone() {
        return mAlert;
    }

    public void setAlert(Uri alert) {
        mAlert = alert;
        if (alert == null) {
            setSummary(R.string.silent_alarm_summary);
        } else {
            // If RingtoneManager cannot resolve the Uri, the raw Uri string is shown instead of a
            // title.
            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), alert);
            setSummary(ringtone != null ? ringtone.getTitle(getContext()) : alert.toString());
        }
    }

    public Uri getAlert() {
        return mAlert;
    }
}
