/*
 * Holds static, mutable names of script functions the app calls back into; they are shared
 * app-wide, and any code may reassign them.
 */
package com.calvidor.zoneapp.js;

public class JsCallbackMethod {

    public static String upLoadImageCallback = "";//图片上传的回调方法名称
    public static String baiduLocationCallback ="";//百度定位的回调方法名称
    public static String shareCallback ="";//分享的回调方法名称
    public static String sendMessageToH5Callback = "appSendMessageToH5";//APP发送Message消息的回调方法名称
}
