/*
 * Draws a fixed column of 27 index characters ('#' then A to Z) evenly spaced down the view, and
 * reports which one is under the finger while the user presses or drags. onDraw and
 * dispatchTouchEvent split the height into the same equal slots, so the drawn letter and the
 * reported letter come from the same index. The last reported index is kept in choose, so a drag
 * only fires the listener when it enters a new slot. Lifting the finger resets it and sends an end
 * value.
 */
package com.calvidor.hxsdklib.chatuidemo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvidor.hxsdklib.R;

/**
 * 侧边栏: 展示所有的字母, 点击或者上下划动时回调所选字母
 */
public class LetterSidebar extends View {
    /**
     * Index 0 is drawn at the top, so slot indexes computed from touch positions map straight into
     * this array.
     */
    private static final char[] Letters = {'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
            'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    private Paint mPaint;
    private float mLetterSize = 20;     // 字母大小
    private int mLetterColor = Color.GRAY;     // 字母颜色

    /**
     * -1 matches no valid index, so the first touch in range always reports.
     */
    private int choose = -1;              // 上一次选择的位置
    private OnTouchLetterListener onTouchLetterListener;

    public LetterSidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LetterSidebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterSidebar(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {

        // 获取样式配置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LetterSidebar);
        // The current field values act as defaults when the XML does not set the attribute;
        // recycle must come after both reads.
        mLetterSize = typedArray.getDimension(R.styleable.LetterSidebar_letterSize, mLetterSize);
        mLetterColor = typedArray.getColor(R.styleable.LetterSidebar_letterColor, mLetterColor);
        typedArray.recycle();

        // Being clickable makes onTouchEvent consume ACTION_DOWN, so the view keeps getting the
        // MOVE and UP events of the same gesture.
        setClickable(true);

        mPaint = new Paint();
        mPaint.setColor(mLetterColor);
        mPaint.setTextSize(mLetterSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float singleHeight = ((float) getHeight()) / Letters.length;

        float xPos = getWidth() / 2;
        for (int i = 0; i < Letters.length; i++) {
            // Example: a 540 px height gives 20 px slots; 'A' (index 1) gets baseline 2*20-10 =
            // 30, 10 px above the bottom of its slot.
            float yPos = (i + 1) * singleHeight - 10;

            canvas.drawText(Letters[i] + "", xPos, yPos, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final float y = event.getY();
        final int oldChoose = choose;
        // Same slot arithmetic as onDraw: y = 100 on a 540 px view gives 100/540*27 = 5, which is
        // 'E'. Touches above or below the view give indexes outside 0..26, and the range checks
        // drop them.
        final int pos = (int) (y / getHeight() * Letters.length);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Reports only when the slot differs from the last one; choose changes only after
                // a report, so with no listener it stays -1.
                if (oldChoose != pos && onTouchLetterListener != null) {
                    if (pos >= 0 && pos < Letters.length) {
                        onTouchLetterListener.onTouchLetter(Letters[pos]);
                        choose = pos;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != pos && onTouchLetterListener != null) {
                    if (pos >= 0 && pos < Letters.length) {
                        onTouchLetterListener.onTouchLetter(Letters[pos]);
                        choose = pos;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Resetting lets the next press on the same letter report again.
                choose = -1;

                // 手指抬起时回调 (char) -1 表示结束选择
                if (onTouchLetterListener != null) {
                    onTouchLetterListener.onTouchLetter((char) -1);
                }

                break;
        }

        // Passing the event on keeps the normal click handling that setClickable enabled.
        return super.dispatchTouchEvent(event);
    }

    public void setOnTouchLetterListener(OnTouchLetterListener onTouchLetterListener) {
        this.onTouchLetterListener = onTouchLetterListener;
    }

    public static interface OnTouchLetterListener {
        public void onTouchLetter(char letter);
    }
}
