/*
 * Shows a per-message action menu as an activity and reports the chosen action back to its caller
 * through the activity result. onCreate reads the message position, message type and a revocation
 * flag from the launching Intent. It picks a layout by comparing the type with EMMessage.Type
 * ordinals and shows or hides that layout's revoke item. Each action handler returns its own
 * result code with the same position and finishes.
 */
package com.calvidor.hxsdklib.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.Type;
import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.applib.controller.Base_Activity;

public class ContextMenu extends Base_Activity{
	
    /**当前操作的消息在list中的位置  */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Type type_txt = EMMessage.Type.TXT;
		type_txt.ordinal();
		// -1 is used when no position was sent, and it is passed back unchanged in every result.
		position = getIntent().getIntExtra("position", -1);
		int type = getIntent().getIntExtra("type", -1);
		boolean isrevocation = getIntent().getBooleanExtra("revocation",false);//是否显示撤销消息
		// The caller must send the EMMessage.Type ordinal as "type"; a value matching none of
		// these five types sets no layout and no revoke item.
		if (type == Type.TXT.ordinal()) {
			
			setContentView(R.layout.context_menu_for_text);
			
			setVisibleRmsg(isrevocation,R.id.tv_rmsg);
			
		} else if (type == Type.LOCATION.ordinal()) {
			
			setContentView(R.layout.context_menu_for_location);
			
			setVisibleRmsg(isrevocation,R.id.tv_location_rmsg);
			
		}else if (type == Type.IMAGE.ordinal()) {
			
			setContentView(R.layout.context_menu_for_image);
			
			setVisibleRmsg(isrevocation,R.id.tv_image_rmsg);
			
		}else if (type == Type.VOICE.ordinal()) {
			
			setContentView(R.layout.context_menu_for_voice);
			
			setVisibleRmsg(isrevocation,R.id.tv_voice_rmsg);
			
		}else if (type == Type.VIDEO.ordinal()){
			
			setContentView(R.layout.context_menu_for_video);
			
			setVisibleRmsg(isrevocation,R.id.tv_video_rmsg);

		}
	}
	
	
	/**
	 * 实现 视屏或者文本者 等消息类型 是否显示：撤销消息事件
	 * @param isShow
	 * @param id
	 */
	private void setVisibleRmsg(boolean isShow, int id) {
		
		// id must belong to the layout just set by setContentView; otherwise findViewById returns
		// null.
		TextView tv_rmsg = (TextView)findViewById(id);
		
		if(isShow){
			
			tv_rmsg.setVisibility(View.VISIBLE);
		}else{
			tv_rmsg.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view arrive here and close the menu. No setResult call
		// is made, so the caller receives RESULT_CANCELED.
		finish();
		return true;
	}

	/**
	 * 复制
	 * 
	 * @param view
	 */
	public void copy(View view) {
		// Result codes are 1 copy, 2 delete, 8 revoke, 4 open, 5 download and 6 send to cloud,
		// each carrying the message position. Each handler takes a single View, the form Android
		// needs for methods named in a layout's onClick attribute.
		setResult(1, new Intent().putExtra("position", position));
		finish();
	}

	/**
	 * 删除
	 * 
	 * @param view
	 */
	public void delete(View view) {
		setResult(2, new Intent().putExtra("position", position));
		finish();
	}
	
	/**
	 * 实现撤销 功能点击事件
	 * @param view
	 */
	public void revocation_msgonClick(View view){
		setResult(8, new Intent().putExtra("position", position));
		finish();
	}

	/**
	 * 打开文件
	 * @param v
	 */
	public void open(View v) {
		setResult(4, new Intent().putExtra("position", position));
		finish();
	}

	/**
	 * 下载文件
	 * @param v
	 */
	public void download(View v) {
		setResult(5, new Intent().putExtra("position", position));
		finish();
	}

	/**
	 * 发送到云端
	 * @param v
	 */
	public void toCloud(View v) {
		setResult(6, new Intent().putExtra("position", position));
		finish();
	}
}
