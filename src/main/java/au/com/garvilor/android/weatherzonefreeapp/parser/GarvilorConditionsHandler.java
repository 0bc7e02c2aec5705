/*
 * Reads each conditions block inside a weather element into a Conditions object, and its
 * related_location into a GarvilorLocation. startElement resets the text buffer, starts a new
 * Conditions for each conditions tag and advances its index, and records the rainfall period and
 * whether the parser is inside a trend block. endElement parses the buffered text of each closed
 * child into the current objects, and finishes the block when conditions closes. getConditions is
 * meant to be called after parsing, and fails when nothing usable was read.
 */
package au.com.garvilor.android.weatherzonefreeapp.parser;

import android.util.Log;
import au.com.garvilor.android.weatherzonefreeapp.model.Conditions;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;

import java.text.ParseException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import au.com.garvilor.android.weatherzonefreeapp.preferences.ForecastException;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

public class GarvilorConditionsHandler extends DefaultHandler {
	/**
	 * Cleared at every start tag, so at a leaf element's end tag it holds only that element's
	 * text.
	 */
	private StringBuffer textBuffer;
	
	// establish the objects we'll return
	private ArrayList<Conditions> conditionsList;
	private ArrayList<GarvilorLocation> locations;
	
	// the booleans that help us process the XML
	private Boolean inWeather;
	private Boolean inConditions;
	// this tells us if we're gathering rainfall since 9am (value 1), or rainfall in the last hour (value 2)
	private int rainfallPeriod;
	private Boolean inRelatedLocation;
	/**
	 * True between the trend start and end tags; it sends temp_c, dp_c and pressure_qnh_hpa to the
	 * trend setters and causes wind_speed_kph to be ignored.
	 */
	private Boolean inTrend;

	// create objects to hold a location and individual conditions element
	private Conditions currentConditions;
	/**
	 * Not cleared when a new conditions block starts, so a block without its own related_location
	 * reuses the previous block's location, both in the locations list and as its location code.
	 */
	private GarvilorLocation currentLocation;

	// index of the conditions block currently being parsed
	private int conditionsIndex;
	
	public GarvilorConditionsHandler() {
		textBuffer = new StringBuffer();
		inWeather = false;
		inConditions = false;
		rainfallPeriod = 1;
		inRelatedLocation = false;
		inTrend = false;
		// Starts at -1 so the first conditions start tag makes it 0; the third block gets 2.
		conditionsIndex = -1;
	}
	
