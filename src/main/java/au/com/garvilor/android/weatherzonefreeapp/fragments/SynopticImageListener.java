/*
 * A UrlImageViewHelper callback that hides SynopticFragment's progress bar once a chart image
 * finishes loading. It does this for cache hits too, undoing the visibility loadImage set.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class SynopticImageListener implements com.koushikdutta.urlimageviewhelper.UrlImageViewCallback {

    final SynopticFragment fragment;

    SynopticImageListener(SynopticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(ImageView view, Bitmap bitmap,
                String url, boolean isInCache) {
        fragment.progressBar.setVisibility(View.GONE);
    }

}
