/*
 * Collects base server addresses and relative page paths as string constants; no code here joins
 * them, so callers combine a base with a path.
 */
package com.calvidor.managementlib.config;

public class URLConstants {
    //url基地址
    //测试平台IIS地址
    public static final String WEB_ADDRESS_TEST = "http://172.18.100.61:3827/BaseWebAPI";
    //尝试平台IIS地址**/Services/rpcservice.ashx
    public static final String WEB_ADDRESS_TRY = "http://demo.example:1024";
    //正式平台IIS地址**/Services/rpcservice.ashx
    public static final String WEB_ADDRESS_OFFICIAL = "http://api.example/base";
    /**
     * Every base above ends without a slash and this suffix starts with one, so plain
     * concatenation gives exactly one separator.
     */
    public static final String WEB_ADDRESS_SUFFIX = "/Services/rpcservice.ashx";

    //声明的url地址
    //使用条款
    public static final String WEB_USE_TERMS = "/doc/licence.html";
    //网络医院
    public static final String WEB_NETHOSPITAL = "/Medical/Home/NetHospital";
    //添加好友
    public static final String WEB_ADDFRIEND = "/Medical/FriendsCircle/AddFriend";
    //好友动态
    public static final String WEB_FRIENDSDYNAMIC = "/Medical/FriendsCircle/FriendsDynamic";
    //我的动态
    public static final String WEB_MYDYNAMIC = "/Medical/FriendsCircle/MyDynamic";
    //好友管理
    public static final String WEB_FRIENDSMANAGER = "/Medical/FriendsCircle/FriendsManager";
    //俱乐部列表
    public static final String WEB_CLUBLIST = "/Medical/OfflineMeet/ClubList?fromapp";
    //论坛
    public static final String WEB_MYFUROM = "/Medical/Circle/MyFurom?fromapp";
    //体征上传
    public static final String WEB_MANUALINPUT = "/Health/MyMonitor/ManualInput";
    //测量数据页面
    public static final String WEB_MEASURE = "/Health/MeasureData/MeasureDataIndex";
    //我的档案
    public static final String WEB_PATIENTVIEW = "/Health/Patient/PatientView";

    /**
     * Production and test bases for two further sites come in pairs; unlike the paths above they
     * hold only scheme, host and optional port, with no trailing slash.
     */
    public static final String SHANDONG_WEIFANG_WEB_ADDRESS = "http://www.site-a.example";
    /**
     * The test variant of each pair differs from its production base by naming a host with an
     * explicit port.
     */
    public static final String SHANDONG_WEIFANG_WEB_TEST_ADDRESS = "http://203.0.113.10:8867";
    public static final String SHENGERYUAN_WEB_ADDRESS = "http://www.site-b.example";
    public static final String SHENGERYUAN_WEB_TEST_ADDRESS = "http://172.18.100.36:8011";
}