	@Override
	public void endElement(String uri, String local, String tag)
			throws SAXException {
		super.endElement(uri, local, tag);

		if (inWeather) {
			
			if (local.equals("conditions")) {
				if (conditionsList == null) {
					conditionsList = new ArrayList<Conditions>();
				}
				// if we're hitting the end of a block of observations, add the information to the list
				//in the conditions object
				if (currentConditions != null) {
					// The timestamp records when parsing happened, not when the observation was
					// made.
					currentConditions.setTimestamp(System.currentTimeMillis());
					
					if (locations == null) {
						locations = new ArrayList<GarvilorLocation>();
					}
					if (currentLocation != null) {
						locations.add(currentLocation);
					}					
					
					if (currentLocation != null) {
						currentConditions.setLocationCode(currentLocation.getCode());
					}

					// The index counts every conditions block, including any dropped below, so
					// stored indices can have gaps; e.g. 0 and 2 if block 1 had no times.
					currentConditions.setIndex(conditionsIndex);
						
					// A block is kept only if a local or UTC observation time was stored for it.
					if(currentConditions.getLocalTime()!=null||currentConditions.getUtcTime()!=null){
						conditionsList.add(currentConditions);						
					}
				}
				// Cleared after the block is finished, so the child-element checks below are
				// skipped for this end tag and for any later tags outside a block.
				inConditions = false;
			}
			
			if (inConditions) {
				// we know all about conditions from these elements, so add the data
				if (local.equals("obs_time_local")) {
					try {
						currentConditions.setLocalTime(textBuffer.toString());
					} catch (ParseException ex) {
						AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Conditions has no local time");
					}
				} else if (local.equals("obs_time_utc")) {
					try {
						currentConditions.setUtcTime(textBuffer.toString());
					} catch (ParseException ex) {
						AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Conditions has no utc time");
					}
				} else if (local.equals("temp_c")) {
					// Empty text is skipped, leaving the Conditions default in place instead of
					// logging a parse failure.
					if (textBuffer.length()>0) {
						// The same tag means a change inside a trend block, e.g. a temp_c of -1.2
						// within trend goes to setTemperatureTrend(-1.2).
						if (inTrend) {
							try {
								currentConditions.setTemperatureTrend(Float.parseFloat(textBuffer.toString()));
							} catch (NumberFormatException ex) {
								AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "No Temp Trend reported");
							}
						} else {
							try {
								currentConditions.setTemperature(Float.parseFloat(textBuffer.toString()));
							} catch (NumberFormatException ex) {
								AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "No Temp reported");
							}
						}					
					}
				} else if (local.equals("dp_c")) {
					if (textBuffer.length()>0) {
						if (inTrend) {
							try {
								currentConditions.setDewPointTrend(Float.parseFloat(textBuffer.toString()));
							} catch (NumberFormatException ex) {
								AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "No DP Trend reported");
							}
						} else {
							try {
								currentConditions.setDewPoint(Float.parseFloat(textBuffer.toString()));
							} catch (NumberFormatException ex) {
								AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "No DP reported");
							}

						}
					}
				} else if (local.equals("rh")) {
					if (textBuffer.length()>0) {
						try {
							// Humidity is parsed as an integer, so text such as 65.5 throws, is
							// logged, and leaves the value unset.
							currentConditions.setRelativeHumidity(Integer.parseInt(textBuffer.toString()));
						} catch (NumberFormatException ex) {
							AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "No RH reported");
						}
					}
				} else if (local.equals("wind_dir_compass")) {
					// Stored as raw text with no length check, so an empty element stores an empty
					// string.
					currentConditions.setWindDirection(textBuffer.toString());
				} else if (local.equals("wind_speed_kph")) {
					// Wind speed inside a trend block is ignored, unlike temperature, dew point
					// and pressure, which have trend setters.
					if (textBuffer.length()>0 && !inTrend) {
						try {
							currentConditions.setWindSpeed(Integer.parseInt(textBuffer.toString()));
						} catch (NumberFormatException ex) {
							AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Wind speed KPH not reported");
						}
					}
				} else if (local.equals("wind_gust_kph")) {
					if (textBuffer.length()>0) {
						try {
							currentConditions.setWindGust(Integer.parseInt(textBuffer.toString()));
						} catch (NumberFormatException ex) {
							AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Wind gust KPH not reported");
						}
					}
				} else if (local.equals("feels_like_c")) {
					if (textBuffer.length()>0) {
						try {
							currentConditions.setFeelsLike(Float.parseFloat(textBuffer.toString()));
						} catch (NumberFormatException ex) {
							AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Feels like temp not reported");
						}
					}
				} else if (local.equals("rainfall_mm")) {
					// The period comes from the start tag's attribute. Empty text has no guard
					// here: parseFloat throws NumberFormatException, which is caught and logged.
					if (rainfallPeriod == 1) {
						try {
							currentConditions.setRainfallSince9am(Float.parseFloat(textBuffer.toString()));
						} catch (NumberFormatException ex) {
							AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Rainfall since 9am not reported");
						}
					} else if (rainfallPeriod==2) {
						try {
							currentConditions.setRainfallLastHour(Float.parseFloat(textBuffer.toString()));
						} catch (NumberFormatException ex) {
							AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Rainfall last hour not reported");
						}
					}
				} else if (local.equals("pressure_qnh_hpa")) {
					if (textBuffer.length() > 0) {
						if (inTrend) {
							try {
								currentConditions.setPressureTrend(Float.parseFloat(textBuffer.toString()));
							} catch (NumberFormatException ex) {
								AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Pressure trend not reported");
							}
						} else {
							try {
								currentConditions.setPressure(Float.parseFloat(textBuffer.toString()));
							} catch (NumberFormatException ex) {
								AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Pressure not reported");
							}
						}
					}
				} else if (local.equals("trend")) {
					// Leaving the trend block sends later readings back to the current-value
					// setters.
					inTrend = false;
				}
			}

			if (inRelatedLocation) {
					// Child values are applied only once the related_location start tag has
					// created the location.
					if (currentLocation != null) {
						if (local.equals("lat")) {
							try {
								currentLocation.setLatitude(Float.parseFloat(textBuffer.toString()));
							} catch (NumberFormatException ex) {
								AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Location has no latitude");
							}
						} else if (local.equals("long")) {
							try {
								currentLocation.setLongitude(Float.parseFloat(textBuffer.toString()));
							} catch (NumberFormatException ex) {
								AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Location has no longitude");
							}
						} else if (local.equals("elevation")) {
							// Elevation is parsed as an integer, while the other coordinates are
							// parsed as floats.
							try {
								currentLocation.setElevation(Integer.parseInt(textBuffer.toString()));
							} catch (NumberFormatException ex) {
								AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Location has no elevation");
							}
						} else if (local.equals("distance")) {
							try {
								currentLocation.setDistance(Float.parseFloat(textBuffer.toString()));
							} catch (NumberFormatException ex) {
								AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Location has no distance");
							}
						} else if (local.equals("bearing")) {
							try {
								currentLocation.setBearing(Float.parseFloat(textBuffer.toString()));
							} catch (NumberFormatException ex) {
								AppLog.logDebug(Log.DEBUG, "GarvilorConditionsHandler", "Location has no bearing");
							}
						} else if (local.equals("relative_position")) {
							currentLocation.setRelativePosition(textBuffer.toString());
						}
					}
					if (local.equals("related_location")) {
						inRelatedLocation = false;
					}
				}

			// After weather closes, all tags are ignored until another weather start tag.
			if (local.equals("weather")) {
				inWeather = false;
			}
		}
	}

	@Override
	public void startElement(String uri, String local, String tag,
			Attributes attr) {
		textBuffer.setLength(0);
		
		// A new weather element replaces both lists and discards earlier results, but
		// conditionsIndex keeps counting from where it was.
		if (local.equals("weather")) {
			inWeather = true;
			conditionsList = new ArrayList<Conditions>();
			locations = new ArrayList<GarvilorLocation>();
		}
		
		if (inWeather) {
			if (local.equals("conditions")) {
				inConditions = true;
				currentConditions = new Conditions();
				conditionsIndex++;			
			}

			if (inConditions) {
				// Attributes are read here, while the nested lat, long and other values are filled
				// in at their end tags.
				if (local.equals("related_location")){
					currentLocation = new GarvilorLocation();
					currentLocation.setType(attr.getValue("type"));
					currentLocation.setCode(attr.getValue("code"));
					currentLocation.setName(attr.getValue("name"));
					currentLocation.setState(attr.getValue("state"));

					inRelatedLocation = true;
				}else if (local.equals("rainfall_mm")) {
					// since 9am selects 1 and last hour selects 2; any other period leaves the
					// previous setting in place.
					if (attr.getValue("period").equals("since 9am")) {
						rainfallPeriod = 1;
					} else if (attr.getValue("period").equals("last hour")) {
						rainfallPeriod = 2; 
					}
				} else if (local.equals("trend")) {
					inTrend = true;
				}
			}
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one element's text in several calls, so the chunks are appended
		// rather than replaced.
		textBuffer.append(ch, start, length);
	}
	
	/**
	 * Returns the list the handler filled, and throws ForecastException when no weather element
	 * was seen or no block had an observation time.
	 */
	public ArrayList<Conditions> getConditions() throws ForecastException{
		ArrayList<Conditions> result = null;
		if (conditionsList != null) {
			if (conditionsList.size() > 0) {
				result = conditionsList;
			}
		}
		if (result == null) {
			throw new ForecastException("No conditions returned in list");
		}else{
			return result;
		}
	}	
}
