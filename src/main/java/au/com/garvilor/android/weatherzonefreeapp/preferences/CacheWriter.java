/*
 * Writes parsed weather data into the app's content provider tables and reads back one cached
 * location. For most location-scoped data, an insert method first calls its matching delete
 * method, which removes the rows with the same loc_type and loc_code, and then inserts one row per
 * element, so each call replaces that location's set. News and ad providers instead clear their
 * whole table first. District forecasts and radar are not cleared; a has* query decides between
 * update and insert. Times are stored as millisecond values from getTimeInMillis, and callers
 * share the one field-free instance from getInstance.
 */
package au.com.garvilor.android.weatherzonefreeapp.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.model.AdProvider;
import au.com.garvilor.android.weatherzonefreeapp.model.Alert;
import au.com.garvilor.android.weatherzonefreeapp.model.AlmanacEntry;
import au.com.garvilor.android.weatherzonefreeapp.model.Conditions;
import au.com.garvilor.android.weatherzonefreeapp.model.DailyObs;
import au.com.garvilor.android.weatherzonefreeapp.model.DistrictForecast;
import au.com.garvilor.android.weatherzonefreeapp.model.Forecast;
import au.com.garvilor.android.weatherzonefreeapp.model.ForecastDay;
import au.com.garvilor.android.weatherzonefreeapp.model.ForecastSummary;
import au.com.garvilor.android.weatherzonefreeapp.model.News;
import au.com.garvilor.android.weatherzonefreeapp.model.PointForecast;
import au.com.garvilor.android.weatherzonefreeapp.model.Radar;
import au.com.garvilor.android.weatherzonefreeapp.model.Warning;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.util.List;

/**
 * Writes weather data into the cache content provider.
 */
public class CacheWriter {
	/**
	 * Log tag passed to every AppLog.logDebug call in this class.
	 */
	private static final String TAG = "GarvilorCacheProvider";

	/**
	 * Created eagerly when the class loads; the class declares no instance fields, so callers
	 * share it without shared mutable state.
	 */
	private static final CacheWriter instance = new CacheWriter();

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private CacheWriter() {

	}

	/**
	 * Returns the same instance on every call.
	 */
	public static CacheWriter getInstance() {
		return instance;
	}

	/**
	 * Replaces the daily forecast rows cached for one location and returns the number of insert
	 * calls made. A null or empty list throws before anything is deleted. The type and code null
	 * checks run per element after the delete. A null type or code makes deleteForecasts skip its
	 * provider call, and then the first element throws. An element with a null date throws after
	 * earlier elements were already inserted, and those rows stay written.
	 */
	public int insertForecasts(Context context, List<Forecast> forecasts,
			String type, String code) {
		if (forecasts == null) {
			throw new IllegalArgumentException(
					"Cannot add null forecast list");
		}
		if (forecasts.size() <= 0) {
			throw new IllegalArgumentException(
					"Forecast list must not be empty");
		}
		// Clears the old rows first so the inserts below become the location's whole set rather
		// than adding to it.
		deleteForecasts(context, type, code);
		int added = 0;
		for (Forecast forecast : forecasts) {
			if (type == null || code == null || forecast.getDate() == null) {
				throw new IllegalArgumentException("Forecast must have at "
						+ "least location type, location code and date");
			} else {
				ContentValues cv = new ContentValues();
				cv.put("day", forecast.getDay());
				cv.put("day_name", forecast.getDayName());
				// The date is required by the check above and stored as milliseconds; the optional
				// times below are put only when non-null, leaving those columns out of the
				// ContentValues.
				cv.put("forecast_date", forecast.getDate().getTimeInMillis());
				cv.put("frost_risk_text", forecast.getFrostRiskText());
				cv.put("icon", forecast.getIcon());
				cv.put("loc_code", code);
				cv.put("loc_type", type);
				cv.put("loc_name_related", forecast.getRelatedLocationName());
				cv.put("precis", forecast.getPrecis());
				cv.put("prob_precip", forecast.getProbPrecip());
				cv.put("rain_range_text", forecast.getRainRangeText());
				cv.put("temp_max_c", forecast.getTempMax());
				cv.put("temp_min_c", forecast.getTempMin());

				if (forecast.getUpdateTime() != null) {
					cv.put("update_time",
							forecast.getUpdateTime().getTimeInMillis());
				}
				cv.put("uv_description", forecast.getUvDescription());

				if (forecast.getUvFrom() != null) {
					cv.put("uv_from", forecast.getUvFrom().getTimeInMillis());
				}
				if (forecast.getUvTo() != null) {
					cv.put("uv_to", forecast.getUvTo().getTimeInMillis());
				}

				if (forecast.getPollenString() != null) {
					cv.put("pollen_string", forecast.getPollenString());
				}
				if (forecast.getSunriseTime() != null) {
					cv.put("sunrise_time",
							forecast.getSunriseTime().getTimeInMillis());
				}
				if (forecast.getSunsetTime() != null) {
					cv.put("sunset_time", forecast.getSunsetTime().getTimeInMillis());
				}
				if (forecast.getMoonriseTime() != null) {
					cv.put("moonrise_time",
							forecast.getMoonriseTime().getTimeInMillis());
				}
				if (forecast.getMoonsetTime() != null) {
					cv.put("moonset_time",
							forecast.getMoonsetTime().getTimeInMillis());
				}
				cv.put("moon_phase_num", forecast.getMoonPhaseNum());
				cv.put("uv_index", forecast.getUvIndex());
				// -999 and an empty compass direction mark missing wind data
				if (forecast.getWind9am() != null) {
					cv.put("wind_dir_degrees_9am", forecast.getWind9am()
							.getWindDirDegrees());
					cv.put("wind_dir_compass_9am", forecast.getWind9am()
							.getWindDirCompass());
					cv.put("wind_speed_9am", forecast.getWind9am().getWindSpeed());
				} else {
					cv.put("wind_dir_degrees_9am", -999);
					cv.put("wind_dir_compass_9am", "");
					cv.put("wind_speed_9am", -999);
				}
				if (forecast.getWind3pm() != null) {
					cv.put("wind_dir_degrees_3pm", forecast.getWind3pm()
							.getWindDirDegrees());
					cv.put("wind_dir_compass_3pm", forecast.getWind3pm()
							.getWindDirCompass());
					cv.put("wind_speed_3pm", forecast.getWind3pm().getWindSpeed());
				} else {
					cv.put("wind_dir_degrees_3pm", -999);
					cv.put("wind_dir_compass_3pm", "");
					cv.put("wind_speed_3pm", -999);
				}

				// The URI returned by insert is not checked, so added counts insert calls whether
				// or not insert returned null.
				context.getContentResolver().insert(
						GarvilorUtils.getForecastsUri(context), cv);
				added++;
			}
		}
		// The update count in this message is fixed at 0 because this method only deletes and
		// inserts.
		AppLog.logDebug(Log.DEBUG, TAG, "Updated 0 forecast entries, inserted "
				+ added + " forecast entries");
		return added;
	}

