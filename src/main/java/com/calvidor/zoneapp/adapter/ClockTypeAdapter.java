/*
 * Lists clock types, showing for each an icon chosen by its numeric type ID, its name, a selected
 * or unselected marker, and an alternating row background. The marker comes from a per-user
 * boolean in the "UserLoadInfo_Pre" preferences, keyed by type ID and the current user's ID.
 * getView recycles rows through a tagged ViewHolder, and setTypeIcon maps the type ID to a
 * drawable.
 */
package com.calvidor.zoneapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvidor.managementlib.bean.ClockTypeBean;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;

import java.util.List;

public class ClockTypeAdapter extends BaseAdapter {
	private Context mContext;
	private ClockTypeBean clocktypebean;
	private final String TAG="AlarmAdapter";
	/**
	 * The caller's list is held by reference, so changes to it show only after the adapter is told
	 * the data changed.
	 */
	private List<ClockTypeBean>listClockTypeBeanInfo=null;
	SharedPreferences preferences=null;
	/**
	 * 构造器
	 */
	public ClockTypeAdapter(Context mContext,List<ClockTypeBean>listClockTypeBeanInfon) {
		this.mContext = mContext;
		this.listClockTypeBeanInfo=listClockTypeBeanInfon;
		
		// Opened once here; getView reads from it for every row it binds.
		preferences = mContext.getSharedPreferences("UserLoadInfo_Pre", Context.MODE_PRIVATE);

	}

	/**
	 * 返回闹钟类型数目
	 */
	@Override
	public int getCount() {
		return listClockTypeBeanInfo.size();
	}

	/**
	 * 获取闹钟类型
	 */
	@Override
	public Object getItem(int index) {
		return listClockTypeBeanInfo.get(index);
	}

	/**
	 * 获取 Item ID
	 */
	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * 设置闹钟布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		// With an empty list no view is inflated and getView returns null.
		int isClockTypeNumber=listClockTypeBeanInfo.size();
		if(isClockTypeNumber!=0)
		{	
				// The field is overwritten on each getView call, so it only holds the row
				// currently being bound.
				clocktypebean=listClockTypeBeanInfo.get(position);
				
			// Configure the alarm view
				ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				retView = LayoutInflater.from(mContext).inflate(R.layout.clocktypeitem, null);
				
				viewHolder.clockicon=(ImageView) retView.findViewById(R.id.clockicon);
				viewHolder.clock_title=(TextView) retView.findViewById(R.id.clock_title);
				viewHolder.iv_isuserclock = (ImageView) retView.findViewById(R.id.iv_isuserclock);
				viewHolder.rl_clock_item_bg = (RelativeLayout) retView.findViewById(R.id.rl_clock_item_bg);
				retView.setTag(viewHolder);
				
				
			}else{
				retView=convertView;
				viewHolder = (ViewHolder) retView.getTag();
				
			}
			int CTypeID=clocktypebean.getCTypeID();
	        setTypeIcon(CTypeID, viewHolder.clockicon);
			viewHolder.clock_title.setText(clocktypebean.getCTypeName());
			// The current user's ID is part of the preference key, so each user keeps separate
			// flags; with type ID 3 and user ID 42 the key read is "isClockDate_3_42", and an
			// absent key counts as false.
			int UserID=ToolHelp.getInstance(mContext).getUserInfo(mContext).getiUserID();
			
			//获取存储得数据
			boolean isClockDate=preferences.getBoolean("isClockDate_"+CTypeID+"_"+UserID, false);
			// Both branches set an image, so a recycled row never keeps the previous row's marker.
			if(isClockDate){
				viewHolder.iv_isuserclock.setImageResource(R.drawable.selectclock);
			}else{
				viewHolder.iv_isuserclock.setImageResource(R.drawable.unselectclock);
			}
			//行间隔
			if(position%2 == 0){
				// Even positions get white and odd ones a tint, and both are set each time because
				// recycled views keep their last color.
				viewHolder.rl_clock_item_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}else{
				viewHolder.rl_clock_item_bg.setBackgroundColor(Color.parseColor("#EEFAF9"));
			}
			
		}
		return retView;

	}
	/**
	 * IDs 1 to 8 and 10 have their own icon; 9 and any other value fall to the default drawable.
	 */
	private void setTypeIcon(int typeid,ImageView clockicon)
	{
		
		switch(typeid){
			case 1:
				clockicon.setImageResource(R.drawable.clocktype1);
				break ;
			case 2:
				clockicon.setImageResource(R.drawable.clocktype2);
				break ;
			case 3:
				clockicon.setImageResource(R.drawable.clocktype3);
				break ;
			case 4:
				clockicon.setImageResource(R.drawable.clocktype4);
				break ;
			case 5:
				clockicon.setImageResource(R.drawable.clocktype5);
				break ;
			case 6:
				clockicon.setImageResource(R.drawable.clocktype6);
				break ;
			case 7:
				clockicon.setImageResource(R.drawable.clocktype7);
				break ;
			case 8:
				clockicon.setImageResource(R.drawable.clocktype8);
				break ;
			case 10:
				clockicon.setImageResource(R.drawable.clocktype10);
				break ;
							
			default:
				clockicon.setImageResource(R.drawable.bglb);
		}
		
	}
	
	/**
	 * Holds the row's child views so they are looked up only once, when the row is first inflated.
	 */
	public static class ViewHolder {
		ImageView clockicon;
		TextView clock_title;
		ImageView iv_isuserclock;
		RelativeLayout rl_clock_item_bg;
		
	}
}
