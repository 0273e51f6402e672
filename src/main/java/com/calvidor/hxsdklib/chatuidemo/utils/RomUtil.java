/*
 * Detects MIUI and Flyme systems and turns on a translucent status bar with dark icons, reaching
 * the system-specific APIs through reflection. Each setter adds FLAG_TRANSLUCENT_STATUS first, so
 * that flag stays set even when the reflective step fails.
 */
package com.calvidor.hxsdklib.chatuidemo.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 小米（MIUI）、魅族（Flyme）系统的识别与沉浸式状态栏
 */
public class RomUtil {

    /**
     * Reads a system property through the hidden android.os.SystemProperties class. Any reflection
     * failure yields "", which makes isMiuiV6OrV7 return false.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MIUI V6 或 V7
     */
    public static boolean isMiuiV6OrV7() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        // Exact match only, so "V8" or "V6.1" returns false.
        return "V6".equals(version) || "V7".equals(version);
    }

    /**
     * MIUI：透明状态栏、深色状态栏图标
     */
    public static void setMiuiImmerseStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The flag is a static field, so the object passed to getInt is ignored. Passing the
            // flag as both value and mask to setExtraFlags sets just that bit.
            int darkMode = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, darkMode, darkMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * Flyme：透明状态栏，dark 为 true 时状态栏图标用深色
     */
    public static boolean setFlymeImmerseStatusBar(Window window, boolean dark) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // Example: with meizuFlags 0b0100 and the dark bit 0b0010, dark true gives 0b0110 and
            // dark false gives 0b0100. All other bits are kept.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // The changed attributes take effect only once they are written back to the window.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
