/*
 * Orders PointForecast objects by date; compare casts both arguments and hands them to
 * compareForecasts, so passing any other type throws ClassCastException.
 */
package au.com.garvilor.android.weatherzonefreeapp.parser;

import au.com.garvilor.android.weatherzonefreeapp.model.PointForecast;

import java.util.Comparator;

class ForecastComparator implements Comparator {

    final PointForecastHandler handler;

    ForecastComparator(PointForecastHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public int compare(Object a, Object b)
    {
        return compareForecasts((PointForecast) a, (PointForecast) b);
    }

    public int compareForecasts(PointForecast a, PointForecast b) {
        // forecasts with missing values are treated as equal
        if ((a == null) || (b == null) || a.getDate() == null || b.getDate() == null) {
            // Example: a forecast lacking a date compared with any other yields 0, placing it
            // neither before nor after.
            return 0;
        }
        return a.getDate().compareTo(b.getDate());
    }
}
