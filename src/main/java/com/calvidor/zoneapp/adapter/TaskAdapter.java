/*
 * Binds TaskItems to task rows through CommonAdapter, showing the task name, an action button and
 * an icon. The button label comes from the execution status and the category, and for praised
 * in-progress tasks it may then be changed to "去查看"; the icon shows whether the task was praised.
 * Tapping the button builds an H5 address from the chronic-disease base URL, the item's path and
 * the date selected in ServicePlanActivity, stores that date through SettingDefaultDay, and opens
 * H5CommonActivity.
 */
package com.calvidor.zoneapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.bean.TaskItems;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.utils.UrlUtil;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.bean.emun.TaskCategoryEmun;
import com.calvidor.zoneapp.bean.emun.TaskFrequencyEmun;
import com.calvidor.zoneapp.bean.emun.TaskStateEmun;
import com.calvidor.zoneapp.ui.activity.H5CommonActivity;
import com.calvidor.zoneapp.ui.activity.ServicePlanActivity;
import com.calvidor.zoneapp.utils.SettingDefaultDay;
import com.calvidor.zoneapp.utils.Tools;
import com.calvidor.zoneapp.utils.ViewHolder;

import java.util.List;
import java.util.Vector;

/***显示任务列表的通用适配器****/
public class TaskAdapter extends CommonAdapter<TaskItems>{
	private final String TAG = "TaskAdapter";
	private SettingDefaultDay defaultDay = null;
	public TaskAdapter(Context context, List<TaskItems> mDatas,int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		// Created once per adapter and used by every row's click listener to store the selected
		// date.
		defaultDay = new SettingDefaultDay(context);
	}

