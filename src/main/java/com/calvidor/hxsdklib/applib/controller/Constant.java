/*
 * Shared constants for the chat library: app keys for three environments, URI schemes, web API
 * config keys, picture type codes, run modes, pseudo-contact usernames, account prefixes, and
 * message and bundle attribute names. The class holds constants only and has no behaviour.
 */
package com.calvidor.hxsdklib.applib.controller;

public class Constant {

    /**
     * 环信APP KEY
     */

    public static final String KEY_EASEMOB_APP = "your_org#your_app";
    /**
     * These are alternative app keys for the test and tryout environments, alongside
     * KEY_EASEMOB_APP.
     */
    public static final String KEY_EASEMOB_APP_TEST = "your_org#your_app_test";
    public static final String KEY_EASEMOB_APP_TRYOUT = "your_org#your_app_tryout";


    /**
     * 医疗云:uri
     */
    public static final String SCHEME_NETDOCTOR = "netdoctor://chat.huanxin";
    /**
     * 医疗云:uri
     */
    public static final String SCHEME_NETHOSPITAL = "nethospital://chat.huanxin";
    /**
     * 家庭版:uri
     */
    public static final String SCHEME_NETHEALTHHUT = "healthhut://chat.huanxin";
    /**
     * These are names of web API entries, not URLs themselves.
     */
    public static final String KEY_SRVPLANWEBAPI = "SrvPlanWebApi";
    public static final String KEY_OAUTHAPI = "OAuthAPI";
    public static final String KEY_USERWEBAPI = "UserWebApi";
    public static final String KEY_IMAPI = "IMAPI";

    //接口URL
    public static final String WEB_URL = "URL";
    //token
    public static final String TOKEN = "Token";


    /**
     * Picture type codes are the strings "0" to "2", not ints, so compare them with equals.
     */
    public static final String PIC_TYPE_PAT = "0";
    public static final String PIC_TYPE_HOUSE = "1";
    public static final String PIC_TYPE_DOC = "2";


    /**
     * Mode values start at 1, so 0 matches none of them.
     */
    public static final int MODE_TRY = 1;
    public static final int MODE_official = 2;
    public static final int MODE_TEST = 3;
    //搜索错误
    public static final int SEARCHERRORCODE = 0x100000;
    public static final String KEY_SEARCHURL = "SearchUrl";

    //说话存放地址
    public static final String AMR_ADDRESS_PAHT = "/files.ashx?file=\\NetDiagnose\\Voice\\";

    /**
     * These are usernames of built-in pseudo-contacts. LoginHx puts the new-friends, groups and
     * robots entries into the contact list at login, but not CHAT_ROOM.
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    /**
     * These are the patient and doctor account prefixes.
     */
    public static final String ACCOUNT_PAT = "pat_";

    public static final String ACCOUNT_DOC = "doc_";

    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String LOGIN_MSG = "loginMsg";


    public static final String HX_LOGIN_STATE = "HXLoginState";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String MESSAGE_OTHERDEVICES = "OtherDevices";


    public static final String BUNDLE ="bundle";
    public static final String DATA ="data";

}
