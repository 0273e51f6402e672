/*
 * Builds a full-screen ViewPager of ImageViews, one per model, and toggles enter and skip buttons
 * that live in the host activity. setAdapter must come before setData, because pages are filled
 * only while data is being set. The buttons are found by id in the activity and updated on every
 * page change and every data load.
 */
package com.calvidor.zoneapp.opensource.guideview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvidor.zoneapp.adapter.CommonViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：每个数据一页（ImageView），由Adapter填充；最后一页显示"进入"，其余页显示"跳过"，
 * 点击任一个交给GuideDelegate
 */
public class BGABanner extends RelativeLayout {
    private final ViewPager mViewPager;
    private final List<ImageView> mViews = new ArrayList<ImageView>();
    private List<?> mModels = new ArrayList<Object>();
    private Adapter mAdapter;
    private View mEnterView;
    private View mSkipView;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // The pager is created in code, so it is given a generated id; it fills the whole banner.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateEnterSkip();
            }
        });
    }

    /**
     * 填充每一页的适配器
     */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * @param enterResId 进入按钮的id（在宿主Activity中）
     * @param skipResId  跳过按钮的id（在宿主Activity中）
     * @param delegate   点击进入或跳过时回调
     */
    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, final GuideDelegate delegate) {
        // The banner must be created with an Activity context, or this cast throws
        // ClassCastException.
        Activity activity = (Activity) getContext();
        mEnterView = activity.findViewById(enterResId);
        mSkipView = activity.findViewById(skipResId);
        // Enter and skip share one listener, so the delegate cannot tell them apart; with a null
        // delegate both clicks do nothing.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickEnterOrSkip();
                }
            }
        };
        if (mEnterView != null) {
            mEnterView.setOnClickListener(listener);
        }
        if (mSkipView != null) {
            mSkipView.setOnClickListener(listener);
        }
        // Updating here as well means the buttons show the right state even when data was set
        // before this call.
        updateEnterSkip();
    }

    /**
     * @param models 每页的数据（如图片地址），一项一页
     * @param tips   每页的提示文字，可为null
     */
    @SuppressWarnings("unchecked")
    public void setData(List<?> models, List<String> tips) {
        // A null list becomes empty and gives no pages, and then the enter button shows while skip
        // hides.
        mModels = models == null ? new ArrayList<Object>() : models;
        mViews.clear();
        for (int i = 0; i < mModels.size(); i++) {
            ImageView itemView = new ImageView(getContext());
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // tips may be shorter than models; pages without a tip get no content description.
            if (tips != null && i < tips.size()) {
                itemView.setContentDescription(tips.get(i));
            }
            if (mAdapter != null) {
                // The adapter is called only if it is already set; a later setAdapter does not
                // refill these pages.
                mAdapter.fillBannerItem(this, itemView, mModels.get(i), i);
            }
            mViews.add(itemView);
        }
        // The pager adapter gets its own copy of the list, so the next mViews.clear() does not
        // empty the list handed to it.
        mViewPager.setAdapter(new CommonViewPagerAdapter(new ArrayList<View>(mViews)));
        updateEnterSkip();
    }

    private void updateEnterSkip() {
        // With three pages, skip shows at index 1, and at index 2, the last page, enter shows
        // instead; with no pages the banner counts as being on its last page.
        boolean last = mViews.isEmpty() || mViewPager.getCurrentItem() == mViews.size() - 1;
        if (mEnterView != null) {
            mEnterView.setVisibility(last ? View.VISIBLE : View.GONE);
        }
        if (mSkipView != null) {
            mSkipView.setVisibility(last ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 填充一页
     */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /**
     * 点击进入或跳过
     */
    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }
}