	@Override
	public void setView(ViewHolder holder, final TaskItems item,int position) {
		
		// A null item leaves the row's views as they were from the previous bind.
		if(item!=null){
			
		holder.setText(R.id.tv_taskmessage, item.getTaskName());
		final int TaskCategoryId = item.getTaskCategoryId();
		Button btn_execution = holder.getView(R.id.btn_execution);

		// Only a task in progress is labelled by category: TASK_ITEM1 and TASK_ITEM12 to
		// TASK_ITEM22 get "去填写", TASK_ITEM8 to TASK_ITEM11 get "去上传", and every other category
		// gets "去查看". Any other status also gets "去查看".
		if(item.getExecuteStatus() == TaskStateEmun.TASK_DOING.getExecuteStatus()){
				//去填写
				if((TaskCategoryId == TaskCategoryEmun.TASK_ITEM1.getTaskCategoryId())
						||(TaskCategoryId == TaskCategoryEmun.TASK_ITEM12.getTaskCategoryId())
						||(TaskCategoryId == TaskCategoryEmun.TASK_ITEM13.getTaskCategoryId())
						||(TaskCategoryId == TaskCategoryEmun.TASK_ITEM14.getTaskCategoryId())
						||(TaskCategoryId == TaskCategoryEmun.TASK_ITEM15.getTaskCategoryId())
						||(TaskCategoryId == TaskCategoryEmun.TASK_ITEM16.getTaskCategoryId())
						||(TaskCategoryId == TaskCategoryEmun.TASK_ITEM17.getTaskCategoryId())
						||(TaskCategoryId == TaskCategoryEmun.TASK_ITEM18.getTaskCategoryId())
						||(TaskCategoryId == TaskCategoryEmun.TASK_ITEM19.getTaskCategoryId())
						||(TaskCategoryId == TaskCategoryEmun.TASK_ITEM20.getTaskCategoryId())
						||(TaskCategoryId == TaskCategoryEmun.TASK_ITEM21.getTaskCategoryId())
						||(TaskCategoryId == TaskCategoryEmun.TASK_ITEM22.getTaskCategoryId())){
					
					btn_execution.setText("去填写");
					
				}else if((TaskCategoryId == TaskCategoryEmun.TASK_ITEM8.getTaskCategoryId())||
					(TaskCategoryId == TaskCategoryEmun.TASK_ITEM9.getTaskCategoryId())||
						(TaskCategoryId == TaskCategoryEmun.TASK_ITEM10.getTaskCategoryId())||
							(TaskCategoryId == TaskCategoryEmun.TASK_ITEM11.getTaskCategoryId())){
					//去上传
					btn_execution.setText("去上传");
				}else if((TaskCategoryId == TaskCategoryEmun.TASK_ITEM2.getTaskCategoryId())||
						(TaskCategoryId == TaskCategoryEmun.TASK_ITEM3.getTaskCategoryId())||
						(TaskCategoryId == TaskCategoryEmun.TASK_ITEM4.getTaskCategoryId())||
						(TaskCategoryId == TaskCategoryEmun.TASK_ITEM5.getTaskCategoryId())||
						(TaskCategoryId == TaskCategoryEmun.TASK_ITEM6.getTaskCategoryId())||
						(TaskCategoryId == TaskCategoryEmun.TASK_ITEM7.getTaskCategoryId())||
						(TaskCategoryId == TaskCategoryEmun.TASK_ITEM23.getTaskCategoryId())){
					
					//去查看
					btn_execution.setText("去查看");

					
				}else{
					// Categories outside the listed groups get the same label as the group above.
					btn_execution.setText("去查看");
				}
			}else{
				//去查看
				btn_execution.setText("去查看");
			}
		// A new listener is set on every bind, and item is final, so a tap acts on the task this
		// row shows now.
		btn_execution.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				HospitalInfo hospitalInfo = Tools.getHospitalInfoInfo(mContext);
				// A tap does nothing when no hospital info is found; the info object itself is not
				// used to build the address.
				if(hospitalInfo!=null){
					String mobileSiteUrl = UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5);
					// Example: base B, item path P and selected date D give B + P + "&op=r&dTime="
					// + D. The date is read from ServicePlanActivity's static field at tap time,
					// so a date chosen after binding is the one used.
					String Url = mobileSiteUrl + item.getUrl()+"&op=r&dTime="+ServicePlanActivity.strSelectData;
					Log.i(TAG, Url);
					
					defaultDay.setSelectDayConfig(ServicePlanActivity.strSelectData);
					
					Intent intent=new Intent(mContext,H5CommonActivity.class);
					// addFromappToUrl gets the complete address, including the date parameters.
					Url = UrlUtil.addFromappToUrl(Url);
					
	                intent.putExtra("url", Url);
	                intent.putExtra("isServicePlan", true);
	                // The task item id and the date go along as separate extras next to the url.
	                intent.putExtra("TaskItemId", item.getTaskItemId());
	                intent.putExtra("dTime", ServicePlanActivity.strSelectData);
	                intent.putExtra("tabBg", 2);
	                mContext.startActivity(intent);
				}
				
		
			}
		});
       
        ImageView iv = holder.getView(R.id.taskpic);
        int itemTaskFrequency = item.getTaskFrequency();
        boolean praise = item.isPraise();
        // A praised task always gets the compliment icon. If it is in progress, the label changes
        // to "去查看": single-frequency tasks always get it, and multi-frequency tasks get it only
        // when the selected date equals the praise date.
        if(praise){
        	if(itemTaskFrequency == TaskFrequencyEmun.TASK_ONE.getTaskFrequency()){
        		
        		if(item.getExecuteStatus() == TaskStateEmun.TASK_DOING.getExecuteStatus()){
        			btn_execution.setText("去查看");
        		}
        	}else if(itemTaskFrequency == TaskFrequencyEmun.TASK_MORE.getTaskFrequency()){
        		
		      // TextUtils.equals treats two nulls as equal, so a missing selected date matches a
		      // missing praise date.
		      if(TextUtils.equals(ServicePlanActivity.strSelectData,item.getPraiseDate())){
		      		      
	    		  if(item.getExecuteStatus() == TaskStateEmun.TASK_DOING.getExecuteStatus()){
	        			btn_execution.setText("去查看");
	        		}
		      } 
        	}
        	iv.setImageResource(R.drawable.compliment);
        }else{
        	iv.setImageResource(R.drawable.reminder);
        }
        
		}
	}
	
	/***刷新adapter****/
	@SuppressWarnings("unchecked")
	public void freshDatesAll(Vector<TaskItems> list){
		// A null list is ignored.
		if(list!=null){
			// Stores a shallow clone of the Vector, so later adds or removes on the caller's
			// vector do not reach the adapter, while the TaskItems objects are still shared.
			mDatas = (Vector<TaskItems>) list.clone();
			notifyDataSetChanged();
		}
	}

}
