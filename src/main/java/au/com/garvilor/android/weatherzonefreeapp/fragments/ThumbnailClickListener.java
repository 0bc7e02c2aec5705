/*
 * Loads a tapped thumbnail's tagged URL into the main image and saves it as selectedImageUrl, so
 * later gallery rebinds keep it instead of the first camera.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class ThumbnailClickListener implements android.view.View.OnClickListener {
	final SkiResortAdapter adapter;
	final GalleryViewHolder galleryHolder;
	
	ThumbnailClickListener(SkiResortAdapter adapter, GalleryViewHolder holder) {
		this.adapter = adapter;
		this.galleryHolder = holder;
	}

	@Override
	public void onClick(View v) {
		adapter.loadImage(galleryHolder.mainImage, (String)v.getTag(), true);
		adapter.selectedImageUrl = (String)v.getTag();
	}
}
