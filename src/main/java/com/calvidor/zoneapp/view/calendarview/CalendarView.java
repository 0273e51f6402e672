/*
 * Draws a month grid of day cells, lets the user tap a day to select it or fling sideways to
 * change month, and announces both through broadcast intents that carry the year, month, day and
 * week label. Lists of day models for each month are built on demand by addDayModels and cached in
 * mDateMaps under a year-month key. mDayModels points at the list for mCurrentYear and
 * mCurrentMonth. Drawing reads each model's selection, background and icon status and saves the
 * cell rectangle back into the model, and tap handling hit-tests those saved rectangles, so taps
 * only work after a draw. Months are kept 1-based in fields and keys, and month minus one is what
 * gets passed to Calendar and to the weekday and row helpers.
 */
package com.calvidor.zoneapp.view.calendarview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.calendar.DateStyle;

import hugo.weaving.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历视图
 * Compoent:Calandar
 */
public class CalendarView extends View {
	private static final String TAG = CalendarView.class.getName();
	//点击某天时广播
	public static final String SELECT_DATE_ACTION = "com.calvidor.zoneapp.views.calendarview.SELECT_DATE_ACTION";
	//日历滑动切换月份时广播
	public static final String MONTH_CHANGE_ACTION = "com.calvidor.zoneapp.views.calendarview.MONTH_CHANGE_ACTION";
	//数据传递时主键
	public static final String EXTRA_DATA = "com.calvidor.zoneapp.views.calendarview.EXTRA_DATA";
	//今天的日期
	private final String today = com.calvidor.zoneapp.calendar.CalendarUtils.getCurrentDate(DateStyle.YYYY_MM_DD.getValue());
	/**
	 * Reused for every day to measure the bounds of the day-number text before it is centred.
	 */
	private Rect mTextRect;
	private Paint mTextPaint,mBKPaint,mLinePaint;
	/**
	 * Filled once in the constructor and replayed on each month change; the true argument makes
	 * the child animations share the set's interpolator.
	 */
	private AnimationSet animationSet = new AnimationSet(true);// 得到一个AnimationSet的对象
	
	private Context mContext;
	//当前显示的年
	private int mCurrentYear;
	//当前显示的月
	private int mCurrentMonth;
	/**
	 * mWidth is the view width rounded down to seven whole cells, and mHeight is the full height
	 * given to the constructor.
	 */
	private int mWidth,mHeight,cellWidth;
	//手势滑动最小距离
	private static final int FILING_MIN_DISTANCE_X = 50;
	//手势滑动最小速度
	private static final int FILING_MIN_VELOCITY_X = 0;
	//手势滑动位置-->右
	private static final int ORITENTION_RIGHT = 0;
	//手势滑动位置-->左
	private static final int ORITENTION_LEFT = 1;
	//用来保存手势事件监听的对象，用户识别手势滑动
	private GestureDetector mGestureDetector;
	//用来缓存日历数据
	private Map<DateKey,List<DayUnitModel>> mDateMaps;
	//获取当前年月对应的列表数据
	private List<DayUnitModel> mDayModels;
	
	/**
	 * <p>设置参数</p>
	 * @param context 上下文
	 * @param width 控件宽度
	 * @param heigth 控件高度
	 * <p>Compoent:Calandar</p>
	 */
	public CalendarView(Context context,int width,int heigth){
		super(context);
		
		mContext = context;
		
		// Truncating division gives every column the same width. For a width of 1000, cellWidth is
		// 142 and mWidth is 994, so 6 pixels at the right stay outside the grid.
		cellWidth = width/7;
		mWidth = cellWidth*7;
		mHeight = heigth;
		
		setAnimationCancle();
		
		//初始化相关参数
		initialize();		
		
	}
	
