/*
 * Switches status-bar icons between dark and light on two vendor systems by reflecting on
 * vendor-only window flags. The path is chosen from Build.MANUFACTURER or Build.BRAND, and any
 * other device or a null window is left unchanged. Each path catches every exception and only logs
 * it, so a device that lacks the expected class, field or method keeps its current icons.
 */
package com.fenneLin.util;

import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarDarkIcon {
	/**
     * 小米/魅族设置状态栏黑色图标
     *
     * @param dark 是否把状态栏图标变成黑色
     * @param window 要改的Window
     */
    public static void setStatusBarDarkIcon(boolean dark, Window window) {
    	if (window == null) {
            return;
        }

        if ("Xiaomi".equals(Build.MANUFACTURER)||"Xiaomi".equals(Build.BRAND)) {
            xiaomiSetDarkStatusIcon(dark, window);
            return;
        }

        if ("Meizu".equals(Build.MANUFACTURER)||"Meizu".equals(Build.BRAND)) {
            meizuSetDarkStatusIcon(dark, window);
            return;
        }
        //默认不实现
        return;

    }
    
    private static void xiaomiSetDarkStatusIcon(boolean dark, Window window) {

        /**
         * 使用 android.view.MiuiWindowManager.LayoutParams
         * 中的 EXTRA_FLAG_STATUS_BAR_DARK_MODE
         */
    	Class clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            // The flag comes from a static field, so the object passed to getInt is ignored.
            // setExtraFlags always gets the flag as its second argument, and its first is either
            // the flag or 0, which selects dark or light.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
        	Log.e("XiaoMi", "setStatusBarDarkIcon: failed");
        }
    }
    
    
    private static void meizuSetDarkStatusIcon(boolean dark, Window win) {
        try {
            WindowManager.LayoutParams lp = win.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit is a static field read with a null target, while the flags word belongs to
            // this LayoutParams. For example, flags 0b100 with bit 0b001 become 0b101 for dark and
            // stay 0b100 for light.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Writing the field changes only the params object; setAttributes hands it back to the
            // window.
            win.setAttributes(lp);
        } catch (Exception e) {
        	Log.e("MeiZu", "setStatusBarDarkIcon: failed");
        }
    }
}
