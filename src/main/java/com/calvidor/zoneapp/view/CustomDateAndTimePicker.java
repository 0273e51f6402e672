package com.calvidor.zoneapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.calvidor.zoneapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期加时间的选择控件，取值格式为 yyyy-MM-dd HH:mm，初始为当前时间
 */
public class CustomDateAndTimePicker extends LinearLayout {

    public static final String FORMAT = "yyyy-MM-dd HH:mm";

    private DatePicker datePicker;
    private TimePicker timePicker;

    public CustomDateAndTimePicker(Context context) {
        super(context);
        init(context);
    }

    public CustomDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.custom_date_time_picker, this, true);
        datePicker = (DatePicker) findViewById(R.id.picker_date);
        timePicker = (TimePicker) findViewById(R.id.picker_time);
        timePicker.setIs24HourView(true);
        set(Calendar.getInstance());
    }

    /**
     * 设为给定的时间：yyyy-MM-dd HH:mm，或只有日期 yyyy-MM-dd；读不出时不变
     */
    public void setDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            try {
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            } catch (ParseException e1) {
                return;
            }
        }
        set(calendar);
    }

    /**
     * 选中的时间，格式 yyyy-MM-dd HH:mm
     */
    public String getPickerString() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
    }

    private void set(Calendar calendar) {
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }
}
