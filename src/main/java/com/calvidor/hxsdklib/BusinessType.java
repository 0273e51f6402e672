package com.calvidor.hxsdklib;

/**
 *业务角色
 */
public class BusinessType {
    /**
     * 普通用户
     */
    public static final String MEMBER = "0";
    /**
     * 管理员
     */
    public static final String ADMINISTRATOR = "1";
    /**
     * 医生
     */
    public static final String DOCTOR = "2";
}
