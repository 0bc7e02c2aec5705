// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: an empty banner container
// that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void resume() {
    }

    public void pause() {
    }

    /** Drops whatever the container holds. */
    public void destroy() {
        removeAllViews();
    }
}
