/*
 * Caches the child views of one forecast row so bindForecast can fill a recycled row without
 * repeated findViewById lookups; AlpineForecastAdapter.getView keeps it in the row's tag.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

/** holder for forecast view item */

class ForecastViewHolder {
    TextView windValue;
    TextView visibilityValue;
    TextView likelySnowValue;
    TextView chancePrecipValue;

    TextView precis;
    TextView dayHeader;
    TextView snowLevelHeader;
    /**
     * Container that bindForecast hides on the first forecast row and shows on later rows.
     */
    RelativeLayout header;
    ImageView headerIcon;

    /**
     * The casts assume the ids in alpine_forecast_layout have these widget types; a missing id
     * leaves its field null.
     */
    public ForecastViewHolder(View view) {
        windValue = (TextView) view.findViewById(R.id.alpine_forecast_value_wind);
        visibilityValue = (TextView) view.findViewById(R.id.alpine_forecast_value_visibility);
        likelySnowValue = (TextView) view.findViewById(R.id.alpine_forecast_value_likelysnow);
        chancePrecipValue = (TextView) view.findViewById(R.id.alpine_forecast_value_chanceprecip);
        precis = (TextView) view.findViewById(R.id.alpine_forecast_precis);
        dayHeader = (TextView) view.findViewById(R.id.alpine_forecast_header_day);
        snowLevelHeader = (TextView) view.findViewById(R.id.alpine_forecast_header_snowlevel);
        header = (RelativeLayout) view.findViewById(R.id.alpine_forecast_header);
        headerIcon = (ImageView) view.findViewById(R.id.alpine_forecast_header_icon);
    }
}
