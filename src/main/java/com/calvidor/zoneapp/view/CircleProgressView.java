/*
 * Draws a circular progress ring with a dot at the end of the swept arc and a centred percentage
 * label. setProgress stores a fraction, turns it into a sweep angle in mDegrees and requests a
 * redraw. onDraw then reads the current width and height and paints, in this order, the
 * background, the white swept arc from the top with the faded remainder, the dot, and the label.
 * Density values are read once at construction and multiply the dip and sp sizes at draw time, so
 * the setters only store raw values and invalidate. The ring and dot steps share one Paint, so
 * each step sets the style and colour it needs.
 */
package com.calvidor.zoneapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

/**
 * 
 * 自定义圆形进度显示控件
 * CircleProgressView
 * 
 *
 */
public class CircleProgressView extends View {
    protected static final String TAG = "CircleProgressView";
	
	private float mDensity;		// 屏幕密度（0.75 / 1.0 / 1.5）
	private float mScaledDensity;	// 字体缩放密度
	
	private int mWidth;		// 控件宽度
	private int mHeight;	// 控件高度
	
	private RectF mRectF = null; // 圆弧外接矩形
	private Paint mPaint = null; // 画笔
	
	private int bgColor;	// 背景颜色
	private float pading;
	private float arcWidth;	// 变色圆弧宽度(dip)
	private float textSize;	// 进度字体大小(sp)
	private float pointSize;// 进度小白点宽度(dip)
	
	private float percent = 0; // 百分比
	private float mDegrees;    // 当前的进度度数
	
	public CircleProgressView(Context context) {
		super(context);
		init(context);
	}
	
	

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		getDensity(context);
		
		Log.d(TAG, "Density:" + mDensity + " mScaledDensity:" + mScaledDensity);
		
		this.bgColor = Color.parseColor("#00000000");
		// Padding is converted to pixels once here, unlike the arc, point and text sizes, which
		// stay in dip or sp and are scaled when drawn.
		this.pading = 10 * mDensity;
		this.arcWidth = 2.3f;
		this.textSize = 13;
		this.pointSize = 3.5f;
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// 测量控件宽高
		getBaseValue();
		
		// 画背景
		canvas.drawColor(bgColor);
		
		// 画进度圆弧
		drawProgressArc(canvas);
		
		// 画圆弧起始点小白圈
		drawArcStartPoint(canvas);
		
