/*
 * Adapts a list of Alarm objects to list rows that show each alarm's name and its time of day.
 * getView reuses recycled row views through a tagged ViewHolder and formats the time with one
 * Calendar that all rows share. notifyDataSetChanged(List) swaps in a copy of a new list and
 * redraws.
 */
package com.calvidor.zoneapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.opensource.deskclock.Alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmTimeAdapter extends BaseAdapter {

	private Context mContext;
	private List<Alarm> list;
	/**
	 * One instance serves every row, so getView must set both hour and minute each time; the other
	 * calendar fields keep the values from construction.
	 */
	private final Calendar c = Calendar.getInstance();

	public AlarmTimeAdapter(Context mContext, List<Alarm> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 每个View表示一行（重用View，解决多行耗内存问题，此处用了ViewHolder）
		if (convertView == null) {

			holder = new ViewHolder();
			// A null parent is passed, so the row's layout params come from its own root rather
			// than the list.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_alarm_time, null);

			holder.txtMeasureCount = (TextView) convertView
					.findViewById(R.id.txt_measure_count);
			holder.txtMeasureTime = (TextView) convertView
					.findViewById(R.id.txt_measure_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtMeasureCount.setText(list.get(position).checkname);
	c.set(Calendar.HOUR_OF_DAY, list.get(position).hour);
	c.set(Calendar.MINUTE, list.get(position).minutes);
	// The two-letter fields pad to two digits, so hour 7 and minutes 5 give "07:05".
	CharSequence newTime = DateFormat.format("kk:mm", c);
	holder.txtMeasureTime.setText(newTime);
		return convertView;
	}

	/**
	 * The list is copied, so later edits to the caller's list do not reach the adapter until it is
	 * passed in again; a null list changes nothing and triggers no redraw.
	 */
	public void notifyDataSetChanged(List<Alarm> list) {
		if (list != null) {
			this.list = new ArrayList<Alarm>(list);
			notifyDataSetChanged();
		}
	}

	// 对于listView中的每一行都是用一个View来表示，对于每一个View都使用了一个viewHolder. 
	static class ViewHolder {
		TextView txtMeasureCount;
		TextView txtMeasureTime;
	}

}
