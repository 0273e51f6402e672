/*
 * Maps each constant to the field name it stands for in the JSON returned to the app, and getValue
 * gives that name.
 */
package com.calvidor.zoneapp.utils;

/**
 * Description: 串联网返回给应用的json中参数名枚举类
 */
public enum NetworkHospitalStringConstant {
    /**
     * The keys are exact and case-sensitive, and they differ from the constant names, so lookups
     * must use getValue rather than name(). For example, SUBATYPE maps to "SubAType".
     */
    ARCHIVE_ID("ArchiveId"),PATIENT_ID("PatientId")
    ,PATIENT_FULL_NAME("PatientFullName"),DESCRIPTION("Description"),
    ARCHIVE_TYPE("ArchiveType"),ARCHIVE_TIME("ArchiveTime"),VIEW_URL("ViewUrl")
    ,DATA("Data")
    ,TITLE("Title")
    ,DATA_SOURCE("DataSource")
    ,SUBATYPE("SubAType")
    ,SOURCE_TYPE("SourceType")
    ,OPEN_MODE("OpenMode")
    ,ORG_ID("OrgId")
    ,DOCTOR_ID("DoctorId")
    ,LINK_TEXT("LinkText")
    ,RETURN_MSG("ReturnMsg")
    ,RETUTN_DATA("ReturnData")
    ,ERROR_CODE("ErrorCode")
    ,ICON("Icon")
    ,DYNAMIC_ID("DynamicId")
    ,PHOTO_DATA("PhotoData")
    ,CONTENT("Content");
    private String stringValue;

    private NetworkHospitalStringConstant(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getValue(){
        return this.stringValue;
    }

}
