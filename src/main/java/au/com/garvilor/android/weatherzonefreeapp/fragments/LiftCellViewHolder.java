/*
 * Caches a lift row's name text, which bindLiftCell also uses for the status icon and the striped
 * background.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

class LiftCellViewHolder {
	TextView nameView;
	
	public LiftCellViewHolder(View view) {
		this.nameView = (TextView) view.findViewById(R.id.ski_lift_name);
	}
}
