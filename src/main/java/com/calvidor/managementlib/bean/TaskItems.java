/*
 * Holds one task assigned to a patient as a LitePal record, with its category code, execution and
 * result status, dates, link and frequency. The table stores only the fields without an ignore
 * flag. executeStartTime, IsComment, isPraise and praiseDate live only in memory and read back as
 * null, 0 or false after a load. equals and hashCode both depend only on taskItemId, so
 * collections treat two copies of the same task as one even when their status fields differ.
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class TaskItems extends DataSupport implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable across builds only while this value is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    /**
     * TaskItemId : 任务项ID
     */
    private int taskItemId;

    /**
     * PatientId : 患者ID
     */
    private int patientId;

    /**
     * TaskName : 任务名 (语言转换)
     */
    private String taskName;

    /**
     * StartTime : 开始日期
     */
    private String startTime;

    /**
     * EndTime : 结束日期
     */
    private String endTime;

    /**
     * TaskCategoryId : 任务分类ID
     * 0自定义
     * 1血糖
     * 2血压
     * 3体重
     * 4血氧
     * 5吃药
     * 10缺省
     * 11数据请求
     * 12视频上传
     * 13心率
     * 14体温
     */
    private int taskCategoryId;

    /**
     * ExecuteStatus : 执行状态
     * 0未下达，1未执行，2执行开始,3执行中,4执行完成
     */
    private int executeStatus;//旧版本使用此字段代来标志任务是否完成

    /**
     * Not stored, so an execution start time set here does not survive a save and reload; of the
     * two constructors, only the twelve-argument one sets it.
     */
    @Column(ignore = true)
    private String executeStartTime;
    private int resultStatus;//0：未完成，1：已完成
    private String url;

    /**
     * Not stored, so after a reload it reads 0, the not-yet-liked value in the note, whatever it
     * held before.
     */
    @Column(ignore = true)
    private int IsComment;//0：未点赞，1：已赞

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    public String getPraiseDate() {
        return praiseDate;
    }

    public void setPraiseDate(String praiseDate) {
        this.praiseDate = praiseDate;
    }

    /**
     * Both praise fields are kept out of the table, so the upload flag and date must be set again
     * in memory after each load.
     */
    @Column(ignore = true)
    private boolean isPraise;//PraiseDate是否上传
    @Column(ignore = true)
    private String praiseDate;//点赞提醒时间，用作判断上传

    public String getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(String currentMonth) {
        this.currentMonth = currentMonth;
    }

    private String currentMonth;//开始时间yyyy:MM
    /**
     * Unlike the field of the same name in ScheduleStages, this frequency has no ignore flag, so
     * it is saved with the task.
     */
    private int TaskFrequency;//1:每天 2:每周 3:每月 用于保存查看记录，只用来区分每月的日期

    public int getTaskFrequency() {
        return TaskFrequency;
    }

    public void setTaskFrequency(int taskFrequency) {
        TaskFrequency = taskFrequency;
    }

    public int getIsComment() {
        return IsComment;
    }

    public void setIsComment(int isComment) {
        IsComment = isComment;
    }

    public TaskItems() {
    }

    /**
     * The parameter named TaskFrequency hides the field of the same name, which is why the
     * assignment below needs this. to reach the field; without it the parameter would be assigned
     * to itself and the field would stay 0.
     */
    public TaskItems(int taskItemId, int patientId, String taskName, String startTime, String endTime, int taskCategoryId, int executeStatus, String executeStartTime, int resultStatus, String url, int isComment, int TaskFrequency) {
        this.taskItemId = taskItemId;
        this.patientId = patientId;
        this.taskName = taskName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.taskCategoryId = taskCategoryId;
        this.executeStatus = executeStatus;
        this.executeStartTime = executeStartTime;
        this.resultStatus = resultStatus;
        this.url = url;
        IsComment = isComment;
        this.TaskFrequency = TaskFrequency;
    }

    /**
     * Leaves executeStartTime null and IsComment 0; these are the two in-memory fields that the
     * twelve-argument form sets.
     */
    public TaskItems(int taskItemId, int patientId, String taskName, String startTime, String endTime, int taskCategoryId, int executeStatus, int resultStatus, String url, int taskFrequency) {
        this.taskItemId = taskItemId;
        this.patientId = patientId;
        this.taskName = taskName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.taskCategoryId = taskCategoryId;
        this.executeStatus = executeStatus;
        this.resultStatus = resultStatus;
        this.url = url;
        TaskFrequency = taskFrequency;
    }

    public int getTaskItemId() {
        return taskItemId;
    }

    public void setTaskItemId(int taskItemId) {
        this.taskItemId = taskItemId;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getTaskCategoryId() {
        return taskCategoryId;
    }

    public void setTaskCategoryId(int taskCategoryId) {
        this.taskCategoryId = taskCategoryId;
    }

    public int getExecuteStatus() {
        return executeStatus;
    }

    public void setExecuteStatus(int executeStatus) {
        this.executeStatus = executeStatus;
    }

    public String getExecuteStartTime() {
        return executeStartTime;
    }

    public void setExecuteStartTime(String executeStartTime) {
        this.executeStartTime = executeStartTime;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Omits executeStartTime, IsComment and both praise fields, so differences in those values do
     * not show in the printed text.
     */
    @Override
    public String toString() {
        return "TaskItems{" +
                "taskItemId=" + taskItemId +
                ", patientId=" + patientId +
                ", taskName='" + taskName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", taskCategoryId=" + taskCategoryId +
                ", resultStatus=" + resultStatus +
                ", url='" + url + '\'' +
                ", TaskFrequency=" + TaskFrequency +
                ", executeStatus=" + executeStatus +
                '}';
    }

    /**
     * Compares taskItemId only. For example, a task with ID 7 and result status 0 equals a task
     * with ID 7 and result status 1. A null argument returns false.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o != null) {
            if (this.taskItemId == ((TaskItems) o).taskItemId) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns the ID itself, which keeps hashCode consistent with equals: tasks with equal IDs get
     * equal hash codes.
     */
    @Override
    public int hashCode() {
        return taskItemId;
    }
}
