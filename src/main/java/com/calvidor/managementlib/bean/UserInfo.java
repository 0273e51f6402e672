/*
 * Stores a user's profile as a LitePal record: account names, login flags, member details, contact
 * data, hospital ID, picture path and nickname. No field carries an ignore flag, so all of them
 * are stored. Each field is read and written through a plain getter and setter pair. The long
 * constructor fills all twenty-one fields at once, while the no-argument constructor leaves every
 * field null or 0.
 */
package com.calvidor.managementlib.bean;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * Description : 用户信息实体类
 */
public class UserInfo extends DataSupport {
    private String strXYSAccount;

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * UserPhone and strPhone are separate fields, and nothing here copies one into the other, so
     * code that reads one must set that same one through its own setter.
     */
    private String UserPhone;
    private String Address;
    /**
     * 0.自动登录，1不自动登录
     */
    private int iAutoLoad;
    /**
     * 0.绑定状态，1未绑定状态
     */
    private int iBind;
    /**
     * 0.token未过期，1token已过期
     */
    private int iXYSToken;
    /**
     * An int that defaults to 0, so a record built without it cannot be told apart, by this field
     * alone, from a user whose ID is 0.
     */
    private int iUserID;
    private String strMemberAccount;
    private String Password;
    private String MemberName;
    private int SexCode;
    /**
     * The constructor and setter store the caller's Date object itself, and the getter hands back
     * that same object, so changing that Date later also changes this record.
     */
    private Date Birthday;
    private String strPidCode;
    private String strPhone;
    private String strEMail;
    private String strSubSysID;
    private String strEmergencyContact;
    private String strEmergencyPhone;
    /**
     * The same name appears in ServerInfo and UserLoadInfo, and nothing in these classes keeps the
     * copies equal.
     */
    private int iHospitalID;

    public String getPicturePath() {
        return PicturePath;
    }

    public void setPicturePath(String picturePath) {
        PicturePath = picturePath;
    }

    private String PicturePath;
    private String NickName;

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    /**
     * Calls the DataSupport constructor explicitly, which does the same as the implicit call;
     * every field is left null or 0.
     */
    public UserInfo() {
        super();
    }

    /**
     * Arguments follow a fixed order that ends with PicturePath, NickName, UserPhone and Address.
     * Many neighbouring parameters are Strings, strPhone and strEMail for example, so a swapped
     * pair still compiles and places values in the wrong fields.
     */
    public UserInfo(String strXYSAccount,int iAutoLoad,
                    int iBind, int iXYSToken, int iUserID,
                    String strMemberAccount, String Password,
                    String MemberName, int SexCode, Date Birthday,
                    String strPidCode, String strPhone, String strEMail,
                    String strSubSysID, String strEmergencyContact,
                    String strEmergencyPhone, int iHospitalID, String PicturePath, String NickName, String UserPhone,String Address) {
        super();
        this.strXYSAccount=strXYSAccount;
        this.iAutoLoad=iAutoLoad;
        this.iBind = iBind;
        this.iXYSToken = iXYSToken;
        this.iUserID = iUserID;
        this.strMemberAccount = strMemberAccount;
        this.Password = Password;
        this.MemberName = MemberName;
        this.SexCode = SexCode;
        this.Birthday = Birthday;
        this.strPidCode = strPidCode;
        this.strPhone = strPhone;
        this.strEMail = strEMail;
        this.strSubSysID = strSubSysID;
        this.strEmergencyContact = strEmergencyContact;
        this.strEmergencyPhone = strEmergencyPhone;
        this.iHospitalID = iHospitalID;
        this.PicturePath = PicturePath;
        this.NickName = NickName;
        this.UserPhone = UserPhone;
        this.Address = Address;
    }

    public String getStrXYSAccount() {
        return strXYSAccount;
    }

    public void setStrXYSAccount(String strXYSAccount) {
        this.strXYSAccount = strXYSAccount;
    }

    public int getiAutoLoad() {
        return iAutoLoad;
    }

    public void setiAutoLoad(int iAutoLoad) {
        this.iAutoLoad = iAutoLoad;
    }

    public int getiBind() {
        return iBind;
    }

    public void setiBind(int iBind) {
        this.iBind = iBind;
    }

    public int getiXYSToken() {
        return iXYSToken;
    }

    public void setiXYSToken(int iXYSToken) {
        this.iXYSToken = iXYSToken;
    }

    public int getiUserID() {
        return iUserID;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    public String getStrMemberAccount() {
        return strMemberAccount;
    }

    public void setStrMemberAccount(String strMemberAccount) {
        this.strMemberAccount = strMemberAccount;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public int getSexCode() {
        return SexCode;
    }

    public void setSexCode(int sexCode) {
        SexCode = sexCode;
    }

    public Date getBirthday() {
        return Birthday;
    }

    public void setBirthday(Date birthday) {
        Birthday = birthday;
    }

    public String getStrPidCode() {
        return strPidCode;
    }

    public void setStrPidCode(String strPidCode) {
        this.strPidCode = strPidCode;
    }

    public String getStrPhone() {
        return strPhone;
    }

    public void setStrPhone(String strPhone) {
        this.strPhone = strPhone;
    }

    public String getStrEMail() {
        return strEMail;
    }

    public void setStrEMail(String strEMail) {
        this.strEMail = strEMail;
    }

    public String getStrSubSysID() {
        return strSubSysID;
    }

    public void setStrSubSysID(String strSubSysID) {
        this.strSubSysID = strSubSysID;
    }

    public String getStrEmergencyContact() {
        return strEmergencyContact;
    }

    public void setStrEmergencyContact(String strEmergencyContact) {
        this.strEmergencyContact = strEmergencyContact;
    }

    public String getStrEmergencyPhone() {
        return strEmergencyPhone;
    }

    public void setStrEmergencyPhone(String strEmergencyPhone) {
        this.strEmergencyPhone = strEmergencyPhone;
    }

    public int getiHospitalID() {
        return iHospitalID;
    }

    public void setiHospitalID(int iHospitalID) {
        this.iHospitalID = iHospitalID;
    }

    /**
     * Prints all twenty-one fields, with Birthday shown in Date's own toString format and null
     * fields shown as the text null.
     */
    @Override
    public String toString() {
        return "UserInfo [strXYSAccount=" + strXYSAccount + ", iAutoLoad=" +
                iAutoLoad + ", iBind=" + iBind + ", iXYSToken=" + iXYSToken +
                ", iUserID=" + iUserID + ", strMemberAccount="
                + strMemberAccount + ", Password=" + Password + ", MemberName="
                + MemberName + ", SexCode=" + SexCode + ", Birthday="
                + Birthday + ", strPidCode=" + strPidCode + ", strPhone="
                + strPhone + ", strEMail=" + strEMail + ", strSubSysID="
                + strSubSysID + ", strEmergencyContact="
                + strEmergencyContact + ", strEmergencyPhone="
                + strEmergencyPhone + ", iHospitalID=" + iHospitalID
                + ", PicturePath=" + PicturePath + ", NickName=" + NickName + ", UserPhone=" + UserPhone + ", Address=" + Address +"]";
    }
}