	/**
	 * Uses the same replace-by-location flow as insertForecasts, for point forecast rows. A null
	 * or empty list throws, the old point rows for type and code are deleted, and then one row per
	 * element is inserted. An element with a null time throws after earlier ones are written.
	 */
	public int insertPointForecasts(Context context,
			List<PointForecast> points, String type, String code) {
		if (points == null) {
			throw new IllegalArgumentException(
					"Cannot add null point forecast list");
		}
		if (points.size() <= 0) {
			throw new IllegalArgumentException(
					"Point forecast list must not be empty");
		}
		deletePointForecasts(context, type, code);
		int added = 0;
		for (PointForecast pointForecast : points) {
			if (type == null || code == null || pointForecast.getTime() == null) {
				throw new IllegalArgumentException("Point forecast must have "
						+ "at least location type, location code and time");
			} else {
				ContentValues cv = new ContentValues();
				// forecast_time is the only per-element value this method insists on; the other
				// getters are copied as returned.
				cv.put("forecast_time", pointForecast.getTime()
						.getTimeInMillis());
				cv.put("icon", pointForecast.getIcon());
				cv.put("loc_code", code);
				cv.put("loc_type", type);
				cv.put("loc_name_related", pointForecast.getRelatedLocationName());
				cv.put("precis", pointForecast.getPrecis());
				cv.put("prob_precip", pointForecast.getProbPrecip());
				cv.put("rain_rate_mm", pointForecast.getRainRateMm());
				cv.put("temp_c", pointForecast.getTempC());
				cv.put("dp_c", pointForecast.getDewPointC());
				cv.put("rh", pointForecast.getRelativeHumidity());
				cv.put("wind_dir_degrees", pointForecast.getWindDirDegrees());
				cv.put("wind_dir_compass", pointForecast.getWindDirCompass());
				cv.put("wind_speed", pointForecast.getWindSpeed());
				if (pointForecast.getUpdateTime() != null) {
					cv.put("update_time", pointForecast.getUpdateTime()
							.getTimeInMillis());
				}

				cv.put("uv_index", pointForecast.getUvIndex());
				context.getContentResolver().insert(
						GarvilorUtils.getPointForecastsUri(context), cv);
				added++;
			}
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Updated 0 point forecast entries, inserted "
				+ added + " point forecast entries");
		return added;
	}

