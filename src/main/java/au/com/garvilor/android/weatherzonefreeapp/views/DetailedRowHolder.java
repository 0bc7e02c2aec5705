/*
 * Caches the time, icon, forecast, temperature, humidity, rain and wind views of one detailed
 * table row, plus its container layout. Each view is looked up once in the constructor.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

public class DetailedRowHolder {

    TextView time;
    ImageView icon;
    TextView forecast;
    TextView temp;
    TextView humidity;
    TextView rain;
    TextView wind;
    LinearLayout container;

    public DetailedRowHolder(View v) {
        time = (TextView) v.findViewById(R.id.detailed_row_time);
        icon = (ImageView) v.findViewById(R.id.detailed_row_icon);
        forecast = (TextView) v.findViewById(R.id.detailed_row_forecast);
        temp = (TextView) v.findViewById(R.id.detailed_row_temp);
        humidity = (TextView) v.findViewById(R.id.detailed_row_rh);
        rain = (TextView) v.findViewById(R.id.detailed_row_rain);
        wind = (TextView) v.findViewById(R.id.detailed_row_wind);
        // The container is found by the pdf table row id, so the row layout must contain that id
        // or this field is null.
        container = (LinearLayout) v
                .findViewById(R.id.pdf_table_row_container);
    }

}
