/*
 * Static helpers for the upgrade library, most of which delegate to managementlib's UpdateUtil.
 * The config loader reads a flat XML file from assets into a map from element name to text.
 * compareVersion strips one leading v or V from each side before comparing.
 */
package com.calvidor.update.lib.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.calvidor.managementlib.upgrade.UpdateUtil;
import com.calvidor.update.lib.bean.UpgradeEntity;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 升级库的工具方法：读配置文件、比较版本、是否强制升级、安装应用。
 */
public class Tools {
    private static final String TAG = "Tools";

    private Tools() {
    }

    /**
     * 读 assets 中的配置文件，每个子元素为一项：&lt;CheckUrl&gt;host:port&lt;/CheckUrl&gt;
     *
     * @return 键值表；文件不存在或无法解析时为null
     */
    public static Map<String, String> loadLocalConfig(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Map<String, String> config = new HashMap<String, String>();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // 根元素下的每个子元素为一项
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    config.put(parser.getName(), parser.nextText().trim());
                }
                event = parser.next();
            }
            return config;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load config: " + fileName, e);
            return null;
        } finally {
            // Errors while closing are ignored because the result has already been decided.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 比较版本号，前导的 v/V 不计（v1.0.0.1 与 1.0.0.2 可比）
     *
     * @return &lt;0 本地版本低于服务器版本，0 相同，&gt;0 本地版本较高
     */
    public static int compareVersion(String localVersion, String serverVersion) {
        return UpdateUtil.compareVersion(stripV(localVersion), stripV(serverVersion));
    }

    private static String stripV(String version) {
        // Only one leading character is removed: "vv1.0" becomes "v1.0". A null version passes to
        // UpdateUtil unchanged.
        if (version != null && (version.startsWith("v") || version.startsWith("V"))) {
            return version.substring(1);
        }
        return version;
    }

    /**
     * 服务器要求强制升级时（enforceupgrade 为 "1"）为true
     */
    public static boolean isForceUpdate(UpgradeEntity entity) {
        return entity != null && "1".equals(entity.getEnforceupgrade());
    }

    /**
     * 打开系统安装界面安装apk，与 managementlib 同一实现（带 FLAG_ACTIVITY_NEW_TASK，可用应用上下文调用）
     */
    public static void installApp(Context context, File apkFile) {
        UpdateUtil.installApp(context, apkFile);
    }
}