	/**
	 * Replaces the cached historical observation rows for a location. Each element needs a UTC
	 * observation time, and the return value is the number of insert calls made.
	 */
	public int insertHistoricalObs(Context context,
			List<Conditions> historicalObsList, String type, String code) {
		if (historicalObsList == null) {
			throw new IllegalArgumentException(
					"Cannot add null historical obs list");
		}
		if (historicalObsList.size() <= 0) {
			throw new IllegalArgumentException(
					"Historical obs list must not be empty");
		}
		// The delete runs while this log message is built, so it happens whatever AppLog does with
		// the text; removing this log line would also remove the delete.
		AppLog.logDebug(Log.DEBUG, TAG, "Deleted "
				+ deleteHistoricalObs(context, type, code)
				+ " old historical obs entries");
		int added = 0;
		for (Conditions conditions : historicalObsList) {
			if (type == null || code == null || conditions.getObsTimeUtc() == null) {
				throw new IllegalArgumentException(
						"Historical obs must have at least location type, location"
								+ " code and UTC time");
			} else {
				ContentValues cv = new ContentValues();
				cv.put("loc_code", code);
				cv.put("loc_type", type);
				// Historical rows store loc_type_related, while insertConditions also stores
				// loc_priority_related and gust columns; the other columns match.
				cv.put("loc_type_related", conditions.getRelatedLocationType());
				cv.put("dp_c", conditions.getDewPointC());
				cv.put("feels_like_c", conditions.getFeelsLikeC());

				if (conditions.getObsTimeLocal() != null) {
					cv.put("obs_time_local",
							conditions.getObsTimeLocal().getTimeInMillis());
				}
				// obs_time_utc is required and always written, whereas obs_time_local is optional
				// and left out when null.
				cv.put("obs_time_utc", conditions.getObsTimeUtc()
						.getTimeInMillis());
				if (conditions.getUpdateTime() != null) {
					cv.put("update_time", conditions.getUpdateTime()
							.getTimeInMillis());
				}
				cv.put("pressure_qnh_hpa", conditions.getPressureQnhHpa());
				cv.put("rainfall_last_hour",
						conditions.getRainfallLastHour());
				cv.put("rainfall_since_9am", conditions.getRainfallSince9am());
				cv.put("rh", conditions.getRelativeHumidity());
				cv.put("temp_c", conditions.getTempC());
				cv.put("trend_dp_c", conditions.getTrendDewPointC());
				cv.put("trend_pressure_qnh_hpa", conditions.getTrendPressureQnhHpa());
				cv.put("trend_temp_c", conditions.getTrendTempC());
				cv.put("trend_wind_speed_kph", conditions.getTrendWindSpeedKph());
				cv.put("wind_dir_compass", conditions.getWindDirCompass());
				cv.put("wind_dir_degrees", conditions.getWindDirDegrees());
				cv.put("wind_speed_kph", conditions.getWindSpeedKph());
				cv.put("wind_speed_kts", conditions.getWindSpeedKts());

				context.getContentResolver().insert(
						GarvilorUtils.getHistoricalObsUri(context), cv);
				added++;
			}
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Updated 0 historical obs entries, inserted "
				+ added + " historical obs entries");
		return added;
	}

	/**
	 * Replaces the daily observation rows for a location and requires a date on each element.
	 * Temperatures, anomalies and 9am rain are copied as the model returns them.
	 */
	public int insertDailyObs(Context context, List<DailyObs> dailyObsList,
			String type, String code) {
		if (dailyObsList == null) {
			throw new IllegalArgumentException("Cannot add null daily obs list");
		}
		if (dailyObsList.size() <= 0) {
			throw new IllegalArgumentException(
					"Daily obs list must not be empty");
		}
		// As in insertHistoricalObs, the delete is evaluated as part of the log message argument.
		AppLog.logDebug(Log.DEBUG, TAG, "Deleted "
				+ deleteDailyObs(context, type, code)
				+ " old daily obs entries");
		int added = 0;
		for (DailyObs dailyObs : dailyObsList) {
			if (type == null || code == null || dailyObs.getDate() == null) {
				throw new IllegalArgumentException("Daily obs must have at "
						+ "least location type, location code and date");
			} else {
				ContentValues cv = new ContentValues();
				cv.put("loc_code", code);
				cv.put("loc_type", type);
				cv.put("min_temp_c", dailyObs.getMinTempC());
				cv.put("min_anomaly_c", dailyObs.getMinAnomalyC());
				cv.put("obs_date", dailyObs.getDate().getTimeInMillis());
				cv.put("loc_name_related", dailyObs.getRelatedLocationName());
				if (dailyObs.getUpdateTime() != null) {
					cv.put("update_time", dailyObs.getUpdateTime()
							.getTimeInMillis());
				}
				cv.put("max_temp_c", dailyObs.getMaxTempC());
				cv.put("max_anomaly_c", dailyObs.getMaxAnomalyC());
				cv.put("rain_9am_mm", dailyObs.getRain9amMm());
				context.getContentResolver().insert(
						GarvilorUtils.getDailyObsUri(context), cv);
				added++;
			}
		}

		AppLog.logDebug(Log.DEBUG, TAG, "Updated 0 daily obs entries, inserted "
				+ added + " daily obs entries");
		return added;
	}

	/**
	 * Replaces the almanac rows for a location. Unlike the forecast writers, elements need no
	 * date; date and update_time are put only when non-null.
	 */
	public int insertAlmanacs(Context context, List<AlmanacEntry> almanacs,
			String type, String code) {
		if (almanacs == null) {
			throw new IllegalArgumentException("Cannot add null almanac list");
		}
		if (almanacs.size() <= 0) {
			throw new IllegalArgumentException("Almanac list must not be empty");
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Deleted "
				+ deleteAlmanacs(context, type, code)
				+ " old almanac entries");
		int added = 0;
		for (AlmanacEntry almanac : almanacs) {
			// type and code do not change inside the loop, so either the first element throws or
			// none does; element contents are never rejected here.
			if (type == null || code == null) {
				throw new IllegalArgumentException("Almanac must have at "
						+ "least location type, location code");
			} else {
				ContentValues cv = new ContentValues();
				cv.put("loc_code", code);
				cv.put("loc_type", type);
				cv.put("loc_name_related", almanac.getRelatedLocationName());
				cv.put("type", almanac.getType());
				cv.put("value", almanac.getValue());
				if (almanac.getDate() != null) {
					cv.put("date", almanac.getDate().getTimeInMillis());
				}
				if (almanac.getUpdateTime() != null) {
					cv.put("update_time", almanac.getUpdateTime().getTimeInMillis());
				}
				context.getContentResolver().insert(
						GarvilorUtils.getAlmanacUri(context), cv);
				added++;
			}
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Updated 0 almanac entries, inserted "
				+ added + " almanac entries");
		return added;
	}

