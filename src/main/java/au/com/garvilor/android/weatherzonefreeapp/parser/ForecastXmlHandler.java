package au.com.garvilor.android.weatherzonefreeapp.parser;

import android.util.Log;
import au.com.garvilor.android.weatherzonefreeapp.preferences.ForecastException;
import au.com.garvilor.android.weatherzonefreeapp.model.DistrictForecast;
import au.com.garvilor.android.weatherzonefreeapp.model.Forecast;
import au.com.garvilor.android.weatherzonefreeapp.model.PointForecast;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.ListIterator;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles SAX parsing of the XML passed to it from the Forecast service. The
 * document holds daily forecasts (each of which may contain A.M. and P.M.
 * point forecasts), district forecasts, and the locations related to each of
 * them.
 * 
 * @see DefaultHandler
 */
public class ForecastXmlHandler extends DefaultHandler {

	/** Stores the actual forecasts read from the XML document */
	private ArrayList<Forecast> forecasts;
	/** A forecast being filled in by the parser */
	private Forecast currentForecast;
	
	/** A point forecast being filled in by the parser */
	private PointForecast currentPointForecast;
	/** A district forecast being filled in by the parser */
	private DistrictForecast currentDistrictForecast;
	/** The location for the actual forecast */
	private GarvilorLocation forecastLocation;
	/** The location for the generic district forecast */
	private GarvilorLocation districtLocation;
	/** The time of a point forecast - stored so that we can find out whether it is A.M. or P.M. forecast */
	private String pointTime;
	

	/** Stores the district forecasts read from the XML document */
	private ArrayList<DistrictForecast> districtForecasts;

	/** Used to build strings across multiple characters() calls */
	private StringBuffer textBuffer = new StringBuffer();

	/** Determine whether or not we have a true forecast or a district forecast */
	private Boolean inForecasts = false;
	private Boolean inDistrictForecasts = false;

	/** Determine whether or not we are currently grabbing the forecast location */
	private Boolean inForecastLocation = false;
	/** Determine whether or not we are currently grabbing the district forecast location */
	private Boolean inDistrictLocation = false;
	/** Determine whether or not we are within point forecast tags */
	private Boolean inPointForecast = false;