	/**
	 * The background paint is reset to its faint fill first, because setBKPaint leaves the colour
	 * of the last drawn day in mBKPaint.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		//绘制背景
		mBKPaint.setColor(0x0fffffff);
		//背景画到控件下
		canvas.drawRect(0, 0, mWidth,mHeight, mBKPaint);
		//绘制日历表
		drawCalendar(canvas);
	}
	
	/**
	 * For ACTION_DOWN the detector returns onDown's true, which keeps this view receiving the rest
	 * of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//传递滑动事件对象至手势事件做处理
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 初始化相关参数
	 * Compoent:Calandar
	 */
	private void initialize(){
		//创建画笔对象
		mBKPaint = new Paint();
		//当文本不是按像素对齐时，图像将使用抗锯齿效果进行绘制。 
		mBKPaint.setAntiAlias(true);
		//设置画笔样式为实心
		mBKPaint.setStyle(Paint.Style.FILL);
		mBKPaint.setColor(0x0fffffff);
		
		//定义文本对象
		mTextPaint = new Paint();
		//设置文本颜色
		mTextPaint.setColor(0xff000000);
		//设置文本尺寸
		mTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.calendar_text_size));
		
		//创建绘制线条对象
		mLinePaint = new Paint();
		//设置画笔线条宽度
		mLinePaint.setStrokeWidth(2f);
		//设置画笔颜色
		mLinePaint.setColor(0xffdedede);
		//当文本不是按像素对齐时，图像将使用抗锯齿效果进行绘制。 
		mLinePaint.setAntiAlias(true);
		//设置画笔样式为空心
		mLinePaint.setStyle(Paint.Style.STROKE);
		
		//定义Rect对象
		mTextRect = new Rect();	
		
		//初始化手势事件对象，用于识别手势滑动事件
		mGestureDetector = new GestureDetector(mContext, mGestureListener);
		
		//获取系统日历对象
		Calendar calendar = Calendar.getInstance();
		mCurrentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so adding 1 puts mCurrentMonth in the 1 to 12 range the rest
		// of the view uses.
		mCurrentMonth = calendar.get(Calendar.MONTH)+1;
		
		//创建日历数据对象,key为年月，value为指定年月的日历数据
		mDateMaps = new HashMap<DateKey, List<DayUnitModel>>();
		
		//缓存年月为系统年月的对应数据
		addDayModels(mCurrentYear, mCurrentMonth);
		//获取年月为系统年月的对应数据
		mDayModels = getDayModels(new DateKey(mCurrentYear, mCurrentMonth));
	}
	
	/**
	 * 根据指定年月，为该月每天生成对应的DayUnitModel对象并缓存
	 * @param 年
	 * @param 月
	 * Compoent:Calandar
	 */
	private synchronized void addDayModels(int year,int month){
		List<DayUnitModel> list = new ArrayList<DayUnitModel>();
		DateKey key = new DateKey(year, month);
		// The list goes into the cache before it is filled, so the map entry ends up holding every
		// day added below. flingInvalidate calls this only after getDayModels returns null for
		// that month.
		mDateMaps.put(key, list);
		//获取所选年月的天数
		int days = CalendarUtils.getMonthDays(year, month);
		//判断所选年月是否为当前年月
		boolean isCurrentDate=isCurrentYearAndMonth(year, month);
		
		//遍历天数
		for(int i=0;i<days;i++){
			//新建DayUnitModel对象
			DayUnitModel model = new DayUnitModel();
			//设置日期
			model.setDay(i+1);
			//设置该日期对应具体日期时间
			model.setDate(year, month,  i+1);
			//非系统月日历展示时，首日为选中
			if(!isCurrentDate&&i==0){
				// In a month other than the system month, day 1 starts selected. In the system
				// month, the today check below selects the current day instead, so a fresh list
				// holds exactly one selected day.
				model.setIsSelect(true);
			}
			//设置该天的星期
			model.setWeekDay(CalendarUtils.getDayIsWeek(year, month -1, i + 1));
			//星期使用
			switch (model.getWeekDay()) {
			// Weekday numbers run from 0 for Sunday to 6 for Saturday, which the weekend test in
			// setTextPaintColor also assumes; any other value leaves the week label unset.
			case 0:
				model.setWeek("周日");
				break;		
			case 1:
				model.setWeek("周一");
				break;
			case 2:
				model.setWeek("周二");
				break;
			case 3:
				model.setWeek("周三");
				break;
			case 4:
				model.setWeek("周四");
				break;
			case 5:
				model.setWeek("周五");
				break;
			case 6:
				model.setWeek("周六");
				break;
			default:
				break;
			}
			
			//将默认选中今天
			if (compareToCurrentDate(model.getDate())) {
				model.setIsSelect(true);
			}
			
			list.add(model);
		}
	}
	
	/**
	 * Only the calendar day is compared: both dates are formatted as yyyy-MM-dd strings, so the
	 * time of day stored in the model does not matter. A null date gives false.
	 */
	private boolean compareToCurrentDate(Date temp_date){
		boolean ret = false;
		if (temp_date != null) {
			Calendar calendar = Calendar.getInstance();
			Date cur_date = calendar.getTime();
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String cur_date_str = format.format(cur_date);
			String tmp_date_str = format.format(temp_date);
			if(cur_date_str.equals(tmp_date_str)){
				ret = true;
			}
		}
		return ret;
	}
	/**
	 * 判断是否为当前年月
	 * @param year
	 * @param month
	 * @return
	 */
	private boolean isCurrentYearAndMonth(int year,int month){
		// The device clock is read on every call, and the month argument must be 1-based to match.
		boolean ret=false;
		//获取系统日历对象
		Calendar calendar = Calendar.getInstance();
		int cur_year = calendar.get(Calendar.YEAR);
		int cur_month = calendar.get(Calendar.MONTH)+1;
		if (year==cur_year&&month==cur_month) {
			ret=true;
		}
		return  ret;
	}
	
	/**
	 * 获取指定年月对应的日历数据
	 * @param key
	 * @return
	 * Compoent:Calandar
	 */
	private synchronized  List<DayUnitModel> getDayModels(DateKey key){
		// The keys are walked with equals instead of calling mDateMaps.get(key), since DateKey
		// overrides equals but not hashCode and a freshly built key would not match through the
		// hash lookup. The result is null when the month has never been built.
		List<DayUnitModel> list = null;
		for(DateKey tmp_key:mDateMaps.keySet()){
			if(tmp_key.equals(key)){
				list = mDateMaps.get(tmp_key);
				break;
			}
		}
		return list;
	}
	
	/**
	 * 根据日历某天背景状态设置该天对应的背景颜色
	 * @param model 该天的数据集合
	 * Component:Calandar
	 */
	private void setBKPaint(DayUnitModel model){
		// A selected day always gets the teal fill whatever its background status; statuses 0, 1
		// and any unknown value all fall back to white.
		if (model==null) {
			return;
		}
		//判断该天是否被选中
		if (model.getIsSelect()) {
			//设置背景色为青色
			mBKPaint.setColor(0xff309b91);
		}else {
			//根据日历某天背景状态设置该天对应的背景颜色
			switch (model.getBKStatus()) {
			case 0:
				//白色
				mBKPaint.setColor(0xffffffff);
				break;
			case 1:
				//白色
				mBKPaint.setColor(0xffffffff);
				break;
			case 2:
				//灰色
				mBKPaint.setColor(0xffe7e6e7);
				break;
			case 3:
				//浅绿色
				mBKPaint.setColor(0xffd4fce7);
				break;
			default://白色
				mBKPaint.setColor(0xffffffff);
				break;
			}
		}
	}
	
	/**
	 * 根据日历某天背景状态设置该天对应的小图标
	 * @param model 该天的数据集合
	 * @return Bitmap
	 * Component:Calandar
	 */
	private Bitmap getBitmap(DayUnitModel model){
		// The icon resource is decoded on every call, and drawCalendar calls this once per day on
		// each draw. Status 0, or any value outside 1 to 4, returns null, meaning no icon.
		Bitmap bmp=null;
		if (model==null) {
			return bmp;
		}
		//根据日历某天的图标状态设置该天对应的小图标
		switch (model.getPictureStatus()) {
		case 0:
			bmp=null;
			break;
		//完成标识
		case 1:
			bmp=BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.compliment);
			break;
		//标签标识
		case 2:
			bmp=BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.label);
			break;
		//重叠标识
		case 3:
			bmp=BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.overlapping);
			break;
		//起始标识
		case 4:
			bmp=BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.endstart);
			break;
		}
		return bmp;
	}
	
	/**
	 * 根据日历某天的选中状态和星期设置该天对应的字体颜色
	 * @param model 该天的数据集合
	 * Component:Calandar
	 */
	private void setTextPaintColor(DayUnitModel model){
		// Colour priority is white for the selected day, then orange for today, then light grey
		// for weekday 0 or 6, then dark grey.
		if (model==null) {
			return;
		}
		//判断该天是否被选中
		if (model.getIsSelect()) {
			//设置字体颜色为白色
			mTextPaint.setColor(0xffffffff);
		}else {
			String modeDate = com.calvidor.zoneapp.calendar.CalendarUtils.format.format(model.getDate());
			// today is captured once when the view is constructed, not on each draw.
			if (TextUtils.equals(today,modeDate)) {
				mTextPaint.setColor(0xffff5d07);
			}else{
				if (model.getWeekDay() == 0 || model.getWeekDay() == 6) {
					//周末使用浅灰色字体
					mTextPaint.setColor(Color.parseColor("#B5B4B6"));
				} else {
					//工作日使用深灰色字体
					mTextPaint.setColor(0xff4a4a4a);
				}
			}
		}
	}
	
	/**
	 * 管理定义的画笔、当前日期、横竖网格线生成日历
	 * Component:Calandar
	 */
	private void drawCalendar(Canvas canvas) {
		
		// Nothing is drawn here, grid lines included, unless the displayed list exists and holds
		// one model per day of the month.
		if (canvas==null) {
			return;
		}
		//获取所选年月的天数
		int days = CalendarUtils.getMonthDays(mCurrentYear, mCurrentMonth);
		//DayUnitModel的个数与某月天数相同
		if (mDayModels != null&&mDayModels.size()==days) {
			//获取日历的行数
			int rows = CalendarUtils.getRows(mCurrentYear, mCurrentMonth-1);
			//计算出每行的高度
			int cellHeigth = mHeight/rows;
			//获取1号的星期数
			int firtDayWeek = CalendarUtils.getDayIsWeek(mCurrentYear, mCurrentMonth -1, 1);
			//设置绘制初始点Y坐标
			int lengthY = 0;
			//设置绘制初始点X坐标
			int lengthX;
			// lengthX is the right edge of each day's cell, with all rows laid end to end in
			// strips of mWidth. It starts at the left edge of day 1's column and grows by
			// cellWidth before each day is placed. For Sunday (0), the start is 0, the same as the
			// product below would give.
			if (firtDayWeek<1) {
				lengthX = 0;
			}else {
				//将1号的绘制位置（初始点）移动到日期所在交错列的位置
				lengthX = firtDayWeek * cellWidth;
			}
			//绘制前，先遍历获取到的DayModels，初始化相应的绘制信息
			for (int i = 0; i < days; i++) {
				//获取每天对应的DayUnitModel对象
				DayUnitModel model = mDayModels.get(i);
				//根据日历某天背景状态设置该天对应的背景颜色
				setBKPaint(model);
				//根据日历某天背景状态设置该天对应的字体颜色
				setTextPaintColor(model);
				
				//计算出每天绘制点X坐标
				lengthX += cellWidth;
				//设置每天显示的日期
				String str = String.valueOf(model.getDay());
				//获取文字边界
				mTextPaint.getTextBounds(str, 0, str.length(), mTextRect);
				//计算每天排在第多少行
				int tmp1 = lengthX/mWidth;
				//计算每天在所在行内的X偏移
				int tmp2 = lengthX%mWidth;
				//定义用于决定文字、图片及背景色位置的Rect对象
				Rect rect = new Rect();
				//获取图片
				Bitmap bmp= getBitmap(model);
				//如果偏移为0，则说明当前排序位置为每行第7个(即星期六)，此时就需要重置绘制起始X坐标
				if (tmp2==0) {
					//计算绘制矩形Rect的left值
					rect.left = lengthX - (tmp1 - 1) * mWidth - cellWidth;
					//计算绘制矩形Rect的top值
					rect.top = (tmp1 - 1) * cellHeigth + lengthY;
					//计算绘制矩形Rect的right值
					rect.right = lengthX - (tmp1 - 1) * mWidth;
					//计算绘制矩形Rect的bottom值
					rect.bottom = tmp1 * cellHeigth + lengthY;
					//绘制矩形(Date Background)
					canvas.drawRect(rect, mBKPaint);
					//绘制文字
					canvas.drawText(str, rect.left + cellWidth / 2 - mTextRect.width() / 2,
							rect.bottom - cellHeigth / 2 - mTextRect.height() / 2, mTextPaint);
					//绘制图片
					if (bmp!=null) {
						// The text baseline sits half a text height above the middle of the cell
						// and the icon's top edge sits at the middle, so the number appears above
						// the icon.
						canvas.drawBitmap(bmp,
								rect.left + cellWidth / 2 - bmp.getWidth() / 2,
								rect.bottom - cellHeigth / 2, null);
					}
					
					
				}else {
					// lengthX / mWidth gives the row and lengthX % mWidth the right edge within
					// that row. Example with cellWidth 100, mWidth 700 and day 1 on Wednesday: the
					// start is 300; day 1 reaches 400, so row 0, cell 300 to 400; day 5 reaches
					// 800, so row 1, cell 0 to 100. When the remainder is 0, as for day 4 at 700,
					// the quotient already points at the next row, so the branch above uses tmp1 -
					// 1 and places the cell at 600 to 700 in row 0.
					rect.left = lengthX - mWidth * tmp1 - cellWidth;
					rect.top = tmp1 * cellHeigth + lengthY;
					rect.right = lengthX - mWidth * tmp1;
					rect.bottom = (tmp1 + 1) * cellHeigth + lengthY;
					//绘制矩形(Date Background)
					canvas.drawRect(rect, mBKPaint);
					//绘制文字
					canvas.drawText(str, rect.left + cellWidth / 2 - mTextRect.width() / 2,
							rect.bottom - cellHeigth / 2 - mTextRect.height() / 2, mTextPaint);
					//绘制图片
					if (bmp!=null) {
						canvas.drawBitmap(bmp,
								rect.left + cellWidth / 2 - bmp.getWidth() / 2, rect.bottom - cellHeigth
										/ 2, null);
					}
				}
				//保存每天的Rect信息，用于手势点中日历，获取点中的具体日期使用
				model.setRect(rect);
			}
			
			//开始绘制横向网格线
			for (int i = 1; i <= rows; i++) {
				// Horizontal lines mark each row's bottom edge, none at y 0. The last one, at rows
				// * cellHeigth, can fall short of mHeight by the remainder the integer division
				// dropped.
				canvas.drawLine(0, cellHeigth * i, mWidth, cellHeigth * i,mLinePaint);
			}
			//开始绘制竖向网格线
			for (int i = 1; i <= 7; i++) {
				// Vertical lines mark each column's right edge, none at x 0, and the seventh falls
				// on mWidth.
				canvas.drawLine(cellWidth*i, 0, cellWidth*i, mHeight,mLinePaint);
			}
		}
	}
	
	/**
	 * 根据滑动方向切换到下个月或上个月，并重绘日历
	 * Compoent:Calandar
	 */
	private synchronized void flingInvalidate(int oritention){
		//获取日历对象并设置为当前显示的年
		Calendar calendar = Calendar.getInstance();
		// Fields are 1-based but Calendar.MONTH is 0-based, so setting MONTH to mCurrentMonth
		// moves one month forward and mCurrentMonth - 2 moves one month back. The lenient Calendar
		// carries overflow into the year: from December (12), forward sets MONTH 12 and reads back
		// as January of the next year; from January, back sets MONTH -1 and reads back as December
		// of the previous year.
		calendar.set(Calendar.YEAR,mCurrentYear);
		
		//取消原来日期选中状态
		canclePreviousSelect();
		
		//根据滑动方向设置为目标月份的1号
		if(oritention==ORITENTION_LEFT){
			calendar.set(Calendar.MONTH,mCurrentMonth);
			// The day is set to 1 along with the month, so the fields resolve to the first of the
			// target month and a current date such as the 31st cannot push the result into a
			// further month.
			calendar.set(Calendar.DATE, 1);
		}else {
			calendar.set(Calendar.MONTH, mCurrentMonth-2);
			calendar.set(Calendar.DATE, 1);
		}
		mCurrentYear = calendar.get(Calendar.YEAR);
		mCurrentMonth = calendar.get(Calendar.MONTH)+1;
		
		//获取当前年月对应的数据对象
		DateKey key=new DateKey(mCurrentYear, mCurrentMonth);
		// The old month's selection was cleared before mDayModels is replaced here, so a month
		// that has been left keeps no selected day in the cache.
		mDayModels= getDayModels(key);
		//定义消息中携带的数据对象
		CalendarBroadcastDataModel data = new CalendarBroadcastDataModel();
		data.setYear(mCurrentYear);
		data.setMonth(mCurrentMonth);
		
		if (mDayModels==null) {
			//初始化并缓存对应的年月数据
			addDayModels(mCurrentYear, mCurrentMonth);
			//取出刚缓存的当前月数据
			mDayModels = getDayModels(key);
			// A newly built list already carries its selection from addDayModels, so only the
			// broadcast data is filled in, taken from the first day.
			data.setDay(mDayModels.get(0).getDay());
			data.setWeek(mDayModels.get(0).getWeek());
		} else {
			//如果当前月为当前系统时间所在月，则默认选中当天，否则默认选中1号
			if (isCurrentYearAndMonth(mCurrentYear, mCurrentMonth)) {
				// A cached month gets its selection back here: today in the system month, day 1
				// otherwise. cur_day is 1-based, hence the index cur_day - 1.
				int cur_day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				if (mDayModels.size()>=cur_day) {
					mDayModels.get(cur_day-1).setIsSelect(true);
					data.setDay(cur_day);
					data.setWeek(mDayModels.get(cur_day-1).getWeek());
				}
			}else {
				mDayModels.get(0).setIsSelect(true);
				data.setDay(mDayModels.get(0).getDay());
				data.setWeek(mDayModels.get(0).getWeek());
			}
			
		}

		// The view is redrawn and the fade-and-scale animation replayed, then listeners get the
		// new year and month with the chosen day and week label.
		invalidate();
		//Animation 
		startAnimation(animationSet);
		
		//通知页面月份已切换
		sendBroadcast(MONTH_CHANGE_ACTION, data);
		
	}
	
	/**
	 * 设置日历控件显示动画
	 * Compoent:Calandar
	 */
	private void setAnimationCancle() {
		// 添加一个具有淡入效果的动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		// The fade runs 800 ms from fully transparent. The scale grows from nothing to full size
		// around the view's centre, starting 100 ms in and lasting 500 ms, so both parts end
		// together at 800 ms.
		alphaAnimation.setDuration(800);
		// 设置缩放动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setStartOffset(100);
		scaleAnimation.setDuration(500);
		// 添加到AnimationSet中
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
	}
	
	/**
	 * 取消上一次的日期选中状态
	 * Compoent:Calandar
	 */
	private void canclePreviousSelect(){
		// The loop stops at the first selected day, relying on each list holding at most one
		// selection.
		if (mDayModels != null) {
			//遍历日历当前月所有数据
			for (int i = 0; i < mDayModels.size(); i++) {
				//获取某天数据
				DayUnitModel model = mDayModels.get(i);
				if (model!=null) {
					//判断当天是否为选中状态
					if (model.getIsSelect()) {
						//取消选中状态
						model.setIsSelect(false);
						//刷新日历控件
						invalidate();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 用户点击日历中某天时，调用该方法 invalidate 日历，用于处理用户选择有关逻辑处理
	 * @param x	点击位置X坐标
	 * @param y	点击位置Y坐标
	 * Compoent:Calandar
	 */
	private void selectInvalidate(int x,int y){
		// The rectangles saved by the last draw are hit-tested with strict bounds. A tap on a grid
		// line, or in a blank cell before day 1 or after the last day, matches nothing, which
		// leaves the month with no selected day and sends no broadcast.
		if (mDayModels != null) {
			for (int i = 0; i < mDayModels.size(); i++) {
				DayUnitModel model = mDayModels.get(i);
				
				if (model!=null&&model.getRect()!=null) {
					Rect rect = model.getRect();
					//判断当前用户点击位置是否在Rect所需范围内
					if (x>rect.left&&x<rect.right&&y>rect.top&&y<rect.bottom) {
						//设置该天为选中状态
						model.setIsSelect(true);
						//刷新控件
						invalidate();
						
						//通知数据刷新（日历相关界面）
						CalendarBroadcastDataModel data = new CalendarBroadcastDataModel();
						data.setYear(mCurrentYear);
						data.setMonth(mCurrentMonth);
						data.setDay(model.getDay());
						data.setWeek(model.getWeek());
						sendBroadcast(SELECT_DATE_ACTION, data);
						break;
					}
				}
			}
		}
	}
	
	//发送消息
	private void sendBroadcast(String action,CalendarBroadcastDataModel data ){
		// The data travels under EXTRA_DATA, and receivers tell a selection from a month change by
		// the action string.
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_DATA, data);
		mContext.sendBroadcast(intent);
	}
	
	//手势事件监听
	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent event) {
			Log.e(TAG, "----------->onDown");
			// Returning true claims the gesture, so the tap and fling callbacks below follow.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			Log.e(TAG, "----------->onSingleTapUp");
			//取消原来日期选中状态
			canclePreviousSelect();
			//重新设置选中日期
			selectInvalidate((int)event.getX(), (int)event.getY());
			return true;
		}

		@Override
		public void onShowPress(MotionEvent event) {
			// The same clear-then-select step as a tap runs when the press is held still briefly,
			// so the highlight can appear before the finger lifts.
			Log.e(TAG, "----------->onShowPress");
			//取消原来日期选中状态
			canclePreviousSelect();
			//重新设置选中日期
			selectInvalidate((int)event.getX(), (int)event.getY());
		}
		
		/**e1：第1个ACTION_DOWN MotionEvent***e2：最后一个ACTION_MOVE MotionEvent*/
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			
			Log.e(TAG, "----------->onScroll");
			
			// Scrolling is consumed with no effect; only a finished fling changes the month.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			Log.e(TAG, "----------->onLongPress");
		}
		
		/**
		 * 						e1：第1个ACTION_DOWN MotionEvent*** 
		 * e2：最后一个ACTION_MOVE MotionEvent*** 		velocityX：X轴上的移动速度，像素/秒*** 	
		 * velocityY：Y轴上的移动速度，像素/秒
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.e(TAG, "----------->onFling");
			
			// More than 50 pixels of horizontal travel decides the direction: a finger moving left
			// (start x greater than end x) shows the next month, and moving right shows the
			// previous one. The velocity bound of 0 accepts any non-zero horizontal speed, and
			// vertical travel is ignored.
			if(e1.getX()-e2.getX()>FILING_MIN_DISTANCE_X&&Math.abs(velocityX)>FILING_MIN_VELOCITY_X){
				flingInvalidate(ORITENTION_LEFT );
			}else if (e2.getX()-e1.getX()>FILING_MIN_DISTANCE_X&&Math.abs(velocityX)>FILING_MIN_VELOCITY_X) {
				flingInvalidate(ORITENTION_RIGHT);
			}
			
			return true;
		}
	};
	
	/**
	 * 日历数据缓存的键，由年和月组成
	 * Compoent:Calandar
	 */
	private class DateKey{
		//年
		private int year;
		//月
		private int month;
		
		//构造函数
		public DateKey(int year,int month){
			this.year = year;
			this.month = month;
		}
		
		public int getYear() {
			return year;
		}
		public void setYear(int year) {
			this.year = year;
		}
		public int getMonth() {
			return month;
		}
		public void setMonth(int month) {
			this.month = month;
		}
		
		@Override
		public boolean equals(Object o) {
			// Keys are equal when both year and month match; hashCode stays inherited.
			if (o instanceof DateKey) {
				return year == ((DateKey) o).getYear()
						&& month == ((DateKey) o).getMonth();
			} else {
				return false;
			}
		}
		@Override
		public String toString() {
			return "[year:"+year+",month:"+month+"]";
		}
	}
	
	/**
	 * 供外部调用，给定指定年月的数据，更新缓存中每天的背景状态和图标状态，
	 * 若为当前显示的年月则重绘
	 * @param year 指定年
	 * @param month 指定月
	 * @param list 指定年月的数据集合
	 */
	@DebugLog
	public synchronized void changeDateMaps(int year, int month,List<DayUnitModel> list) {
		// Only background and icon status are copied, matched by position, so the list must run
		// from day 1 with one entry per day. A month not yet cached, or a list of a different
		// size, is ignored, and selection and dates are left untouched.
		if (list != null) {
			DateKey key = new DateKey(year, month);
			for (DateKey tmp_key : mDateMaps.keySet()) {
				if (tmp_key.equals(key)) {
					List<DayUnitModel> store_list = mDateMaps.get(tmp_key);
					if (store_list.size() == list.size()) {
						// 每天日期对应的状态
						for (int i = 0; i < store_list.size(); i++) {
							store_list.get(i).setBKStatus(list.get(i).getBKStatus());
							store_list.get(i).setPictureStatus(list.get(i).getPictureStatus());
						}
						// Only the displayed month is redrawn now; other cached months show the
						// new status when they are next drawn.
						if (year == mCurrentYear && month == mCurrentMonth) {
							invalidate();
						}
					}
					break;
				}
			}
		}
	}
}
