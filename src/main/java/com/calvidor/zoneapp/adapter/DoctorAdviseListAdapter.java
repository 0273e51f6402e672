/*
 * Builds rows for doctor reply messages from a list of maps: an icon, a title, an unread count, an
 * optional extra title, and the message content with its time. The map's "id" picks how content is
 * drawn: physical sign messages also show a colored result badge, reminder messages get marked-up
 * text, and the rest show plain text. Result labels and colors come from two parallel resource
 * arrays read once in the constructor. Rows are recycled through a tagged ViewHolder.
 */
package com.calvidor.zoneapp.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.utils.DateUtil;
import com.calvidor.zoneapp.utils.Tools;

import java.util.HashMap;
import java.util.List;

/**
 * 医生回复列表适配器
 * 
 */
public class DoctorAdviseListAdapter extends BaseAdapter {

	protected static final String TAG = "DoctorAdviseListAdapter";

	private Context mContext;

	/**
	 * Each map is read by the keys "ico", "title", "unread", "extern_title", "content",
	 * "content_time" and "id", all as String except "id", which must be an Integer.
	 */
	private List<HashMap<String, Object>> mDatas = null;

	private LayoutInflater mInflater = null;
	/**
	 * Kept as a field, not a local, so it holds whichever row getView bound last.
	 */
	private ViewHolder holder = null;
	
	/**
	 * Indexed by the same result type as resultColors, so the two arrays must keep the same order
	 * and length.
	 */
	private String[] results;// 结果
	
	private int[] resultColors;// 结果颜色值

	private static final int PHYSICALE_ID = 110;// 体征消息类型
	
	private static final int REMIND_ID = 120;// 服药提醒消息类型

