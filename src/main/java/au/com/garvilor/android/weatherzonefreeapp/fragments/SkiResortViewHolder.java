/*
 * Holds references to twenty child views of one inflated ski resort layout: eighteen TextViews and
 * two ImageViews. Each is looked up once, so later binding code can read the package-private
 * fields without calling findViewById again.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

class SkiResortViewHolder {

    TextView titleView;
    TextView subtitleView;
    TextView summaryView;
    TextView snowLevelView;
    TextView conditionView;
    TextView conditionLabelView;
    TextView coverView;
    TextView coverLabelView;
    TextView lastSnowView;
    TextView lastSnowLabelView;
    TextView tempView;
    TextView tempUnitsView;
    ImageView tempTrendView;
    TextView feelsLikeView;
    TextView feelsLikeLabelView;
    TextView windView;
    TextView windLabelView;
    TextView gustsView;
    TextView gustsLabelView;
    ImageView logoView;

    /**
     * Each lookup returns null when the given view tree has no view with that id, so a layout
     * missing some of these ids leaves those fields null. A cast throws ClassCastException if an
     * id belongs to a widget of another type. The view must already be inflated from a layout
     * containing these ids.
     */
    public SkiResortViewHolder(View view) {
        titleView = (TextView) view.findViewById(R.id.ski_resort_summary_title);
        subtitleView = (TextView) view.findViewById(R.id.ski_resort_summary_subtitle);
        summaryView = (TextView) view.findViewById(R.id.ski_resort_summary_summary);
        snowLevelView = (TextView) view.findViewById(R.id.ski_resort_snowlevel);
        conditionView = (TextView) view.findViewById(R.id.ski_resort_condition);
        conditionLabelView = (TextView) view.findViewById(R.id.ski_resort_condition_label);
        coverView = (TextView) view.findViewById(R.id.ski_resort_cover);
        coverLabelView = (TextView) view.findViewById(R.id.ski_resort_cover_label);
        lastSnowView = (TextView) view.findViewById(R.id.ski_resort_lastsnow);
        lastSnowLabelView = (TextView) view.findViewById(R.id.ski_resort_lastsnow_label);
        tempView = (TextView) view.findViewById(R.id.ski_resort_temp);
        tempUnitsView = (TextView) view.findViewById(R.id.ski_resort_temp_units);
        tempTrendView = (ImageView) view.findViewById(R.id.ski_resort_temp_trend);
        feelsLikeView = (TextView) view.findViewById(R.id.ski_resort_feelslike);
        feelsLikeLabelView = (TextView) view.findViewById(R.id.ski_resort_feelslike_label);
        windView = (TextView) view.findViewById(R.id.ski_resort_wind);
        windLabelView = (TextView) view.findViewById(R.id.ski_resort_wind_label);
        gustsView = (TextView) view.findViewById(R.id.ski_resort_gusts);
        gustsLabelView = (TextView) view.findViewById(R.id.ski_resort_gusts_label);
        logoView = (ImageView) view.findViewById(R.id.ski_resort_summary_logo);
    }

}
