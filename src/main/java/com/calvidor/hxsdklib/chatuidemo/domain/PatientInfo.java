/*
 * Holds a patient with an id, name, image URL and a list of HxGroup entries, plus a sort spelling
 * and a grouping letter. setFullSpell is the only way either of the last two is filled: it stores
 * the spelling and derives an uppercase first letter. Until it runs, getFirstLetter returns char
 * 0.
 */
package com.calvidor.hxsdklib.chatuidemo.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class PatientInfo implements Serializable {
    private static final long serialVersionUID = 1011762295567714399L;
    private int PatientID;
    private List<HxGroup> HxGroups;
    private String PatientName;
    private String ImgUrl;
    /**
     * Written only through the private setFirstLetter, which only setFullSpell calls.
     */
    private char firstLetter;
    private String fullSpell;

    public int getPatientID() {
        return PatientID;
    }

    public void setPatientID(int patientID) {
        PatientID = patientID;
    }

    public List<HxGroup> getHxGroups() {
        return HxGroups;
    }

    public void setHxGroups(List<HxGroup> hxGroups) {
        HxGroups = hxGroups;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }
    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public char getFirstLetter() {
        return firstLetter;
    }

    private void setFirstLetter(char firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getFullSpell() {
        return fullSpell;
    }

    public void setFullSpell(String fullSpell) {
        this.fullSpell = fullSpell;
        // A null spelling leaves the previous letter untouched.
        if (fullSpell != null) {
            // Uppercasing in the English locale only tests the first character; the stored
            // spelling keeps its case. An empty string throws StringIndexOutOfBoundsException
            // here.
            char fLetter = fullSpell.toUpperCase(Locale.ENGLISH).charAt(0);
            if (fLetter >= 'A' && fLetter <= 'Z') {
                setFirstLetter(fLetter);
            } else {
                // Anything outside A–Z groups under '#', and the spelling gets a '#' prefix: "3ab"
                // becomes "#3ab" and sorts before any spelling starting with a letter.
                setFirstLetter('#');
                this.fullSpell = "#" + fullSpell;
            }
        }
    }

    @Override
    public String toString() {
        return "PatientInfo [PatientID=" + PatientID + ", HxGroups=" + HxGroups + ", PatientName=" + PatientName + ", ImgUrl=" + ImgUrl + ", firstLetter=" + firstLetter + ", fullSpell=" + fullSpell + "]";
    }

    /**
     * As an inner class, each HxGroup is created through a PatientInfo and keeps a reference to
     * it.
     */
    public class HxGroup implements Serializable {
        private static final long serialVersionUID = 801737047941001061L;
        String GroupName;
        long RefPKID;
        String ImGroupId;

        public String getGroupName() {
            return GroupName;
        }

        public void setGroupName(String groupName) {
            GroupName = groupName;
        }

        public long getRefPKID() {
            return RefPKID;
        }

        public void setRefPKID(long refPKID) {
            RefPKID = refPKID;
        }

        public String getImGroupId() {
            return ImGroupId;
        }

        public void setImGroupId(String imGroupId) {
            ImGroupId = imGroupId;
        }

        @Override
        public String toString() {
            return "HxGroup [GroupName=" + GroupName + ", RefPKID=" + RefPKID + ", ImGroupId=" + ImGroupId + "]";
        }

    }
}
