/*
 * LitePal-persisted row that records when a user last read a given message type; extending
 * DataSupport gives it LitePal's save, update and query methods, and a row is located by its user
 * ID and type ID together.
 */
package com.calvidor.managementlib.bean;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * 用户各消息类型的最后阅读时间（LitePal表MessageTypeExtra，按userid与typeid定位）
 */
public class MessageTypeExtra extends DataSupport {

    /**
     * Row primary key managed by LitePal, which fills it in when the row is saved.
     */
    private long id;
    private long userId;    // 用户ID
    private int typeId;     // 消息类型ID
    private Date readTime;  // 最后阅读时间

    /**
     * LitePal needs this no-argument constructor to build instances from query results.
     */
    public MessageTypeExtra() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public Date getReadTime() {
        return readTime;
    }

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }

    @Override
    public String toString() {
        return "MessageTypeExtra{" +
                "id=" + id +
                ", userId=" + userId +
                ", typeId=" + typeId +
                ", readTime=" + readTime +
                '}';
    }
}
