package com.calvidor.zoneapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calvidor.zoneapp.opensource.deskclock.Alarms;

import java.util.Calendar;

/**
 * Shows the current minute of the hour, 0 to 59, as a long toast each time the broadcast arrives.
 * Then it sets the next alert.
 */
public class AlermReceiver extends BroadcastReceiver{
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("AlermReceiver", "action:"+intent.getAction());
		Log.i("AlermReceiver", "ok，捕获到了这个广播UPDATE");
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Only the minute field is read, so at 14:07 the toast shows "7分".
		int currentTime = calendar.get(Calendar.MINUTE);
		CharSequence disPlayTime = String.valueOf(currentTime);
		Toast.makeText(context, disPlayTime + "分", Toast.LENGTH_LONG).show();
		Alarms.setNextAlert(context);
	}
	
}
