/*
 * Holds one archived message summary for a patient and derives short display strings from it. Most
 * fields are package-private, so classes in this package can read them directly, and are filled by
 * the long constructor or the setters; appParam is private and only setAppParam fills it. getTime
 * formats ArchiveTime through Util.formatDate and keeps a slice of the result. getContent returns
 * a prefixed, shortened Description, or null unless both Description and ArchiveTime are set.
 */
package com.calvidor.managementlib.bean;

import com.calvidor.managementlib.utils.Util;

import java.util.Date;

public class MsgSummary{
    long AchiveId;//归档ID
    long PatientId; //患者的ID
    String PatientFullName; //患者名字
    String Description; //消息内容概要
    long ArchiveType; //归档消息类型
    Date ArchiveTime; //消息的发生时间
    String ViewUrl;
    int isRead; //消息状态
    /**
     * The accessors getiHospiatlID and setiHospiatlID keep this spelling, while the constructor
     * parameter is spelled iHospitalID.
     */
    int iHospiatlID;
    String Data;// 消息数据
    String DataSource;//数据来源
    String LinkText;
    int SourceType;  // 数据来源类型
    String Title;  // 消息标题
    int OpenMode; // 打开方式
    int SubArchiveType;
    int OrgId;
    int DoctorId;
    /**
     * Neither constructor sets this field, so it stays null until setAppParam is called.
     */
    private String appParam;

    public int getSourceType() {
        return SourceType;
    }

    public void setSourceType(int SourceType) {
       this.SourceType = SourceType;
    }

    public int getOrgId() {
        return OrgId;
    }

    public void setOrgId(int OrgId) {
        this.OrgId=OrgId;
    }

    public int getDoctorId() {
        return DoctorId;
    }

    public void setDoctorId(int DoctorId) {
        this.DoctorId=DoctorId;
    }

    public String getAppParam() {
        return appParam;
    }

    public void setAppParam(String appParam) {
        this.appParam = appParam;
    }

    public MsgSummary() {}

    /**
     * Stores each argument one to one, but the order differs from the field order: Title comes
     * before LinkText, and SourceType, OrgId and DoctorId come last. Many neighbouring parameters
     * are int or String, so swapped arguments compile and land in the wrong field.
     */
    public MsgSummary(long achiveId, long patientId, String patientFullName,
            String description, long archiveType, Date archiveTime,
            String viewUrl, int isRead, int iHospitalID, String data,
            String dataSource, String Title, String LinkText, int OpenMode, int SubArchiveType, int SourceType, int OrgId, int DoctorId) {
        this.AchiveId = achiveId;
        this.PatientId = patientId;
        this.PatientFullName = patientFullName;
        this.Description = description;
        this.ArchiveType = archiveType;
        this.ArchiveTime = archiveTime;
        this.ViewUrl = viewUrl;
        this.isRead = isRead;
        this.iHospiatlID = iHospitalID;
        this.Data = data;
        this.DataSource = dataSource;
        this.Title=Title;
        this.LinkText = LinkText;
        this.OpenMode = OpenMode;
        this.SubArchiveType = SubArchiveType;
        this.SourceType = SourceType;
        this.OrgId=OrgId;
        this.DoctorId=DoctorId;
    }

    public long getAchiveId() {
        return AchiveId;
    }

    public void setAchiveId(long achiveId) {
        this.AchiveId = achiveId;
    }

    public long getPatientId() {
        return PatientId;
    }

    public void setPatientId(long patientId) {
        this.PatientId = patientId;
    }

    public String getPatientFullName() {
        return PatientFullName;
    }

    public void setPatientFullName(String patientFullName) {
        this.PatientFullName = patientFullName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public long getArchiveType() {
        return ArchiveType;
    }

    public void setArchiveType(long archiveType) {
        this.ArchiveType = archiveType;
    }

    public Date getArchiveTime() {
        return ArchiveTime;
    }

    public void setArchiveTime(Date archiveTime) {
        this.ArchiveTime = archiveTime;
    }

    public String getViewUrl() {
        return ViewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.ViewUrl = viewUrl;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getiHospiatlID() {
        return iHospiatlID;
    }

    public void setiHospiatlID(int iHospiatlID) {
        this.iHospiatlID = iHospiatlID;
    }

    public String getData() {
        return Data;
    }


    public void setData(String data) {
        this.Data = data;
    }

    public String getDataSource() {
        return DataSource;
    }

    public void setDataSource(String dataSource) {
        this.DataSource = dataSource;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getLinkText() {
        return LinkText;
    }

    public void setLinkText(String linkText) {
        this.LinkText = linkText;
    }

    public int getOpenMode() {
        return OpenMode;
    }

    public void setOpenMode(int openMode) {
        this.OpenMode = openMode;
    }

    public int getSubArchiveType() {
        return SubArchiveType;
    }

    public void setSubArchiveType(int subArchiveType) {
        this.SubArchiveType = subArchiveType;
    }

    @Override
    public String toString() {
        return "MsgSummary [AchiveId=" + AchiveId + ", PatientId=" + PatientId
                + ", PatientFullName=" + PatientFullName + ", Description="
                + Description + ", ArchiveType=" + ArchiveType
                + ", SubArchiveType=" + SubArchiveType + ", ArchiveTime="
                + ArchiveTime + ", ViewUrl=" + ViewUrl + ", isRead=" + isRead
                + ", iHospiatlID=" + iHospiatlID + ", Data=" + Data
                + ", DataSource=" + DataSource + ", Title=" + Title
                + ", LinkText=" + LinkText + ", OpenMode=" + OpenMode
                + ", appParam=" + appParam +", SourceType=" + SourceType +", OrgId=" + OrgId
                +", DoctorId=" + DoctorId
                + "]";
    }
    /**
     * When the formatted time is at least 19 characters long, this keeps characters 2 to 9. For a
     * string laid out as yyyy-MM-dd HH:mm:ss, that leaves yy-MM-dd, eight characters.
     */
    public String getTime() {
        String time = Util.formatDate(ArchiveTime);
        // A null or shorter string is returned unchanged, which keeps substring from throwing.
        if(time!=null && time.length()>=19){
            time = time.substring(2,10);
        }
        return time;
    }

    /**
     * A 15-character description keeps its first 10 characters and gains three dots and three
     * spaces, 16 characters in all. A description of 10 characters or fewer is used whole. A null
     * fix shows as the text null through concatenation.
     */
    public String getContent(String fix) {
        String result=null;
        String simpleContent = null;
        // ArchiveTime is not part of the text, yet a null ArchiveTime still makes the result null.
        if(this.Description!=null&&ArchiveTime!=null){
            if(Description.length()>10){
                simpleContent = Description.substring(0, 10);
                simpleContent = simpleContent + "...   ";
            }else{
                simpleContent = Description;
            }
            result = fix+simpleContent;
        }
        return result;
    }
}
