package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import android.os.Parcel;
import android.text.TextUtils;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * A model class for specifying a location within a country or sub-region
 * This class also contains all other attributes needed to display weather
 *
 */

public class WeatherDetails extends Location {
	
	private Conditions[] conditions;
    /**
     * Has no setter; it is built on the first call to getAdTargeting and then cached.
     */
    private AdTargeting adTargeting;
	private Warnings warnings;
	private Images[] images;
	private MoonTimes moon;

	private DistrictForecasts district_forecasts;

	private Conditions[] historical_observation;
	private DailyObservations daily_observations;
	private DailyExtremes daily_extremes;
	private Almanac almanac;
	private Tides tides;
	private MarineForecast marine_forecast;
	private PartDayForecasts part_day_forecasts;
	private LocalForecasts local_forecasts;
	private ForecastRainDates forecast_rain_dates;
	private Script[] scripts;
	private SnowForecastContainer snow;
	private SnowReport snow_report;
	
	/**
	 * The 28-day chance-of-rain calendar of this location's district.
	 */
	public ForecastRainDates getForecast_rain_dates() {
		return forecast_rain_dates;
	}

	/**
	 * The text blocks sent with this location; null when none were sent.
	 */
	public Script[] getScripts() {
		return scripts;
	}

	/**
	 * The script that explains the 28-day rain calendar (type "rain_dates"), or null.
	 */
	public Script getRainDatesScript() {
		if (scripts != null) {
			for (Script script : scripts) {
				if (script != null && "rain_dates".equals(script.getType())) {
					return script;
				}
			}
		}
		return null;
	}

	/**
	 * The daily snow forecasts of a ski resort.
	 */
	public SnowForecastContainer getSnow() {
		return snow;
	}

	/**
	 * The current snow report of a ski resort (lifts, depths, cameras).
	 */
	public SnowReport getSnowReport() {
		return snow_report;
	}

	public Tides getTides() {
		return tides;
	}
	public void setTides(Tides tides) {
		this.tides = tides;
	}

	public Images[] getImages() {
		return images;
	}

	public void setImages(Images[] images) {
		this.images = images;
	}
	/**
	 * @return the marine_forecast
	 */
	public MarineForecast getMarine_forecast() {
		return marine_forecast;
	}

	/**
	 * @param marine_forecast the marine_forecast to set
	 */
	public void setMarine_forecast(MarineForecast marine_forecast) {
		this.marine_forecast = marine_forecast;
	}

	/**
	 * @return the part_day_forecasts
	 */
	public PartDayForecasts getPart_day_forecasts() {
		return part_day_forecasts;
	}

	/**
	 * @param part_day_forecasts the part_day_forecasts to set
	 */
	public void setPart_day_forecasts(PartDayForecasts part_day_forecasts) {
		this.part_day_forecasts = part_day_forecasts;
	}

	/**
	 * @return the local_forecasts
	 */
	public LocalForecasts getLocal_forecasts() {
		return local_forecasts;
	}

	/**
	 * @param local_forecasts the local_forecasts to set
	 */
	public void setLocal_forecasts(LocalForecasts local_forecasts) {
		this.local_forecasts = local_forecasts;
	}

	public WeatherDetails(Parcel in) {
		// Only the Location fields come from the parcel. Every field declared in this class stays
		// null after this constructor.
		super(in);
	}

	/**
	 * Get an array of <i>Conditions</i> objects, representing the currently
	 * observed weather conditions which this {@link WeatherDetails} object 
	 * represents keep in mind regional-scale requests will contain conditions for
	 * all locations so this array needs to be rationalised
	 * @return
	 */
	public Conditions[] getConditions() {
		return conditions;
	}
	
	/**
	 * Set an array of <i>Conditions</i> objects, representing the currently
	 * observed weather conditions which this {@link WeatherDetails} object 
	 * represents keep in mind regional-scale requests will contain conditions for
	 * all locations so this array needs to be rationalised
	 * @param conditions
	 */
	public void setConditions(Conditions[] conditions) {
		this.conditions = conditions;
	}

	/**
	 * Get any active <i>Warnings</i> relating to this location
	 * @return
	 */
	public Warnings getWarnings() {
		return warnings;
	}

	/**
	 * Set any active <i>Warnings</i> relating to this location
	 * @param warnings
	 */
	public void setWarnings(Warnings warnings) {
		this.warnings = warnings;
	}

	/**
	 * Get moon times for this location
	 * @return
	 */
	public MoonTimes getMoon() {
		return moon;
	}

