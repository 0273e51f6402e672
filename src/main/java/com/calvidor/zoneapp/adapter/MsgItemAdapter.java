/*
 * Binds MsgItemData rows, each with a time, content and a link text, and opens the row's desinfo
 * address in H5Activity when the link text is tapped. The link text is shown only when desinfo is
 * non-empty, and each row's views are cached in a ViewHolder kept in the row's tag.
 */
package com.calvidor.zoneapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.bean.MsgItemData;
import com.calvidor.zoneapp.ui.activity.H5Activity;

import java.util.List;

public class MsgItemAdapter extends BaseAdapter {
	private List<MsgItemData> listMsgItem;
	private Context mContext;
	

	public MsgItemAdapter(Context context, List<MsgItemData> listData) {
		this.listMsgItem = listData;
		this.mContext = context;
	}

	public int getCount() {
		return listMsgItem.size();
	}

	public Object getItem(int position) {
		return listMsgItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mView;// 缓存
		if (convertView == null) {
			mView = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.page_messagebase, null);
			mView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mView.tv_contextMessage = (TextView) convertView
					.findViewById(R.id.tv_contentMessage);
			mView.tv_desifno = (TextView) convertView
					.findViewById(R.id.tv_desifno);
			convertView.setTag(mView);
		} else {
			mView = (ViewHolder) convertView.getTag();
		}
		
		mView.tv_time.setText(listMsgItem.get(position).time);
		mView.tv_contextMessage.setText(listMsgItem.get(position).context);
		// The visible text comes from LinkText, while a tap opens desinfo.
		mView.tv_desifno.setText(listMsgItem.get(position).LinkText);
		
		// Calls equals on desinfo, so desinfo must not be null; an empty string hides the link.
		if(listMsgItem.get(position).desinfo.equals("")){
			mView.tv_desifno.setVisibility(View.GONE);
		}else{
			mView.tv_desifno.setVisibility(View.VISIBLE);
		}
		
		// Copied to a final local so the anonymous listener can read it. A new listener is set on
		// each bind, so a recycled row opens the address of its current item.
		final int postion=position;
		mView.tv_desifno.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page receives desinfo as "url", together with a tabBg of 1 and the
				// brought-to-front flag.
				Intent intent=new Intent(mContext,H5Activity.class);
				intent.putExtra("url", listMsgItem.get(postion).desinfo);
                intent.putExtra("tabBg", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView tv_time = null;
		TextView tv_contextMessage = null;
		TextView tv_desifno = null;
	}

}