	/**
	 * Stores a single summary row of extreme readings for the location and returns 1 whenever it
	 * does not throw.
	 */
	public int insertExtremes(Context context, ForecastSummary extremes,
			String type, String code) {
		if (extremes == null) {
			throw new IllegalArgumentException("Cannot add null extremes");
		}
		// The delete runs before the type and code check below. With a null type or code,
		// deleteExtremes deletes nothing because it skips empty arguments, and then the check
		// throws.
		AppLog.logDebug(Log.DEBUG, TAG, "Deleted "
				+ deleteExtremes(context, type, code)
				+ " old extremes entries");
		AppLog.logDebug(Log.DEBUG, TAG, "min temp: "
				+ extremes.getMinTemp());
		AppLog.logDebug(Log.DEBUG, TAG,
				"min temp time: " + extremes.getFormattedMinTempTime());
		if (type == null || code == null) {
			throw new IllegalArgumentException("Extremes must have at "
					+ "least location type, location code");
		} else {
			ContentValues cv = new ContentValues();
			cv.put("loc_code", code);
			cv.put("loc_type", type);
			cv.put("min_temp", extremes.getMinTemp());
			cv.put("max_temp", extremes.getMaxTemp());
			cv.put("highest_gust", extremes.getHighestGust());
			// The three *_time values are stored as the model returns them, not converted through
			// getTimeInMillis as update_time is.
			cv.put("min_temp_time", extremes.getMinTempTime());
			cv.put("max_temp_time", extremes.getMaxTempTime());
			cv.put("highest_gust_time", extremes.getHighestGustTime());
			if (extremes.getUpdateTime() != null) {
				cv.put("update_time", extremes.getUpdateTime().getTimeInMillis());
			}
			context.getContentResolver().insert(
					GarvilorUtils.getExtremesUri(context), cv);
		}
		// Logs constant counts, 0 updated and 1 inserted, matching the single insert above.
		AppLog.logDebug(Log.DEBUG, TAG, "Updated " + 0
				+ " extremes entries, inserted " + 1
				+ " extremes entries");
		return 1;
	}

	/**
	 * Writes one outlook row for the location and returns 1 whenever it does not throw.
	 */
	public int insertOutlook(Context context, ForecastDay outlook,
			String type, String code) {
		if (outlook == null) {
			throw new IllegalArgumentException("Cannot add null extremes");
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Deleted "
				+ deleteOutlook(context, type, code)
				+ " old outlook entries");
		if (type == null || code == null) {
			throw new IllegalArgumentException("Outlook must have at "
					+ "least location type, location code");
		} else {
			ContentValues cv = new ContentValues();
			cv.put("loc_code", code);
			cv.put("loc_type", type);
			cv.put("loc_name_related", outlook.getRelatedLocationName());
			cv.put("outlook", outlook.getOutlook());
			if (outlook.getUpdateTime() != null) {
				cv.put("update_time", outlook.getUpdateTime().getTimeInMillis());
			}
			if (outlook.getDate() != null) {
				cv.put("date", outlook.getDate().getTimeInMillis());
			}
			// Outlook rows go to the marine URI, the same one deleteOutlook clears; both must keep
			// using the same URI for the delete-then-insert replacement to work.
			context.getContentResolver().insert(
					GarvilorUtils.getMarineUri(context), cv);
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Updated " + 0
				+ " outlook entries, inserted " + 1
				+ " outlook entries");
		return 1;
	}

	/**
	 * Replaces the tide rows for a location using Alert elements, each giving a type, a height and
	 * an optional time. An empty list throws rather than clearing the old rows.
	 */
	public int insertTides(Context context, List<Alert> tides, String type,
			String code) {
		if (tides == null) {
			throw new IllegalArgumentException("Cannot add null tides list");
		}
		if (tides.size() <= 0) {
			throw new IllegalArgumentException("Tides list must not be empty");
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Deleted "
				+ deleteTides(context, type, code)
				+ " old tides entries");
		int added = 0;
		for (Alert alert : tides) {
			if (type == null || code == null) {
				throw new IllegalArgumentException("Tide must have at "
						+ "least location type, location code");
			} else {
				ContentValues cv = new ContentValues();
				cv.put("loc_code", code);
				cv.put("loc_type", type);
				cv.put("loc_name_related", alert.getRelatedLocationName());
				cv.put("type", alert.getType());
				cv.put("height", alert.getHeight());
				if (alert.getTime() != null) {
					cv.put("time", alert.getTime().getTimeInMillis());
				}
				if (alert.getUpdateTime() != null) {
					cv.put("update_time", alert.getUpdateTime().getTimeInMillis());
				}
				context.getContentResolver().insert(
						GarvilorUtils.getTidesUri(context), cv);
				added++;
			}
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Updated 0 tides entries, inserted "
				+ added + " tides entries");
		return added;
	}

