/*
 * Keeps per-user, per-message-type read timestamps through LitePal and uses them to decide whether
 * a message summary or summary group has been read. One lazily created instance is shared, built
 * by getInstance with double-checked locking. Rows are identified by the userid and typeid pair: a
 * bulk save replaces the whole table, updates and lookups filter by that pair, and the isRead
 * methods compare the stored read time with a creation or archive time.
 */
package com.calvidor.managementlib.Manager;

import android.content.ContentValues;

import com.calvidor.managementlib.bean.MessageTypeExtra;
import com.calvidor.managementlib.bean.MsgSummaryGroup;
import com.calvidor.managementlib.bean.NewMsgSummary;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MessageTypeExtraManager {
    private static final String TAG = "MessageTypeExtraManager";

    /**
     * volatile makes the fully constructed instance visible to threads that read it outside the
     * lock.
     */
    private volatile static MessageTypeExtraManager instance;

    private MessageTypeExtraManager() {
    }

    public static MessageTypeExtraManager getInstance() {
        if (instance == null) {
            synchronized (MessageTypeExtraManager.class) {
                if (instance == null) {
                    instance = new MessageTypeExtraManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存数据，旧数据将会被清空
     * @param list
     */
    public void saveMessageTypeExtras(List<MessageTypeExtra> list) {
        // A null or empty list leaves existing rows untouched, so old data is only cleared when
        // new data arrives.
        if (list != null && !list.isEmpty()) {
            // 清空旧的数据
            DataSupport.deleteAll(MessageTypeExtra.class);

            DataSupport.saveAll(list);
        }
    }

    public void updateMessageTypeExtra(MessageTypeExtra messageTypeExtra) {
        if (messageTypeExtra != null) {
            // Every row matching the user and type gets these four columns; readtime is stored as
            // epoch milliseconds, and getReadTime must not be null here or getTime throws.
            ContentValues values = new ContentValues();
            values.put("id", messageTypeExtra.getId());
            values.put("userid", messageTypeExtra.getUserId());
            values.put("typeid", messageTypeExtra.getTypeId());
            values.put("readtime", messageTypeExtra.getReadTime().getTime());
            DataSupport.updateAll(MessageTypeExtra.class, values, "userid = ? AND typeid = ?",
                    String.valueOf(messageTypeExtra.getUserId()),
                    String.valueOf(messageTypeExtra.getTypeId()));
        }
    }

    /**
     * 更新已读时间
     * @param userId 用户id
     * @param typeId 消息类型id
     * @param readTime 日期
     */
    public void updateReadTime(long userId, int typeId, Date readTime) {
        // A null readTime makes the call a no-op.
        if (readTime != null) {
            // LitePal's instance updateAll writes only the fields holding non-default values on
            // this blank object, here the read time, to rows matching the user and type.
            MessageTypeExtra messageTypeExtra = new MessageTypeExtra();
            messageTypeExtra.setReadTime(readTime);
            messageTypeExtra.updateAll("userid = ? AND typeid = ?", String.valueOf(userId),String.valueOf(typeId));
        }
    }

    /**
     * 根据用户id查询
     * @param userId 用户id
     */
    public List<MessageTypeExtra> getMessageTypeExtras(long userId) {
        return DataSupport.where("userid = ?", String.valueOf(userId)).find(MessageTypeExtra.class);
    }

    /**
     * 根据多个主键查询
     * @param userId 用户id
     * @param typeId 消息id
     */
    public MessageTypeExtra getMessageTypeExtra(long userId, int typeId) {
        // Returns the first match, so any further rows for the same pair are ignored; null means
        // no row exists.
        List<MessageTypeExtra> list = DataSupport.where("userid = ? AND typeid = ?",
                String.valueOf(userId), String.valueOf(typeId)).find(MessageTypeExtra.class);
        return list== null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * 根据文本消息查询该文本消息是否已读
     * @param summary
     * @return true 已读；false 未读
     */
    public boolean isRead(NewMsgSummary summary) {
        boolean isRead = false;
        if (summary != null) {
            MessageTypeExtra messageTypeExtra = getMessageTypeExtra(summary.getUserId(), summary.getTypeId());
            Date readTime = messageTypeExtra == null ? null : messageTypeExtra.getReadTime();
            // Read means the stored read time is at or after the creation time: read at 1000 ms
            // and created at 900 ms gives 100 >= 0, so true, while a summary created at 1100 ms
            // gives -100 and stays unread. No stored row or no read time means unread.
            if (readTime != null && readTime.getTime() - summary.getCreateTime().getTime() >= 0) {
                isRead = true;
            }
        }

        return isRead;
    }

    /**
     * 根据文本消息组查询该文本消息 是否全部已读
     * @param summaryGroup
     * @return true 已读；false 未读
     */
    public boolean isRead(MsgSummaryGroup summaryGroup) {
        boolean isRead = false;
        if (summaryGroup != null) {
            // The group's archive type is cast to int and used as the type id, so the group counts
            // as read when that type's read time is at or after the group's archive time.
            MessageTypeExtra messageTypeExtra = getMessageTypeExtra(summaryGroup.getUserId(), (int)summaryGroup.getArchiveType());
            Date readTime = messageTypeExtra == null ? null : messageTypeExtra.getReadTime();
            if (readTime != null && readTime.getTime() - summaryGroup.getArchiveTime().getTime() >= 0) {
                isRead = true;
            }
        }

        return isRead;
    }
}
