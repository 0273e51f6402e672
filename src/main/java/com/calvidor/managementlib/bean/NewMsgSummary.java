/*
 * Entity for one archived message, stored through LitePal by extending DataSupport. fastjson's
 * JSONField maps the JSON key Id to achiveId. All fields are private with plain getters and
 * setters. A copy constructor feeds every getter into the full constructor. getTime and getContent
 * derive the same short strings as MsgSummary, but from CreateTime instead of ArchiveTime.
 */
package com.calvidor.managementlib.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.calvidor.managementlib.utils.Util;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * 归档消息的实体
 */
public class NewMsgSummary extends DataSupport {

    private int IsRead; // 是否已读
    private int HospitalID; //医院ID

    /**
     * fastjson uses the key Id for this field when reading and writing JSON, instead of the
     * property name achiveId.
     */
    @JSONField(name = "Id")
    private long achiveId;
    private long UserId; 			        // UserId
    private String UserName;                // 归档用户名
    private String Description; 		    // 新闻内容简介
    private long OldTypeId; 	            // 新闻分类ID (原数据)
    private int SubArchiveType;             // 功能名称子分类ID
    private Date CreateTime;                // 记录生成日期
    private String Wsurl;                   // URL地址
    private String DataSource;              // 数据来源单位名称
    private String Title;                   // 标题
    private String AppParam;                // 应用参数
    private int DataSourceType;             // 数据类型

    private int ParentId;                   // 新闻父分类
    private int TypeId;                     // 归档分类ID
    private String PictureUrl;              // 图片url
    private Date DataCreateTime;            // 新闻数据创建时间
    private int AppId;             // 应用ID
    private int RefDataPkid;               // 外部数据唯一ID
    private int ClientId;                   // 所属Client标识
    private String TypeName;                // 新闻栏目名称
    private String UrlFormat;               // 正文格式
    private String Data;                    // 数据内容(图片Url或HTML格式文本等)
    private String LinkText;                // 打开的链接
    private int OpenMode;                   // 打开方式

    private int OrgId;
    private int DoctorId;
    private String strMsgID;

    /**
     * An empty constructor lets LitePal and fastjson create an instance by reflection before they
     * fill its fields.
     */
    public NewMsgSummary() {
    }

    // 复制数据
    public NewMsgSummary(NewMsgSummary msgSummary) {
        this(msgSummary.getIsRead(), msgSummary.getHospitalID(),
                msgSummary.getAchiveId(), msgSummary.getUserId(),
                msgSummary.getUserName(), msgSummary.getDescription(),
                msgSummary.getOldTypeId(), msgSummary.getCreateTime(),
                msgSummary.getWsurl(), msgSummary.getDataSource(),
                msgSummary.getTitle(), msgSummary.getAppParam(),
                msgSummary.getDataSourceType(), msgSummary.getParentId(),
                msgSummary.getTypeId(), msgSummary.getPictureUrl(),
                msgSummary.getDataCreateTime(), msgSummary.getAppId(),
                msgSummary.getRefDataPkid(), msgSummary.getClientId(),
                msgSummary.getTypeName(), msgSummary.getUrlFormat(),
                msgSummary.getSubArchiveType(), msgSummary.getData(),
                msgSummary.getLinkText(), msgSummary.getOpenMode(),
                msgSummary.getOrgId(), msgSummary.getDoctorId(),
                msgSummary.getStrMsgID());
    }

    /**
     * Stores each argument in the field of the same name. The parameter order differs from the
     * field order: for example, subArchiveType comes after urlFormat, and data comes after
     * subArchiveType. Many neighbouring parameters are int or String, so a swapped argument
     * compiles and silently lands in the wrong field.
     */
    public NewMsgSummary(int isRead, int hospitalID,
                         long achiveId, long userId, String userName, String description, long oldTypeId,
                         Date createTime, String wsurl, String dataSource, String title,
                         String appParam, int dataSourceType, int parentId, int typeId, String pictureUrl,
                         Date dataCreateTime, int appId, int refDataPkid, int clientId, String typeName,
                         String urlFormat, int subArchiveType, String data, String linkText, int openMode,
                         int orgId, int doctorId, String strMsgID) {
        IsRead = isRead;
        HospitalID = hospitalID;
        this.achiveId = achiveId;
        UserId = userId;
        UserName = userName;
        Description = description;
        OldTypeId = oldTypeId;
        CreateTime = createTime;
        Wsurl = wsurl;
        DataSource = dataSource;
        Title = title;
        AppParam = appParam;
        DataSourceType = dataSourceType;

        ParentId = parentId;
        TypeId = typeId;
        PictureUrl = pictureUrl;
        DataCreateTime = dataCreateTime;
        AppId = appId;
        RefDataPkid = refDataPkid;
        ClientId = clientId;
        TypeName = typeName;
        UrlFormat = urlFormat;
        SubArchiveType = subArchiveType;

        Data = data;
        LinkText = linkText;
        OpenMode = openMode;
        OrgId = orgId;
        DoctorId = doctorId;
        this.strMsgID = strMsgID;

    }

    public long getAchiveId() {
        return achiveId;
    }

