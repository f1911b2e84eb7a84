// Stand-in for the unavailable ad SDK (com.android.dashsdk): keeps the context, starts nothing.
package com.android.dashsdk.dash;

import android.content.Context;

public final class DashSdk {
    private static Context appContext;

    private DashSdk() {
    }

    public static void init(Context context) {
        keep(context);
    }

    /** The real SDK starts a daemon here; the stand-in does not. */
    public static void initDaemon(Context context) {
        keep(context);
    }

    private static void keep(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }
}
