/*
 * Lists the child categories passed in the "clockTypeBeanList" extra by ClockTypeActivity and
 * opens DeskClockMainActivity with the tapped ClockTypeBean under "clockTypeBean". The list is
 * read once in onCreate, and the adapter is refreshed on each resume.
 */
package com.calvidor.zoneapp.more;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvidor.managementlib.bean.ClockTypeBean;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.ClockTypeSubAdapter;
import com.calvidor.zoneapp.opensource.deskclock.DeskClockMainActivity;

import java.util.ArrayList;

public class ClockTypeSubActivity extends ListActivity {
	private final String TAG = "ClockTypeSubActivity";
	private ListView mListView = null;
	private ClockTypeSubAdapter adapter = null;
	private ImageView btnclock_back = null;
	private SharedPreferences preferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_listview_sub);

		btnclock_back = (ImageView) findViewById(R.id.btnclocksub_back);
		btnclock_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = getListView();
		// The extra is cast unchecked to ArrayList<ClockTypeBean>; it holds the child list
		// ClockTypeActivity stored in hashMap for the tapped parent.
		ArrayList<ClockTypeBean> list = (ArrayList<ClockTypeBean>) getIntent().getSerializableExtra("clockTypeBeanList");
		this.adapter = new ClockTypeSubAdapter(getApplicationContext(), list);
		mListView.setAdapter(adapter);

		preferences = getSharedPreferences("UserLoadInfo_Pre", MODE_PRIVATE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, final int position, long id) {
				final ClockTypeBean clockTypeBean = (ClockTypeBean) adapterview.getAdapter().getItem(position);
				Intent intent = new Intent(ClockTypeSubActivity.this,DeskClockMainActivity.class);
				intent.putExtra("clockTypeBean", clockTypeBean);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// Refreshes the rows each time the screen comes back, for example after returning from the
		// clock screen, and then calls the adapter's ishashSub.
		adapter.notifyDataSetChanged();
		adapter.ishashSub();
		super.onResume();
	}
}
