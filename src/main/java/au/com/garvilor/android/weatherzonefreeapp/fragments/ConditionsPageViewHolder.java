/*
 * Holds the widgets of one inflated conditions page, each found once by id, so
 * ForecastListAdapter.bindConditions can refill them on every bind without searching the view tree
 * again. The adapter keeps one of these per page in ConditionsViewHolder.pages and reuses it by
 * index, so the same page view is removed from and re-added to the flipper each time the
 * conditions row is bound.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

// view holder class for a single page of the conditions widget
class ConditionsPageViewHolder {
    TextView temp;
    TextView feelsLike;
    ImageView tempTrend;
    TextView updatedTime;
    TextView rain;
    TextView wind;
    TextView gusts;
    TextView dewPoint;
    TextView humidity;
    TextView pressure;
    ImageView dewPointTrend;
    ImageView pressureTrend;
    LinearLayout items;
    View view;

    /**
     * Each cast assumes the page layout uses these widget types; a different type for an id throws
     * ClassCastException here, and an id absent from the layout leaves its field null.
     */
    public ConditionsPageViewHolder(View view) {
        this.temp = (TextView) view.findViewById(R.id.conditions_temp);
        this.feelsLike = (TextView) view.findViewById(R.id.conditions_feels_like);
        this.tempTrend = (ImageView) view.findViewById(R.id.conditions_temp_trend);
        this.updatedTime = (TextView) view.findViewById(R.id.conditions_updated_time);
        this.rain = (TextView) view.findViewById(R.id.conditions_rain);
        this.wind = (TextView) view.findViewById(R.id.conditions_wind);
        this.gusts = (TextView) view.findViewById(R.id.conditions_gusts);
        this.dewPoint = (TextView) view.findViewById(R.id.conditions_dp);
        this.humidity = (TextView) view.findViewById(R.id.conditions_humidity);
        this.pressure = (TextView) view.findViewById(R.id.conditions_pressure);
        this.dewPointTrend = (ImageView) view.findViewById(R.id.conditions_dp_trend);
        this.pressureTrend = (ImageView) view.findViewById(R.id.conditions_pressure_trend);
        this.items = (LinearLayout) view.findViewById(R.id.conditions_items);
        this.view = view;
    }
}