	/**
	 * Replaces the current-conditions rows for a location and returns the number of insert calls
	 * made. Each element needs a UTC observation time.
	 */
	public int insertConditions(Context context, List<Conditions> conditions,
			String type, String code) {
		if (conditions == null) {
			throw new IllegalArgumentException(
					"Cannot add null conditions list");
		}
		if (conditions.size() <= 0) {
			throw new IllegalArgumentException(
					"Conditions list must not be empty");
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Deleted "
				+ deleteConditions(context, type, code)
				+ " old obs entries");
		int added = 0;
		for (Conditions obs : conditions) {
			if (type == null || code == null || obs.getObsTimeUtc() == null) {
				throw new IllegalArgumentException("Conditions must have at "
						+ "least location type, location code and UTC time");
			} else {
				ContentValues cv = new ContentValues();
				cv.put("loc_code", code);
				cv.put("loc_type", type);
				cv.put("loc_type_related", obs.getRelatedLocationType());
				// Beyond the columns insertHistoricalObs writes, these rows also carry
				// loc_priority_related and the two gust columns below.
				cv.put("loc_priority_related", obs.getRelatedLocationPriority());
				cv.put("dp_c", obs.getDewPointC());
				cv.put("feels_like_c", obs.getFeelsLikeC());
				if (obs.getObsTimeLocal() != null) {
					cv.put("obs_time_local", obs.getObsTimeLocal().getTimeInMillis());
				}
				cv.put("obs_time_utc", obs.getObsTimeUtc().getTimeInMillis());
				if (obs.getUpdateTime() != null) {
					cv.put("update_time", obs.getUpdateTime().getTimeInMillis());
				}
				cv.put("pressure_qnh_hpa", obs.getPressureQnhHpa());
				cv.put("rainfall_last_hour", obs.getRainfallLastHour());
				cv.put("rainfall_since_9am", obs.getRainfallSince9am());
				cv.put("rh", obs.getRelativeHumidity());
				cv.put("temp_c", obs.getTempC());
				cv.put("trend_dp_c", obs.getTrendDewPointC());
				cv.put("trend_pressure_qnh_hpa", obs.getTrendPressureQnhHpa());
				cv.put("trend_temp_c", obs.getTrendTempC());
				cv.put("trend_wind_speed_kph", obs.getTrendWindSpeedKph());
				cv.put("wind_dir_compass", obs.getWindDirCompass());
				cv.put("wind_dir_degrees", obs.getWindDirDegrees());
				cv.put("wind_speed_kph", obs.getWindSpeedKph());
				cv.put("wind_speed_kts", obs.getWindSpeedKts());
				cv.put("wind_gust_kph", obs.getWindGustKph());
				cv.put("wind_gust_kts", obs.getWindGustKts());

				context.getContentResolver().insert(
						GarvilorUtils.getConditionsUri(context), cv);
				added++;
			}
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Updated 0 conditions entries, inserted "
				+ added + " conditions entries");
		return added;
	}

	/**
	 * Replaces the entire ad provider table with the given list. An empty list leaves the table
	 * empty and returns 0, while a null list throws before anything is deleted.
	 */
	public int insertAdProviders(Context context, List<AdProvider> adProviders) {
		if (adProviders == null) {
			throw new IllegalArgumentException("Cannot add null warnings list");
		}
		// deleteAdProviders removes every row, because ad provider rows carry no loc_type or
		// loc_code.
		AppLog.logDebug(Log.DEBUG, TAG, "Deleted " + deleteAdProviders(context)
				+ " old ad provider entries");
		int added = 0;
		for (AdProvider adProvider : adProviders) {
			ContentValues cv = new ContentValues();
			cv.put("code", adProvider.getCode());
			cv.put("priority", adProvider.getPriority());
			cv.put("name", adProvider.getName());
			context.getContentResolver().insert(
					GarvilorUtils.getAdProvidersUri(context), cv);
			added++;
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Updated 0 ad provider entries, inserted "
				+ added + " ad provider entries");
		return added;
	}

	/**
	 * Replaces the entire news table rather than a per-location subset. An empty list clears it
	 * and returns 0.
	 */
	public int insertNews(Context context, List<News> newsList) {
		if (newsList == null) {
			throw new IllegalArgumentException("Cannot add null news list");
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Deleted " + deleteNews(context)
				+ " old news entries");
		int added = 0;
		for (News news : newsList) {

			ContentValues cv = new ContentValues();
			cv.put("bom_id", news.getBomId());
			cv.put("type", news.getType());
			cv.put("day_name", news.getDayName());

			// local_timezone is converted through getTimeInMillis and skipped when null, while the
			// issue and expire times are copied as returned.
			if (news.getLocalTimezone() != null) {
				cv.put("local_timezone", news.getLocalTimezone().getTimeInMillis());
			}
			cv.put("issue_time_local", news.getIssueTimeLocal());
			cv.put("expire_time_local", news.getExpireTimeLocal());
			cv.put("short_text", news.getShortText());
			cv.put("long_text", news.getLongText());
			cv.put("url", news.getUrl());
			context.getContentResolver().insert(
					GarvilorUtils.getNewsUri(context), cv);
			added++;
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Updated 0 news entries, inserted "
				+ added + " news entries");
		return added;
	}