    public void setAchiveId(long achiveId) {
        this.achiveId = achiveId;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public long getOldTypeId() {
        return OldTypeId;
    }

    public void setOldTypeId(long oldTypeId) {
        OldTypeId = oldTypeId;
    }

    public int getSubArchiveType() {
        return SubArchiveType;
    }

    public void setSubArchiveType(int subArchiveType) {
        SubArchiveType = subArchiveType;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public String getWsurl() {
        return Wsurl;
    }

    public void setWsurl(String wsurl) {
        Wsurl = wsurl;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public int getHospitalID() {
        return HospitalID;
    }

    /**
     * The parameter is named iHospiatlID but sets HospitalID.
     */
    public void setHospitalID(int iHospiatlID) {
        HospitalID = iHospiatlID;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getDataSource() {
        return DataSource;
    }

    public void setDataSource(String dataSource) {
        DataSource = dataSource;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getLinkText() {
        return LinkText;
    }

    public void setLinkText(String linkText) {
        LinkText = linkText;
    }

    public int getOpenMode() {
        return OpenMode;
    }

    public void setOpenMode(int openMode) {
        OpenMode = openMode;
    }

    public String getAppParam() {
        return AppParam;
    }

    public void setAppParam(String appParam) {
        AppParam = appParam;
    }

    public int getDataSourceType() {
        return DataSourceType;
    }

    public void setDataSourceType(int dataSourceType) {
        DataSourceType = dataSourceType;
    }

    public int getOrgId() {
        return OrgId;
    }

    public void setOrgId(int orgId) {
        OrgId = orgId;
    }

    public int getDoctorId() {
        return DoctorId;
    }

    public void setDoctorId(int doctorId) {
        DoctorId = doctorId;
    }

    public String getStrMsgID() {
        return strMsgID;
    }

    public void setStrMsgID(String strMsgID) {
        this.strMsgID = strMsgID;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        PictureUrl = pictureUrl;
    }

    public Date getDataCreateTime() {
        return DataCreateTime;
    }

    public void setDataCreateTime(Date dataCreateTime) {
        DataCreateTime = dataCreateTime;
    }

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public int getRefDataPkid() {
        return RefDataPkid;
    }

    public void setRefDataPkid(int refDataPkid) {
        RefDataPkid = refDataPkid;
    }

    public int getClientId() {
        return ClientId;
    }

    public void setClientId(int clientId) {
        ClientId = clientId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getUrlFormat() {
        return UrlFormat;
    }

    public void setUrlFormat(String urlFormat) {
        UrlFormat = urlFormat;
    }


    /**
     * String fields are printed inside single quotes while numbers and Dates are not, so a null
     * string shows as 'null'.
     */
    @Override
    public String toString() {
        return "NewMsgSummary{" +
                "IsRead=" + IsRead +
                ", HospitalID=" + HospitalID +
                ", achiveId=" + achiveId +
                ", UserId=" + UserId +
                ", UserName='" + UserName + '\'' +
                ", Description='" + Description + '\'' +
                ", OldTypeId=" + OldTypeId +
                ", CreateTime=" + CreateTime +
                ", Wsurl='" + Wsurl + '\'' +
                ", DataSource='" + DataSource + '\'' +
                ", Title='" + Title + '\'' +
                ", AppParam='" + AppParam + '\'' +
                ", DataSourceType=" + DataSourceType +
                ", ParentId=" + ParentId +
                ", TypeId=" + TypeId +
                ", PictureUrl='" + PictureUrl + '\'' +
                ", DataCreateTime=" + DataCreateTime +
                ", AppId=" + AppId +
                ", RefDataPkid=" + RefDataPkid +
                ", ClientId=" + ClientId +
                ", TypeName='" + TypeName + '\'' +
                ", UrlFormat='" + UrlFormat + '\'' +
                ", SubArchiveType=" + SubArchiveType +
                ", Data='" + Data + '\'' +
                ", LinkText='" + LinkText + '\'' +
                ", OpenMode=" + OpenMode +
                ", OrgId=" + OrgId +
                ", DoctorId=" + DoctorId +
                ", strMsgID='" + strMsgID + '\'' +
                '}';
    }

    /**
     * Formats CreateTime with Util.formatDate. When the result is at least 19 characters long, it
     * keeps characters 2 to 9. A null or shorter result is returned as it is.
     */
    public String getTime() {
        String time = Util.formatDate(CreateTime);
        if (time != null && time.length() >= 19) {
            time = time.substring(2, 10);
        }
        return time;
    }

    /**
     * Returns fix followed by Description. A description longer than 10 characters is cut to its
     * first 10 and gets three dots and three spaces; otherwise the whole description is used. A
     * 25-character description gives fix followed by 16 characters.
     */
    public String getContent(String fix) {
        String result = null;
        String simpleContent = null;
        // CreateTime is not part of the text, but a null CreateTime makes the result null, as does
        // a null Description.
        if (this.Description != null && CreateTime != null) {
            if (Description.length() > 10) {
                simpleContent = Description.substring(0, 10);
                simpleContent = simpleContent + "...   ";
            } else {
                simpleContent = Description;
            }

            // Plain concatenation, so a null fix appears as the text null at the front.
            result = fix + simpleContent;
        }
        return result;
    }
}
