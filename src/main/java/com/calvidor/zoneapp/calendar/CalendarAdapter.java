/*
 * Backs a seven-column month grid in which each cell holds a day-number string or an empty filler.
 * The constructor pads the list, works out the year and month strings, and loads attachment
 * lookups for the current user and month. getView then styles each cell from the selected
 * position, today's date, and the "TaskItemClick" and "strSelectData" preference values. When the
 * shown month equals the month picked in ServicePlanActivity, it also looks up itemExternDatas by
 * "yyyy-MM-dd" to shade stage days and choose an icon. The icon maps are shared fields that only
 * grow, so dates gathered while drawing one cell also affect later cells.
 */
package com.calvidor.zoneapp.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calvidor.managementlib.Manager.ItemAttachmentManager;
import com.calvidor.managementlib.bean.TaskItems;
import com.calvidor.managementlib.utils.SharedPreferencesUtils;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.managementlib.utils.Util;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.bean.emun.TaskFrequencyEmun;
import com.calvidor.zoneapp.ui.activity.ServicePlanActivity;
import com.calvidor.zoneapp.utils.DateUtil;
import com.calvidor.zoneapp.utils.DemoAccountPreferenceUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
	private static final String TAG = "CalendarAdapter";
	/**
	 * When true, getView blanks first-row day numbers above 20 (see getView).
	 */
	private boolean mShowEmpty = true;
	/**
	 * Filled lazily on the first getView call and then reused for every cell.
	 */
	private String currentDay = null;//当前日期
    /**
     * Keyed by "yyyy-MM-dd"; a cell whose date is a key gets stage shading and icons.
     */
    private Map<String, CalendarItemData> itemExternDatas = null;
    /**
     * Keyed by date; when a date is present, that cell shows the compliment icon instead of any
     * other icon.
     */
    private Map<String, String> ItemAttachmentMap = new HashMap<String, String>();
    /**
     * This map and the three below are filled only by SetStarAndPraiseIcon and are never removed
     * from, so they collect dates across every cell drawn.
     */
    private Map<String, String>  EquelTimeMap = null;//开始时间与结束时间一样
    private Map<String, String> OverlappingMap = null;//有时间重叠
    private Map<String, String>  StartTimeMap=null;//有开始时间
    private Map<String, String>  EndTimeMap =null;//有结束时间
    /**
     * Keyed by task item id; items found here add no start, end or overlap dates.
     */
    Map<Integer, Integer> ItemAttachmentMapByOne=new HashMap<Integer, Integer>();
    private ItemAttachmentManager attachmentManager = null;
    private List<String> data;
    /**
     * The selected date without its day part, e.g. "yyyy-MM-dd" becomes "yyyy-MM"; it stays null
     * or empty when nothing is selected.
     */
    private String currentYM;
    private Context context;
    private String year;
    private String month;
    /**
     * -1 means no selection, which lets getView fall back to highlighting today's day number.
     */
    private int clickTemp = -1;//标记某个item被选中，使该item在不是今天的情况下也被选中 
    private DemoAccountPreferenceUtils demoAccountPreferenceUtils;

    public CalendarAdapter(List<String> data,Map<String, CalendarItemData> ExternDatas, Context context,int year, int months) {
    	// fillGridData pads the caller's list in place, so this.data is that same list object.
    	this.data = fillGridData(data);
        currentYM = ServicePlanActivity.strSelectData;
        // Cutting at the last "-" drops the day part, giving a value comparable to the
        // "year-month" string built in getView.
        if(!TextUtils.isEmpty(currentYM)){
            currentYM = currentYM.substring(0,currentYM.lastIndexOf("-"));
        }
        this.itemExternDatas = ExternDatas;
        this.context = context;
        demoAccountPreferenceUtils = new DemoAccountPreferenceUtils(this.context);
        attachmentManager = new ItemAttachmentManager();
        // Must run after demoAccountPreferenceUtils is created, because CheckUserId reads it.
        int userID =CheckUserId();
        OverlappingMap = new HashMap<String, String>();
        StartTimeMap =new HashMap<String, String>();
        EndTimeMap=new HashMap<String, String>();
        EquelTimeMap=new HashMap<String, String>();
        this.year =String.valueOf(year);
        // Months 1 to 9 get a leading zero so the string matches the data keys: 3 becomes "03"
        // while 12 stays "12".
        if(months>0 && months<10){
        	this.month="0"+months;
        }else{
        	this.month=String.valueOf(months);
        }
        String currentMonth =year+"-"+month;
        // Both lookups are loaded once here, for this user and month only.
        ItemAttachmentMap=attachmentManager.getItemAttachmentMap(userID,currentMonth);
        ItemAttachmentMapByOne=attachmentManager.getItemAttachmentByOne(userID,TaskFrequencyEmun.TASK_ONE.getTaskFrequency(), currentMonth);
    }
    //根据用户userID
    private int CheckUserId(){
        // Uses the demo patient id when the demo login succeeded, otherwise the logged-in user's
        // id, and 0 when neither is available.
        int userID = 0;
        boolean isDemoSuccess = demoAccountPreferenceUtils.isGetDemoSuccess();
        if (isDemoSuccess) {//体验账户
            userID = demoAccountPreferenceUtils.getDemoPatientId();
        } else {
            if(ToolHelp.getInstance(context).getUserInfo(context) !=null){
                userID = ToolHelp.getInstance(context).getUserInfo(context).getiUserID();
            }
        }
        return userID;
    }

    //填补空白数据  
    private List<String> fillGridData(List<String> list) {
        // Rounds the size up to a whole week: 31 entries gives 31 % 7 = 3, so 4 blanks are added
        // and the size becomes 35. An empty list or a full week is left unchanged.
        if (list.size() % 7 != 0) {
            int fillSize = 7 - list.size() % 7;
            for (int i = 0; i < fillSize; i++) {
                list.add("");
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        // Pads the list to at least six rows; for example, 35 cells get 7 more blanks, giving 42.
        // This changes data each time the count is below 42.
        int mysize = data.size();
        if (mysize < 42) {
            int temp = 42 - mysize;
            for (int i = 0; i < temp; i++) {
                data.add("");
            }
        } 
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    class MyHolder {
        TextView tv;
        TextView tv1;
        TextView tv2;
        ImageView imv1;
        ImageView imv2;
        LinearLayout lr;
        ImageView id_serviceplan_imag;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyHolder holder;
        // Finds the views only when a new row is inflated; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            holder = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, null);
            holder.lr = (LinearLayout) convertView.findViewById(R.id.id_item_layout);
            holder.tv = (TextView) convertView.findViewById(R.id.id_item_title);
            holder.tv1 = (TextView) convertView.findViewById(R.id.id_item_text1);
            holder.tv2 =(TextView) convertView.findViewById(R.id.id_item_text2);
            holder.imv1=(ImageView)convertView.findViewById(R.id.id_background_calender_imag1);
            holder.imv2=(ImageView)convertView.findViewById(R.id.id_background_calender_imag2);
            holder.id_serviceplan_imag =(ImageView) convertView.findViewById(R.id.id_serviceplan_imag);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        // A recycled view keeps its old text, color and icon, so each of these is reset before the
        // cell is styled again.
        setWeekendTextColor(holder.tv, position);
        holder.tv.setText("");
        holder.lr.setBackgroundColor(Color.parseColor("#F8F7F9"));
        holder.id_serviceplan_imag.setVisibility(View.GONE);
        String key = data.get(position);
        if (currentDay == null) {
            currentDay = CalendarUtils.getCurrentDate(DateStyle.YYYY_MM_DD.getValue());
        }
        if(key!=null){
			if(!key.equals("")){
				// Pads a single digit to two, e.g. "7" becomes "07", so the built date matches
				// "yyyy-MM-dd" keys.
				if(key.length()==1){//当key为一位数时，我们需要将其前面补0 
					key = "0"+key;
				}
				String today = CalendarUtils.getCurrentDate(DateStyle.DD.getValue());
				// This local shadows the data list field; it holds the cell's full date string.
				String data = year + "-" + month + "-" + key;
				// The tapped position wins. Otherwise, with no plan item tapped, the real today is
				// highlighted, or else the cell whose day number equals today's, but only while
				// nothing is tapped.
				if (clickTemp == position) {//被单击了，选中状态
					holder.tv.setTextColor(Color.parseColor("#FFFFFFFF"));
					holder.lr.setBackgroundColor(Color.parseColor("#309B91"));
				} else {
					boolean isTaskItemClick = (Boolean) SharedPreferencesUtils.get(context, "TaskItemClick",false);
					if(!isTaskItemClick){//没有被单击
						if (TextUtils.equals(currentDay,data)) {//同一天的时候
							setTextDayBg(position, holder,true);
						}else if(TextUtils.equals(today, key) && clickTemp == -1){//当某天不是显示的这天时，默认选中显示的这天
							setTextDayBg(position, holder,false);
						} else {//都不选中
							holder.lr.setBackgroundColor(Color.parseColor("#F8F7F9"));
						}
					}else{//计划Item单击了
						// After a plan item is tapped, only the cell matching the stored date is
						// highlighted. If no date is stored, the cell keeps the reset background.
						String strSelectData = (String) SharedPreferencesUtils.get(context,"strSelectData","");
						if(!TextUtils.isEmpty(strSelectData)){
							if(TextUtils.equals(strSelectData, data)){//选中的日期
								if (TextUtils.equals(currentDay,strSelectData)) {//当前日期
									setTextDayBg(position, holder,true);
								}else{//选中
									setTextDayBg(position, holder,false);
		                        }
							}else{//都不选中
								holder.lr.setBackgroundColor(Color.parseColor("#F8F7F9"));
							}
						}
					}
				}
				//首行中大于20的日期属于上个月，按需隐藏
				if (mShowEmpty) {
					// Keys here are numeric day strings, so parseInt works. With hiding on, a cell
					// before position 8 whose number is above 20 stays blank.
					if (position >= 8 || Integer.parseInt(key)<=20) {
						holder.tv.setText(key);
					}
				} else {
					holder.tv.setText(key);
				}
				// Stage styling and icons apply only in the month selected in ServicePlanActivity
				// and only to cells not taken for previous-month days.
				if(position >= 7 || Integer.parseInt(key)<=20){
					String m_data = year+"-"+month;
					if (TextUtils.equals(currentYM, m_data)) {
						setitemText(holder,key,position);
					}
				}
			}
        }
        return convertView;
    }
    
    private void setTextDayBg(int position,MyHolder holder,boolean isToday) {
		// Cells at position 6 and later are always highlighted. Earlier cells are highlighted only
		// when CalendarUtils.getCurrentDate() parses to 7 or less. When isToday is true, all three
		// text views turn orange.
		if (position >= 6) {
			holder.lr.setBackgroundColor(Color.parseColor("#309B91"));
			if (isToday) {
				holder.tv.setTextColor(Color.parseColor("#FF5D07"));
				holder.tv1.setTextColor(Color.parseColor("#FF5D07"));
				holder.tv2.setTextColor(Color.parseColor("#FF5D07"));
			} else {
				holder.tv.setTextColor(Color.parseColor("#FFFFFFFF"));
			}
		} else {
			if (Integer.parseInt(CalendarUtils.getCurrentDate()) <= 7) {
				holder.lr.setBackgroundColor(Color.parseColor("#309B91"));
				if (isToday) {
					holder.tv.setTextColor(Color.parseColor("#FF5D07"));
					holder.tv1.setTextColor(Color.parseColor("#FF5D07"));
					holder.tv2.setTextColor(Color.parseColor("#FF5D07"));
				} else {
					holder.tv.setTextColor(Color.parseColor("#FFFFFFFF"));
				}
			}
		}
	}
    private void setitemText(MyHolder holder,String key ,int position) {
    	if(key.length()==1){//当key为一位数时，我们需要将其前面补0 
    		key = "0"+key;
    	}
    	String data = year + "-" + month + "-" + key;
    	// Dates without an entry, or entries without schedule stages, keep the styling getView
    	// already applied.
    	if(itemExternDatas.containsKey(data)){//包含这一天的服务计划
    		CalendarItemData calendarItemData = itemExternDatas.get(data);
        	if(calendarItemData.getScheduleStages() !=null){
        		//设置阶段任务的背景色和文字颜色
        		SetStageTaskBgAndTxt(holder, key, position, data, calendarItemData);
        		//在某个日期上设置点赞和星星的图标显示,和执行日期相等的设置星星,在这个日期上有开始的item设置开始
        		//结束时间与开始时间一样时,设置有标签,结束时间与另一个的开始时间一样时,设置有点星的图标,若在上个图标上有点赞,这个图标显示点赞
        		SetStarAndPraiseIcon(holder, data, calendarItemData);
        	}
    	}
    }

	private void SetStarAndPraiseIcon(MyHolder holder, String data, CalendarItemData calendarItemData) {
		// Parses the stage's task items from JSON; an empty string or an empty list leaves the
		// icon hidden.
		String taskItemsList= calendarItemData.getScheduleStages().getTaskItemsList();
		if(!TextUtils.isEmpty(taskItemsList)){
            List<TaskItems> taskItems =JSONArray.parseArray(taskItemsList,TaskItems.class);
            if(taskItems !=null && taskItems.size()>0){
                for(TaskItems items1:taskItems){
                	Date StartTime =Util.parseJsonStrDate(items1.getStartTime());
                	String executeStartTime= CalendarUtils.format.format(StartTime);
                	Date EndTime =Util.parseJsonStrDate(items1.getEndTime());
                	String strEndTime = CalendarUtils.format.format(EndTime);
                	// Start and end dates are recorded only for items that have no entry in
                	// ItemAttachmentMapByOne.
                	if(!ItemAttachmentMapByOne.containsKey(items1.getTaskItemId())){
                		StartTimeMap.put(executeStartTime, executeStartTime);
                		EndTimeMap.put(strEndTime,strEndTime);
                	}
                	if(TextUtils.equals(executeStartTime,strEndTime)){
                		EquelTimeMap.put(executeStartTime,executeStartTime);
                	}
                	// Compares every pair of items, so n items take n*n checks. An overlap is
                	// marked when one item's raw start string equals another's raw end string and
                	// neither item is in ItemAttachmentMapByOne.
                	for(TaskItems items2:taskItems){
                		if(items1.getTaskItemId() !=items2.getTaskItemId()){
                			if(TextUtils.equals(items1.getStartTime(),items2.getEndTime()) && 
                					(!ItemAttachmentMapByOne.containsKey(items1.getTaskItemId())&& !ItemAttachmentMapByOne.containsKey(items2.getTaskItemId()))){
                				OverlappingMap.put(executeStartTime,executeStartTime);
                			}
                			if(TextUtils.equals(items1.getEndTime(),items2.getStartTime())&& 
                					(!ItemAttachmentMapByOne.containsKey(items1.getTaskItemId()) && !ItemAttachmentMapByOne.containsKey(items2.getTaskItemId()))){
                				OverlappingMap.put(strEndTime,strEndTime);
                			}
                		}
                	}
                }
                // Only one icon is shown, in this order: compliment, equal start and end (label),
                // overlap, start (label), then end.
                if(ItemAttachmentMap.containsKey(data)){//有点赞
                	Log.i(TAG, "点赞的日期："+data);
                	holder.id_serviceplan_imag.setImageResource(R.drawable.compliment); 
                	holder.id_serviceplan_imag.setVisibility(View.VISIBLE);
                }else{
                	if(EquelTimeMap.containsKey(data)){//设置有标签
                		holder.id_serviceplan_imag.setImageResource(R.drawable.label); 
                		holder.id_serviceplan_imag.setVisibility(View.VISIBLE);
                	}else if(OverlappingMap.containsKey(data)){//设置有点星的图标
                		holder.id_serviceplan_imag.setImageResource(R.drawable.overlapping); 
                		holder.id_serviceplan_imag.setVisibility(View.VISIBLE);
                	}else if(StartTimeMap.containsKey(data)){//有开始时间
                		holder.id_serviceplan_imag.setImageResource(R.drawable.label); 
                		holder.id_serviceplan_imag.setVisibility(View.VISIBLE);
                	}else if(EndTimeMap.containsKey(data)){//有结束时间
                		holder.id_serviceplan_imag.setImageResource(R.drawable.endstart); 
                		holder.id_serviceplan_imag.setVisibility(View.VISIBLE);
                	}
                }
            }
		}
	}
    /**
     * 设置 阶段任务的背景色和文字颜色
     */
	private void SetStageTaskBgAndTxt(MyHolder holder, String key, int position, String data,CalendarItemData calendarItemData) {
		// The stage end is parsed and then reformatted with the same format, so the comparison
		// with today uses the same string form.
		String endTime = calendarItemData.getScheduleStages().getEndTime();
		try {
			Date time = CalendarUtils.format.parse(endTime);
			String myTime = CalendarUtils.format.format(time);
			String currentDate = CalendarUtils.getCurrentDate(DateStyle.YYYY_MM_DD.getValue());
			String today = CalendarUtils.getCurrentDate(DateStyle.DD.getValue());
			Log.i(TAG, "阶段结束时间:"+myTime);
			// A stage that ended before today turns grey unless its cell is the tapped one.
			if(DateUtil.compare_date2(myTime, currentDate) <0){//小于当前日期，则为浅灰色
				if(clickTemp == position){//选中状态
					holder.tv.setTextColor(Color.parseColor("#FFFFFFFF"));
					holder.lr.setBackgroundColor(Color.parseColor("#309B91"));
				}else {
					holder.lr.setBackgroundColor(Color.parseColor("#E7E6E7"));
				}
			} else {
				if (clickTemp == position) {
					holder.tv.setTextColor(Color.parseColor("#FFFFFFFF"));
					holder.lr.setBackgroundColor(Color.parseColor("#309B91"));
				} else {
					//是否点击了计划Item
					boolean isTaskItemClick = (Boolean) SharedPreferencesUtils.get(context, "TaskItemClick", false);
					if (!isTaskItemClick) {// 没有单击计划item
						if (TextUtils.equals(today, key) && clickTemp == -1) {
							if (TextUtils.equals(currentDay, data)) {// 同一天
								setTextDayBg(position, holder, true);
							} else {
								setTextDayBg(position, holder, false);
							}
						} else {// 都不选中
							// Stage days that are not highlighted get the light-green stage
							// background instead of the default grey.
							holder.lr.setBackgroundColor(Color.parseColor("#D4FCE7"));
						}
					} else {// 点击计划Item
						String strSelectData = (String) SharedPreferencesUtils.get(context, "strSelectData", "");
						if (!TextUtils.isEmpty(strSelectData)) {
							if (TextUtils.equals(strSelectData, data)) {// 选中的日期
								if (TextUtils.equals(currentDay, strSelectData)) {// 当前日期
									holder.tv.setTextColor(Color.parseColor("#FF5D07"));
									holder.lr.setBackgroundColor(Color.parseColor("#309B91"));// 选中
								} else {
									holder.lr.setBackgroundColor(Color.parseColor("#309B91"));
									holder.tv.setTextColor(Color.parseColor("#FFFFFFFF"));
								}
							} else {
								if (TextUtils.equals(currentDay, data)) {// 当前日期
									holder.tv.setTextColor(Color.parseColor("#FF5D07"));
								}
								holder.lr.setBackgroundColor(Color.parseColor("#D4FCE7")); // 都不选中
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// If the end time cannot be parsed, the error is only printed and the cell keeps the
			// styling getView gave it.
			e.printStackTrace();
		}
	}
    /** 设置是否隐藏首行中属于上个月的日期 */
    public boolean setIsShowEmpty(boolean showEmpty) {
    	// Returns the value just set; the change shows on the next getView pass.
    	mShowEmpty = showEmpty;
    	return mShowEmpty;
    }

    /** 设置点击的item */
    public void setSeclection(int position) {
        // Pass -1 to clear the selection and bring back the default highlight of today's day
        // number.
        clickTemp = position;
    }

    /** 设置周末字体颜色 */
    private void setWeekendTextColor(TextView textView, int position) {
        // The first and last columns of each seven-cell row get the muted grey text.
        if (position % 7 == 0 || position % 7 == 6) {//判断是否是周末
            textView.setTextColor(Color.parseColor("#B5B4B6"));
        } else {
            textView.setTextColor(Color.parseColor("#4a4a4a"));
        }

    }

}
