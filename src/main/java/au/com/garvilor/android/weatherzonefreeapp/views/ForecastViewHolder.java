/*
 * Holds the views of one daily forecast row, looked up by id once in the constructor so
 * bindForecastRow can set text, images and visibility without searching the layout again. The
 * fields are package-private, and within this class they are written only in the constructor. Each
 * value sits inside a container that bindForecastRow hides as a whole when its data is missing.
 * The underline views carry the colour band for a rating.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

public class ForecastViewHolder {
    TextView minTemp;
    TextView maxTemp;
    TextView date;
    TextView day;
    TextView precis;
    ImageView icon;
    TextView heading;
    TextView district;
    /**
     * The constructor does not look this view up; bindForecastRow checks it for null before use.
     */
    LinearLayout headerContainer;
    LinearLayout divider;
    TextView rainChance;
    TextView rainAmount;
    /**
     * Each container groups a value with its labels, so one visibility change shows or hides the
     * whole block.
     */
    RelativeLayout rainContainer;
    TextView wind9am;
    TextView wind9amUnits;
    TextView wind3pm;
    TextView wind3pmUnits;
    RelativeLayout windContainer;
    TextView pollen;
    /**
     * The underline views take a background colour for the pollen, fire or UV level and are hidden
     * for an unrecognised level.
     */
    LinearLayout pollenUnderline;
    RelativeLayout pollenContainer;
    TextView sunrise;
    TextView sunriseUnits;
    TextView sunset;
    TextView sunsetUnits;
    RelativeLayout sunContainer;
    TextView fire;
    LinearLayout fireUnderline;
    RelativeLayout fireContainer;
    TextView uv;
    LinearLayout uvUnderline;
    RelativeLayout uvContainer;

    /**
     * Each lookup is cast to the type its field declares, so the row layout must use those view
     * types for these ids. An id absent from the layout leaves its field null.
     */
    public ForecastViewHolder(View itemView) {
        this.minTemp = (TextView)itemView.findViewById(R.id.forecast_min);
        this.maxTemp = (TextView)itemView.findViewById(R.id.forecast_max);
        this.date = (TextView)itemView.findViewById(R.id.forecast_date_for);
        this.day = (TextView)itemView.findViewById(R.id.forecast_day);
        this.precis = (TextView)itemView.findViewById(R.id.forecast_precis);
        this.icon = (ImageView)itemView.findViewById(R.id.forecast_icon);
        this.heading = (TextView)itemView.findViewById(R.id.forecast_heading);
        this.district = (TextView)itemView.findViewById(R.id.forecast_district);
        this.divider = (LinearLayout)itemView.findViewById(R.id.forecast_divider);
        this.rainChance = (TextView)itemView.findViewById(R.id.forecast_chance_rain);
        this.rainAmount = (TextView)itemView.findViewById(R.id.forecast_rain_amount);
        this.rainContainer = (RelativeLayout)itemView.findViewById(R.id.forecast_chancerain_container);
        this.wind9am = (TextView)itemView.findViewById(R.id.forecast_wind_9am);
        this.wind9amUnits = (TextView)itemView.findViewById(R.id.forecast_wind_9am_units);
        this.wind3pm = (TextView)itemView.findViewById(R.id.forecast_wind_3pm);
        this.wind3pmUnits = (TextView)itemView.findViewById(R.id.forecast_wind_3pm_units);
        this.windContainer = (RelativeLayout)itemView.findViewById(R.id.forecast_wind_container);
        this.pollen = (TextView)itemView.findViewById(R.id.forecast_pollen);
        this.pollenUnderline = (LinearLayout)itemView.findViewById(R.id.forecast_pollen_underline);
        this.pollenContainer = (RelativeLayout)itemView.findViewById(R.id.forecast_pollen_container);
        this.sunrise = (TextView)itemView.findViewById(R.id.forecast_sunrise);
        this.sunriseUnits = (TextView)itemView.findViewById(R.id.forecast_sunrise_units);
        this.sunset = (TextView)itemView.findViewById(R.id.forecast_sunset);
        this.sunsetUnits = (TextView)itemView.findViewById(R.id.forecast_sunset_units);
        this.sunContainer = (RelativeLayout)itemView.findViewById(R.id.forecast_sun_container);
        this.fire = (TextView)itemView.findViewById(R.id.forecast_fire);
        this.fireUnderline = (LinearLayout)itemView.findViewById(R.id.forecast_fire_underline);
        this.fireContainer = (RelativeLayout)itemView.findViewById(R.id.forecast_fire_container);
        this.uv = (TextView)itemView.findViewById(R.id.forecast_uv);
        this.uvUnderline = (LinearLayout)itemView.findViewById(R.id.forecast_uv_underline);
        this.uvContainer = (RelativeLayout)itemView.findViewById(R.id.forecast_uv_container);

    }
}
