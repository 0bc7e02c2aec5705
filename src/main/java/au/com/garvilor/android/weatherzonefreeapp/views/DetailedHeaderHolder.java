/*
 * Looks up the detailed header's temperature and wind TextViews once in the constructor, so
 * callers can reuse the references.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.View;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

public class DetailedHeaderHolder {

    TextView temp;
    TextView wind;

    public DetailedHeaderHolder(View v) {
        temp = (TextView) v.findViewById(R.id.detailed_header_temp);
        wind = (TextView) v.findViewById(R.id.detailed_header_wind);
    }
}