	/**
	 * Replaces the warning rows for a location. An empty list is accepted: the old rows are
	 * deleted and 0 is returned, whereas a null list throws before the delete.
	 */
	public int insertWarnings(Context context, List<Warning> warnings,
			String type, String code) {
		if (warnings == null) {
			throw new IllegalArgumentException("Cannot add null warnings list");
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Deleted "
				+ deleteWarnings(context, type, code)
				+ " old warnings entries");
		int added = 0;
		for (Warning warning : warnings) {
			if (type == null || code == null) {
				throw new IllegalArgumentException("Warning must have at "
						+ "least location type, location code");
			} else {
				ContentValues cv = new ContentValues();
				cv.put("loc_code", code);
				cv.put("loc_type", type);

				cv.put("bom_id", warning.getBomId());
				cv.put("day_name", warning.getDayName());
				// Here the issue and expire times are converted to milliseconds and local_timezone
				// is copied as returned, the reverse of insertNews.
				if (warning.getExpireTimeLocal() != null) {
					cv.put("expire_time_local", warning.getExpireTimeLocal()
							.getTimeInMillis());
				}
				if (warning.getIssueTimeLocal() != null) {
					cv.put("issue_time_local", warning.getIssueTimeLocal()
							.getTimeInMillis());
				}
				cv.put("local_timezone", warning.getLocalTimezone());
				cv.put("long_text", warning.getLongText());
				cv.put("short_text", warning.getShortText());
				cv.put("type", warning.getType());
				cv.put("type_code", warning.getTypeCode());
				cv.put("url", warning.getUrl());

				context.getContentResolver().insert(
						GarvilorUtils.getWarningsUri(context), cv);
				added++;
			}
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Updated 0 warning entries, inserted "
				+ added + " warning entries");
		return added;
	}

	/**
	 * Upserts district forecast rows keyed by loc_code, loc_type and date instead of clearing the
	 * location first, so cached periods missing from the list remain. It returns updated plus
	 * added; for example, three elements where two dates already exist give 2 + 1 = 3.
	 */
	public int insertDistrictForecasts(Context context,
			List<DistrictForecast> forecasts, String type, String code) {
		if (forecasts == null) {
			throw new IllegalArgumentException(
					"Cannot add null district forecast list");
		}
		if (forecasts.size() <= 0) {
			throw new IllegalArgumentException(
					"District Forecast list must not be empty");
		}
		// Two counters are kept because this method, unlike the other list writers, can update
		// existing rows.
		int added = 0;
		int updated = 0;
		for (DistrictForecast forecast : forecasts) {
			if (type == null || code == null || forecast.getDate() == null) {
				throw new IllegalArgumentException("District Forecast must have at least "
						+ "location type, location code and date");
			} else {
				ContentValues cv = new ContentValues();
				cv.put("period", forecast.getPeriod());
				cv.put("period_name", forecast.getPeriodName());
				cv.put("date", forecast.getDate().getTimeInMillis());
				cv.put("precis", forecast.getPrecis());
				cv.put("icon", forecast.getIcon());

				cv.put("loc_code", code);
				cv.put("loc_type", type);
				cv.put("loc_type_related", forecast.getRelatedLocationType());
				if (forecast.getUpdateTime() != null) {
					cv.put("update_time", forecast.getUpdateTime()
							.getTimeInMillis());
				}

				// Within this loop, type, code and date are already non-null, so
				// hasDistrictForecast throws LocationException only for an empty type or code; the
				// catch then inserts the row.
				try {
					if (hasDistrictForecast(context, forecast, type, code)) {
						// The selection names loc_code, loc_type and date in that order, so the
						// arguments follow it. The date is matched as the decimal string of its
						// milliseconds, so 86400000 becomes "86400000", the same form
						// hasDistrictForecast queries with.
						context.getContentResolver().update(
								GarvilorUtils.getDistrictForecastsUri(context), cv,
								"loc_code=? AND loc_type=? AND date=?",
								new String[] { code, type,
										Long.valueOf(
												forecast.getDate().getTimeInMillis())
												.toString() });
						// Counts one per update call, not the number of rows the provider reports
						// as changed.
						updated++;
					} else {
						context.getContentResolver().insert(
								GarvilorUtils.getDistrictForecastsUri(context), cv);
						added++;
					}
				} catch (LocationException e) {
					// The existence check failed, so insert instead
					context.getContentResolver().insert(
							GarvilorUtils.getDistrictForecastsUri(context), cv);
					added++;
				}

			}
		}
		AppLog.logDebug(Log.DEBUG, TAG, "Updated "
				+ updated + " district forecast entries, inserted " + added
				+ " district forecast entries");
		return updated + added;
	}

	/**
	 * Upserts the radar row for a location and returns true if the update reported at least one
	 * changed row or the insert returned a non-null URI. A null radar, type or code throws
	 * IllegalArgumentException before any provider call.
	 */
	public boolean updateRadar(Context context, Radar radar, String locType,
			String locCode) {
		boolean success = false;
		if (radar == null) {
			throw new IllegalArgumentException("Cannot update null radar entry");
		}
		if (locType == null || locCode == null) {
			throw new IllegalArgumentException(
					"Radar must have at least location type and location code");
		}
		// The row is matched by loc_code and loc_type alone, so an update overwrites every radar
		// row stored for that location with these values.
		ContentValues cv = new ContentValues();
		cv.put("height", radar.getHeight());
		cv.put("width", radar.getWidth());
		cv.put("url", radar.getUrl());

		cv.put("loc_code", locCode);
		cv.put("loc_type", locType);
		cv.put("loc_code_related", radar.getRelatedLocationCode());
		cv.put("loc_name_related", radar.getRelatedLocationName());

		int added = 0;
		int updated = 0;

		// With nulls already rejected, hasRadar throws only for an empty type or code, and the
		// catch falls back to an insert.
		try {
			if (hasRadar(context, radar, locType, locCode)) {
				updated = context.getContentResolver().update(
						GarvilorUtils.getRadarsUri(context),
						cv,
						"loc_code=? AND loc_type=?",
						new String[] { locCode, locType });
			} else {
				if (context.getContentResolver().insert(
						GarvilorUtils.getRadarsUri(context), cv) != null) {
					added++;
				}
			}
		} catch (LocationException e) {
			// The existence check failed, so insert instead
			if (context.getContentResolver().insert(
					GarvilorUtils.getRadarsUri(context), cv) != null) {
				added++;
			}
		}

		// For example, an update that changes 1 row gives 1 and true, while an insert that returns
		// null gives 0 and false.
		int totalChanged = updated + added;

		if (totalChanged > 0) {
			success = true;
		}
		return success;
	}

