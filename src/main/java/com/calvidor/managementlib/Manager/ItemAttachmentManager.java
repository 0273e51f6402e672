/*
 * Turns one patient's rows for a month into lookup maps: by day, patient and task item; by day
 * alone; and by task item for one frequency. Each row goes through getDay, and the day-keyed maps
 * skip rows whose CreateTime yields no day. Reads, writes and deletes all log failures instead of
 * throwing, so a failed read looks like a month with no rows.
 */
package com.calvidor.managementlib.Manager;

import com.calvidor.managementlib.bean.ItemAttachmentList;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * LitePal access to ItemAttachmentList rows (任务项的执行情况，即点赞), scoped by patient id and the
 * currentMonth text. The day of an attachment comes from its CreateTime ("/Date(ms+0800)/").
 */
public class ItemAttachmentManager {
    private final String TAG = ItemAttachmentManager.class.getSimpleName();

    //从数据库中取出 指定月份患者的执行情况
    private List<ItemAttachmentList> getItemAttachmentList(int mpatientId, String currentMonth) {
        List<ItemAttachmentList> itemAttachmentList = new ArrayList<ItemAttachmentList>();
        try {
            // The query runs once for each public call. On an exception the empty list created
            // above is returned.
            itemAttachmentList = DataSupport.where("patientId = ? and currentMonth = ?", String.valueOf(mpatientId), currentMonth).find(ItemAttachmentList.class);
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to getItemAttachmentList!", e);
        }
        return itemAttachmentList;
    }

    /**
     * 执行情况，key为"yyyy-MM-dd:患者ID:任务项ID"
     */
    public Map<String, ItemAttachmentList> getItemAttachmentListMap(int mpatientId, String currentMonth) {
        Map<String, ItemAttachmentList> map = new HashMap<String, ItemAttachmentList>();
        for (ItemAttachmentList item : getItemAttachmentList(mpatientId, currentMonth)) {
            String day = getDay(item);
            if (day != null) {
                // Example key: a row on 2020-03-05 for patient 12 and task item 7 gives
                // "2020-03-05:12:7". When two rows share a key, the map keeps the later one in
                // query order.
                map.put(day + ":" + item.getPatientId() + ":" + item.getTaskItemId(), item);
            }
        }
        return map;
    }

    /**
     * 有执行情况（点赞）的日期，key和value都是"yyyy-MM-dd"
     */
    public Map<String, String> getItemAttachmentMap(int mpatientId, String currentMonth) {
        Map<String, String> map = new HashMap<String, String>();
        for (ItemAttachmentList item : getItemAttachmentList(mpatientId, currentMonth)) {
            String day = getDay(item);
            if (day != null) {
                // Each day appears once however many rows it has, so the map works as a set of
                // days.
                map.put(day, day);
            }
        }
        return map;
    }

    /**
     * 指定执行频率（如只执行一次）的任务项中已有执行情况的，key和value都是任务项ID
     */
    public Map<Integer, Integer> getItemAttachmentByOne(int mpatientId, int taskFrequency, String currentMonth) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        try {
            // Unlike the day maps, this query filters on TaskFrequency and ignores CreateTime, so
            // rows with an unreadable date still count.
            List<ItemAttachmentList> list = DataSupport.where("patientId = ? and TaskFrequency = ? and currentMonth = ?",
                    String.valueOf(mpatientId), String.valueOf(taskFrequency), currentMonth).find(ItemAttachmentList.class);
            for (ItemAttachmentList item : list) {
                map.put(item.getTaskItemId(), item.getTaskItemId());
            }
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to getItemAttachmentByOne!", e);
        }
        return map;
    }

    //保存执行情况
    public void saveItemAttachment(ItemAttachmentList itemAttachment, String currentMonth) {
        try {
            // The month is stamped before saving so later reads and deletes with the same month
            // text match.
            itemAttachment.setCurrentMonth(currentMonth);
            itemAttachment.save();
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to saveItemAttachment!", e);
        }
    }

    /**
     * 根据患者id 和所属当前月份 删除所有数据
     */
    public void deleteItemAttachment(int mpatientId, String currentMonth) {
        try {
            // Removes every row of that month for the patient, whatever the task item or day.
            DataSupport.deleteAll(ItemAttachmentList.class, "patientId = ? and currentMonth = ?", String.valueOf(mpatientId), currentMonth);
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to deleteItemAttachment!", e);
        }
    }

    /**
     * "yyyy-MM-dd" of the CreateTime, or null when it is missing or not a "/Date(...)/" value.
     */
    private String getDay(ItemAttachmentList item) {
        try {
            Date date = Util.parseJsonStrDate(item.getCreateTime());
            // Formats in the device's default time zone, so the same CreateTime can fall on a
            // different day on a device set to another zone.
            return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        } catch (Exception e) {
            // Catching here means a bad row drops only that row, not the whole map.
            Logcat.e(TAG, "Failed to parse CreateTime: " + item.getCreateTime());
            return null;
        }
    }
}
