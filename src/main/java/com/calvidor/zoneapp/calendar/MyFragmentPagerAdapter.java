/*
 * Supplies one DateFragment per pager position, where the position is the month count since 1900
 * used by CalendarUtils. instantiateItem decodes the position into the year and month fields
 * before calling the superclass. The superclass calls getItem only when no fragment is stored for
 * that position, and getItem reads those fields to build the page. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged makes the pager rebuild each loaded page. Date clicks are
 * forwarded to OnCalendarItemClickListener when one is set.
 */
package com.calvidor.zoneapp.calendar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import java.util.Map;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private int year=0;
	private int month=0;
	private static final String TAG = "MyFragmentPagerAdapter";
	private int num ;
	private OnCalendarItemClickListener oncalendarItemClickListener = null;
	private OnCalendarDataChange onCalendarDataChange = null;
	public MyFragmentPagerAdapter(FragmentManager fm, OnCalendarItemClickListener calendarItemClickListener,OnCalendarDataChange onCalendarDataChange) {
		super(fm);
		this.oncalendarItemClickListener = calendarItemClickListener;
		this.onCalendarDataChange = onCalendarDataChange;
	}

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		// With the one-argument constructor this callback is null and no fragment is made.
		if(onCalendarDataChange != null){
			f = new DateFragment(this.year,this.month,this.onCalendarDataChange, new DateFragment.OnDateFragmentItemClickListener() {
				
				@Override
				public void OnDateFragmentItemClick(int year, int month, int day) {
					if (oncalendarItemClickListener != null) {
						oncalendarItemClickListener.OnCalendarItemClick(year, month, day);
					}
				}
			});
			num = position;
			Log.i(TAG, "年:"+this.year+"  月:"+this.month);
		}
		return f;
	}

	@Override
	public int getCount() {
		// Effectively unbounded, so the calendar can page forward without limit.
		return Integer.MAX_VALUE;
	}
	
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 0 is forced to January 1900, since the general rule would give December 1899.
        if (position==0) {
            this.year=1900;
            this.month=1;
        } else {
            this.month=(position % 12==0?12:position%12);
            Log.i(TAG, "月份是：" + this.month);
            if(this.month==12){
                this.year = (position / 12)+1900 - 1;
            }else{
                this.year = (position / 12)+1900;
            }
            Log.i(TAG, "年份是：" + this.year);
        }
        DateFragment df =(DateFragment)super.instantiateItem(container, position);
        return df;
    }
 
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
 
    public interface OnCalendarItemClickListener {
		void OnCalendarItemClick(int year, int month, int day);
	}
    
    public interface OnCalendarDataChange {
		Map<String, CalendarItemData> getData(int year, int month);
	}
}
