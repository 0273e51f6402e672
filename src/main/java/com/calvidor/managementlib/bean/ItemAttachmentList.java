/*
 * One execution record of a task item: attachment id, task item id, status, frequency, execution
 * date, creation time, patient id and a month string. It extends LitePal's DataSupport so records
 * can be stored in the local database, and it is Serializable. equals and hashCode use only
 * TaskItemId, so two records for the same task item count as equal even if their dates or patients
 * differ. This matters for sets, map keys, contains and remove.
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * <执行情况表实体类>
 */
public class ItemAttachmentList extends DataSupport implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized records readable across compatible field changes.
     */
    private static final long serialVersionUID = -3734670615500048380L;
    private int AttachmentId;
    private int TaskItemId;
    private int Status;
    private int TaskFrequency;
    private String ExecuteDate;
    private String CreateTime;
    private int patientId;//病人的id
    private String currentMonth;


    public int getAttachmentId() {
        return AttachmentId;
    }
     public void setAttachmentId(int attachmentId) {
         AttachmentId = attachmentId;
    }

    public int getTaskItemId() {
        return TaskItemId;
    }
     public void setTaskItemId(int taskItemId) {
         TaskItemId = taskItemId;
    }

    public int getStatus() {
        return Status;
    }
     public void setStatus(int status) {
         Status = status;
    }

    public int getTaskFrequency() {
        return TaskFrequency;
    }
     public void setTaskFrequency(int taskFrequency) {
         TaskFrequency = taskFrequency;
    }

    public String getExecuteDate() {
        return ExecuteDate;
    }
     public void setExecuteDate(String executeDate) {
         ExecuteDate = executeDate;
    }

    public String getCreateTime() {
        return CreateTime;
    }
     public void setCreateTime(String createTime) {
         CreateTime = createTime;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(String currentMonth) {
        this.currentMonth = currentMonth;
    }

    @Override
    public String toString() {
        return "ItemAttachmentList{" +
                "AttachmentId=" + AttachmentId +
                ", TaskItemId=" + TaskItemId +
                ", Status=" + Status +
                ", TaskFrequency=" + TaskFrequency +
                ", ExecuteDate='" + ExecuteDate + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", patientId=" + patientId +
                ", currentMonth='" + currentMonth + '\'' +
                '}';
    }

    /**
     * Sets the execution fields only; patientId stays 0, and CreateTime and currentMonth stay
     * null.
     */
    public ItemAttachmentList(int attachmentId, int taskItemId, int status, int taskFrequency, String executeDate) {
        AttachmentId = attachmentId;
        TaskItemId = taskItemId;
        Status = status;
        TaskFrequency = taskFrequency;
        ExecuteDate = executeDate;
    }


    /**
     * The parameter TaskFrequency shadows the field, hence this.TaskFrequency; AttachmentId,
     * Status and ExecuteDate keep their defaults.
     */
    public ItemAttachmentList(int taskItemId, String createTime, int patientId, int TaskFrequency) {
        TaskItemId = taskItemId;
        CreateTime = createTime;
        this.patientId = patientId;
        this.TaskFrequency = TaskFrequency;
    }

    /**
     * Same as the four-argument form, plus currentMonth.
     */
    public ItemAttachmentList(int taskItemId, String createTime, int patientId, int taskFrequency, String currentMonth) {
        TaskItemId = taskItemId;
        CreateTime = createTime;
        this.patientId = patientId;
        TaskFrequency = taskFrequency;
        this.currentMonth = currentMonth;
    }

    /**
     * Leaves every field at its default value.
     */
    public ItemAttachmentList() {
        super();
    }


    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        // Null gives false. The cast runs with no type check, so a non-ItemAttachmentList argument
        // throws ClassCastException instead of returning false.
        if(obj != null && this.TaskItemId == ((ItemAttachmentList)obj).TaskItemId )
        {
             ret = true;
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Matches equals: records that are equal share a TaskItemId and so share a hash; for
        // example, TaskItemId 7 hashes to 7.
        return TaskItemId;
    }

}