	/**
	 * Set moon times for this location
	 * @param moon
	 */
	public void setMoon(MoonTimes moon) {
		this.moon = moon;
	}

	/**
	 * Get the district forecasts
	 * @return the district_forecasts
	 */
	public DistrictForecasts getDistrict_forecasts() {
		return district_forecasts;
	}

	/**
	 * Set the district forecasts
	 * @param district_forecasts the district_forecasts to set
	 */
	public void setDistrict_forecasts(
			DistrictForecasts district_forecasts) {
		this.district_forecasts = district_forecasts;
	}


	/**
	 * Get a set of historical observations
	 * @return
	 */
	public Conditions[] getHistorical_observation() {
		return historical_observation;
	}

	/**
	 * Set a set of historical observations
	 * @param historical_observation
	 */
	public void setHistorical_observation(
			Conditions[] historical_observation) {
		this.historical_observation = historical_observation;
	}

	/**
	 * Get a summary of recorded daily weather observations
	 * @return
	 */
	public DailyObservations getDaily_observations() {
		return daily_observations;
	}
	/**
	 * Set a summary of recorded daily weather observations
	 * @param daily_observations
	 */
	public void setDaily_observations(
			DailyObservations daily_observations) {
		this.daily_observations = daily_observations;
	}

	/**
	 * Get a summary of extreme observations recorded at this location.
	 * @return
	 */
	public DailyExtremes getDaily_extremes() {
		return daily_extremes;
	}

	/**
	 * Set a summary of extreme observations recorded at this location.
	 * @param daily_extremes
	 */
	public void setDaily_extremes(
			DailyExtremes daily_extremes) {
		this.daily_extremes = daily_extremes;
	}

	/**
	 *  Obtain an object containing statistical almanac values for this location.
	 * @return
	 */
	public Almanac getAlmanac() {
		return almanac;
	}

	/**
	 * Set an object containing statistical almanac values for this location
	 * @param almanac
	 */
	public void setAlmanac(Almanac almanac) {
		this.almanac = almanac;
	}

	/**
	 * get the location specified in a given instance of Conditions.
	 * Returns the conditions at the specified index
	 * @param intArrayPosition 0 based position of the conditions you wish to access
	 * @return
	 */
	public String getConditionsName(int intArrayPosition) {
		String conditionsName = null;
		// Null when the index is at or past the end of the array. The index must be non-negative,
		// and the chosen entry must have a related location.
		if (conditions != null && conditions.length > intArrayPosition) {
			return conditions[intArrayPosition].getRelated_location().getName();
		}

		return conditionsName;
	}
	public String getPointForecastName() {
		if (part_day_forecasts != null) {
			return part_day_forecasts.getLocationName();
		} else {
			return null;
		}
		
	}
	/**
	 * Get a date object that relates to the sunrise time of the first local forecast
	 */
	public Date getSunriseTime() {
		if (local_forecasts != null) {
			Forecast[] forecasts = local_forecasts.getForecasts();
			if (forecasts != null && forecasts.length > 0) {
				return forecasts[0].getSunrise();
			}
		}
		return null;
	}

	/**
	 * Get a date object that relates to the sunset time of the first local forecast
	 */
	public Date getSunsetTime() {
		if (local_forecasts != null) {
			Forecast[] forecasts = local_forecasts.getForecasts();
			if (forecasts != null && forecasts.length > 0) {
				return forecasts[0].getSunset();
			}
		}
		return null;
	}

	public PointForecast[] getPointForecastArray() {
		if (part_day_forecasts != null) {
			return part_day_forecasts.getForecasts();
		} else {
			return null;
		}
	}

	public String getLatestIconName(boolean isDayForecast) {
		String iconNameString  = null;
		
		// Day mode tries the part-day icon first. An empty part-day array yields "" rather than
		// null, which does not trigger the fallback below.
		if (isDayForecast && part_day_forecasts != null) {
			iconNameString = part_day_forecasts.getLatestIconString();
		}
		
		// Night mode, or a missing part-day icon, uses the local forecasts' icon. The result is
		// null when neither set exists.
		if ((isDayForecast == false || iconNameString == null) && local_forecasts != null) {
			iconNameString = local_forecasts.getLatestIconString();
		}
		
		return iconNameString;
		
	}
	public String getLatestIconName(boolean isDayForecast, boolean isTextOverWrite) {
		String iconNameString  = getLatestIconName(isDayForecast);
		// Null or empty names pass through unchanged. Otherwise underscores become spaces before
		// the words are capitalised, so "mostly_sunny" is formatted as "Mostly Sunny".
		if (!TextUtils.isEmpty(iconNameString)) {
			iconNameString = GarvilorUtils.capitalizeWords(iconNameString.replace("_", " "));
		}
		return iconNameString;
	}