	/**
	 * Main handler for when the XML tag is opened
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Clear the text buffer so we can fill it again
		textBuffer.setLength(0);

		// Opening a forecasts or district_forecasts element starts a fresh list, so a second block
		// of the same kind replaces everything the first one collected.
		if (localName.equals("forecasts")) {
			this.inForecasts = true;
			forecasts = new ArrayList<Forecast>();
		} else if (localName.equals("district_forecasts")) {
			this.inDistrictForecasts = true;
			districtForecasts = new ArrayList<DistrictForecast>();
		}

		// This is tested after the flags are set, so the container tag itself passes through and
		// matches none of the names below. If both flags are set, inForecasts wins and district
		// tags are handled as forecast tags.
		if (inForecasts) {
			if (localName.equals("forecast")) {
				// Child tags such as icon, uv and sunrise assume a forecast element is already
				// open. Before the first forecast tag, currentForecast is null.
				currentForecast = new Forecast();
				try {
					currentForecast
							.setDay(Integer.parseInt(attributes
									.getValue("day")));
				} catch (NumberFormatException e) {
					// Integer.parseInt throws NumberFormatException for a missing (null) or
					// non-numeric attribute, so the day stays unset and parsing carries on.
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "No day number reported");
				}
			} else if (localName.equals("icon")) {
				currentForecast
						.setIcon(attributes.getValue("filename"));
			} else if (localName.equals("uv")) {
				try {
					currentForecast.setUvIndex(Integer
							.parseInt(attributes
									.getValue("index")));
				} catch (NumberFormatException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "No UV index reported");
				}
				try {
					currentForecast.setUvAlertFrom(attributes
							.getValue("from"));
				} catch (ParseException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "No UV alert from time reported");
				}
				try {
					currentForecast.setUvAlertTo(attributes
							.getValue("to"));
				} catch (ParseException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "No UV alert to time reported");
				}
			} else if (localName.equals("sunrise")) {
				try {
					currentForecast
							.setSunrise(attributes.getValue("time"));
				} catch (ParseException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "No sunrise time reported");
				}
			} else if (localName.equals("sunset")) {
				try {
					currentForecast
							.setSunset(attributes.getValue("time"));
				} catch (ParseException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "No sunset time reported");
				}
			} else if (localName.equals("moon_phase")) {
				try {
					currentForecast.setMoonPhase(Integer
							.parseInt(attributes
									.getValue("phase_num")));
				} catch (NumberFormatException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "No moon phase reported");
				}
			} else if (localName.equals("moonrise")) {
				try {
					currentForecast.setMoonrise(attributes.getValue("time"));
				} catch (ParseException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "No moonrise time reported");
				}
			} else if (localName.equals("moonset")) {
				try {
					currentForecast
							.setMoonset(attributes.getValue("time"));
				} catch (ParseException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "No moonset time reported");
				}
			} else if (localName.equals("related_location")) {
				// Each related_location replaces the previous one. Only the last one seen is
				// merged into the forecasts when the block closes.
				this.forecastLocation = new GarvilorLocation();
				this.forecastLocation.setType(attributes.getValue("type"));
				this.forecastLocation.setCode(attributes.getValue("code"));
				this.forecastLocation.setName(attributes.getValue("name"));
				this.forecastLocation.setState(attributes.getValue("state"));
				this.inForecastLocation = true;
			} else if (localName.equals("point_forecast")) {
				// The time attribute decides, when the tag closes, whether this becomes the
				// morning or the afternoon forecast.
				this.inPointForecast  = true;
				this.currentPointForecast = new PointForecast();
				this.pointTime = attributes.getValue("time");
			}
		} else if (inDistrictForecasts) {
			if (localName.equals("district_forecast")) {
				// Icon tags below assume a district_forecast is already open; before one is,
				// currentDistrictForecast is null.
				currentDistrictForecast = new DistrictForecast();
				try {
					currentDistrictForecast.setPeriod(Integer
							.parseInt(attributes.getValue("period")));
				} catch (NumberFormatException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "No period number reported");
				}
			} else if (localName.equals("icon")) {
				currentDistrictForecast.setIcon(attributes
						.getValue("filename"));
			} else if (localName.equals("related_location")) {
				this.districtLocation = new GarvilorLocation();
				this.districtLocation.setType(attributes.getValue("type"));
				this.districtLocation.setCode(attributes.getValue("code"));
				this.districtLocation.setName(attributes.getValue("name"));
				this.districtLocation.setState(attributes.getValue("state"));
				this.inDistrictLocation = true;
			}
		}
	}

	/**
	 * Main handler for when the XML tag is closed
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		// This is checked first, so tags nested in a point forecast never reach the daily forecast
		// handling below. Only the wind fields are read; any other child is ignored.
		if (inPointForecast) {
			if (localName.equals("point_forecast")) {
				inPointForecast = false;
				if (currentPointForecast != null && currentForecast != null) {
					// Only 09:00 and 15:00 are kept. A point forecast at any other time, or with
					// no time attribute, is dropped.
					if ("09:00".equals(this.pointTime)) {
						currentForecast.setMorningPointForecast(currentPointForecast);
					} else if ("15:00".equals(this.pointTime)) {
						currentForecast.setAfternoonPointForecast(currentPointForecast);
					}
				}
			} else if (localName.equals("wind_dir_degrees")) {
				if (currentPointForecast != null) {
					try {
						currentPointForecast.setWindDirDegrees(Integer
								.parseInt(textBuffer.toString()));
					} catch (NumberFormatException e) {
						AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "No wind dir degrees");
					}
				}
			} else if (localName.equals("wind_dir_compass")) {
				if (currentPointForecast != null) {
					currentPointForecast.setWindDirCompass(textBuffer.toString());
				}
			} else if (localName.equals("wind_speed_kph")) {
				if (currentPointForecast != null) {
					try {
						currentPointForecast.setWindSpeedKph(Integer
								.parseInt(textBuffer.toString()));
					} catch (NumberFormatException e) {
						AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "No wind speed");
					}
				}
			}
		} else if (inForecasts) {
			// A forecast is added only when its end tag is seen. The timestamp records parse time,
			// not forecast time.
			if (localName.equals("forecast")) {
				// Add the forecast to the overall set of forecasts
				currentForecast.setTimestamp(System.currentTimeMillis()); 
				forecasts.add(currentForecast);
			} else if (localName.equals("day_name")) {
				currentForecast.setDayName(this.textBuffer.toString());
			} else if (localName.equals("date")) {
				try {
					currentForecast
							.setDate(this.textBuffer.toString());
				} catch (ParseException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "Forecast has no date");
				}
			} else if (localName.equals("temp_min_c")) {
				try {
					currentForecast.setMinTemp(Integer
							.parseInt(textBuffer
									.toString()));
				} catch (NumberFormatException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "Forecast has no min temp");
				}
			} else if (localName.equals("temp_max_c")) {
				try {
					currentForecast.setMaxTemp(Integer
							.parseInt(textBuffer
									.toString()));
				} catch (NumberFormatException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "Forecast has no max temp");
				}
			} else if (localName.equals("precis")) {
				currentForecast.setPrecis(this.textBuffer.toString());
			} else if (localName.equals("prob_precip")) {
				try {
					currentForecast.setPrecipProbability(Integer
							.parseInt(textBuffer
									.toString()));
				} catch (NumberFormatException e) {
					AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler", "Forecast has no precip probability");
				}
			} else if (localName.equals("rain_range_text")) {
				currentForecast
						.setRainRangeText(this.textBuffer.toString());
			} else if (localName.equals("frost_risk_text")) {
				currentForecast.setFrostRiskText(this.textBuffer
						.toString());
			} else if (localName.equals("uv")) {
				// The uv start tag supplied the index and alert times; its text content becomes
				// the UV text.
				currentForecast.setUvText(this.textBuffer.toString());
			} else if (localName.equals("pollen")) {
				currentForecast.setPollen(this.textBuffer.toString());
			} else if (localName.equals("forecasts")) {
				// Location names are merged only here, once every forecast is collected, so the
				// location may appear anywhere inside the block.
				this.inForecasts = false;
				// We have finished reading all the forecasts, we can now merge
				// in the forecast location
				if (this.forecastLocation != null) {
					for (Forecast forecast : forecasts) {
						forecast.setLocationName(this.forecastLocation
								.getDisplayName());
					}
				}
			}
			// This is a separate if rather than an else-if, so lat, long and the other location
			// fields are still read when nothing above matched. They only count between
			// related_location tags.
			if (inForecastLocation) {
				if (this.forecastLocation != null) {
					if (localName.equals("lat")) {
						try {
							forecastLocation.setLatitude(Float
									.parseFloat(this.textBuffer
											.toString()));
						} catch (NumberFormatException e) {
							AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler",
									"Location has no latitude");
						}
					} else if (localName.equals("long")) {
						try {
							forecastLocation.setLongitude(Float
									.parseFloat(this.textBuffer
											.toString()));
						} catch (NumberFormatException e) {
							AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler",
									"Location has no longitude");
						}
					} else if (localName.equals("elevation")) {
						try {
							forecastLocation.setElevation(Integer
									.parseInt(this.textBuffer
											.toString()));
						} catch (NumberFormatException e) {
							AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler","Location has no elevation");
						}
					} else if (localName.equals("distance")) {
						try {
							forecastLocation.setDistance(Float
									.parseFloat(this.textBuffer
											.toString()));
						} catch (NumberFormatException e) {
							AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler",
									"Location has no distance");
						}
					} else if (localName.equals("bearing")) {
						try {
							forecastLocation.setBearing(Float
									.parseFloat(this.textBuffer
											.toString()));
						} catch (NumberFormatException e) {
							AppLog.logDebug(Log.DEBUG, "GarvilorForecastHandler",
									"Location has no bearing");
						}
					} else if (localName.equals("relative_position")) {
						forecastLocation.setRelativePosition(this.textBuffer.toString());
					}
				}
				if (localName.equals("related_location")) {
					this.inForecastLocation = false;
				}
			}
		} else if (inDistrictForecasts) {
			// A district forecast is added only at its end tag, stamped with parse time.
			if (localName.equals("district_forecast")) {
				currentDistrictForecast.setTimestamp(System.currentTimeMillis()); 
				districtForecasts.add(currentDistrictForecast);
			} else if (localName.equals("period_name")) {
				currentDistrictForecast.setPeriodName(this.textBuffer
						.toString());
			} else if (localName.equals("precis")) {
				currentDistrictForecast.setPrecis(textBuffer.toString());
			} else if (localName.equals("district_forecasts")) {
				this.inDistrictForecasts = false;
				// We have finished reading all the district forecasts, we can now merge
				// in the district location
				if (this.districtLocation != null) {
					for (DistrictForecast forecast : districtForecasts) {
						forecast.setLocationName(this.districtLocation
								.getDisplayName());
					}
				}
			}
			if (inDistrictLocation && localName.equals("related_location")) {
				this.inDistrictLocation = false;
			}
		}
	}

	/**
	 * Callback for text within a tag
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may split one text node across several calls. The buffer is cleared only in
		// startElement, so end-tag handlers see the text since the last start tag. That is the
		// full content only for leaf elements.
		textBuffer.append(ch, start, length);
	}

	/**
	 * Return the forecast list, sorted ascending
	 * 
	 * @return sorted list of forecasts
	 * @throws ForecastException
	 */
	public ArrayList<Forecast> getForecasts()
			throws ForecastException {
		// A document with no forecasts element leaves the list null. Both null and empty are
		// reported as ForecastException. The list is sorted in place and the same instance is
		// returned.
		if (forecasts != null) {
			if (forecasts.size() > 0) {
				// Sort in ascending order
				Collections.sort(forecasts, new ForecastDateComparator(this));
				return forecasts;
			} else {
				throw new ForecastException("Forecast list is empty");
			}
		} else {
			throw new ForecastException("Forecast list is null");
		}
	}

