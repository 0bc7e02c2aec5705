package au.com.garvilor.android.weatherzonefreeapp;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Transient view holder for maintaining state of an app select row view.
 */
class ViewHolder {
	/**
	 * Row views cached so recycled rows skip findViewById lookups.
	 */
	public TextView label;
	public ImageView icon;
}
