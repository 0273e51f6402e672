/*
 * Stand-in for ShareSDK (cn.sharesdk, not served by any registry), written from this project's
 * callers: the platforms by name, and a record of every share asked of them (what a real SDK
 * would hand to QQ, QZone, WeChat or Moments). No client app exists on the host, so a share is
 * recorded and answered complete.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();
    private static final List<Map<String, Object>> SHARES = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private static int connTimeout;
    private static int readTimeout;

    static {
        for (Platform p : new Platform[] {new QQ(), new QZone(), new Wechat(), new WechatMoments(), new SinaWeibo()}) {
            PLATFORMS.put(p.getName(), p);
        }
    }

    public static void initSDK(Context context) {
    }

    public static void setConnTimeout(int timeout) {
        connTimeout = timeout;
    }

    public static void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    /** The platform of that name, or null for a name the SDK does not know. */
    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    /** The shares asked so far, oldest first: "platform" and the share parameters that were set. */
    public static List<Map<String, Object>> shares() {
        synchronized (SHARES) {
            return new ArrayList<Map<String, Object>>(SHARES);
        }
    }

    static void record(String platform, Map<String, Object> params) {
        Map<String, Object> share = new LinkedHashMap<String, Object>();
        share.put("platform", platform);
        share.putAll(params);
        SHARES.add(share);
    }
}
