/*
 * Shows a preference row holding an add button and a list of reminder alarms, and lets the user
 * add, rename, retime or delete entries through dialogs. Tapping a row stores its index in
 * mPosition, and every dialog button then goes through the one shared click listener, which reads
 * and changes remindList at that index. Each change posts MSG_UPDATE to a main-thread handler. The
 * handler tells the registered callback, refreshes the adapter and resizes the ListView so that it
 * shows every row. The callback also gets one initial update the first time the view is bound.
 */
package com.calvidor.zoneapp.opensource.deskclock;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TimePicker;

import com.calvidor.managementlib.log.Logcat;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.AlarmTimeAdapter;
import com.calvidor.zoneapp.utils.ToastUtil;
import com.calvidor.zoneapp.view.dialog.AlarmRemindDialog;
import com.calvidor.zoneapp.view.dialog.DeleteAlarmRemindDialog;
import com.calvidor.zoneapp.view.dialog.EditAlarmRemindNameDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmRemindListPreference extends Preference {
    protected static final String TAG = "AlarmRemindListPreference";
    
    private Context mContext;
    private ListView lvAlarmRemind;
    private ImageButton btnAddAlarmRemind;
    
    private EditAlarmRemindNameDialog mEditRemindNameDialog;
    private DeleteAlarmRemindDialog mDeleteAlarmRemindDialog;
    private AlarmRemindDialog mAlarmRemindDialog;
    
    private AlarmTimeAdapter mAdapter;
    
    /**
     * Index of the row last tapped. The rename, retime and delete handlers all read it, so it must
     * be set by a row click before any of them runs.
     */
    private int mPosition;
    private List<Alarm> remindList;
    private boolean isFirst = true;
    /**
     * Set to true after the first onTimeSet call for the current picker. A second call for the
     * same picker then adds or edits nothing more.
     */
    private boolean isSecondShow;
    
    private static final int MSG_UPDATE = 0;
    private static final int MSG_UPDATE_INIT = 1;
    
    /**
     * Runs on the main looper, so list updates posted from dialog listeners are applied in order
     * on the UI thread. Either message needs setUpdateListViewCallback to have been called first,
     * because the callback is used without a null check.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                // The callback is told about the change before the adapter is refreshed with the
                // current remindList reference and the height is measured again.
                mUpdateListViewCallback.updateListView(false);
                mAdapter.notifyDataSetChanged(remindList);
                setListViewHeight(lvAlarmRemind);
            } else if (msg.what == MSG_UPDATE_INIT) {
                mUpdateListViewCallback.updateListView(true);
            }
        }
    };
    
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_add_alarm_time: {
                addAlarmRemind();
            }
                break;
            case R.id.txt_alarm_edit_count: {
                showEditRemindNameDialog();
            }
                break;
            case R.id.txt_alarm_edit_time: {
                showEditRemindTimeDialog();
            }
                break;
            case R.id.txt_delete_remind: {
                showDeleteRemindDialog();
            }
                break;
            // Confirms a rename: the trimmed text is checked first. For example, a 16-character
            // name shows the failure toast and leaves the dialog open, while 15 characters or
            // fewer are stored in checkname.
            case R.id.btn_alarm_count_sure: {
                String measureName = mEditRemindNameDialog.getEditText().getText().toString().trim();
                if(measureName.length() > 15) {
                    ToastUtil.DisplayToast(mContext, mContext.getResources().getString(R.string.editcheckName_fail), false);
                    break;
                }
                Alarm alarm = remindList.get(mPosition);
                alarm.checkname = measureName;
                remindList.set(mPosition, alarm);
                mHandler.sendEmptyMessage(MSG_UPDATE);
                mEditRemindNameDialog.dismiss();
            }
                break;
            case R.id.btn_alarm_count_cancel: {
                mEditRemindNameDialog.dismiss();
            }
                break;
            // An id of -1 skips the Alarms.deleteAlarm call. The entry is removed from the
            // in-memory list in either case, and the later entries shift down by one.
            case R.id.btn_delete_alarm_sure: {
                Alarm subalarm = remindList.get(mPosition);
                if (subalarm != null && subalarm.id != -1) {
                    Alarms.deleteAlarm(getContext().getApplicationContext(), subalarm.id);
                }
                remindList.remove(mPosition);
                mHandler.sendEmptyMessage(MSG_UPDATE);
                mDeleteAlarmRemindDialog.dismiss();
            }
                break;
            case R.id.btn_delete_alarm_cancel: {
                mDeleteAlarmRemindDialog.dismiss();
            }
                break;
            default:
                break;
            }
        }
    };

    public AlarmRemindListPreference(Context context) {
        super(context);
        init(context);
    }

    public AlarmRemindListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlarmRemindListPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Shared by all three constructors. It starts with an empty list, so the getters return a
     * non-null list before setRemindList is called.
     */
    private void init(Context context) {
        mContext = context;
        setLayoutResource(R.layout.linear_alarm_time);
        remindList = new ArrayList<Alarm>();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // 添加提醒闹钟
        btnAddAlarmRemind = (ImageButton) view
                .findViewById(R.id.btn_add_alarm_time);
        btnAddAlarmRemind.setOnClickListener(mClickListener);

        // 提醒闹钟展示列表
        lvAlarmRemind = (ListView) view.findViewById(R.id.list_alarm_time);
        // The adapter is rebuilt on every bind around the list reference current at that moment.
        // It is also handed the list again on each MSG_UPDATE, so a list given through
        // setRemindList after binding still reaches it.
        mAdapter = new AlarmTimeAdapter(mContext, remindList);
        lvAlarmRemind.setAdapter(mAdapter);
        lvAlarmRemind.setDividerHeight(0);
        lvAlarmRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the tapped row and wires the edit-name, edit-time and delete targets
                // of the action dialog to the shared listener.
                mPosition = position;
                mAlarmRemindDialog = new AlarmRemindDialog(mContext);
                mAlarmRemindDialog.setEditAlarmCountListener(mClickListener);  // 编辑提醒名称监听器
                mAlarmRemindDialog.setEditAlarmTimeListener(mClickListener);  // 编辑提醒时间监听器
                mAlarmRemindDialog.setDeleteRemindListener(mClickListener);  // 删除提醒监听器
            }
        });
        // 调整控件高度
        setListViewHeight(lvAlarmRemind);
        
        // 初始化界面
        if (isFirst) {
            // Only the first bind posts the init update; later rebinds of this preference skip it.
            mHandler.sendEmptyMessage(MSG_UPDATE_INIT);
            isFirst = false;
        }
    }

    /**
     * 添加一个提醒闹钟
     */
    private void addAlarmRemind() {
        // The picker opens at the current local hour and minute, and uses 24-hour mode to match
        // the device setting.
        Calendar calendar = Calendar.getInstance();
        final int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int mMinute = calendar.get(Calendar.MINUTE);
        
        isSecondShow = false;
        TimePickerDialog pickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (!isSecondShow) {
                    // The default name is numbered one past the current count. With two entries,
                    // the new alarm is named measure_pre + "3" + measure_last.
                    int index = mAdapter.getCount() +1;
                    Alarm alarm = new Alarm(hourOfDay, minute, mContext.getResources().getString(R.string.measure_pre) + index + mContext.getResources().getString(R.string.measure_last));
                    remindList.add(alarm);
                    mHandler.sendEmptyMessage(MSG_UPDATE);
                    isSecondShow = true;
                }
            }
        }, mHour, mMinute, DateFormat.is24HourFormat(mContext));
        pickerDialog.show();
    }
    
    /**
     * 显示提醒项目名
     * 
     */
    private void showEditRemindNameDialog() {
        // Closes the action dialog, then prepares the rename dialog. When the entry already has a
        // non-empty name, it is filled in with the cursor placed at its end.
        mAlarmRemindDialog.dismiss();
        mEditRemindNameDialog = new EditAlarmRemindNameDialog(mContext);
        mEditRemindNameDialog.setSureListener(mClickListener);
        mEditRemindNameDialog.setCancelListener(mClickListener);
        
        String text = remindList.get(mPosition).checkname;
        if (text != null && !text.equals("")) {
            EditText edtRemindName = mEditRemindNameDialog.getEditText();
            edtRemindName.setText(text);
            edtRemindName.setSelection(text.length());
        }
    }

    /**
     * Opens a time picker preset to the selected alarm's hour and minutes. On confirm, the same
     * Alarm object at mPosition is updated in place.
     */
    private void showEditRemindTimeDialog() {
        mAlarmRemindDialog.dismiss();
        Alarm alarm = remindList.get(mPosition);
        isSecondShow = false;
        TimePickerDialog pickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                            int minute) {
                        if (!isSecondShow) {
                            Alarm alarm = remindList.get(mPosition);
                            alarm.hour = hourOfDay;
                            alarm.minutes = minute;
                            remindList.set(mPosition, alarm);
                            mHandler.sendEmptyMessage(MSG_UPDATE);
                            isSecondShow = true;
                        }
                    }
                }, alarm.hour, alarm.minutes,
                DateFormat.is24HourFormat(mContext));
        pickerDialog.show();
    }
    
    /**
     * 显示删除提醒闹钟对话框
     */
    private void showDeleteRemindDialog() {
        // Closes the action dialog and wires both buttons of the delete confirmation to the shared
        // listener, where the removal actually happens.
        mAlarmRemindDialog.dismiss();
        mDeleteAlarmRemindDialog = new DeleteAlarmRemindDialog(mContext);
        mDeleteAlarmRemindDialog.setSureListener(mClickListener);
        mDeleteAlarmRemindDialog.setCancelListener(mClickListener);
    }
    
    /**
     * 更新闹钟提醒ListView高度
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }
        
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
                Logcat.i(TAG, "listItem not null! 不为空！");
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();

            } else {
                Logcat.i(TAG, "listItem is null! 为空！");
            }
        }

        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();

        // For example, three rows of 50px with the divider height set to 0 in onBindView give a
        // height of 150.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    
    public ListView getALarmRemindListView() {
        return this.lvAlarmRemind;
    }
    
    public AlarmTimeAdapter getALarmRemindListAdapter() {
        return this.mAdapter;
    }
    
    /**
     * 获取闹钟列表
     */
    public List<Alarm> getALarmRemindList() {
        return this.remindList;
    }
    
    /**
     * A null argument is ignored and the current list is kept.
     */
    public void setRemindList(List<Alarm> list) {
        if (list != null) {
            this.remindList = list;
        }
    }
    
    public void setUpdateListViewCallback(IUpdateListViewCallback callback) {
        this.mUpdateListViewCallback = callback;
    }
    
    private IUpdateListViewCallback mUpdateListViewCallback;
    
    /**
     * Implemented by the owner of the preference. isInit is true only for the update posted on
     * first bind, and false after each add, rename, retime or delete.
     */
    public interface IUpdateListViewCallback {
        /**
         * 更新闹钟列表
         * @param isInit 标记是否为初始化时的更新
         */
        void updateListView(boolean isInit);
    }
}
