/*
 * Compound calendar view with a header title and previous/next buttons above a ViewPager whose
 * page index is the month count from CalendarUtils.getTheDateMonths, where January 1900 is page 1.
 * initCalendarView has to run before any other method, because it inflates the layout and sets the
 * pager, adapter and title fields the rest read. The pager opens on the current month. After that,
 * each page change stores the index in currentPagerNum, recomputes year and month through
 * setTitleName and posts them on the default EventBus. The buttons and setCurrentCalenderItem move
 * the pager by index, so they use the same page-change path.
 */
package com.calvidor.zoneapp.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvidor.zoneapp.R;

import de.greenrobot.event.EventBus;

public class CalvidorCalendar extends LinearLayout {

	private ViewPager vp;
	private int currentPagerNum = 0;
	private LinearLayout rl_clendar;
	private TextView title;// 顶部标题
	private ImageButton mImageButtonLeft; // 左按钮
	private ImageButton mImageButtonRight;// 右按钮
	/**
	 * Year and month of the shown page, filled by setTitleName and sent in the page-change
	 * message.
	 */
	int year, month;
	private MyFragmentPagerAdapter mFragmentPagerAdapter = null;
	private Context context;
	
	public CalvidorCalendar(Context context) {
		super(context);
		this.context = context;
	}
	public CalvidorCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	@SuppressLint("NewApi")
	public CalvidorCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * 初始化日历控件，设置页面适配器、翻页监听和左右按钮的点击事件
	 */
	public void initCalendarView(FragmentManager fm,
			MyFragmentPagerAdapter.OnCalendarItemClickListener calendarItemClickListener,
			MyFragmentPagerAdapter.OnCalendarDataChange onCalendarDataChange) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.calvidor_calendar, this);
		this.vp = (ViewPager) view.findViewById(R.id.id_vp);
		this.rl_clendar = (LinearLayout) view.findViewById(R.id.rl_clendar);
		this.title = (TextView) view.findViewById(R.id.id_title);
		this.mImageButtonLeft = (ImageButton) view
				.findViewById(R.id.id_clendar_button_left);
		this.mImageButtonRight = (ImageButton) view
				.findViewById(R.id.id_clendar_button_right);

		// 初始化页面适配器
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(fm,
				calendarItemClickListener,onCalendarDataChange);
		vp.setOffscreenPageLimit(0);
		vp.setAdapter(mFragmentPagerAdapter);

		// 跳到当前月份
		int currentMonth = CalendarUtils.getCurrentMonthNum();
		// This runs before the page-change listener is attached, so the first jump sets the title
		// directly and posts no EventBus message.
		this.currentPagerNum = currentMonth;
		setTitleName(currentPagerNum);
		this.vp.setCurrentItem(currentMonth);
		
		vp.setPageTransformer(true, new DepthPageTransformer()); // 使用渐变
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				Log.i("Calender", "index:" + index);
				currentPagerNum = index;
				setTitleName(currentPagerNum);
				// Must follow setTitleName, because it sends the year and month fields that call
				// just set.
				onPageSelectDate();
			}

			/** 发送EventBus,传当前显示的年月 */
			private void onPageSelectDate() {
				Message msg = new Message();
				// Subscribers receive what 1000, with arg1 as the year and arg2 as the month.
				msg.what = 1000;
				msg.arg1 = year;
				msg.arg2 = month;
				EventBus.getDefault().post(msg);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		this.mImageButtonLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Pages are consecutive month counts, so one page back or forward is one month
				// earlier or later.
				vp.setCurrentItem(currentPagerNum - 1);
			}
		});
		this.mImageButtonRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vp.setCurrentItem(currentPagerNum + 1);
			}
		});
	}
	
	/**
	 * 供外部调用的接口控制该日历的显示状态
	 * 
	 * @param visibility 为true时隐藏该头布局
	 */
	public void setEnableclendarTitle(boolean visibility) {
		// true hides rl_clendar with GONE so it takes no space; false shows it again.
		if (visibility) {
			this.rl_clendar.setVisibility(View.GONE);
		} else {
			this.rl_clendar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化标题，包括年和月
	 */
	private void setTitleName(int currentPagerNum) {
		// Decodes the page index, e.g. page 24 gives year 1901 and month 12, and the title joins
		// them with the year and month strings.
		int[] arr = CalendarUtils.getYearAndMonthNumber(currentPagerNum);
		year = arr[0];
		month = arr[1];
		String name = year + getResources().getString(R.string.year) + month
				+ getResources().getString(R.string.month);
		title.setText(name);
	}

	/**
	 * 设置当前显示日历的年和月，已显示该月时只刷新数据
	 * 
	 * @param year
	 * @param month
	 */
	public void setCurrentCalenderItem(int year,int month) {
		// Uses the pager's numbering, so 1901 March maps to page 15.
		int secondMonth = CalendarUtils.getTheDateMonths(year, month);
		// If the target is the page already shown, only the data is refreshed and the pager is not
		// moved.
		if(currentPagerNum == secondMonth){
			setNotifyDataSetChanged();
		}else {
			this.vp.setCurrentItem(secondMonth);
		}
	}
	
	public void setNotifyDataSetChanged(){
		// 刷新页面适配器
		this.mFragmentPagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取当前的年份
	 * @return 返回当前的年份数
	 */
	public int getCurrentYear() {
		// 页码12、24…对应上一年的12月
		return ((currentPagerNum - 1) / 12) + 1900;
	}

	/**
	 * 获取当前的月份
	 * @return 返回当前的月份数
	 */
	public int getCurrentMonth() {
		// A remainder of 0 is December: page 24 gives 12 and page 25 gives 1.
		int currentMonth = currentPagerNum % 12;
		return currentMonth == 0 ? 12 : currentMonth;
	}
}
