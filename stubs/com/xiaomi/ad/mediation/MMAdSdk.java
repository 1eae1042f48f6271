// Stand-in for the Xiaomi ad mediation SDK's set-up, and the switches that let a test steer the
// stand-in ads: no ad service is reached. Each load answers on the main thread with one plain ad
// built from its request, or with an error for an ad id in failingIds.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class MMAdSdk {
    public interface InitListener {
        void onSuccess();

        void onFailed(int code);
    }

    /** A test sets it: the next init fails. */
    public static boolean failInit;
    /** A test adds an ad id: its loads answer an error. */
    public static final Set<String> failingIds = new HashSet<>();
    /** A test sets what the next feed ads hold; null leaves the plain ad's value. */
    public static String title, description, ctaText, iconUrl;
    public static List<String> imageUrls;

    public static void init(Context context, String appId, InitListener listener) {
        Log.i("MMAdSdk", "init " + appId);
        post(() -> {
            if (failInit) {
                listener.onFailed(-1);
            } else {
                listener.onSuccess();
            }
        });
    }

    public static void reset() {
        failInit = false;
        failingIds.clear();
        title = description = ctaText = iconUrl = null;
        imageUrls = null;
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Answers a load of adId on the main thread: failed for an id in failingIds, else loaded. */
    public static void answer(String adId, Consumer<MMAdError> failed, Runnable loaded) {
        post(() -> {
            Log.i("MMAdSdk", "load " + adId);
            if (failingIds.contains(adId)) {
                failed.accept(new MMAdError(-100, "no ad for " + adId));
            } else {
                loaded.run();
            }
        });
    }
}
