/*
 * A LinearLayout that builds its own ListView and shows rows a page at a time. loadCount is how
 * many rows are shown, up to a total of mCount. When scrolling comes to rest on the last shown row
 * and more rows remain, the last-item listener is called after 500 ms, so the caller can append
 * rows with addListItem and raise setLoadCount. Selection and deletion are passed on to the
 * MListViewAdapter, which is redrawn after each selection change unless auto-notify is off. A
 * footer layout with a spinner and loading text is built, and removeFoot takes it away.
 */
package com.calvidor.managementlib.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.managementlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MListView extends LinearLayout implements OnScrollListener
{
    public interface onScrollAtLastItem
    {
        public void isLastItem(MListViewAdapter listViewAdapter, boolean isFinish);
    }

    private String[] from;
    private int[] ids;
    private int mLastItem = 0;
    private Context mContext;
    /**
     * Total number of rows the list can page through. setLoadCount clamps to it, and
     * deleteSelectedItems lowers it.
     */
    private int mCount = 500;
    private int loadCount = 0;
    private int firstVisibleItem;
    private List<? extends Map<String, ?>> mData;
    private final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    private LinearLayout mFootLayout;
    private MProcessBar mProgressBar;
    private TextView mTipTv;
    private MListViewAdapter mMListViewAdapter = null;
    private final Handler mHandler = new Handler();
    private onScrollAtLastItem lastItemListener;
    private ListView mListView;
    private boolean removed = false;
    /**
     * Set to 1 while the footer counts as a row, so that row is taken out of the last-item
     * arithmetic; 0 otherwise.
     */
    private int lastItemOffset = 0;
    private boolean isfinishLoad = false;
    private boolean isDiscolored;
    public MListView(Context context)
    {
        super(context);
        mContext = context;
        init();
        addView(mListView);
    }

    public MListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
        addView(mListView, mLayoutParams);
    }

    private void init()
    {

        mFootLayout = new LinearLayout(mContext);
        mFootLayout.setMinimumHeight(40);
        mFootLayout.setGravity(Gravity.CENTER);
        mFootLayout.setOrientation(LinearLayout.HORIZONTAL);
        mFootLayout.setPadding(10, 5, 10, 5);
        mFootLayout.setBackgroundResource(R.drawable.pf_tableview_press);
        mProgressBar = new MProcessBar(mContext);
        mProgressBar.setPadding(0, 0, 15, 0);

        mFootLayout.addView(mProgressBar);
        mTipTv = new TextView(mContext);
        mTipTv.setText(mContext.getResources().getString(R.string.pf_mlistView_loading));
        mTipTv.setTextColor(Color.BLACK);
        mTipTv.setTextSize(17f);
        mFootLayout.addView(mTipTv);

        mListView = new ListView(mContext);

        mListView.setBackgroundColor(Color.WHITE);
        mListView.setPadding(2, 2, 2, 2);
        // A transparent cache colour hint stops the list from flashing a solid background while it
        // scrolls.
        mListView.setCacheColorHint(0);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setFastScrollEnabled(true);
        mListView.setDivider(getResources().getDrawable(R.drawable.pf_mlistview_line));
        mListView.setDividerHeight(1);
        Map<String, Object>[] maps = new Map[0];
        // setAdapter later replaces this adapter with the one that holds the real rows.
        mData = GetMaps.getData(maps);
        mMListViewAdapter = new MListViewAdapter(mContext, mData, R.layout.pf_listview_item, from,
                ids, null);
        mListView.setAdapter(mMListViewAdapter);
        mListView.setOnScrollListener(this);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount)
    {

        // One past the last visible row, less the footer slot. Example: first 3 and visible 5
        // gives 8, or 7 when lastItemOffset is 1.
        mLastItem = (firstVisibleItem + visibleItemCount) - lastItemOffset;
        // True when the shown rows exceed the total less the footer slot. For example, mCount can
        // drop below loadCount after deleteSelectedItems. The footer is then dropped, and deletion
        // is enabled if removeFoot has already run.
        if (loadCount > mCount - lastItemOffset)
        {

            if (lastItemOffset == 1)
            {
                mListView.removeFooterView(mFootLayout);
                lastItemOffset = 0;
            }

            setCanDelete();
        }

        if (isfinishLoad)
        {
            // Once loading has finished, the remembered position is pinned to totalItemCount when
            // the bottom is visible.
            if (firstVisibleItem + visibleItemCount == totalItemCount)
            {
                this.firstVisibleItem = totalItemCount;
            } else
            {
                this.firstVisibleItem = firstVisibleItem;
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

        // Acts only when scrolling has stopped with the last shown row in view. Example: loadCount
        // 10 and rows 0 to 9 visible give mLastItem 10, which matches.
        if (mLastItem == loadCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE)
        {
            isfinishLoad = true;
            // More rows remain, so the finished flag is reset and the listener runs after 500 ms.
            // When loadCount has reached mCount, isfinishLoad stays true and only the selection is
            // reset.
            if (loadCount < mCount)
            {
                isfinishLoad = false;
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (lastItemListener != null)
                            lastItemListener.isLastItem(mMListViewAdapter, true);

                        mListView.setSelection(-1);
                    }
                }, 500);

            } else
            {
                mListView.setSelection(-1);
            }

        }
    }

    public void setAdapter(MListViewAdapter listViewAdapter)
    {
        mMListViewAdapter = listViewAdapter;
        mListView.setAdapter(mMListViewAdapter);
    }

    public void setOnLastItemListener(onScrollAtLastItem listener)
    {
        lastItemListener = listener;
    }

    public int getmCount()
    {
        return mCount;
    }

    public void setmCount(int mCount)
    {
        this.mCount = mCount;
    }

    public int getLoadCount()
    {
        return loadCount;
    }

    public void setLoadCount(int loadCount)
    {
        // Clamps to the total. With mCount 500 a request of 520 stores 500, and the adapter then
        // redraws.
        if (loadCount > mCount)
        {
            this.loadCount = mCount;
        } else
        {
            this.loadCount = loadCount;
        }

        mMListViewAdapter.setLoadCount(this.loadCount);
    }

    public void addListItem(ArrayList<HashMap<String, Object>> list)
    {
        mMListViewAdapter.addListItem(list);
    }

    public ListView getListView()
    {
        return mListView;
    }

    public void deleteSelectedItems()
    {

        // mCount drops by the size of the selection first. The adapter removes rows only if its
        // canDelete flag is set, and setCanDelete sets it only after removeFoot.
        mCount -= mMListViewAdapter.getSelectedId().size();
        mMListViewAdapter.removeItems();
    }

    public void addSelectedId(int id)
    {
        mMListViewAdapter.addSelectedId(id);
        // isDiscolored is true after setAutoNotifyDataSetChanged(false), and then the caller has
        // to redraw.
        if (!isDiscolored)
            mMListViewAdapter.notifyDataSetChanged();
    }

    public void cancelSelectedId(int id)
    {
        mMListViewAdapter.cancelSelectedId(id);
        if (!isDiscolored)
            mMListViewAdapter.notifyDataSetChanged();
    }

    public void selectAllItems()
    {
        // getCount is the ListView's count. With auto-notify on, each position triggers a redraw,
        // so 10 rows cause 10 notifications.
        int len = mListView.getCount();
        for (int i = 0; i < len; i++)
        {
            addSelectedId(i);
        }
    }

    public void cancelAllItems()
    {
        int len = mListView.getCount();
        for (int i = 0; i < len; i++)
        {
            cancelSelectedId(i);
        }
    }

    /**
     * 更新特定项目某一子控件的状态
     * @param obj 要更新到的状态
     * @param position 要更新的项目
     * @param id 要更新的子控件
     */
    public void updateItem(Object obj, int position, long id)
    {
        mMListViewAdapter.updateData(obj, position, id);
        mMListViewAdapter.notifyDataSetChanged();
    }

    public void removeFoot()
    {

        // The footer is removed only if it was counted; the flag set here is what lets
        // setCanDelete enable deletion.
        if (lastItemOffset == 1)
            mListView.removeFooterView(mFootLayout);
        lastItemOffset = 0;
        removed = true;
    }

    public void setCanDelete()
    {
        if (removed)
            mMListViewAdapter.setCanDelete(true);
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener)
    {
        // Passed on to the inner ListView, so touches on the rows reach the listener and not the
        // wrapper layout.
        mListView.setOnTouchListener(onTouchListener);
    }

    public List<Integer> getSelectedId()
    {
        return mMListViewAdapter.getSelectedId();
    }

    public void setItemCanDiscolor(boolean isDiscolor)
    {
        mMListViewAdapter.setItemDiscolor(isDiscolor);
    }
    public void setAutoNotifyDataSetChanged(boolean isAuto){
        // Stored inverted: isDiscolored true means addSelectedId and cancelSelectedId skip
        // notifyDataSetChanged.
        isDiscolored=!isAuto;
    }

}
