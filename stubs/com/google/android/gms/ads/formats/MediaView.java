// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it serves no ad.
// The ad's media area in native_ad_small_layout.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
