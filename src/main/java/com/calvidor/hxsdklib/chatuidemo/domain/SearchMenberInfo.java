/*
 * Immutable pair of a patient id and a name, with a toString that prints both fields.
 */
package com.calvidor.hxsdklib.chatuidemo.domain;

/**
 * 查找到的帐号：患者ID与姓名
 */
public class SearchMenberInfo {
    private int PatientID;
    private String PatientName;

    public SearchMenberInfo(int PatientID, String PatientName) {
        this.PatientID = PatientID;
        this.PatientName = PatientName;
    }

    public int getPatientID() {
        return PatientID;
    }

    public String getPatientName() {
        return PatientName;
    }

    @Override
    public String toString() {
        // Output looks like "SearchMenberInfo [PatientID=5, PatientName=x]".
        return "SearchMenberInfo [PatientID=" + PatientID + ", PatientName=" + PatientName + "]";
    }
}