	/**
	 * Queries the locations URI with type and code appended as path segments and maps the first
	 * row onto a GarvilorLocation. A null or empty type or code throws IllegalArgumentException; a
	 * null cursor or an empty result throws LocationException.
	 */
	public GarvilorLocation getLocation(Context context, String type,
			String code) throws LocationException {
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(code)) {
			throw new IllegalArgumentException(
					"Type and code must be specified");
		}
		Uri locationUri = Uri.withAppendedPath(
				Uri.withAppendedPath(GarvilorUtils.getLocationsUri(context), type), code);
		Cursor c = context.getContentResolver().query(locationUri, null, null,
				null, null);
		if (c == null) {
			throw new LocationException(
					"No location was returned (Cursor is null)");
		}
		// Only the first row is read; any further rows are ignored.
		if (!c.moveToFirst()) {
			c.close();
			throw new LocationException("No location was returned");
		}

		GarvilorLocation loc = new GarvilorLocation();
		loc.setCountryCode(c.getString(c
				.getColumnIndex("country_code")));
		loc.setCountryName(c.getString(c
				.getColumnIndex("country_name")));
		loc.setElevation(c.getInt(c
				.getColumnIndex("elevation")));
		loc.setLatitude(c.getFloat(c
				.getColumnIndex("lat")));
		loc.setLongitude(c.getFloat(c
				.getColumnIndex("lon")));
		loc.setPostcode(c.getString(c
				.getColumnIndex("postcode")));
		loc.setState(c.getString(c
				.getColumnIndex("state")));
		// code and type come from the arguments rather than from the cursor.
		loc.setCode(code);
		loc.setType(type);
		loc.setName(c.getString(c
				.getColumnIndex("name")));

