// Stand-in for the unavailable ad SDK (com.android.dashsdk): the settings BaseApp assigns, unused here.
package com.android.dashsdk.dash;

public final class DashConfig {
    public static String notifyTitle;
    public static String notifyContent;
    public static int notifyIcon;
    public static String shortCutName;
    public static int shortCutIcon;
    public static Class<?> clazz;
    public static String flurryKey;

    private DashConfig() {
    }
}
