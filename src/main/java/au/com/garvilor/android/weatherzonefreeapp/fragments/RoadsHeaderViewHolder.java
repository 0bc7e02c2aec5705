/*
 * Caches the roads header caret, which updateRoadsHeader swaps between the expand and collapse
 * icons by the adapter's roads flag.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.ImageView;

import au.com.garvilor.android.weatherzoneplus.R;

class RoadsHeaderViewHolder {
	ImageView caretView;
	
	public RoadsHeaderViewHolder(View view) {
		this.caretView = (ImageView) view.findViewById(R.id.ski_roads_caret);
	}
}
