/*
 * Caches the title, subtitle, chart container, Next18HoursChartView and two sets of six legend
 * TextViews from one forecast layout. The constructor looks each view up once and then gathers the
 * legend fields into arrays, so callers can fill the legends by index.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

public class PdfForecastHolder {

    TextView title;
    TextView subtitle;
    RelativeLayout chartContainer;
    Next18HoursChartView chart;
    TextView tempLegend0;
    TextView tempLegend1;
    TextView tempLegend2;
    TextView tempLegend3;
    TextView tempLegend4;
    TextView tempLegend5;
    TextView[] tempLegends;
    TextView rainLegend0;
    TextView rainLegend1;
    TextView rainLegend2;
    TextView rainLegend3;
    TextView rainLegend4;
    TextView rainLegend5;
    TextView[] rainLegends;

    public PdfForecastHolder(View v) {
        title = (TextView) v.findViewById(R.id.pdf_title);
        subtitle = (TextView) v.findViewById(R.id.pdf_subtitle);
        chartContainer = (RelativeLayout) v
                .findViewById(R.id.pdf_chart_and_legend_container);
        // The cast needs the layout's pdf_chart view to be a Next18HoursChartView, or a
        // ClassCastException is thrown.
        chart = (Next18HoursChartView) v.findViewById(R.id.pdf_chart);

        tempLegend0 = (TextView) v.findViewById(R.id.pdf_temp_legend_0);
        tempLegend1 = (TextView) v.findViewById(R.id.pdf_temp_legend_1);
        tempLegend2 = (TextView) v.findViewById(R.id.pdf_temp_legend_2);
        tempLegend3 = (TextView) v.findViewById(R.id.pdf_temp_legend_3);
        tempLegend4 = (TextView) v.findViewById(R.id.pdf_temp_legend_4);
        tempLegend5 = (TextView) v.findViewById(R.id.pdf_temp_legend_5);

        // The array keeps the order 0 to 5, so tempLegends[i] is the view whose id ends in i. It
        // holds the same references as the single fields.
        tempLegends = new TextView[] { tempLegend0, tempLegend1, tempLegend2,
                tempLegend3, tempLegend4, tempLegend5 };

        rainLegend0 = (TextView) v.findViewById(R.id.pdf_rain_legend_0);
        rainLegend1 = (TextView) v.findViewById(R.id.pdf_rain_legend_1);
        rainLegend2 = (TextView) v.findViewById(R.id.pdf_rain_legend_2);
        rainLegend3 = (TextView) v.findViewById(R.id.pdf_rain_legend_3);
        rainLegend4 = (TextView) v.findViewById(R.id.pdf_rain_legend_4);
        rainLegend5 = (TextView) v.findViewById(R.id.pdf_rain_legend_5);

        // Same order for rain: rainLegends[3] is rainLegend3. A missing id leaves a null slot in
        // the array.
        rainLegends = new TextView[] { rainLegend0, rainLegend1, rainLegend2,
                rainLegend3, rainLegend4, rainLegend5 };
    }
}
