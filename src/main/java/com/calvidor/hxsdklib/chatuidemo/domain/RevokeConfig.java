/*
 * Carries the PatientRevoke, DictorRevoke and HouseRevoke values as plain strings, with no parsing
 * or validation, so callers must convert them themselves.
 */
package com.calvidor.hxsdklib.chatuidemo.domain;

import java.io.Serializable;

/**
 * 撤回时间实体类
 */

public class RevokeConfig implements Serializable {

    /**
     * An explicit id keeps Java serialization from computing one from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private String PatientRevoke;
    private String DictorRevoke;
    private String HouseRevoke;

    public RevokeConfig() {
    }

    /**
     * Stores the three strings as given; the no-argument constructor leaves all three null.
     */
    public RevokeConfig(String patientRevoke, String dictorRevoke, String houseRevoke) {
        this.PatientRevoke = patientRevoke;
        this.DictorRevoke = dictorRevoke;
        this.HouseRevoke = houseRevoke;
    }

    public String getPatientRevoke() {
        return PatientRevoke;
    }

    public void setPatientRevoke(String patientRevoke) {
        PatientRevoke = patientRevoke;
    }

    public String getDictorRevoke() {
        return DictorRevoke;
    }

    public void setDictorRevoke(String dictorRevoke) {
        DictorRevoke = dictorRevoke;
    }

    public String getHouseRevoke() {
        return HouseRevoke;
    }

    public void setHouseRevoke(String houseRevoke) {
        HouseRevoke = houseRevoke;
    }

    @Override
    public String toString() {
        return "RevokeConfig [PatientRevoke=" + PatientRevoke + ", DictorRevoke=" + DictorRevoke + ", HouseRevoke="
                + HouseRevoke + "]";
    }


}
