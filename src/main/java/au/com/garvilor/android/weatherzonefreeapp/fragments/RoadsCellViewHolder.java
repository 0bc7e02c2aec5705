/*
 * Caches the roads row text, which bindRoadsCell fills with the road conditions or an unavailable
 * message.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

class RoadsCellViewHolder {
	TextView roadsView;
	
	public RoadsCellViewHolder(View view) {
		this.roadsView = (TextView) view.findViewById(R.id.ski_roads);
	}
}
