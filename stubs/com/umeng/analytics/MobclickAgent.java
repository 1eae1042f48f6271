// Stand-in for Umeng's MobclickAgent: no analytics service is reached; each event is logged under
// the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", "onEvent " + eventId + " " + label);
    }

    public static void onKillProcess(Context context) {
        Log.i("MobclickAgent", "onKillProcess");
    }
}
