/*
 * Sizes the gallery's main image once the gallery has been laid out. A global-layout callback
 * reads the measured gallery width and gives the main image that width with a 16:9 height, centred
 * by FIT_CENTER. It then unregisters itself and asks for a new layout. SkiResortAdapter attaches
 * one instance when it first inflates the gallery.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class GalleryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final SkiResortAdapter adapter;
	final View galleryView;
	final ImageView mainImage;
	
	GalleryLayoutListener(SkiResortAdapter adapter, View galleryView, ImageView mainImage) {
		this.adapter = adapter;
		this.galleryView = galleryView;
		this.mainImage = mainImage;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		int width = galleryView.getWidth();
		AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "imageview dimensions: "+width+", "+galleryView.getHeight());
		// Multiplying before dividing keeps precision: a width of 1080 gives 9720 / 16 = 607.
		int height = (width*9)/16; // set height to always be 16:9 ratio
		// set the dimensions
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, height);
		mainImage.setLayoutParams(layoutParams2);
		mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// removeOnGlobalLayoutListener exists only from API 16, and older releases need the older
		// spelling; the SuppressLint annotation covers the newer call behind this check. Removing
		// the listener makes the resize happen once, because the requestLayout below would
		// otherwise set off another global layout and run this again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			galleryView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			galleryView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		// finally request layout
		galleryView.requestLayout();
	}
}
