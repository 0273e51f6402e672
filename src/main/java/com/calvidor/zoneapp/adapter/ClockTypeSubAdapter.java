/*
 * Lists sub clock types with the same row layout, icons and per-user selected flags as the main
 * clock type list, reading the flags from the "UserLoadInfo_Pre" preferences. ishashSub writes
 * these flags back upward: it sets the parent type's flag to whether any listed sub type's flag is
 * set. getView recycles rows through a tagged ViewHolder, and setTypeIcon maps IDs 1 to 8 and 11
 * to 17 to their icons.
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
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;

import java.util.List;

public class ClockTypeSubAdapter extends BaseAdapter {
	private Context mContext;
	private ClockTypeBean clocktypebean;
	private final String TAG="ClockTypeSubAdapter";
	/**
	 * Held by reference; ishashSub and getView both read it.
	 */
	private List<ClockTypeBean>listClockTypeBeanInfo=null;
	SharedPreferences preferences=null;
	/**
	 * 构造器
	 */
	public ClockTypeSubAdapter(Context mContext,List<ClockTypeBean>listClockTypeBeanInfon) {
		this.mContext = mContext;
		this.listClockTypeBeanInfo=listClockTypeBeanInfon;
		
		// The flags read here share their key format with the parent type list, which is why
		// ishashSub can write a parent's flag that the other list then shows.
		preferences = mContext.getSharedPreferences("UserLoadInfo_Pre", Context.MODE_PRIVATE);

	}

	/**
	 * 返回数目
	 */
	@Override
	public int getCount() {
		return listClockTypeBeanInfo.size();
	}

	/**
	 * 获取
	 */
	@Override
	public Object getItem(int index) {
		return listClockTypeBeanInfo.get(index);
	}

	/**
	 * 获取ID Item ID
	 */
	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * 设置布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		// An empty list makes getView return null without inflating a row.
		int isClockTypeNumber=listClockTypeBeanInfo.size();
		if(isClockTypeNumber!=0)
		{	
				// Overwritten on every call, so it only refers to the row currently being bound.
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
			// The key joins type ID and user ID, so each user has separate flags; a missing key
			// reads as false.
			int UserID=ToolHelp.getInstance(mContext).getUserInfo(mContext).getiUserID();
			
			//获取存储得数据
			boolean isClockDate=preferences.getBoolean("isClockDate_"+CTypeID+"_"+UserID, false);
			if(isClockDate){
				viewHolder.iv_isuserclock.setImageResource(R.drawable.selectclock);
			}else{
				viewHolder.iv_isuserclock.setImageResource(R.drawable.unselectclock);
			}
			//行间隔
			if(position%2 == 0){
				viewHolder.rl_clock_item_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}else{
				viewHolder.rl_clock_item_bg.setBackgroundColor(Color.parseColor("#EEFAF9"));
			}
			
		}
		return retView;

	}
	// 根据子类型的设置情况更新父类型的设置标记
	public void ishashSub()
	{
		int isClockTypeNumber=listClockTypeBeanInfo.size();
		int CTypeID;
		if(isClockTypeNumber!=0)
		{		for(int i=0;i<listClockTypeBeanInfo.size();i++)
				{	
					ClockTypeBean clocktypebean = listClockTypeBeanInfo.get(i);
					CTypeID=clocktypebean.getCTypeID();
					 // The user ID is fetched again on each pass, so every key uses the user who
					 // is current at that moment.
					 int UserID=ToolHelp.getInstance(mContext).getUserInfo(mContext).getiUserID();
					 boolean isClockDate=preferences.getBoolean("isClockDate_"+CTypeID+"_"+UserID, false);
					if(isClockDate){
						preferences.edit().putBoolean("isClockDate_"+clocktypebean.getCTypeParentID()+"_"+UserID, true).commit();
						Logcat.i(TAG, "有一个sub闹钟类型设置过了 CTypeID： "+CTypeID+",名称："+clocktypebean.getCTypeName());
						return;
					}else{
						preferences.edit().putBoolean("isClockDate_"+clocktypebean.getCTypeParentID()+"_"+UserID, false).commit();
							Logcat.i(TAG, "没有一个sub闹钟类型设置过 ");
					}
					
				}
				
		}
	}
	
	/**
	 * IDs 1 to 8 and 11 to 17 have their own icons; 9, 10 and any other value fall to the default
	 * drawable.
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
			case 11:
				clockicon.setImageResource(R.drawable.clocktype11);
				break;
			case 12:
				clockicon.setImageResource(R.drawable.clocktype12);				
				break;
			case 13:
				clockicon.setImageResource(R.drawable.clocktype13);				
				break;
			case 14:
				clockicon.setImageResource(R.drawable.clocktype14);				
				break;
			case 15:
				clockicon.setImageResource(R.drawable.clocktype15);				
				break;
			case 16:
				clockicon.setImageResource(R.drawable.clocktype16);				
				break;
			case 17:
				clockicon.setImageResource(R.drawable.clocktype17);				
				break;
			
							
			default:
				clockicon.setImageResource(R.drawable.bglb);
		}
		
	}
	
	/**
	 * Caches the row's child views so they are only looked up when the row is first inflated.
	 */
	public static class ViewHolder {
		ImageView clockicon;
		TextView clock_title;
		ImageView iv_isuserclock;
		RelativeLayout rl_clock_item_bg;
		
	}
}