	/**
	 * Return the district forecast list, sorted ascending
	 * 
	 * @return sorted list of DistrictForecasts
	 * @throws ForecastException
	 */
	public ArrayList<DistrictForecast> getDistrictForecasts(GarvilorLocation currentLocation)
			throws ForecastException {
		if (districtForecasts != null) {
			if (districtForecasts.size() > 0) {
				// This must run before sorting, because the comparator orders by the dates this
				// step sets.
				districtForecasts = alignDistrictForecasts(districtForecasts, currentLocation);
				// Sort in ascending order
				Collections.sort(districtForecasts, new DistrictForecastComparator(
						this));
				return districtForecasts;
			} else {
				throw new ForecastException(
						"District forecast list is empty");
			}
		} else {
			throw new ForecastException(
					"District forecast list is null");
		}
	}

	/**
	 * Compare the days in the district forecasts with the current date and flag if necessary the 
	 * dates of the forecasts expected
	 */
	private ArrayList<DistrictForecast> alignDistrictForecasts (ArrayList<DistrictForecast> forecasts, GarvilorLocation currentLocation) {
		if (forecasts != null) {
			SimpleDateFormat dateFormatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Step through each forecast and get the day number
			ListIterator<DistrictForecast> iterator = forecasts.listIterator();
			while (iterator.hasNext()) {
				int currentForecastIndex = iterator.nextIndex();
				DistrictForecast currentForecast = iterator.next();
				if (currentForecast != null) {
					
					if (currentLocation != null) {
					Calendar districtForecastTime = currentLocation.getLocalCalendar();
					// Changing the zone keeps the instant but makes the day-of-week fields below
					// read in UTC.
					districtForecastTime.setTimeZone(TimeZone.getTimeZone("UTC"));
					
					// Making today the first day of the week lets startDayNumber count days from
					// today.
					districtForecastTime.setFirstDayOfWeek(districtForecastTime.get(Calendar.DAY_OF_WEEK));						
					
						String currentDistrictForecastDay = currentForecast.getDayName();
						if (currentDistrictForecastDay != null) {
							int currentDistrictForecastDayNumber = GarvilorUtils.dayNameToNumber(currentDistrictForecastDay);
							int currentDistrictForecastPeriod = currentForecast.getPeriod();
							
							// We need to now calculate the difference in the days between the forecast
							// and the current time
							int currentDateDayNumber = districtForecastTime.get(Calendar.DAY_OF_WEEK);
														
							// Calendar.DAY_OF_WEEK is the field constant 7 and serves here as days
							// per week. With today 6 and forecast day 2, diff 4 becomes -3, so the
							// calendar moves 3 days forward. With today 2 and forecast day 4, diff
							// is -2, also a forward move of 2 days.
							int diff = currentDateDayNumber - currentDistrictForecastDayNumber;
							if (diff > 0) {
								diff = 0 - (Calendar.DAY_OF_WEEK - diff);
							}
							
							districtForecastTime.add(Calendar.DAY_OF_WEEK, -diff);
							districtForecastTime.getTime();
							
							int startJulianDay = districtForecastTime.get(Calendar.DAY_OF_WEEK);
							
							// This gives days ahead of today plus one. Example: first day 6, moved
							// 3 days to day 2 gives (7 + 2 - 6) % 7 + 1 = 4.
							int startDayNumber = (Calendar.DAY_OF_WEEK + startJulianDay - districtForecastTime.getFirstDayOfWeek() ) % Calendar.DAY_OF_WEEK + 1;
							
							// A period within one of the day number is accepted, so period 4
							// matches 3 to 5. A forecast outside the range gets no date from here.
							if (startDayNumber >= currentDistrictForecastPeriod - 1 && startDayNumber <= currentDistrictForecastPeriod + 1) {
								// The forecast does fall within range, so set the time of the district forecast
								
								currentForecast.setDate(districtForecastTime);
								forecasts.set(currentForecastIndex, currentForecast);
							}
							} 
						} 
					} 
				} 
			}
			return forecasts;
		}
}
