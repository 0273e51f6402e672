/*
 * Holds one group of a user's messages for display: a description, type, time and title, plus the
 * number of unread messages in the group and the user's total message count. getContent builds one
 * line from Description and ArchiveTime. It cuts the text shorter than MsgSummary does and appends
 * part of the formatted time.
 */
package com.calvidor.managementlib.bean;

import com.calvidor.managementlib.utils.Util;

import java.util.Date;

/**
 * 未读消息的归组对象
 */
public class MsgSummaryGroup{
    long userId;
    String Description; //未读消息内容概要
    long ArchiveType; //归档消息类型
    Date ArchiveTime; //消息的发生时间
    String Title;//消息的标题
    int unreadCount; //该分组内未读消息的数目
    int allCount; //当前人的所有消息的数目,既包括读的也包括未读的
    
    public MsgSummaryGroup(){}
    public MsgSummaryGroup(long userId, String description, long archiveType,
            Date archiveTime, String title, int unreadCount, int allCount) {
        super();
        this.userId = userId;
        Description = description;
        ArchiveType = archiveType;
        ArchiveTime = archiveTime;
        Title = title;
        this.unreadCount = unreadCount;
        this.allCount = allCount;
    }
    
    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public String getDescription() {
        return Description;
    }
    public void setDescription(String description) {
        Description = description;
    }
    public long getArchiveType() {
        return ArchiveType;
    }
    public void setArchiveType(long archiveType) {
        ArchiveType = archiveType;
    }
    public Date getArchiveTime() {
        return ArchiveTime;
    }
    public void setArchiveTime(Date archiveTime) {
        ArchiveTime = archiveTime;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }
    public int getUnreadCount() {
        return unreadCount;
    }
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
    public int getAllCount() {
        return allCount;
    }
    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }
    
    /**
     * Returns null if Description or ArchiveTime is null. A description over 10 characters is cut
     * to 8, not 10, and gets three dots and three spaces. A shorter one gets two spaces. A
     * 12-character description thus becomes 14 characters, and the time slice adds 11 more, 25 in
     * all.
     */
    public String getContent() {
        String simpleContent = null;
        String time;
        if(this.Description!=null&&ArchiveTime!=null){
            if(Description.length()>10){
                simpleContent = Description.substring(0, 8);
                simpleContent = simpleContent + "...   ";
            }else{
                simpleContent = Description;
                simpleContent = simpleContent + "  ";
            }
            
            time = Util.formatDate(ArchiveTime);
            // 取 MM-dd HH:mm 部分
            if(time!=null&&time.length()>=19){
                // If formatDate gives null or fewer than 19 characters, no time is appended and
                // only the description part is returned.
                time = time.substring(5,16);
                simpleContent = simpleContent + time;
            }
        }
        
        return simpleContent;
    }
    
}
