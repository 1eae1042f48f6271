/*
 * Persists two consent flags in a private SharedPreferences file. The getters default to false, so
 * a fresh install counts as not agreed and the dialog as not dismissed for good. The setters use
 * apply(), which updates the in-memory values at once and writes the file in the background.
 */
package com.evberio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The consent screen's stored answers. The system keeps one SharedPreferences per name, so each
 * instance reads and writes the same values.
 */
public class SharedInfoService {
    /**
     * Renaming the file or a key would leave the stored answers unread and reset both flags to
     * false.
     */
    private static final String PREFS_NAME = "shared_info";
    private static final String KEY_AGREE_PROTOCOL = "agree_protocol";
    private static final String KEY_DO_NOT_SHOW_AGAIN = "do_not_show_again";

    private final SharedPreferences prefs;

    private SharedInfoService(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedInfoService getInstance(Context context) {
        return new SharedInfoService(context);
    }

    public boolean getIsAgreeProtocol() {
        return prefs.getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    public void setIsAgreeProtocol(boolean agree) {
        prefs.edit().putBoolean(KEY_AGREE_PROTOCOL, agree).apply();
    }

    public boolean isDonotShowAgain() {
        return prefs.getBoolean(KEY_DO_NOT_SHOW_AGAIN, false);
    }

    public void setDoNotShowAgain(boolean doNotShowAgain) {
        prefs.edit().putBoolean(KEY_DO_NOT_SHOW_AGAIN, doNotShowAgain).apply();
    }
}
