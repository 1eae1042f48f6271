// Stand-in for the Xiaomi ad mediation SDK's ad image.
package com.xiaomi.ad.mediation;

public class MMAdImage {
    public String mImageUrl;

    public MMAdImage(String url) {
        this.mImageUrl = url;
    }
}
