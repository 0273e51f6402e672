/*
 * Static helpers for the chat UI: string and network checks, storage state, a one-line text
 * summary of a chat message, the current top activity, URL linking inside a TextView, and parsing
 * of a share payload from JSON. getMessageDigest builds its text with getString and
 * isShareMessage. extractUrl2Link takes its link prefix from getCurrentScheme, which reads the
 * client type from ClientConfig. No state is kept between calls.
 */
package com.calvidor.hxsdklib.chatuidemo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.calvidor.hxsdklib.ClientConfig;
import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.ShareEntity;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    private static final String TAG = "CommonUtils";
    /**
     * check if string contains again char
     */
    public static boolean containsAny(String s, String sequenceChars) {
        // sequenceChars is used as a regular expression, not a character list. A match exists when
        // deleting every match shortens the string, e.g. s = "a-b", sequenceChars = "-" gives
        // lengths 3 versus 2, so true. A null s gives false.
        return (s != null && s.length() != s.replaceAll(sequenceChars, "").length());

    }

    /**
     * check if network avalable
     * @param context
     * @return boolean
     */
    public static boolean isNetWorkConnected(Context context) {
        // A null context, or no active network from ConnectivityManager, both give false;
        // otherwise the active network's availability decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) 
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * check sdcard exist
     * @return boolean
     */
    public static boolean isExitsSdcard() {
        // Only the MEDIA_MOUNTED state counts; read-only or any other state returns false.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    public static String getMessageDigest(EMMessage message, Context context) {
        // The sender's nickname comes from a custom message attribute. If reading it throws, it
        // stays empty and is inserted as an empty name.
        String NikeName = "";
        try {
            NikeName = message.getStringAttribute("NikeName");
        }
        catch(HyphenateException e) {
            e.printStackTrace();
        }
        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                // Received locations return at once with the nickname filled into the format
                // string; sent ones fall through to the common return with only the prefix.
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    digest = getString(context, R.string.location_recv);
                    digest = String.format(digest, NikeName);
                    return digest;
                } else {
                    digest = getString(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                digest = getString(context, R.string.picture);
                break;
            case VOICE:// 语音消息
                digest = getString(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getString(context, R.string.video);
                break;
            case TXT: // 文本消息
                // Order matters: the voice-call flag is checked before the share attribute, so a
                // text message carrying both is summarized as a voice call.
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    
                    EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                    digest = getString(context, R.string.voice_call) + txtBody.getMessage();
                } else if(isShareMessage(message)){
                    EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                    digest = getString(context, R.string.type_share) + txtBody.getMessage();
                }else {
                    EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                    digest = txtBody.getMessage();
                }
                break;
            case FILE: // 普通文件消息
                digest = getString(context, R.string.file);
                break;
            default:
                // Any other message type is logged and summarized as an empty string.
                EMLog.e(TAG, "error, unknow type");
                return "";
        }

        return digest;
    }
    
    static String getString(Context context, int resId){
        return context.getResources().getString(resId);
    }
    
    /**
     * 判断是否为"分享"的文本消息。
     * @param message
     * @return
     */
    private static boolean isShareMessage(EMMessage message){
        // Only text messages can be shares, marked by a non-empty "Share" attribute; any exception
        // while reading it is printed and treated as not a share.
        if (message.getType() == EMMessage.Type.TXT) {
            try {
                String shareEntity = message.getStringAttribute("Share", "");
                if (!TextUtils.isEmpty(shareEntity)) {
                    return  true;
                    
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            
        }
        return false;
    }
    public static String getTopActivity(Context context){
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just the most recent task and returns its top activity's class name, or an
        // empty string when the list is null or empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()){
            return (runningTaskInfos.get(0).topActivity).getClassName();
        }else{
            return "";
        }
    }
    public static void extractUrl2Link(Context context, TextView textView){
        Pattern wikiWordMatcher = Pattern.compile("(((http\\:\\/\\/)|(https\\:\\/\\/)|(ftp\\:\\/\\/)|(www\\.))[a-zA-Z0-9_\\:\\.\\,\\?\\'\\\\/\\+&%\\$\\=~_\\-@#]+)");
        String webURL = String.format("%s/?%s=", getCurrentScheme(context), "url");
        Linkify.addLinks(textView, wikiWordMatcher, webURL);
    }
    public static String getCurrentScheme(Context context){
        // Client types 0, 1 and 2 each map to a fixed scheme and host; any other value gives an
        // empty string.
        int client = ClientConfig.getInstance(context).getAppClientType();
        if(client == 0){
            return "nethospital://chat.huanxin";
        }else if(client == 1){
            return "netdoctor://chat.huanxin";
        }else if (client == 2){
            return "healthhut://chat.huanxin";
        }else{
            return "";
        }
    }

    public static ShareEntity parseShareJson(String jsonstr) {
        // The entity is created before parsing, so one is always returned. Missing or null keys
        // become empty strings, and if the text is not a JSON object no setter is called.
        ShareEntity shareEntity = new ShareEntity();
        try {
            JSONObject shareObj = new JSONObject(jsonstr);
            String ShareTitle = "";
            if (!shareObj.isNull("ShareTitle")) {
                ShareTitle = shareObj.getString("ShareTitle");
            }
            shareEntity.setShareTitle(ShareTitle);

            String ShareContext = "";
            if (!shareObj.isNull("ShareContext")) {
                ShareContext = shareObj.getString("ShareContext");
            }
            // The "ShareContext" key fills the entity's content field.
            shareEntity.setShareContent(ShareContext);

            String ShareImgUrl = "";
            if (!shareObj.isNull("ShareImgUrl")) {
                ShareImgUrl = shareObj.getString("ShareImgUrl");
            }
            shareEntity.setShareImgUrl(ShareImgUrl);

            String ShareUrl = "";
            if (!shareObj.isNull("ShareUrl")) {
                ShareUrl = shareObj.getString("ShareUrl");
            }
            shareEntity.setShareUrl(ShareUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareEntity;
    }
}
