/*
 * Keeps one login entry as a LitePal record that is also Serializable: account, password, save
 * flag, hospital ID, login date and full name. The six-argument constructor encodes the password
 * with RC4 under the key held in PswKey and stores the result, so passWord then holds encoded
 * text. setPassWord, by contrast, stores whatever value it receives.
 */
package com.calvidor.managementlib.bean;

import com.calvidor.managementlib.utils.RC4;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.DataSupport;

public class UserLoadInfo extends DataSupport implements Serializable {
    /**
     * RC4 key for the stored password
     */
    private String PswKey = "PSW_KEY_PLACEHOLDER";
    private String account;

    private String passWord;
    /**
     * 是否保存 0 不保存，1保存
     */
    private int iSave;

    private int iHospitalID;

    /**
     * Holds the caller's Date object itself rather than a copy.
     */
    private Date loadDate;

    private String FullName;

    /**
     * Leaves passWord null, so no encoding happens until a value is set.
     */
    public UserLoadInfo() {
        super();
    }

    /**
     * The PswKey field initializer runs before this constructor body, so the key is already in
     * place when RC4.encryptToString receives the plain password. Changing the key later through
     * setPswKey does not re-encode passWord, so reading the password back needs the key that was
     * in force at construction.
     */
    public UserLoadInfo(String account, String passWord, int iSave, int iHospitalID, Date loadDate, String fullName) {
        super();
        this.account = account;
        this.passWord = RC4.encryptToString(passWord, PswKey);
        this.iSave = iSave;
        this.iHospitalID = iHospitalID;
        this.loadDate = loadDate;
        this.FullName = fullName;
    }

    @Override
    public String toString() {
        return "UserLoadInfo [PswKey=" + PswKey + ", FullName=" + FullName + ", account=" + account + ", passWord=" + passWord + ", iSave=" + iSave + ", iHospitalID=" +
                iHospitalID + ", loadDate=" + loadDate + "]";
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassWord() {
        return passWord;
    }

    /**
     * Returns the same stored value as getPassWord, which is encoded or plain depending on how it
     * was set.
     */
    public String getPwd() {
        return passWord;
    }

    /**
     * Unlike the constructor, this applies no RC4 step, so a plain value passed in is stored as
     * plain text.
     */
    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getPswKey() {
        return PswKey;
    }

    public void setPswKey(String pswKey) {
        PswKey = pswKey;
    }

    public int getiSave() {
        return iSave;
    }

    public void setiSave(int iSave) {
        this.iSave = iSave;
    }

    public int getiHospitalID() {
        return iHospitalID;
    }

    public void setiHospitalID(int iHospitalID) {
        this.iHospitalID = iHospitalID;
    }

    public Date getLoadDate() {
        return loadDate;
    }

    public void setLoadDate(Date loadDate) {
        this.loadDate = loadDate;
    }
}
