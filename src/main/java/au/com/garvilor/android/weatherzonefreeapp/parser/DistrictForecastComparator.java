/*
 * Orders district forecasts by ascending date for sorting: compare casts both arguments to
 * DistrictForecast and hands them to compareByDate, which compares their dates.
 */
package au.com.garvilor.android.weatherzonefreeapp.parser;

import au.com.garvilor.android.weatherzonefreeapp.model.DistrictForecast;

import java.util.Comparator;

/**
 * Simple comparator for district forecasts
 *
 * @see Comparator
 */
class DistrictForecastComparator implements Comparator {
    final ForecastXmlHandler handler;

    DistrictForecastComparator(ForecastXmlHandler handler) {
        this.handler = handler;
    }

    @Override
    public int compare(Object aObject1, Object aObject2) {

        // An argument that is not a DistrictForecast throws ClassCastException at this cast.
        return compareByDate((DistrictForecast) aObject1,
                (DistrictForecast) aObject2);

    }

    public int compareByDate(DistrictForecast aObject1, DistrictForecast aObject2) {
        // If either forecast or either date is null, the result is 0, so the pair ranks as equal.
        if (aObject1 != null && aObject2 != null && aObject1.getDate() != null && aObject2.getDate() != null) {
            return aObject1.getDate().compareTo(aObject2.getDate());
        } else {
            return 0;
        }

    }
}