		// 画进度
		drawProgressText(canvas);
		
	}

	/**
	 * 测量宽高
	 */
	private void getBaseValue() {
		mWidth = getWidth();
		mHeight = getHeight();
	}
	
	/**
	 * 画进度圆弧
	 */
	private void drawProgressArc(Canvas canvas) {
		
		// 画白色进度圆弧
		mPaint.setStyle(Paint.Style.STROKE); // 空心
		mPaint.setColor(Color.WHITE);        // 画笔颜色
		mPaint.setStrokeWidth(arcWidth * mDensity); // 画笔宽度
		
		mRectF = new RectF(pading, pading, mWidth - pading, mHeight - pading);
		// Canvas angles run clockwise from three o'clock, so 270 starts the sweep at the top; the
		// faded arc below starts where this one ends, so together they close the circle.
		canvas.drawArc(mRectF, 270, mDegrees, false, mPaint);
		
		// 画半透明的剩余圆弧
		mPaint.setColor(Color.parseColor("#66ffffff"));
		canvas.drawArc(mRectF, 270 + mDegrees, 360 - mDegrees, false, mPaint);
	}
	
	/**
	 * 画圆弧起始点小白圈
	 */
	private void drawArcStartPoint(Canvas canvas) {
		
		Point p = measureArcStartPoint();
		
		// 画点四周蓝背景
		mPaint.setStyle(Paint.Style.FILL); // 实心
		mPaint.setColor(0xff3290c8);
		// The blue halo has twice the dot's radius, the translucent white circle of the same size
		// lightens it, and the white dot goes last so it stays on top.
		canvas.drawCircle(p.x, p.y, pointSize * 2 * mDensity, mPaint);
		
		// 画点四周蓝背景反光效果
		mPaint.setColor(0x11ffffff);
		canvas.drawCircle(p.x, p.y, pointSize * 2 * mDensity, mPaint);
		
		// 画白点
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y, pointSize * mDensity, mPaint);
	}
	
	/** 计算圆弧起始点坐标(当前进度点的坐标) */
	private Point measureArcStartPoint() {
		// The arc rectangle is inset by the same padding on each side, so this is the radius to
		// the centre of the stroke; width is halved with integer division, so 101 gives 50.
		float radius = mWidth / 2 - pading; // 圆弧半径
		float degrees2; // 度数
		Log.d(TAG, "radius:" + radius);
		
		Point p = new Point();
		// Each quarter turn uses the angle past its start, so sin and cos become x and y offsets
		// from the centre; for example 135 degrees gives 45 in the second branch, placing the
		// point right of and below the centre. A negative angle matches no branch and leaves the
		// point at (0,0).
		if (mDegrees >= 0 && mDegrees < 90) {
			//按照0-360度的角度，从顶部开始顺时针
			////sin90=1; cos0=1;
			p.x = (int) (mWidth / 2 + radius * Math.sin(Math.toRadians(mDegrees)));
			p.y = (int) (mHeight / 2 - radius * Math.cos(Math.toRadians(mDegrees)));
		} else if (mDegrees >= 90 && mDegrees < 180) {
			degrees2 = mDegrees - 90;
			p.x = (int) (mWidth / 2 + radius * Math.cos(Math.toRadians(degrees2)));
			p.y = (int) (mHeight / 2 + radius * Math.sin(Math.toRadians(degrees2)));
		} else if (mDegrees >= 180 && mDegrees < 270) {
			degrees2 = mDegrees - 180;
			p.x = (int) (mWidth / 2 - radius * Math.sin(Math.toRadians(degrees2)));
			p.y = (int) (mHeight / 2 + radius * Math.cos(Math.toRadians(degrees2)));
		} else if (mDegrees >= 270 && mDegrees <= 360) {
			degrees2 = mDegrees - 270;
			p.x = (int) (mWidth / 2 - radius * Math.cos(Math.toRadians(degrees2)));
			p.y = (int) (mHeight / 2 - radius * Math.sin(Math.toRadians(degrees2)));
		}
		
		return p;
	}

	/**
	 * 画进度
	 */
	private void drawProgressText(Canvas canvas) {
	    //当参数“percent”设置为1.0时，进度应该是完成100.0%
		String percentFlag = "已完成" + measureProgressText(this.percent) + "%";
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setTextSize(this.textSize * mScaledDensity);
		p.setTextAlign(Paint.Align.CENTER); // 文本对齐方式
		
		// 使实际的字体中心点y在当前控件的中点上。
		Paint.FontMetrics fontMetrics = p.getFontMetrics(); 
		float fontHeight = fontMetrics.bottom-fontMetrics.top;
		// Centres the text box vertically: with height 100, top -12 and bottom 3, fontHeight is 15
		// and the baseline is 100 - 42.5 - 3 = 54.5.
		float textBaseY = mHeight - (mHeight - fontHeight) / 2 - fontMetrics.bottom;  // 文本所在的基准线
		
		canvas.drawText(percentFlag, mWidth / 2, textBaseY, p);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// The colour is only stored here; onDraw paints it with drawColor, and the default is
		// fully transparent.
		this.bgColor = color;
		
		invalidate();
	}
    
	/**
	 * 	设置进度
	 * @param percent （例如：3/5=0.6）
	 */
    public void setProgress(float percent) {
    	// Only values above one are clamped; one itself gives a full 360-degree sweep.
    	if (percent > 1f) percent = 1f;
    	this.percent = percent;
    	
    	// For example 0.25 gives 90 degrees, a quarter ring ending at three o'clock.
    	mDegrees = 360 * percent;
    	if (mDegrees > 360) mDegrees = 0f;
    	
    	invalidate();
    } 

	/**
	 * 	设置圆弧宽度
	 * @param arcWidth 宽度(dip)
	 */
	public void setArcWidth(float arcWidth) {
		this.arcWidth = arcWidth;
		invalidate();
	}
	
	/**
	 * 	设置字体大小
	 * @param textSize 字体大小(sp)
	 */
	public void setProgressTextSize(float textSize) {
		this.textSize = textSize;
		invalidate();
	}
	
	/**
	 * 	设置圆弧上的点大小
	 * @param pointSize 点大小(dip)
	 */
	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
		invalidate();
	}

	/**
	 * 计算进度显示百分比（四舍五入保留1位小数点）
	 * @param percent (例如：3/5=0.6)
	 * @return (例如：60.0)
	 */
	private float measureProgressText(float percent) {
		// Rounding the value times 1000 and then dividing by 10 keeps one decimal: 0.6234 becomes
		// 623 and then 62.3.
		return  (float)(Math.round(percent * 1000)) / 10;
	}

	/**
	 * 获取当前设备的屏幕密度
	 */
	private void getDensity(Context context) {
		// Both constructors reach this, and the context is cast to Activity to reach the window
		// manager, so any other context throws ClassCastException.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		mDensity = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
		mScaledDensity = metric.scaledDensity;
	}
	

}
