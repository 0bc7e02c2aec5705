/*
 * Image-load callback for UrlImageViewHelper that writes the loaded bitmap into the target view
 * only when showBitmap is set. SkiResortAdapter.loadImage passes true for the main gallery image
 * and false for thumbnails.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageLoadCallback implements com.koushikdutta.urlimageviewhelper.UrlImageViewCallback {
	final SkiResortAdapter adapter;
	final boolean showBitmap;
	
	ImageLoadCallback(SkiResortAdapter adapter, boolean showBitmap) {
		this.adapter = adapter;
		this.showBitmap = showBitmap;
	}
	
	// shows the loaded bitmap only when requested
	@Override
	public void onLoaded(ImageView view, Bitmap bitmap, String url, boolean loadedFromAdapterCache) {
		if (showBitmap) { // show bitmap
			view.setImageBitmap(bitmap);
		}
	}
}
