/*
 * Relative page paths kept as string constants. All but one begin with a slash and end with the
 * fromapp query marker.
 */
package com.calvidor.zoneapp.utils;

public class URLConstants {
    public static final String WEB_BUY_SETMEAL = "/Medical/Package/MyBoughtPackage?fromapp";
    public static final String URL_HEALTH = "/Medical/Circle/CycleLogin?fromapp";
    public static final String URL_SERVICERECORD = "/Srv/Service/Record?fromapp";
    public static final String URL_MYCOMMODITYLIST = "/Medical/Commodity/MyCommodityList?fromapp";
    public static final String URL_MORE_RECOMMEND = "/Health/DoctorSuggestion/MyExpertList?fromapp";
    public static final String URL_DOCTORTEAM = "/Medical/TeamDoctors/DoctorsList?fromapp";
    public static final String URL_PERSONALSET = "/home/PersonalSet?fromapp";

    /**
     * The exception to that pattern: no leading slash and no fromapp query.
     */
    public static final String URL_SECOND_HEALTH = "Medical/Circle/CycleList";
    public static final String URL_SERVICE_RECORD_LIST = "/Srv/Service/RecordList?fromapp";
    /**
     * 病人的收入支出
     */
    public static final String URL_PATIENTREVENUEEXPEND = "/Health/Patient/PatientRevenueExpend?fromapp";

}
