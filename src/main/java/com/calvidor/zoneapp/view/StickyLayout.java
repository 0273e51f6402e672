/*
 * Tracks vertical drags in two steps: onInterceptTouchEvent measures the move since ACTION_DOWN to
 * decide whether to take the gesture from the children, and onTouchEvent then resizes the header
 * by each move through setHeaderHeight. The header's full height is learned in onLayout. Until
 * that height is known, no drag is intercepted and setHeaderHeight does nothing. mHeaderHeight and
 * mExpanded change only in setHeaderHeight, which also writes the header's layout height.
 */
package com.calvidor.zoneapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvidor.zoneapp.R;

/**
 * 可收起头部的竖直布局：子视图 sticky_header 为头部，sticky_content 为内容。
 * 展开时上滑收起头部；收起后只有内容交出触摸事件（giveUpTouchEvent 为 true，如列表已在顶部）时，
 * 下拉才展开头部。松手时按头部露出的多少展开或收起。
 */
public class StickyLayout extends LinearLayout {

    public interface OnGiveUpTouchEventListener {
        boolean giveUpTouchEvent(MotionEvent event);
    }

    private View mHeader;
    /**
     * -1 means not yet known; it is set only from a positive measured height and kept after that,
     * because later layouts see an already shrunken header.
     */
    private int mOriginalHeaderHeight = -1;
    private int mHeaderHeight;
    /**
     * Starts true because the header is first laid out at full height; an upward drag is
     * intercepted only while this is true.
     */
    private boolean mExpanded = true;
    private int mTouchSlop;
    private float mLastX;
    private float mLastY;
    private OnGiveUpTouchEventListener mGiveUpTouchEventListener;

    public StickyLayout(Context context) {
        super(context);
        init(context);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
        mGiveUpTouchEventListener = l;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Looked up after layout, when the children exist; if no descendant has that id, it stays
        // null and no drag is ever taken.
        if (mHeader == null) {
            mHeader = findViewById(R.id.sticky_header);
        }
        // 头部的原始高度取第一次有内容的布局结果
        if (mHeader != null && mOriginalHeaderHeight <= 0 && mHeader.getMeasuredHeight() > 0) {
            mOriginalHeaderHeight = mHeader.getMeasuredHeight();
            mHeaderHeight = mOriginalHeaderHeight;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                // dx and dy are measured from the ACTION_DOWN point, because moves here never
                // update mLastX/mLastY. A drag must be more vertical than horizontal to count.
                if (mOriginalHeaderHeight > 0 && Math.abs(dy) > Math.abs(dx)) {
                    if (mExpanded && dy <= -mTouchSlop) {
                        intercept = true;
                    } else if (dy >= mTouchSlop && mGiveUpTouchEventListener != null
                            && mGiveUpTouchEventListener.giveUpTouchEvent(event)) {
                        intercept = true;
                    }
                }
                break;
            default:
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move changes the height by the move's distance: a finger going from y=300
                // to y=280 shrinks the header by 20 px, within the clamp in setHeaderHeight.
                setHeaderHeight(mHeaderHeight + (int) (y - mLastY));
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to full or zero. With an original height of 200, a header at 101 px
                // reopens to 200 and one at 100 px closes to 0, because 200/2 is 100 and the test
                // is strictly greater.
                setHeaderHeight(mHeaderHeight > mOriginalHeaderHeight / 2 ? mOriginalHeaderHeight : 0);
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming here, which the MOVE and UP cases
        // rely on.
        return true;
    }

    private void setHeaderHeight(int height) {
        if (mHeader == null || mOriginalHeaderHeight <= 0) {
            return;
        }
        // Clamps to 0..original height, so dragging past either end has no further effect.
        height = Math.max(0, Math.min(height, mOriginalHeaderHeight));
        mHeaderHeight = height;
        // Only a height of exactly 0 counts as collapsed; from then on, an upward drag is no
        // longer intercepted.
        mExpanded = height > 0;
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }
}
