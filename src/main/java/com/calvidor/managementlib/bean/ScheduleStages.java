/*
 * Holds one stage of a patient's schedule as a LitePal record. Extending DataSupport lets LitePal
 * save and query it, and Serializable lets a whole instance be passed between components. The
 * stage ID, patient ID, name, date strings, objective and tips are plain fields. taskItems and
 * TaskFrequency carry @Column(ignore = true), so they exist only in memory. Three constructors
 * fill different subsets of fields, and anything a constructor skips stays null or 0 until its
 * setter runs.
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class ScheduleStages extends DataSupport implements Serializable {
    /**
     * Fixed at 1, so Java serialization accepts streams written by other builds as long as this
     * value is left alone; changing the fields without changing it makes old streams load with
     * default values or fail on incompatible types.
     */
    private static final long serialVersionUID = 1L;
    /**
     * StageId : 病人方案ID
     */
    private int stageId;

    /**
     * PatientId : 患者ID
     */
    private int patientId;

    /**
     * StageName : 阶段名称
     */
    private String stageName;

    /**
     * StartTime : 开始日期
     */
    private String startTime;

    /**
     * EndTime : 结束日期
     */
    private String endTime;

    /**
     * Objective : 阶段目标
     */
    private String objective;

    private String tips;
    /**
     * The ignore flag keeps this out of the table, so task item text is not restored when a stage
     * is reloaded from the database. It is reached only through getTaskItemsList and
     * setTaskItemsList, whose names differ from the field name.
     */
    @Column(ignore = true)
    private String taskItems;

    /**
     * Returns a second start-date string kept apart from startTime; nothing here converts between
     * the two, so each must be filled on its own if both are read.
     */
    public String getStr_startDate() {
        return str_startDate;
    }

    public void setStr_startDate(String str_startDate) {
        this.str_startDate = str_startDate;
    }

    public String getStr_endDate() {
        return str_endDate;
    }

    public void setStr_endDate(String str_endDate) {
        this.str_endDate = str_endDate;
    }

    /**
     * Unlike taskItems and TaskFrequency, these two strings and currentMonth below carry no ignore
     * flag, so LitePal handles them like startTime and endTime.
     */
    private String str_startDate;
    private String str_endDate;
    /**
     * Ignored by LitePal, so a reloaded stage reads 0 here, which is outside the 1 to 3 codes in
     * the note, until setTaskFrequency is called again.
     */
    @Column(ignore = true)
    private int TaskFrequency;//1:每天 2:每周 3:每月 用于保存查看记录，只用来区分每月的日期

    public String getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(String currentMonth) {
        this.currentMonth = currentMonth;
    }

    private String currentMonth;//开始时间yyyy:MM

    public int getTaskFrequency() {
        return TaskFrequency;
    }

    public void setTaskFrequency(int taskFrequency) {
        TaskFrequency = taskFrequency;
    }

    public ScheduleStages() {
    }

    /**
     * Fills every field except currentMonth, which stays null; use the twelve-argument form when
     * the month is known.
     */
    public ScheduleStages(int stageId, int patientId, String stageName, String startTime, String endTime, String objective, String tips, String taskItems,String str_startDate, String str_endDate, int taskFrequency) {
        this.stageId = stageId;
        this.patientId = patientId;
        this.stageName = stageName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.objective = objective;
        this.tips = tips;
        this.taskItems = taskItems;
        this.str_startDate = str_startDate;
        this.str_endDate = str_endDate;
        TaskFrequency = taskFrequency;
    }

    /**
     * Same as the eleven-argument form, with currentMonth added as the last argument.
     */
    public ScheduleStages(int stageId, int patientId, String stageName, String startTime, String endTime, String objective, String tips, String taskItems,String str_startDate, String str_endDate, int taskFrequency, String currentMonth) {
        this.stageId = stageId;
        this.patientId = patientId;
        this.stageName = stageName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.objective = objective;
        this.tips = tips;
        this.taskItems = taskItems;
        this.str_startDate = str_startDate;
        this.str_endDate = str_endDate;
        TaskFrequency = taskFrequency;
        this.currentMonth = currentMonth;
    }

    /**
     * Sets only the seven stored stage fields; taskItems, both str_ dates, currentMonth and
     * TaskFrequency keep their defaults of null or 0.
     */
    public ScheduleStages(int stageId, int patientId, String stageName, String startTime, String endTime, String objective, String tips) {
        this.stageId = stageId;
        this.patientId = patientId;
        this.stageName = stageName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.objective = objective;
        this.tips = tips;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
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

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTaskItemsList() { return taskItems; }

    public void setTaskItemsList(String taskItemsList) { this.taskItems = taskItemsList; }

    /**
     * Leaves out taskItems and TaskFrequency, so two stages that differ only in those fields print
     * the same text.
     */
    @Override
    public String toString() {
        return "ScheduleStages{" +
                "stageId=" + stageId +
                ", patientId=" + patientId +
                ", stageName='" + stageName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", objective='" + objective + '\'' +
                ", tips='" + tips + '\'' +
                ", str_startDate='" + str_startDate + '\'' +
                ", str_endDate='" + str_endDate + '\'' +
                ", currentMonth='" + currentMonth + '\'' +
                '}';
    }
}
