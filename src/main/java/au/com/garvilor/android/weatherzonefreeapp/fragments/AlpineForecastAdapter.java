/*
 * Feeds the alpine list with one map row, a forecast row for the first day, a summary row, then
 * one forecast row per remaining day. Data arrives through the setters and is read only while rows
 * are bound. getView picks a layout from getItemViewType, reuses recycled views through the holder
 * stored in their tag, and passes the holder to bindMap, bindSummary or bindForecast. The map row
 * converts each station's Celsius temperatures to unitCode and sends station clicks to the
 * listener through CompositeClickListener.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.garvilor.android.weatherzonefreeapp.icons.WeatherIcons;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Forecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Script;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.SnowForecast;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.preferences.SnowLocations;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.views.AlpineCompositeView;
import au.com.garvilor.android.weatherzonefreeapp.views.LocationSelectedListener;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * custom adapter for the Alpine fragment
 * 
 */
class AlpineForecastAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Daily snow forecasts. Index 0 fills both the map's snow level and the first forecast row,
     * and indexes 1 and up fill the rows after the summary.
     */
    private SnowForecast[] snowForecasts;
    /**
     * Keyed by location code, which bindMap matches against the codes in MapViewHolder's station
     * map.
     */
    private HashMap<String, Forecast> forecastsByLocation;
    private Script script;

    /**
     * Package-private so CompositeClickListener can read it when a click happens; while it is
     * null, clicks are dropped.
     */
    LocationSelectedListener listener;
    /**
     * Source temperatures are converted from TEMPERATURE_UNIT_C to this code, so the default
     * matches the source unit.
     */
    private Integer unitCode = UnitConverter.TEMPERATURE_UNIT_C;

    public AlpineForecastAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(LocationSelectedListener listener) {
        this.listener = listener;
    }

    public void setUnitCode(Integer unitCode) {
        this.unitCode = unitCode;
    }

    /**
     * Stores the reference only and notifies no observers, so the shown rows change when they are
     * next bound.
     */
    public void setSnowForecasts(SnowForecast[] snowForecasts) {
        this.snowForecasts = snowForecasts;
    }

    public void setScript(Script s) {
        this.script = s;
    }

    public void setForecastsByLocation(HashMap<String, Forecast> forecastsByLocation) {
        this.forecastsByLocation = forecastsByLocation;
    }

    @Override
    public int getCount() {
        // With 5 forecasts the count is 1+1+4+1 = 7 rows (positions 0 to 6); with an empty or null
        // array it is still 3.
        int dayCount = 0;
        if (snowForecasts != null) {
            dayCount = Math.max(snowForecasts.length - 1, 0);
        }

        // rows are map, today's forecast, summary, then the remaining days
        return 1 + 1 + dayCount + 1;
    }

    @Override
    public Object getItem(int i) {
        // A row's item is just its position; the bind methods read the adapter's fields directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int viewType = getItemViewType(position);

        // Works because getItemViewType returns enum ordinals; adding a ViewType constant would
        // also need getViewTypeCount raised.
        switch (ViewType.values()[viewType]) {
        case TYPE_MAP:
            MapViewHolder mapViewHolder;
            if (view == null) {
                // Each branch inflates only when no recycled view is offered, and the tagged
                // holder lets a recycled view skip the findViewById lookups.
                view = inflater.inflate(R.layout.alpine_overview_today_layout, null);
                mapViewHolder = new MapViewHolder(view);
                view.setTag(mapViewHolder);
            } else {
                mapViewHolder = (MapViewHolder) view.getTag();
            }
            bindMap(mapViewHolder);
            break;
        case TYPE_SUMMARY:
            SummaryViewHolder summaryViewHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.alpine_forecast_summary_layout, null);
                summaryViewHolder = new SummaryViewHolder(view);
                view.setTag(summaryViewHolder);
            } else {
                summaryViewHolder = (SummaryViewHolder) view.getTag();
            }
            bindSummary(summaryViewHolder);
            break;
        case TYPE_FORECAST:
            ForecastViewHolder forecastViewHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.alpine_forecast_layout, null);
                forecastViewHolder = new ForecastViewHolder(view);
                view.setTag(forecastViewHolder);
            } else {
                forecastViewHolder = (ForecastViewHolder) view.getTag();
            }
            bindForecast(forecastViewHolder, position);
            break;
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Only positions 0 and 2 are special; position 1 and every position from 3 on are forecast
        // rows.
        if (position == 0) {
            return ViewType.TYPE_MAP.ordinal();
        } else if (position == 2) {
            return ViewType.TYPE_SUMMARY.ordinal();
        }

        return ViewType.TYPE_FORECAST.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // there are three view types: map, summary and forecast
        return 3;
    }

    private void bindForecast(ForecastViewHolder holder, int position) {

        if (snowForecasts != null) {
            // Position 1 maps to day 0 and position p from 3 on maps to day p-2, so position 3
            // shows day 1 and the last row, 2+dayCount, shows the last forecast.
            int dayIndex;

            // position 1 is today's forecast
            if (position < 2) {
                dayIndex = 0;
            } else {
                // positions after the summary are the remaining days
                dayIndex = position - 2;
            }

            SnowForecast snowForecast = null;
            // With an empty array this leaves snowForecast null, and the row keeps whatever it
            // showed when inflated or recycled.
            if (snowForecasts.length > dayIndex) {
                snowForecast = snowForecasts[dayIndex];
            }

            if (snowForecast != null) {
                // A recycled row can carry an old precis, so an empty one is cleared as well as
                // hidden.
                if (!TextUtils.isEmpty(snowForecast.getPrecis())) {
                    holder.precis.setText(snowForecast.getPrecis());
                    holder.precis.setVisibility(View.VISIBLE);
                } else {
                    holder.precis.setText("");
                    holder.precis.setVisibility(View.GONE);
                }

                // The day of month is read in UTC, so the header shows the UTC date of getDate()
                // followed by the suffix from GarvilorUtils.ordinalSuffix.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
                calendar.setTime(snowForecast.getDate());
                String dayText = calendar.get(Calendar.DAY_OF_MONTH)
                        + GarvilorUtils
                                .ordinalSuffix(calendar.get(Calendar.DAY_OF_MONTH));

                holder.dayHeader.setText(snowForecast.getDay_name() + " " + dayText);

                // The snow level is shown as given with an m suffix, for example 1800 becomes
                // 1800m; an empty or null level shows a dash.
                if (!TextUtils.isEmpty(snowForecast.getSnow_level())) {
                    holder.snowLevelHeader.setText(snowForecast.getSnow_level() + "m");
                } else {
                    holder.snowLevelHeader.setText("-");
                }
                
                holder.windValue.setText(snowForecast.getWind());
                holder.visibilityValue.setText(snowForecast.getVisibility());
                holder.likelySnowValue.setText(snowForecast.getLikely_snowfall());
                // The rain probability is printed as given with a percent sign appended.
                holder.chancePrecipValue.setText(String.valueOf(snowForecast.getRain_prob()) + "%");

                Integer resIcon = null;

                // A missing filename, or one absent from mediumIcons, falls back to the blank
                // drawable, so a recycled row never keeps the previous day's icon.
                if (!TextUtils.isEmpty(snowForecast.getIcon_filename())) {
                    resIcon = WeatherIcons.mediumIcons.get(snowForecast.getIcon_filename());
                }

                if (resIcon == null) {
                    resIcon = R.drawable.blank;
                }

                holder.headerIcon.setImageResource(resIcon);

                // hide the header on the first forecast card
                if (position == 1) {
                    // Only the position-1 row hides its header; visibility is set both ways
                    // because views are recycled across positions.
                    holder.header.setVisibility(View.GONE);
                } else {
                    holder.header.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * A null script shows Unavailable and Unknown; a script with empty text shows Unavailable but
     * still formats its issued date.
     */
    private void bindSummary(SummaryViewHolder holder) {
        if (this.script != null) {
            String summary = this.script.getText();
            if (TextUtils.isEmpty(summary)) {
                summary = "Unavailable";
            }

            // Each pair of newlines becomes one, and replacements do not overlap, so three
            // newlines in a row become two.
            holder.summaryText.setText(summary.replace("\n\n", "\n"));
            holder.issuedText.setText("Issued "
                    + this.script.getIssuedDateFormatted("EEEE, MMMM d"));
        } else {
            holder.summaryText.setText("Unavailable");
            holder.issuedText.setText("Unknown");
        }
    }

    /**
     * Picks the map image from the first forecast's snow level and fills each station's
     * temperatures; with no forecasts it keeps the 2300 map and shows a dash.
     */
    private void bindMap(MapViewHolder holder) {
        Integer resIcon = R.drawable.wz_map_wzalpine_aunv_lev2300_640x367;
        int level = 2300;
        String snowLevel;

        if (snowForecasts != null && snowForecasts.length > 0) {
            SnowForecast[] forecasts = snowForecasts;
            snowLevel = forecasts[0].getSnow_level();
            try {
                // round to nearest 100m
                level = Integer.parseInt(snowLevel);
                // Example: 1850 gives 18.5+0.5, floored to 19, so 1900; 1849 gives 18.99, floored
                // to 18, so 1800.
                level = (int) (Math.floor((level / 100.0) + 0.5) * 100);
            } catch (NumberFormatException e) {
                // A non-numeric or null level throws here and falls back to 2300, the same as the
                // default map.
                AppLog.logWarning("GarvilorAlpineOverviewFragment", "Could not get snow level");
                level = 2300;
            }

            // clip to between 500 and 2300
            level = Math.max(Math.min(level, 2300), 500);
            // The level is now a multiple of 100 from 500 to 2300; a level with no entry in
            // pressureLevelMaps falls back to the 2300 map. The text below still shows the
            // unrounded source value.
            resIcon = WeatherIcons.pressureLevelMaps.get(level,
                    R.drawable.wz_map_wzalpine_aunv_lev2300_640x367);
        } else {
            snowLevel = "-";
        }

        if (!TextUtils.isEmpty(snowLevel)) {
            holder.snowLevelText.setText(snowLevel + "m");
        } else {
            holder.snowLevelText.setText("-");
        }

        holder.mapImage.setImageResource(resIcon);

        // With a null forecastsByLocation, no station view gets a location, temperatures or a
        // click listener.
        GarvilorLocation[] compositeLocations = SnowLocations.createSnowLocations(false);
        if (forecastsByLocation != null) {
            for (GarvilorLocation loc : compositeLocations) {
                AlpineCompositeView acv = holder.stationViews.get(loc.getCode());
                // Locations whose code is absent from the holder, or whose view is missing from
                // the layout, are skipped.
                if (acv == null) continue;
                acv.setLoc(loc);

                Forecast f = forecastsByLocation.get(loc.getCode());

                // A station with no forecast still gets its location and click listener, but its
                // min and max are not rewritten. Temperatures are converted from Celsius to
                // unitCode.
                if (acv != null && f != null) {
                    acv.setMin(String.valueOf(UnitConverter.convertTemperature(
                            Integer.valueOf(f.getMin()), UnitConverter.TEMPERATURE_UNIT_C, unitCode)));
                    acv.setMax(String.valueOf(UnitConverter.convertTemperature(
                            Integer.valueOf(f.getMax()), UnitConverter.TEMPERATURE_UNIT_C, unitCode)));
                }

                // A new listener is attached on every bind, and it reads the adapter's listener
                // only when clicked.
                acv.setOnClickListener(new CompositeClickListener(this));
            }
        }
    }
}
