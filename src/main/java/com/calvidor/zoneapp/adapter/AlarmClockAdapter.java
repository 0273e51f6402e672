/*
 * Shows groups of alarms from a map keyed by an integer, one row per group, ordered by a static
 * KeyList filled in the constructor. getView finds a row's group through KeyList, shows up to
 * three alarm times, the first alarm's weekdays and label, an alternating background, and an
 * indicator that is on when any alarm in the group is enabled. A click on the indicator area
 * toggles the checkbox, enables or disables every alarm of the group through Alarms.enableAlarm,
 * shows a toast when turned on and sends a reset broadcast. The ViewHolder caches each row's views
 * so recycled rows skip the lookups.
 */
package com.calvidor.zoneapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.opensource.deskclock.Alarm;
import com.calvidor.zoneapp.opensource.deskclock.Alarms;
import com.calvidor.zoneapp.opensource.deskclock.DigitalClock;
import com.calvidor.zoneapp.opensource.deskclock.DontPressWithParentLayout;
import com.calvidor.zoneapp.opensource.deskclock.SetAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlarmClockAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Must not be null, because getCount reads its size; each list inside needs at least one
     * alarm.
     */
    private HashMap<Integer, List<Alarm>> hashMap;
    /**
     * Shared across getView calls; only hour and minute are set for each alarm before formatting.
     */
    final Calendar c = Calendar.getInstance();
    /**
     * Static and separate from AlarmAllClockAdapter's list; all instances of this class share it,
     * and it is replaced whenever one is built with a non-empty map or setKeyList is called.
     */
    private static List<Integer> KeyList = null;


    public List<Integer> getKeyList(){
        return KeyList;
    }
    public void setKeyList(List<Integer> keyList) {
        KeyList = keyList;
    }

    /**
     * A null or empty map leaves KeyList unchanged from an earlier adapter or setKeyList call.
     */
    public AlarmClockAdapter(Context context, HashMap<Integer, List<Alarm>> map) {
        this.mContext = context;
        this.hashMap = map;

        //key的list
        if(map!=null&&map.size()>0){
            KeyList = new ArrayList<Integer>();

            // Keys go in the HashMap's iteration order, which becomes the row order.
            Iterator<Map.Entry<Integer, List<Alarm>>> iter = map.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, List<Alarm>> entry = iter.next();
                int key = entry.getKey();
                List<Alarm> val = entry.getValue();
                System.out.println("key :" + key + "value:"
                        + val.size());

                KeyList.add(key);

            }

        }


    }

    @Override
    public int getCount() {
        return hashMap.size();
    }


    @Override
    public Object getItem(int position) {
        // Position is used as the map key itself, so position 0 returns the list under key 0, or
        // null if that key is absent.
        return hashMap.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //将数据显示在ListView上
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if(getCount()==0) return null;
        final ViewHolder holder;
        // A recycled row brings its ViewHolder in the tag, so the view lookups run only on first
        // inflation.
        if(convertView==null){

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.alarm_time, null);

            holder.indicator = (DontPressWithParentLayout) convertView
                    .findViewById(R.id.indicator);
            holder.barOnOff = (ImageView) holder.indicator
                    .findViewById(R.id.bar_onoff);
            holder.clockOnOff = (CheckBox) holder.indicator
                    .findViewById(R.id.clock_onoff);
            holder.digitalClock = (DigitalClock)convertView
                    .findViewById(R.id.digitalClock);
            holder.mTimeDisplay = (TextView)holder.digitalClock
                    .findViewById(R.id.timeDisplay);
            holder.mTimeDisplay2 = (TextView)holder.digitalClock
                    .findViewById(R.id.timeDisplay2);
            holder.mTimeDisplay3 = (TextView)holder.digitalClock
                    .findViewById(R.id.timeDisplay3);
            holder.daysOfWeekView = (TextView)holder.digitalClock
                    .findViewById(R.id.daysOfWeek);
            holder.labelView = (TextView)convertView.findViewById(R.id.label);
            holder.ll_alarm_time_bg =(LinearLayout)convertView.findViewById(R.id.ll_alarm_time_bg);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder)convertView.getTag();

        }

        // The row's group comes through KeyList, so KeyList must have an entry for each position
        // counted by getCount.
        final List<Alarm> alarmList = hashMap.get(KeyList.get(position));

        boolean enable = false;
        for(int i = 0; i < alarmList.size(); i++){
            boolean isenable = alarmList.get(i).enabled;
            if(isenable){
                enable = true;
                break;
            }
        }
        // On when at least one alarm of the group is enabled, even if the others are off.
        holder.barOnOff.setImageResource(enable ? R.drawable.ic_indicator_on : R.drawable.ic_indicator_off);
        // Set the small clock onoff checkbox
        holder.clockOnOff.setChecked(enable);

        // Set the data behind the switch
        holder.indicator.setOnClickListener(new View.OnClickListener() {
            // The checkbox flips first and its new value goes to every alarm, e.g. a group shown
            // on because one alarm is on turns all its alarms off.
            public void onClick(View v) {
                holder.clockOnOff.toggle();
                for(int i = 0; i < alarmList.size(); i++){
                    updateIndicatorAndAlarm(
                            holder.clockOnOff.isChecked(), holder.barOnOff,
                            alarmList.get(i));
                }

                // Set the "Turned on.." Toast
                if (holder.clockOnOff.isChecked()) {
                    // The toast uses the first alarm's time and days only, even when the group
                    // holds more alarms.
                    SetAlarm.popAlarmSetToast(mContext, alarmList.get(0).hour,
                            alarmList.get(0).minutes,
                            alarmList.get(0).daysOfWeek);
                }
                // Sent after all alarms are updated, so listeners for this action see the new
                // states.
                Intent intent = new Intent("com.calvidor.zoneapp.opensource.deskclock.resetAdapter");
                mContext.sendBroadcast(intent);
            }
        });

        //显示时钟显示时间
        holder.mTimeDisplay.setText("");
        // All three displays are cleared first because a recycled row may still show times from
        // the group bound before.
        holder.mTimeDisplay2.setText("");
        holder.mTimeDisplay3.setText("");

        for(int i = 0; i < alarmList.size(); i++) {
            Alarm alarm = alarmList.get(i);

            System.out.println("KeyList.get(position):"+String.valueOf(KeyList.get(position))+":"+alarm.hour+":"+alarm.minutes);

            // Only hour and minute change on the shared Calendar, e.g. hour 18 and minutes 30 give
            // "18:30".
            c.set(Calendar.HOUR_OF_DAY, alarm.hour);
            c.set(Calendar.MINUTE, alarm.minutes);

            CharSequence newTime = DateFormat.format("kk:mm", c);
            // At most three times are shown. With fewer alarms, the remaining views are left
            // blank.
            if(i==0){
                holder.mTimeDisplay.setText(newTime);
            }
            if(i==1){
                holder.mTimeDisplay2.setText(newTime);

            }
            if (i==2){
                holder.mTimeDisplay3.setText(newTime);

            }

        }

        //设置显示星期
        String daysOfWeekStr =alarmList.get(0).daysOfWeek.toString(mContext,false);
        // A null or empty weekday string hides the view with GONE.
        if (daysOfWeekStr != null && daysOfWeekStr.length() != 0) {
            holder.daysOfWeekView.setText(daysOfWeekStr);
            holder.daysOfWeekView.setVisibility(View.VISIBLE);

        } else {
            holder.daysOfWeekView.setVisibility(View.GONE);

        }
        //Label
        if(alarmList.get(0).label != null && alarmList.get(0).label.length() != 0 && !alarmList.get(0).label.equals("null")) {
            // Unlike AlarmAllClockAdapter, the label is shown in full without cutting; the text
            // "null" counts as no label.
            holder.labelView.setText(alarmList.get(0).label);
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        // 闹钟列表条目带背景色


        int identification = position % 2;
        // Rows alternate by position: even positions (0, 2, 4) get white, odd ones #EEFAF9, set on
        // every bind so recycled rows take the right colour.
        if (identification == 0) {
            holder.ll_alarm_time_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));

        } else {
            holder.ll_alarm_time_bg.setBackgroundColor(Color.parseColor("#EEFAF9"));
        }


        return convertView;

    }


    // Updates the indicator image and the alarm's enabled state.
    private void updateIndicatorAndAlarm(boolean enabled, ImageView bar,Alarm alarm) {
        // Called once per alarm by the click listener; the image is the same each time, only the
        // enableAlarm call differs by alarm id.
        bar.setImageResource(enabled ? R.drawable.ic_indicator_on
                : R.drawable.ic_indicator_off);
        Alarms.enableAlarm(mContext, alarm.id, enabled);

    }

    /*
     * ViewHolder实现相应的View的复用
     */
    public static class ViewHolder {
        /**
         * Clickable container whose listener is replaced on each bind.
         */
        DontPressWithParentLayout indicator;
        ImageView barOnOff;
        CheckBox clockOnOff; //打开关闭时钟描述
        DigitalClock digitalClock; //设置的时钟时间Text

        TextView mTimeDisplay; //第1个时钟、第2个时钟、第3个时钟描述
        TextView mTimeDisplay2;
        TextView mTimeDisplay3;

        TextView daysOfWeekView; //设置星期
        TextView labelView; //时钟标签，设置时钟时可输入内容，可为空
        LinearLayout ll_alarm_time_bg; //为闹钟列表项添加设置背景色
    }
}
