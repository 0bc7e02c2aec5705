/*
 * Caches the gallery layout's main image and thumbnail strip, kept in the view tag so
 * updateGallery and thumbnail taps reach them without another lookup.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.garvilor.android.weatherzoneplus.R;

class GalleryViewHolder {
	ImageView mainImage;
	LinearLayout thumbnailContainer;
	
	public GalleryViewHolder(View view) {
		this.mainImage = (ImageView) view.findViewById(R.id.ski_gallery_main_image);
		this.thumbnailContainer = (LinearLayout) view.findViewById(R.id.ski_gallery_thumbnail_container);
	}
}