	public boolean isNight(GarvilorLocation device_location) {
		// False when no device location is given. Otherwise the result comes straight from
		// isNowWithinWindow, called with the first local forecast's sunrise and sunset, either of
		// which may be null.
		Boolean isNightTime = false;

		if (device_location != null) {
			Date sunriseTime = this.getSunriseTime();
			Date sunsetTime = this.getSunsetTime();
			
			isNightTime = device_location.isNowWithinWindow(sunriseTime, sunsetTime);
		}
		return isNightTime;

		
	}

	public ArrayList<Conditions> getHistoricalObservationsList() {
		if (historical_observation != null) {
			// A copy in a new resizable list; changing the list does not alter the array.
			return new ArrayList<Conditions>(Arrays.asList(historical_observation));
		} else {
			return null;
		}
	}

	/**
	 * The daily forecasts as a new list; null when there are none.
	 */
	public ArrayList<Forecast> getLocalForecastList() {
		if (local_forecasts != null) {
			return local_forecasts.getForecastList();
		} else {
			return null;
		}
	}

	/**
	 * At most maxCount point forecasts from the start of getPointForecastList(), or null.
	 */
	public ArrayList<PointForecast> getPointForecastList(int maxCount) {
		ArrayList<PointForecast> list = getPointForecastList();
		if (list != null && list.size() > maxCount) {
			return new ArrayList<PointForecast>(list.subList(0, maxCount));
		}
		return list;
	}

	public ArrayList<PointForecast> getPointForecastList()
	{
		if (part_day_forecasts != null) {
			PointForecast[] pointForecastArray = part_day_forecasts.getForecasts();
			if (pointForecastArray != null) {
				// A copy in a new resizable list; null when either the part-day forecasts or their
				// array is missing.
				return new ArrayList<PointForecast>(Arrays.asList(pointForecastArray));
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	public int getWarningsCount() {
		if (warnings != null) {
			// Missing warnings count as zero.
			return warnings.getCount();
		} else {
			return 0;
		}
	}
	
	public Conditions getPrimaryConditions() {
		Conditions conditionsResult = null;

		// Element 0 is taken as the primary conditions. Null when the array is missing or empty.
		if (conditions != null && conditions.length > 0) {
			conditionsResult = conditions[0];
		}
		return conditionsResult;
	}

	/**
	 * Get a given day's forecast by passing in an index.  the most recent forecast is index 0
	 * @param intArrayPosition
	 * @return
	 */
	public Forecast getForecast(int intArrayPosition)
	{
		if (local_forecasts != null) {
			return local_forecasts.getForecast(intArrayPosition);
		} else {
			return null;
		}
	}

	public Integer[] getPointForecastTemperatureRange(int intervals, int temperature_unit) {
		if (part_day_forecasts != null) {
			// Null when there are no part-day forecasts. PartDayForecasts.getTemperatureRange does
			// the widening and rounding.
			return part_day_forecasts.getTemperatureRange(intervals, temperature_unit);
		} else {
			return null;
		}
	}

    public AdTargeting getAdTargeting() {
        // Built once and cached, so later changes to conditions or forecasts are not reflected in
        // the returned object.
        if (adTargeting == null) {
            adTargeting = new AdTargeting();
            Conditions currentCondition = getPrimaryConditions();
            if (currentCondition != null) {
                // Temperature is rounded to the nearest whole value.
                adTargeting.setTemperature(Math.round(currentCondition.getTemperature()));
            }
            // Index 0 of the local forecasts is treated as today.
            Forecast todaysForecast = getForecast(0);
            if (todaysForecast != null) {
                adTargeting.setUvText(todaysForecast.getUv_text());
                adTargeting.setPollenText(todaysForecast.getPollen_text());
                if (todaysForecast.getIcon_filename() != null) {
                    // Strips underscores, spaces and image extensions, so "mostly_sunny.gif"
                    // becomes "mostlysunny".
                    adTargeting.setIcon(todaysForecast.getIcon_filename().replace("_","").replace(" ","").replace(".gif","").replace(".jpg","").replace(".png",""));
                }
                adTargeting.setMaxTemperature(todaysForecast.getMax());
                adTargeting.setMinTemperature(todaysForecast.getMin());
                adTargeting.setFireDangerRating(todaysForecast.getFireDangerRating());
            }
        }
        return adTargeting;
    }

}
