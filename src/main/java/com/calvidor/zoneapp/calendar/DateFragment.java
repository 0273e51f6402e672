/*
 * One calendar page: a grid for a single year and month, listing a few trailing days of the
 * previous month followed by the month's own days, all as strings. The lifecycle order matters.
 * First, onViewCreated calls setUserVisibleHint(true), which builds data through getdata while the
 * view exists, and then looks up the grid. Next, onActivityCreated hands data, the map from
 * OnCalendarDataChange.getData and the year and month to a new CalendarAdapter. A tapped cell with
 * a number is marked selected in the adapter and reported as year, month and day through
 * OnDateFragmentItemClickListener. Page start and end are sent to MobclickAgent under TAG.
 */
package com.calvidor.zoneapp.calendar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.utils.SettingDefaultDay;
import com.calvidor.zoneapp.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class DateFragment extends Fragment {
	private List<String> data; // 日历显示的日期集合
	private static final String TAG = "DateFragment";
	private MyGridView grv;
	/**
	 * -1 marks a fragment made with the no-argument constructor: getMonthDays rejects month -1, so
	 * data stays null, and with no data-change callback initView installs nothing.
	 */
	private int year = -1, month = -1;
	private OnDateFragmentItemClickListener itemClickListener = null;
	private MyFragmentPagerAdapter.OnCalendarDataChange onCalendarDataChange = null;
	private boolean mHasLoadedOnce = false;
	private CalendarAdapter adapter = null;
	private SettingDefaultDay defaultDay = null;

	public DateFragment() {
	}

	@SuppressLint("ValidFragment")
	public DateFragment(int year, int month,
			MyFragmentPagerAdapter.OnCalendarDataChange onCalendarDataChange,
			OnDateFragmentItemClickListener itemClickListener) {
		super();
		this.onCalendarDataChange = onCalendarDataChange;
		this.itemClickListener = itemClickListener;
		this.year = year;
		this.month = month;
	}

	/*** 页面可见时重新生成日期数据 **/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Runs only once the fragment's view exists. data is rebuilt from year and month on every
		// call, not just the first.
		if (getView() != null) {
			if (isVisibleToUser && !mHasLoadedOnce && data == null) {
				mHasLoadedOnce = true;
			}
			try {
				data = getdata(year, month);
			} catch (InvalidNumberException e) {
				// A rejected year or month is only printed, and data keeps its previous value.
				e.printStackTrace();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, null);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// getView() is already set when onViewCreated runs, so this call fills data before
		// onActivityCreated needs it.
		setUserVisibleHint(true);
		super.onViewCreated(view, savedInstanceState);
		grv = (MyGridView) view.findViewById(R.id.id_grv);
	}

	private void initView(int year, int month) {
		// Without the data-change callback, no adapter or click listener is installed and the grid
		// stays empty.
		if (onCalendarDataChange != null) {
			adapter = new CalendarAdapter(this.data,
					this.onCalendarDataChange.getData(year, month),
					getActivity(), year, month);
			this.grv.setAdapter(adapter);
			this.grv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView tv = (TextView) view
							.findViewById(R.id.id_item_title);
					String strDate = tv.getText().toString().trim();
					// clearDefaultDay runs on every tap; the SettingDefaultDay instance is created
					// on first use and then reused.
					if (defaultDay != null) {
						defaultDay.clearDefaultDay();
					} else {
						defaultDay = new SettingDefaultDay(getActivity());
						defaultDay.clearDefaultDay();
					}
					String itemDay = (String) adapter.getItem(position);
						// Only cells whose adapter item and label are both non-empty are selected
						// and reported.
						if ((itemDay != null) && (!itemDay.equals(""))
							&& (!TextUtils.isEmpty(strDate))) {
						int day = Integer.parseInt(itemDay);
						// 传递选中的项目给适配器
						adapter.setSeclection(position);
						adapter.notifyDataSetChanged();
						// 执行点击接口函数
						if (itemClickListener != null) {
							itemClickListener.OnDateFragmentItemClick(year,
									month, day);
						}
					}
				}
			});
		}
	}

	/**
	 * 获取日历显示的日期集合，包含本月第一周前面的上个月日期
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 * @throws InvalidNumberException
	 */
	private List<String> getdata(int year, int month)
			throws InvalidNumberException {
		int monthDays = CalendarUtils.getMonthDays(year, month);
		Log.i(TAG, "本月的天数" + String.valueOf(monthDays));

		int lastMonth = 1;
		if (month == 1) {
			lastMonth = 12;
		} else {
			lastMonth = month - 1;
		}
		// For January this looks up December of the same year, which gives 31 as any December
		// does.
		int LastMonthDays = CalendarUtils.getMonthDays(year, lastMonth);
		Log.i(TAG, "上个月的天数" + LastMonthDays);
		List<String> list = new ArrayList<String>();
		// 1 to 7, where 7 means the 1st opens the first column and needs no padding.
		int dayOfWeek = CalendarUtils.getWeek(year, month);
		Log.i(TAG, "本月第一天是星期" + dayOfWeek);
		for (int i = 1; i <= monthDays; i++) {
			if (i == 1) {
				if (dayOfWeek != 7) {
					// Adds dayOfWeek padding days: with 30 previous days and dayOfWeek 3, the list
					// starts 28, 29, 30, 1, so its size is monthDays plus dayOfWeek, or just
					// monthDays when dayOfWeek is 7.
					for (int j = 1; j <= dayOfWeek; j++) {
						int lastIndex = LastMonthDays - dayOfWeek + j;
						list.add(String.valueOf(lastIndex));
					}
				}
				list.add(String.valueOf(i));
			} else {
				list.add(String.valueOf(i));
			}
		}
		return list;
	}

	public interface OnDateFragmentItemClickListener {
		void OnDateFragmentItemClick(int year, int month, int day);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() != null) {
			initView(year, month);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible period is counted under TAG.
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
