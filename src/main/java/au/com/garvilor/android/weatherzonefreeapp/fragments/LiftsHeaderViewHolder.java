/*
 * Caches the lifts header's open-over-total count text and the caret that updateLiftsHeader swaps
 * according to the adapter's lifts flag.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

class LiftsHeaderViewHolder {
	TextView countView;
	ImageView caretView;
	
	public LiftsHeaderViewHolder(View view) {
		this.caretView = (ImageView) view.findViewById(R.id.ski_lift_caret);
		this.countView = (TextView) view.findViewById(R.id.ski_lift_count);
	}
}
