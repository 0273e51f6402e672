/*
 * Shows a list of hospital sites as rows that each contain only the organization name. getView
 * inflates a row once, keeps its TextView in a tagged ViewHolder, and reuses it when the list
 * recycles the view.
 */
package com.calvidor.zoneapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvidor.managementlib.bean.HospitalSite;
import com.calvidor.zoneapp.R;

import java.util.List;

public class HospitalListAdapter extends BaseAdapter {

	protected static final String TAG = "HospitalListAdapter";

	private Context mContext;
	private List<HospitalSite> mHospitallist;
	
	/**
	 * The list is kept by reference, so edits the caller makes to it change what the adapter
	 * reports.
	 */
	public HospitalListAdapter(Context mContext,List<HospitalSite>mhHospitallist){
		this.mContext=mContext;
		this.mHospitallist=mhHospitallist;
	}
	
	@Override
	public int getCount() {
		return mHospitallist.size();
	}

	@Override
	public Object getItem(int position) {
		return mHospitallist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			// Inflating with a null parent makes the row use its root layout's own size settings.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.listitem_hospital_dialog, null);
			holder.txtHospital=(TextView) convertView.findViewById(R.id.txt_hospital);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Each bind sets the text, so a recycled row always shows the name for its new position.
		holder.txtHospital.setText(mHospitallist.get(position).getOrgName());
		return convertView;
	}
	
	static class ViewHolder{
		TextView txtHospital;
	}

}