		// The cursor is closed on this path and on the empty-result path above; the null-cursor
		// path has nothing to close.
		c.close();
		return loc;
	}

	/**
	 * Deletes the historical obs rows for one location and returns the provider's count. A null or
	 * empty type or code skips the provider call and returns 0, so the insert methods can call
	 * this before validating their arguments.
	 */
	public int deleteHistoricalObs(Context context, String type, String code) {
		int deleted = 0;
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			deleted = context.getContentResolver().delete(
					GarvilorUtils.getHistoricalObsUri(context),
					"loc_type=? AND loc_code=?",
					new String[] { type, code });
		}
		return deleted;
	}

	/**
	 * Behaves like deleteHistoricalObs for daily obs rows, returning 0 without a provider call
	 * when type or code is empty.
	 */
	public int deleteDailyObs(Context context, String type, String code) {
		int deleted = 0;
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			deleted = context.getContentResolver().delete(
					GarvilorUtils.getDailyObsUri(context),
					"loc_type=? AND loc_code=?",
					new String[] { type, code });
		}
		return deleted;
	}

	/**
	 * Clears the extremes rows for one location; empty or null arguments give 0 without touching
	 * the provider.
	 */
	public int deleteExtremes(Context context, String type, String code) {
		int deleted = 0;
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			deleted = context.getContentResolver().delete(
					GarvilorUtils.getExtremesUri(context),
					"loc_type=? AND loc_code=?",
					new String[] { type, code });
		}
		return deleted;
	}

	/**
	 * Clears the outlook rows from the marine URI, the table insertOutlook writes to; empty
	 * arguments give 0.
	 */
	public int deleteOutlook(Context context, String type, String code) {
		int deleted = 0;
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			deleted = context.getContentResolver().delete(
					GarvilorUtils.getMarineUri(context),
					"loc_type=? AND loc_code=?",
					new String[] { type, code });
		}
		return deleted;
	}

	/**
	 * Clears the tide rows for one location, with the same empty-argument guard as the other
	 * location deletes.
	 */
	public int deleteTides(Context context, String type, String code) {
		int deleted = 0;
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			deleted = context.getContentResolver().delete(
					GarvilorUtils.getTidesUri(context),
					"loc_type=? AND loc_code=?",
					new String[] { type, code });
		}
		return deleted;
	}

	/**
	 * Clears the almanac rows for one location; the selection arguments are in type, code order to
	 * match the clause.
	 */
	public int deleteAlmanacs(Context context, String type, String code) {
		int deleted = 0;
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			deleted = context.getContentResolver().delete(
					GarvilorUtils.getAlmanacUri(context),
					"loc_type=? AND loc_code=?",
					new String[] { type, code });
		}
		return deleted;
	}

	/**
	 * Clears the point forecast rows for one location; it is called by insertPointForecasts before
	 * inserting.
	 */
	public int deletePointForecasts(Context context, String type, String code) {
		int deleted = 0;
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			deleted = context.getContentResolver().delete(
					GarvilorUtils.getPointForecastsUri(context),
					"loc_type=? AND loc_code=?",
					new String[] { type, code });
		}
		return deleted;
	}

	/**
	 * Clears the daily forecast rows for one location; it is called by insertForecasts before
	 * inserting.
	 */
	public int deleteForecasts(Context context, String type, String code) {
		int deleted = 0;
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			deleted = context.getContentResolver().delete(
					GarvilorUtils.getForecastsUri(context),
					"loc_type=? AND loc_code=?",
					new String[] { type, code });
		}
		return deleted;
	}

	/**
	 * Clears the current-conditions rows for one location; empty arguments give 0.
	 */
	public int deleteConditions(Context context, String type, String code) {
		int deleted = 0;
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			deleted = context.getContentResolver().delete(
					GarvilorUtils.getConditionsUri(context),
					"loc_type=? AND loc_code=?",
					new String[] { type, code });
		}
		return deleted;
	}

	/**
	 * Clears the warning rows for one location, which is all insertWarnings does when given an
	 * empty list.
	 */
	public int deleteWarnings(Context context, String type, String code) {
		int deleted = 0;
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			deleted = context.getContentResolver().delete(
					GarvilorUtils.getWarningsUri(context),
					"loc_type=? AND loc_code=?",
					new String[] { type, code });
		}
		return deleted;
	}

	/**
	 * The null selection deletes every news row, and the provider's count is returned.
	 */
	public int deleteNews(Context context) {
		return context.getContentResolver().delete(
				GarvilorUtils.getNewsUri(context), null, null);
	}

	/**
	 * The null selection clears all ad provider rows after logging the action.
	 */
	public int deleteAdProviders(Context context) {
		AppLog.logDebug(Log.DEBUG, TAG,
				"Clearing cached adProvider entries from database");
		return context.getContentResolver().delete(
				GarvilorUtils.getAdProvidersUri(context), null, null);
	}

	/**
	 * Marks cached forecasts and historical obs as outdated by setting their
	 * update time to 2001-01-01 UTC.
	 */
	public void expireCacheEntries(Context ctx) {

		// Both updates pass a null selection, so every forecast and historical obs row for every
		// location gets the same fixed update_time. The other tables keep their stored times.
		ContentValues forecastCV = new ContentValues();
		forecastCV.put("update_time", 978307200000L);
		ctx.getContentResolver().update(GarvilorUtils.getForecastsUri(ctx),
				forecastCV, null, null);

		ContentValues historicalObsCV = new ContentValues();
		historicalObsCV.put("update_time", 978307200000L);
		ctx.getContentResolver().update(
				GarvilorUtils.getHistoricalObsUri(ctx), historicalObsCV, null, null);

	}

	/**
	 * Reports whether any radar row exists for type and code. The radar argument is only
	 * null-checked and is not used in the query. Invalid arguments raise the checked
	 * LocationException, unlike the IllegalArgumentException used by the insert methods.
	 */
	public boolean hasRadar(Context ctx, Radar radar, String type, String code)
			throws LocationException {
		boolean hasRadar = false;
		if (type == null || code == null) {
			throw new LocationException("Location type and code must not be null");
		} else if (type.length() <= 0 || code.length() <= 0) {
			throw new LocationException("Location type and code must not be empty");
		} else if (radar == null) {
			throw new LocationException("Cannot check if null radar exists in cache");
		} else {
			Cursor cursor = ctx.getContentResolver().query(
					GarvilorUtils.getRadarsUri(ctx), null,
					"loc_type=? AND loc_code=?",
					new String[] { type, code }, null);
			// moveToNext on a fresh cursor moves to the first row, so true means at least one
			// match; the cursor is closed on both branches.
			if (cursor != null && cursor.moveToNext()) {
				cursor.close();
				hasRadar = true;
			} else if (cursor != null) {
				cursor.close();
			}
		}
		return hasRadar;
	}

	/**
	 * Reports whether a district forecast row exists for type, code and the forecast's date in
	 * milliseconds. It throws LocationException for a null or empty type or code, a null forecast
	 * or a null date.
	 */
	public boolean hasDistrictForecast(Context ctx,
			DistrictForecast districtForecast, String type, String code)
			throws LocationException {
		boolean hasDistrictForecast = false;
		if (type == null || code == null) {
			throw new LocationException("Location type and code must not be null");
		} else if (type.length() <= 0 || code.length() <= 0) {
			throw new LocationException("Location type and code must not be empty");
		} else if (districtForecast == null) {
			throw new LocationException("Cannot check if null district forecast exists in cache");
		} else if (districtForecast.getDate() == null) {
			throw new LocationException("Comparison district forecast has no date");
		} else {
			// The date is passed as the decimal string of its milliseconds, the same form
			// insertDistrictForecasts uses in its update selection.
			Cursor cursor = ctx.getContentResolver().query(
					GarvilorUtils.getDistrictForecastsUri(ctx), null,
					"loc_type=? AND loc_code=? AND date=?",
					new String[] { type, code,
							Long.valueOf(districtForecast.getDate().getTimeInMillis())
							.toString() }, null);
			// Any matching row counts, and the cursor is closed whether or not one was found.
			if (cursor != null && cursor.moveToNext()) {
				cursor.close();
				hasDistrictForecast = true;
			} else if (cursor != null) {
				cursor.close();
			}
		}
		return hasDistrictForecast;
	}

}
