/*
 * Shows a swipeable pager of local image files with pinch zoom and an "n/total" counter. The paths
 * arrive in the intent's "bundle" extra under "data", and the last entry is never shown as a page.
 * initUI must run before initData, because initData uses the pager and the counter view it finds.
 * onPageSelected keeps the counter in step with the current page.
 */
package com.calvidor.zoneapp.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.CommonViewPagerAdapter;
import com.calvidor.zoneapp.view.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 
 *          功能描述：查看图片的详情
 * 
 */

public class SeeThePictureDetailsActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	private final String TAG = "SeeThePictureDetailsActivity";
	private TextView typeTitle;
	private ImageView btn;
	/**
	 * Reassigned for each page, so it holds only the last page's attacher; the earlier attachers
	 * stay tied to their own ImageViews.
	 */
	private PhotoViewAttacher mAttacher;
	private MyViewPager vp;
	/**
	 * File paths; the final element is excluded from both the pages and the counter total.
	 */
	private ArrayList<String> data;
	private TextView numText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_photo_up_look);
		initUI();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SeeThePictureDetailsActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SeeThePictureDetailsActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Requires the "bundle" extra holding a "data" list; if either is missing, the calls below
	 * throw NullPointerException.
	 */
	private void initData(){
		Bundle bundle = getIntent().getBundleExtra("bundle");
		data = bundle.getStringArrayList("data");
		List<View> views = new ArrayList<View>();
		for(int i = 0; i < data.size(); i++){
			View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_share_page, null);
			ImageView im = (ImageView)v.findViewById(R.id.id_item_imageview);
			
			// 最后一项不作为图片显示
			if(i != data.size() - 1){
				String str = data.get(i);
				String uri = "file://" + str;
				Glide.with(this).load(uri).error(R.drawable.friends_sends_pictures_no).into(im);
				mAttacher = new PhotoViewAttacher(im);
				views.add(v);
			}
		}
		CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(views);
		// Keeps two pages on each side alive, so nearby images are not reloaded while swiping.
		vp.setOffscreenPageLimit(2);
		vp.setAdapter(adapter);
		vp.setPageMargin(100);
		// With 4 paths this shows "1/3"; with a single path it shows "1/0".
		numText.setText("1/" + (data.size() - 1));
		vp.setOnPageChangeListener(this);
	}

	private void initUI(){
		typeTitle = (TextView) findViewById(R.id.tv_titlebar_center);
		typeTitle.setText(this.getResources().getString(R.string.photo_details));
		btn = (ImageView) findViewById(R.id.btn_titlebar_left);
		vp = (MyViewPager) findViewById(R.id.id_up_photo_details_viewPager);
		numText = (TextView) findViewById(R.id.id_details_tv);
		//只通过返回箭头返回本页面
		btn.setOnClickListener(this);
	}

	/**
	 * Only the back arrow registers this listener, so any click here finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		// The position is zero-based, so with 4 paths position 2 shows "3/3".
		String str = (position + 1) + "/" + (data.size() - 1) ;
		numText.setText(str);
	}

}