	/**
	 * 构造函数
	 */
	public DoctorAdviseListAdapter(Context ctx,
			List<HashMap<String, Object>> datas) {
		mContext = ctx;
		this.mDatas = datas;
		mInflater = LayoutInflater.from(mContext);
		// Loaded once here so getView does not read resources for every row.
		results = mContext.getResources().getStringArray(R.array.results);
		resultColors = mContext.getResources().getIntArray(R.array.result_colors);
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, which keeps getView from being asked for items
		// that are not there.
		if (mDatas == null || mDatas.size() == 0) {
			return 0;
		}
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDatas == null || mDatas.size() == 0) {
			return null;
		}
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no data, and in the else branch when there is no inflater, null is returned instead
		// of a view.
		if (mDatas == null || mDatas.size() == 0) {
			return null;
		}
		if (mInflater != null) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.doctoradvise_listview_item, null);

				holder = new ViewHolder();
				holder.imgIco = (ImageView) convertView
						.findViewById(R.id.doctoradvise_lisview_item_touxiang);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.doctoradvise_listview_item_tv_title);
				holder.tvUnRead = (TextView) convertView
						.findViewById(R.id.doctoradvise_lisview_item_notread);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.doctoradvise_listview_item_tv_content);
				holder.tvContent1 = (TextView) convertView
						.findViewById(R.id.doctoradvise_listview_item_tv_content1);
				holder.tvContent2 = (TextView) convertView
						.findViewById(R.id.doctoradvise_listview_item_tv_content2);
				holder.tvExtern = (TextView) convertView
						.findViewById(R.id.doctoradvise_listview_item_tv_extern);
				holder.tvContent_time = (TextView) convertView
						.findViewById(R.id.doctoradvise_listview_item_tv_content_time);
				holder.tvContent1_time = (TextView) convertView
						.findViewById(R.id.doctoradvise_listview_item_tv_content1_time);
				holder.tvContent2_time = (TextView) convertView
						.findViewById(R.id.doctoradvise_listview_item_tv_content2_time);
				holder.tvExtern = (TextView) convertView
						.findViewById(R.id.doctoradvise_listview_item_tv_extern);
				holder.rightLayout = (RelativeLayout) convertView
						.findViewById(R.id.relative_list_right);
				holder.tvResult = (TextView) convertView.findViewById(R.id.txt_result);
				// 将holder绑定到convertView
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> map = mDatas.get(position);
			// 设置头像
			int imgID = Tools.getDrawableResourceID((String) mDatas.get(
					position).get("ico"));
			// A lookup result of 0 means no drawable was found for the name, so the default icon
			// is used.
			if (imgID != 0) {
				holder.imgIco.setBackgroundResource(imgID);
			} else {
				// 使用默认图片
				holder.imgIco.setBackgroundResource(Tools.getDrawableResourceID("default_icon.png"));
			}
			// 设置标题
			String tmp = (String) mDatas.get(position).get("title");
			holder.tvTitle.setText(tmp);
			// 设置未读数目
			String tmp1 = (String) mDatas.get(position).get("unread");
			// The unread marker is hidden for null, "" or "0". Any other string, such as "3",
			// shows it with that count.
			if (tmp1 == null || "".equals(tmp1) || "0".equals(tmp1)) {
				// INVISIBLE keeps the badge's space, so the row layout does not shift when the
				// count goes to zero.
				holder.tvUnRead.setVisibility(View.INVISIBLE);
			} else {
				holder.tvUnRead.setVisibility(View.VISIBLE);
				holder.tvUnRead.setText(tmp1);
			}
			// 设置extern的内容
			String tmp2 = (String) mDatas.get(position).get("extern_title");
			{
				// GONE, unlike the unread badge, removes the extra title's space when it is null
				// or empty.
				if (tmp2 == null || tmp2.equals("")) {
					holder.tvExtern.setVisibility(View.GONE);
				} else {
					holder.tvExtern.setVisibility(View.VISIBLE);
				}
				holder.tvExtern.setText(tmp2);
			}
			// 设置内容
			String tmp3 = (String) mDatas.get(position).get("content");
			{
				// Content that is present picks one of three branches by message type; absent
				// content clears and hides the fields instead.
				if (tmp3 != null && !tmp3.equals("")) {// 有医生回复内容
					int id = (Integer) mDatas.get(position).get("id");
					// 110 marks a physical sign message and 120 a medication reminder; any other
					// ID shows the content plain.
					if (id == PHYSICALE_ID) {// 体征消息
						// 显示结果
						int type = Tools.getPhysicalResult(mContext, tmp3);
						// A result of -1 hides the badge; any other value is an index into both
						// arrays, so type 2 shows results[2] on a background colored
						// resultColors[2].
						if (type == -1) {// 没有结果
							holder.tvResult.setVisibility(View.GONE);
						} else {
							holder.tvResult.setVisibility(View.VISIBLE);
							holder.tvResult.setText(
									Tools.mosaicPhysicalResult(mContext, results[type]));
							// The badge background must be a GradientDrawable shape, since only
							// its fill color is changed and the shape stays.
							GradientDrawable gradientDrawable = (GradientDrawable) holder.tvResult.getBackground();
							gradientDrawable.setColor(resultColors[type]);
						}
						// 显示内容
						holder.tvContent.setText(tmp3);
					} else if (id == REMIND_ID) {
						// 不显示结果
						holder.tvResult.setVisibility(View.GONE);
						// Reminder text is passed to DateUtil to build a SpannableString, which is
						// set in place of the plain text.
						SpannableString spannableString = DateUtil.markTextInContent(mContext, tmp3);
						holder.tvContent.setText(spannableString);
					} else {// 其他消息
						// 不显示结果
						holder.tvResult.setVisibility(View.GONE);
						// 显示内容
						holder.tvContent.setText(tmp3);
					}
					holder.tvContent.setVisibility(View.VISIBLE);
					holder.tvContent_time.setText((String) mDatas.get(position).get("content_time"));
				} else {
					// Clearing and hiding here keeps a recycled row from showing the previous
					// message's content, time or badge.
					holder.tvContent.setText("");
					holder.tvContent_time.setText("");
					holder.tvResult.setVisibility(View.GONE);
					holder.tvContent.setVisibility(View.GONE);
				}
			}
		} else {
			return null;
		}
		return convertView;
	}

	/**
	 * The content1, content2, their times and rightLayout are looked up at inflation but not set
	 * by getView.
	 */
	public class ViewHolder {
		public ImageView imgIco;
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvContent_time;
		public TextView tvContent1;
		public TextView tvContent1_time;
		public TextView tvContent2;
		public TextView tvContent2_time;
		public TextView tvExtern;
		public TextView tvUnRead;// 设置提示是否有未读信息
		public RelativeLayout rightLayout;
		public TextView tvResult;//体征结果
	}

	/**
	 * A callback taking the clicked item view and an int ID.
	 */
	public interface OnSubViewClickListern {
		public void onClick(View itemView, int id);
	}
}
