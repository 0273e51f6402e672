/*
 * A five-tab bottom bar that keeps its tabs in parallel arrays indexed 0 to 4, filled from the
 * inflated layout by every constructor. A click on a tab container maps its view id to an index,
 * restyles the bar through selectItem and then notifies the registered listener. Calling
 * selectItem directly restyles the bar without notifying anyone. setHoliday switches the icons
 * between local drawables and remote images loaded with Glide, and takes effect only on the next
 * selectItem call.
 */
package com.calvidor.zoneapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvidor.zoneapp.R;

/**
 * 自定义的一个底部tab
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {

    /**
     * Tab i uses the views whose ids end in i + 1, so bottom_layout_1 is index 0.
     */
    private RelativeLayout[] layouts = new RelativeLayout[5];
    private ImageView[] ivImages = new ImageView[5];
    private TextView[] tvNames = new TextView[5];
    private TextView[] tvTips = new TextView[5];

    /**
     * Kept for the Glide loads in showHolidayItem.
     */
    private Context context;

    private boolean isHoliday;


    public BottomBar(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's children to the bar itself, which
        // lets the findViewById calls below find the tab views.
        LayoutInflater.from(context).inflate(R.layout.tab_item_layout, this);

        layouts[0] = (RelativeLayout) findViewById(R.id.bottom_layout_1);
        layouts[1] = (RelativeLayout) findViewById(R.id.bottom_layout_2);
        layouts[2] = (RelativeLayout) findViewById(R.id.bottom_layout_3);
        layouts[3] = (RelativeLayout) findViewById(R.id.bottom_layout_4);
        layouts[4] = (RelativeLayout) findViewById(R.id.bottom_layout_5);

        ivImages[0] = (ImageView) findViewById(R.id.bottom_iv_1);
        ivImages[1] = (ImageView) findViewById(R.id.bottom_iv_2);
        ivImages[2] = (ImageView) findViewById(R.id.bottom_iv_3);
        ivImages[3] = (ImageView) findViewById(R.id.bottom_iv_4);
        ivImages[4] = (ImageView) findViewById(R.id.bottom_iv_5);

        tvNames[0] = (TextView) findViewById(R.id.bottom_tv_1);
        tvNames[1] = (TextView) findViewById(R.id.bottom_tv_2);
        tvNames[2] = (TextView) findViewById(R.id.bottom_tv_3);
        tvNames[3] = (TextView) findViewById(R.id.bottom_tv_4);
        tvNames[4] = (TextView) findViewById(R.id.bottom_tv_5);


        // The lookups must come before initListener, which uses every layouts entry. An id missing
        // from the layout leaves a null there, and setOnClickListener then throws.
        initData();

        initListener();
    }

    private void initData() {
    }

    private void initListener() {
        for (RelativeLayout layout : layouts) {
            layout.setOnClickListener(this);
        }
    }

    public void setHoliday(boolean holiday) {
        this.isHoliday = holiday;
    }

    public void selectItem(int tab) {
        // Every label is reset to R.color.black before the chosen one turns green, so exactly one
        // label is highlighted. tab must be 0 to 4; any other value throws
        // ArrayIndexOutOfBoundsException at tvNames[tab].
        int gray = getResources().getColor(R.color.black);
        tvNames[0].setTextColor(gray);
        tvNames[1].setTextColor(gray);
        tvNames[2].setTextColor(gray);
        tvNames[3].setTextColor(gray);
        tvNames[4].setTextColor(gray);

        int green = getResources().getColor(R.color.color_green);
        tvNames[tab].setTextColor(green);

        // isHoliday is read on each call, so a change made through setHoliday shows only on the
        // next selection.
        if (isHoliday) {
            showHolidayItem(tab);
        } else {
            showItem(tab);
        }
    }

    private void showItem(int tab) {
        // All five tabs share one normal/checked drawable pair. Every icon is reset first so the
        // previously checked one returns to normal; selectItem(2) leaves tabs 0, 1, 3 and 4 normal
        // and tab 2 checked.
        ivImages[0].setImageResource(R.drawable.ic_tab_myservice_normal);
        ivImages[1].setImageResource(R.drawable.ic_tab_myservice_normal);
        ivImages[2].setImageResource(R.drawable.ic_tab_myservice_normal);
        ivImages[3].setImageResource(R.drawable.ic_tab_myservice_normal);
        ivImages[4].setImageResource(R.drawable.ic_tab_myservice_normal);
        switch (tab) {
            case 0:
                ivImages[0].setImageResource(R.drawable.ic_tab_myservice_checked);
                break;
            case 1:
                ivImages[1].setImageResource(R.drawable.ic_tab_myservice_checked);
                break;
            case 2:
                ivImages[2].setImageResource(R.drawable.ic_tab_myservice_checked);
                break;
            case 3:
                ivImages[3].setImageResource(R.drawable.ic_tab_myservice_checked);
                break;
            case 4:
                ivImages[4].setImageResource(R.drawable.ic_tab_myservice_checked);
                break;
        }
    }

    private void showHolidayItem(int tab) {
        // The tab argument does not affect the images here: each tab always gets the same fixed
        // remote image, so in holiday mode only the green label marks the selection.
        String url1 = "https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1486698774&di=7af96dbe00aba4d93a9c16e196c69889&src=http://img.zcool.cn/community/012f5657f88564a84a0d304f063c8c.jpg";
        String url2 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1486708956844&di=68bb81dadf096e06614c4c743230937a&imgtype=0&src=http%3A%2F%2Fpic.58pic.com%2F58pic%2F17%2F38%2F77%2F53N58PIC4Zt_1024.jpg";
        String url3 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1486708956842&di=41e67ee297d018dea67338e72e2b3115&imgtype=0&src=http%3A%2F%2F58pic.ooopic.com%2F58pic%2F13%2F84%2F48%2F158PICs58PICj7n.png";
        String url4 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1486708956840&di=1415c1a135e475d0a508c88a5feaa5e7&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F016cd3565d430232f8759647cebcd2.png";
        String url5 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1486708956831&di=7d1be3c28df74e0469c1e6c5369740cb&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F0186cf55fe74f132f875a132678594.png";

        // centerCrop fills each icon view and dontAnimate suppresses transitions, since all five
        // images are reloaded on every selection.
        Glide.with(context).load(url1).centerCrop().dontAnimate().into(ivImages[0]);
        Glide.with(context).load(url2).centerCrop().dontAnimate().into(ivImages[1]);
        Glide.with(context).load(url3).centerCrop().dontAnimate().into(ivImages[2]);
        Glide.with(context).load(url4).centerCrop().dontAnimate().into(ivImages[3]);
        Glide.with(context).load(url5).centerCrop().dontAnimate().into(ivImages[4]);
    }


    @Override
    public void onClick(View v) {
        // Maps each container id to its 0-based index; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.bottom_layout_1:
                clickItem(0);
                break;
            case R.id.bottom_layout_2:
                clickItem(1);
                break;
            case R.id.bottom_layout_3:
                clickItem(2);
                break;
            case R.id.bottom_layout_4:
                clickItem(3);
                break;
            case R.id.bottom_layout_5:
                clickItem(4);
                break;
        }
    }

    private void clickItem(int tab) {
        // The bar restyles before the listener runs, so the callback sees the new tab already
        // highlighted.
        selectItem(tab);

        if (callBack != null) {
            callBack.callBack(tab);
        }
    }

    /**
     * Null until set; clicks then still restyle the bar but notify nobody.
     */
    BottomBarItemClickListener callBack;

    public void setOnBottomBarItemClickListener(BottomBarItemClickListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the 0-based index of the clicked tab.
     */
    public interface BottomBarItemClickListener {
        void callBack(int tab);
    }


}
