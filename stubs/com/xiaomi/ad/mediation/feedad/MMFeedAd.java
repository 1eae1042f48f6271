// Stand-in for the Xiaomi ad mediation SDK's feed ad: it holds the ad id as its title unless a
// test set what it holds (MMAdSdk); registering its views adds a plain ad mark to the container.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike a served ad, its text and images are copied from MMAdSdk's test switches when built, so
 * later changes miss it; a null title gives the ad id, and registerView ignores its video
 * listener.
 */
public class MMFeedAd {
    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    private final String title = MMAdSdk.title;
    private final String description = MMAdSdk.description;
    private final String ctaText = MMAdSdk.ctaText;
    private final MMAdImage icon = MMAdSdk.iconUrl == null ? null : new MMAdImage(MMAdSdk.iconUrl);
    private final List<MMAdImage> imageList = new ArrayList<>();
    private final String adId;

    MMFeedAd(String adId) {
        this.adId = adId;
        if (MMAdSdk.imageUrls != null) {
            for (String url : MMAdSdk.imageUrls) {
                imageList.add(new MMAdImage(url));
            }
        }
    }

    public String getTitle() {
        return title == null ? adId : title;
    }

    public String getDescription() {
        return description;
    }

    public String getCTAText() {
        return ctaText;
    }

    public MMAdImage getIcon() {
        return icon;
    }

    public List<MMAdImage> getImageList() {
        return imageList;
    }

    public void registerView(Context context, ViewGroup container, View adView, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams markParams,
                             FeedAdInteractionListener listener, Object videoListener) {
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(creativeViews);
        for (View view : views) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
        View old = container.findViewWithTag(MMFeedAd.class);
        if (old != null) {
            container.removeView(old);
        }
        TextView mark = new TextView(context);
        mark.setText("广告");
        mark.setTag(MMFeedAd.class);
        container.addView(mark, markParams);
        MMAdSdk.post(() -> listener.onAdShown(this));
    }

    public void destroy() {
    }
}
