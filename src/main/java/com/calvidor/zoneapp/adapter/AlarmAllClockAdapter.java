/*
 * Shows groups of alarms from a map keyed by an integer, one list row per group, ordered by the
 * static KeyList built in the constructor. getView finds a row's group through KeyList, shows the
 * group's title, up to three times, weekdays and label from its alarms, and marks the switch on if
 * any alarm is enabled. A click on the switch area toggles the checkbox and applies that state to
 * every alarm in the group through Alarms.enableAlarm, shows a toast when turned on and sends a
 * reset broadcast. setIsShowPres separately records per user and category in SharedPreferences
 * whether a matching group exists.
 */
package com.calvidor.zoneapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.opensource.deskclock.Alarm;
import com.calvidor.zoneapp.opensource.deskclock.Alarms;
import com.calvidor.zoneapp.opensource.deskclock.DigitalClock2;
import com.calvidor.zoneapp.opensource.deskclock.DontPressWithParentLayout;
import com.calvidor.zoneapp.opensource.deskclock.SetAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlarmAllClockAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each row shows one group. Must not be null, because getCount reads its size.
	 */
	private HashMap<Integer, List<Alarm>> hashMap;
	/**
	 * Reused by getView for every alarm it formats; only hour and minute are set each time, the
	 * date fields stay as when the adapter was built.
	 */
	final Calendar c = Calendar.getInstance();
	/**
	 * Opened in the constructor on the private "UserLoadInfo_Pre" file; only setIsShowPres writes
	 * to it.
	 */
	private SharedPreferences preferences=null;
	/**
	 * Static, so all instances of this adapter share it: a constructor call with a non-empty map
	 * replaces it, and so does setKeyList. Row position n shows the group under KeyList.get(n).
	 */
	private static List<Integer> KeyList = null;

	public List<Integer> getKeyList() {
		return KeyList;
	}

	public void setKeyList(List<Integer> keyList) {
		KeyList = keyList;
	}

	public AlarmAllClockAdapter(Context context,
			HashMap<Integer, List<Alarm>> map) {
		this.mContext = context;
		this.hashMap = map;
		preferences=mContext.getSharedPreferences("UserLoadInfo_Pre", Context.MODE_PRIVATE);

		// key的list
		if (map != null&&map.size()>0) {
			KeyList = new ArrayList<Integer>();

			// Keys are added in the HashMap's iteration order, which becomes the row order of the
			// list.
			Iterator<Map.Entry<Integer, List<Alarm>>> iter = map.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, List<Alarm>> entry = iter.next();
				int key = entry.getKey();
				List<Alarm> val = entry.getValue();
				System.out.println("key :" + key + "value:" + val.size());

				KeyList.add(key);

			}

		}

	}

	@Override
	public int getCount() {
		// One row per map entry; KeyList must hold the same number of keys or getView fails on a
		// missing index.
		return hashMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Position is used directly as a map key: position 2 returns the list stored under key 2,
		// or null if there is none.
		return hashMap.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 将数据显示在ListView上
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getCount() == 0)
			return null;
		final ViewHolder holder;
		// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.alarms_item, null);

			holder.categoryitem_indicator = (DontPressWithParentLayout) convertView
					.findViewById(R.id.categoryitem_indicator);
			holder.categoryitem_bar_onoff = (ImageView) holder.categoryitem_indicator
					.findViewById(R.id.categoryitem_bar_onoff);
			holder.categoryitem_clock_onoff = (CheckBox) holder.categoryitem_indicator
					.findViewById(R.id.categoryitem_clock_onoff);
			holder.categoryitem_digitalClock = (DigitalClock2) convertView
					.findViewById(R.id.categoryitem_digitalClock);
			holder.categoryitem_timeDisplay = (TextView) holder.categoryitem_digitalClock
					.findViewById(R.id.categoryitem_timeDisplay);
			holder.categoryitem_timeDisplay2 = (TextView) holder.categoryitem_digitalClock
					.findViewById(R.id.categoryitem_timeDisplay2);
			holder.categoryitem_timeDisplay3 = (TextView) holder.categoryitem_digitalClock
					.findViewById(R.id.categoryitem_timeDisplay3);
			holder.categoryitem_daysOfWeek = (TextView) holder.categoryitem_digitalClock
					.findViewById(R.id.categoryitem_daysOfWeek);
			holder.categoryitem_label = (TextView) convertView
					.findViewById(R.id.categoryitem_label);

			holder.tv_categoryitemname_title=(TextView)convertView.findViewById(R.id.tv_categoryitemname_title);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Each group needs at least one alarm: the title, toast time, weekdays and label all come
		// from alarmList.get(0).
		final List<Alarm> alarmList = hashMap.get(KeyList.get(position));

        holder.tv_categoryitemname_title.setText(alarmList.get(0).getCategoryitemname());

		// 分类中任一闹钟开启即显示为开启
		boolean enable = false;
		for(int i = 0; i < alarmList.size();i++){
			boolean isenable = alarmList.get(i).enabled;
			if(isenable){
				enable = true;
				break;
			}
		}
		holder.categoryitem_bar_onoff
				.setImageResource(enable ? R.drawable.ic_switch_on
						: R.drawable.ic_switch_off);
		holder.categoryitem_clock_onoff.setChecked(enable);

		// A new listener is set on each bind, replacing the one from the row's earlier position,
		// so a click acts on the group now shown.
		holder.categoryitem_indicator.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Toggling first means every alarm gets the new state: with one of three
						// alarms on the switch shows on, and a click disables all three.
						holder.categoryitem_clock_onoff.toggle();
						for(int i = 0; i < alarmList.size(); i++){
							updateIndicatorAndAlarm(
									holder.categoryitem_clock_onoff.isChecked(), holder.categoryitem_bar_onoff,
									alarmList.get(i));
						}

						// Set the "Turned on.." Toast
						if (holder.categoryitem_clock_onoff.isChecked()) {
							SetAlarm.popAlarmSetToast(mContext,
									alarmList.get(0).hour, alarmList.get(0).minutes,
									alarmList.get(0).daysOfWeek);
						}
						// Sent after every alarm in the group was updated, so listeners for this
						// action see the new states.
						Intent intent = new Intent("com.calvidor.zoneapp.opensource.deskclock.resetAdapter");
						mContext.sendBroadcast(intent);
					}
				});

		// 显示时钟显示时间
		holder.categoryitem_timeDisplay2.setText("");
		// The first display needs no clearing because i == 0 always sets it for a non-empty group.
		holder.categoryitem_timeDisplay3.setText("");

		for (int i = 0; i < alarmList.size(); i++) {
			Alarm alarm = alarmList.get(i);

			System.out.println("KeyList.get(position):"
					+ String.valueOf(KeyList.get(position)) + ":" + alarm.hour
					+ ":" + alarm.minutes);

			// Only hour and minute change on the shared Calendar; e.g. hour 7 and minutes 5 give
			// "07:05".
			c.set(Calendar.HOUR_OF_DAY, alarm.hour);
			c.set(Calendar.MINUTE, alarm.minutes);

			CharSequence newTime = DateFormat.format("kk:mm", c);
			// Only the first three alarms get a displayed time. With fewer, the unused views are
			// left empty.
			if (i == 0) {
				holder.categoryitem_timeDisplay.setText(newTime);
			}
			if (i == 1) {
				holder.categoryitem_timeDisplay2.setText(newTime);

			}
			if (i == 2) {
				holder.categoryitem_timeDisplay3.setText(newTime);

			}

		}

		// 设置显示星期
		String daysOfWeekStr = alarmList.get(0).daysOfWeek.toString(mContext,
				false);
		// A null or empty weekday string hides the view with GONE, so it takes no layout space.
		if (daysOfWeekStr != null && daysOfWeekStr.length() != 0) {
			holder.categoryitem_daysOfWeek.setText(daysOfWeekStr);
			holder.categoryitem_daysOfWeek.setVisibility(View.VISIBLE);

		} else {
			holder.categoryitem_daysOfWeek.setVisibility(View.GONE);

		}
		// Label
		if (alarmList.get(0).label != null
				&& alarmList.get(0).label.length() != 0
				&& !alarmList.get(0).label.equals("null")) {
			// Reached only for a non-empty label that is not the literal text "null", which is
			// treated like no label.
			holder.categoryitem_label.setVisibility(View.VISIBLE);
			// Labels over 10 characters are cut: a 14-character label shows its first 10
			// characters followed by "...".
			if (alarmList.get(0).label.length() > 10) {
				holder.categoryitem_label.setText(alarmList.get(0).label
						.substring(0, 10) + "...");
			} else {
				holder.categoryitem_label.setText(alarmList.get(0).label);
			}

		} else {
			holder.categoryitem_label.setVisibility(View.GONE);
		}

		return convertView;

	}

	// Updates the switch image and the alarm's enabled state.
	private void updateIndicatorAndAlarm(boolean enabled, ImageView bar,
			Alarm alarm) {
		// Called once per alarm of a group, so the image is set repeatedly; only the enableAlarm
		// call differs by alarm id.
		bar.setImageResource(enabled ? R.drawable.ic_switch_on
				: R.drawable.ic_switch_off);
		Alarms.enableAlarm(mContext, alarm.id, enabled);
	}

	/**
	 * Stores, per category value and current user, whether some group belongs to that category,
	 * under the key isClockDate_<value>_<UserID>.
	 */
	public void setIsShowPres(int Categoryitemvalue) {
		int UserID=ToolHelp.getInstance(mContext).getUserInfo(mContext).getiUserID();
		if (hashMap != null&&hashMap.size()>0) {
			Iterator<Map.Entry<Integer, List<Alarm>>> iter = hashMap
					.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<Integer, List<Alarm>> entry = iter.next();
				int key = entry.getKey();
				List<Alarm> val = entry.getValue();
				if (val!=null&&val.size()>0) {

				// Only a group's first alarm decides its category. A mismatch writes false and the
				// loop goes on; the first match writes true and stops, so the value ends true if
				// any group matches, e.g. groups with values 4 then 7 and argument 7 write false,
				// then true.
				if (Categoryitemvalue == val.get(0).getCategoryitemvalue()) {
					// commit() writes synchronously, once for each group visited.
					preferences.edit().putBoolean("isClockDate_"+Categoryitemvalue+"_"+UserID, true).commit();
					break;
				} else {
					preferences.edit().putBoolean("isClockDate_"+Categoryitemvalue+"_"+UserID, false).commit();
				}
				}
			}

		} else {
			//置为false
			preferences.edit().putBoolean("isClockDate_"+Categoryitemvalue+"_"+UserID, false).commit();
			// With no groups, the flag is also cleared for each parent id from ToolHelp, so no
			// category keeps a true value for this user.
			ArrayList<Integer> List=ToolHelp.getInstance(mContext).getCTypeParentIDList();
			if(List!=null&&List.size()>0){
				for (int i = 0; i < List.size(); i++) {
					//置为false
					preferences.edit().putBoolean("isClockDate_"+String.valueOf(List.get(i))+"_"+UserID, false).commit();
				}
			}
		}
	}

	/*
	 * ViewHolder实现相应的View的复用
	 */
	public static class ViewHolder {
		/**
		 * Clickable area holding the switch image and checkbox; its listener is replaced on each
		 * bind.
		 */
		DontPressWithParentLayout categoryitem_indicator;

		ImageView categoryitem_bar_onoff;
		CheckBox categoryitem_clock_onoff;
		DigitalClock2 categoryitem_digitalClock; // 设置的时钟时间Text

		TextView categoryitem_timeDisplay;
		TextView categoryitem_timeDisplay2;
		TextView categoryitem_timeDisplay3;

		TextView categoryitem_daysOfWeek;
		TextView categoryitem_label;

		TextView tv_categoryitemname_title; //标题的title的textview
	}
}
