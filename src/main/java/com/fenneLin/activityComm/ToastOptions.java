/*
 * Mutable settings that FloatingToast reads when building and laying out its view; the defaults
 * give a bottom toast that dismisses itself after 2000 ms.
 */
package com.fenneLin.activityComm;

public final class ToastOptions {
    public int duration = 2000;
    public int animationStyle = android.R.style.Animation_Toast;
    public int position = POSITION_BOTTOM;
    public boolean autoDismiss = true;
    public boolean dimmed = false;
    public boolean showButton = false;
    public String title = "温馨提醒";
    public String message = "";
    public String subtitle = "";
    public String buttonText = "";
    /**
     * Position codes checked by FloatingToast's view builders and applyLayout.
     */
    public static final int POSITION_CENTER_CUSTOM = 1;
    public static final int POSITION_TOP_CUSTOM = 2;
    public static final int POSITION_TOP = 3;
    public static final int POSITION_BOTTOM = 0;
    public int yOffset = 0;
}
