// Stand-in for the Xiaomi game center SDK: no account service is reached. Login answers success,
// the exit call shows a plain two-button dialog, and consent is logged under "MiCommplatform".
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MiCommplatform {
    private static final int EXIT = 10001;
    private static final int EXIT_CANCELLED = 10000;

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        Log.i("MiCommplatform", "onUserAgreed");
    }

    /** Answers on the main thread, as the service would; there is no account behind it. */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Log.i("MiCommplatform", "miLogin");
        new Handler(Looper.getMainLooper()).post(() -> listener.finishLoginProcess(0, null));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> listener.onExit(EXIT))
                .setNegativeButton("取消", (dialog, which) -> listener.onExit(EXIT_CANCELLED))
                .show();
    }
}
