/*
 * Collects three sets of data from one SAX-parsed weather XML document: a list of Conditions from
 * historical_observations, a list of DailyObs from daily_observations, and one ForecastSummary of
 * extremes. startElement clears the shared text buffer, raises a section flag when a section opens
 * and creates the object for each new record; characters accumulates text; endElement feeds the
 * buffered text to the current object's setters. At a record's close, endElement stamps the record
 * with the current time and its section's location id before adding it to the list. Nothing is
 * read outside a weather element, and the three getters are meant to be read once parsing has
 * finished.
 */
package au.com.garvilor.android.weatherzonefreeapp.parser;

import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.model.Conditions;
import au.com.garvilor.android.weatherzonefreeapp.model.DailyObs;
import au.com.garvilor.android.weatherzonefreeapp.model.ForecastSummary;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

import java.text.ParseException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HistoricalObsHandler extends DefaultHandler
{
	/**
	 * Holds the character data received since the most recent startElement; because it is cleared
	 * on every start tag, at a leaf element's end it contains exactly that element's text.
	 */
	private StringBuffer textBuffer;

	/**
	 * Replaced with a new list at each weather start and each historical_observations start, so
	 * only the last such section's observations are returned.
	 */
	private ArrayList<Conditions> historicalObservations;

	private ArrayList<DailyObs> dailyObservations;

	/**
	 * Created at each extremes start; endElement also creates it if it is missing, so it is never
	 * null after an extremes section closes.
	 */
	private ForecastSummary extremes;

	/**
	 * The historical record being filled; the field setters in endElement rely on a
	 * historical_observation start having created it first.
	 */
	private Conditions observation;

	private DailyObs dailyObservation;

	/**
	 * Section flags: nothing is read unless inWeather is true, and the other flags decide which
	 * object an end tag feeds, because tags such as obs_time_local, related_location and
	 * rainfall_mm occur in more than one section.
	 */
	private Boolean inWeather;

	private Boolean inHistoricalObservations;

	private Boolean inExtremes;

	private Boolean inDailyObservations;

	// 1 = min temp, 2 = max temp, 3 = highest gust, -1 = none
	private int extremeType;

	/**
	 * The last related_location started inside historical_observations; its id goes to each
	 * observation closed after it, so an observation that closes before any related_location gets
	 * no location id.
	 */
	private GarvilorLocation historicalLocation;

	/**
	 * Plays the same role for daily_observations, but it never receives lat, long or elevation,
	 * because inRelatedLocation is only set in the historical section.
	 */
	private GarvilorLocation dailyLocation;

	// 1 = rainfall since 9am, 2 = rainfall in the last hour
	private int rainfallPeriod;

	/**
	 * True from a historical related_location start until its end tag; while it is set, lat, long
	 * and elevation text is parsed into historicalLocation.
	 */
	private Boolean inRelatedLocation;


	/**
	 * Starts outside every section with no extreme selected and rainfall defaulting to the
	 * since-9am reading; the lists and extremes stay null until their sections start.
	 */
	public HistoricalObsHandler()
	{
		super();
		textBuffer = new StringBuffer();
		inWeather = false;
		inHistoricalObservations = false;
		inExtremes = false;
		inDailyObservations = false;
		extremeType = -1;
		rainfallPeriod = 1;
		inRelatedLocation = false;
	}

	/**
	 * Section end tags are handled before the section blocks, so a section's own closing tag
	 * clears its flag first and is never mistaken for a field inside it.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);

		if (inWeather)
		{
			if (localName.equals("historical_observations"))
			{
				if (historicalObservations == null)
				{
					historicalObservations = new ArrayList<Conditions>();
				}

				inHistoricalObservations = false;
			}

			if (localName.equals("daily_observations"))
			{
				if (dailyObservations == null)
				{
					dailyObservations = new ArrayList<DailyObs>();
				}

				inDailyObservations = false;
			}

			if (localName.equals("extremes"))
			{
				if (extremes == null)
				{
					extremes = new ForecastSummary();
				}

				// Records when the extremes were parsed, in epoch milliseconds.
				extremes.setValidTime(System.currentTimeMillis());

				inExtremes = false;
			}

			if (inExtremes)
			{
				// Resetting extremeType to -1 when each extreme ends means an obs_time_local that
				// falls outside any extreme element matches no case below and is ignored.
				if (localName.equals("extreme"))
				{
					extremeType = -1;
				}
				else if (localName.equals("obs_time_local"))
				{
					try
					{
						// Each extreme type stores its local time in a different time field of the
						// one shared ForecastSummary; when extremeType is -1, no field is set.
						switch (extremeType)
						{
							case 1:
								extremes.setStartTime(textBuffer.toString());
								break;

							case 2:
								extremes.setEndTime(textBuffer.toString());
								break;

							case 3:
								extremes.setUpdateTime(textBuffer.toString());
								break;
						}
					}
					catch (ParseException e)
					{
						// A ParseException from the setter is only logged, and the time field
						// keeps its previous value.
						AppLog.logDebug(Log.DEBUG,
							"GarvilorHistoricalObsHandler", "extreme has no local time");
					}
				}
			}

			if (inDailyObservations)
			{
				if (localName.equals("daily_observation"))
				{
					// The null check skips a close that had no matching start; each finished
					// record takes the parse time as its timestamp and the current daily
					// location's id.
					if (dailyObservation != null)
					{
						dailyObservation.setTimestamp(System.currentTimeMillis());

						if (dailyLocation != null)
							dailyObservation.setLocationId(dailyLocation.getLocationId());

						if (dailyObservations != null)
							dailyObservations.add(dailyObservation);
					}
				}
				else if (localName.equals("date"))
				{
					try
					{
						dailyObservation.setDate(textBuffer.toString());
					}
					catch (ParseException e)
					{
						AppLog.logDebug(Log.DEBUG,
							"GarvilorHistoricalObsHandler", "daily ob has no date");
					}
				}
				else if (localName.equals("temp_min_c"))
				{
					// Empty text is skipped without logging. Non-numeric text makes
					// Float.parseFloat throw NumberFormatException, which is only logged, so the
					// field stays unset. The same rule applies to each numeric field below.
					if (textBuffer.length() > 0)
					{
						try
						{
							dailyObservation.setMinTemp(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "No daily ob min temp reported");
						}
					}
				}
				else if (localName.equals("temp_max_c"))
				{
					if (textBuffer.length() > 0)
					{
						try
						{
							dailyObservation.setMaxTemp(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "No daily ob max temp reported");
						}
					}
				}
				else if (localName.equals("temp_min_anomaly_c"))
				{
					if (textBuffer.length() > 0)
					{
						try
						{
							dailyObservation.setMinTempAnomaly(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "No daily ob min anomaly reported");
						}
					}
				}
				else if (localName.equals("temp_max_anomaly_c"))
				{
					if (textBuffer.length() > 0)
					{
						try
						{
							dailyObservation.setMaxTempAnomaly(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "No daily ob max anomaly reported");
						}
					}
				}
				else if (localName.equals("rainfall_mm"))
				{
					if (textBuffer.length() > 0)
					{
						try
						{
							dailyObservation.setRainfall(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "No daily ob rainfall reported");
						}
					}
				}
			}

			if (inHistoricalObservations)
			{
				// Finishes the current historical record: it gets the parse time as its timestamp
				// and the id of the related location seen most recently in this section.
				if (localName.equals("historical_observation"))
				{
					if (observation != null)
					{
						observation.setTimestamp(System.currentTimeMillis());

						if (historicalLocation != null)
							observation.setLocationId(historicalLocation.getLocationId());

						if (historicalObservations != null)
							historicalObservations.add(observation);
					}
				}
				else if (localName.equals("obs_time_local"))
				{
					try
					{
						observation.setLocalTime(textBuffer.toString());
					}
					catch (ParseException e)
					{
						AppLog.logDebug(Log.DEBUG,
							"GarvilorHistoricalObsHandler", "obs has no local time");
					}
				}
				else if (localName.equals("obs_time_utc"))
				{
					try
					{
						observation.setUtcTime(textBuffer.toString());
					}
					catch (ParseException e)
					{
						AppLog.logDebug(Log.DEBUG,
							"GarvilorHistoricalObsHandler", "obs has no utc time");
					}
				}
				else if (localName.equals("temp_c"))
				{
					if (textBuffer.length() > 0)
					{
						try
						{
							observation.setTemperature(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "No Temp reported");
						}
					}
				}
				else if (localName.equals("dp_c"))
				{
					if (textBuffer.length() > 0)
					{
						try
						{
							observation.setDewPoint(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "No DP reported");
						}
					}
				}
				else if (localName.equals("rh"))
				{
					if (textBuffer.length() > 0)
					{
						try
						{
							// Relative humidity and wind speed go through Integer.parseInt, so a
							// decimal such as 65.5 throws and leaves the field unset.
							observation.setRelativeHumidity(Integer.parseInt(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "No RH reported");
						}
					}
				}
				else if (localName.equals("wind_dir_compass"))
				{
					// Wind direction is stored as raw text; an element with no content stores an
					// empty string.
					observation.setWindDirection(textBuffer.toString());
				}
				else if (localName.equals("wind_speed_kph"))
				{
					if (textBuffer.length() > 0)
					{
						try
						{
							observation.setWindSpeed(Integer.parseInt(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "Wind speed KPH not reported");
						}
					}
				}
				else if (localName.equals("feels_like_c"))
				{
					if (textBuffer.length() > 0)
					{
						try
						{
							observation.setFeelsLike(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "Feels like temp not reported");
						}
					}
				}
				else if (localName.equals("rainfall_mm"))
				{
					// rainfallPeriod comes from the period attribute of this element's start tag.
					// Unlike the other fields, empty text is not skipped here: parsing it throws
					// NumberFormatException, which is logged.
					if (rainfallPeriod == 1)
					{
						try
						{
							observation.setRainfallSince9am(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "Rainfall since 9am not reported");
						}
					}
					else if (rainfallPeriod == 2)
					{
						try
						{
							observation.setRainfallLastHour(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "Rainfall last hour not reported");
						}
					}
				}
				else if (localName.equals("pressure_qnh_hpa"))
				{
					if (textBuffer.length() > 0)
					{
						try
						{
							observation.setPressure(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "Pressure not reported");
						}
					}
				}
			}



			// Coordinates are read only while a historical related_location is open; text that
			// fails to parse is logged and leaves the value unset.
			if (inRelatedLocation)
			{
				if (historicalLocation != null)
				{
					if (localName.equals("lat"))
					{
						try
						{
							historicalLocation.setLatitude(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "Location has no latitude");
						}
					}
					else if (localName.equals("long"))
					{
						try
						{
							historicalLocation.setLongitude(Float.parseFloat(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "Location has no longitude");
						}
					}
					else if (localName.equals("elevation"))
					{
						try
						{
							historicalLocation.setElevation(Integer.parseInt(textBuffer.toString()));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "Location has no elevation");
						}
					}
				}

				if (localName.equals("related_location"))
				{
					inRelatedLocation = false;
				}
			}

			// Leaving weather stops all further processing until another weather element starts.
			if (localName.equals("weather"))
			{
				inWeather = false;
			}
		}
	}

	/**
	 * Section entry runs before the section blocks, so a section's start tag opens the section and
	 * is then tested against field names, none of which match.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
	                         Attributes attributes)
	{
		// Clearing here discards any text that came before a child element once that child starts.
		textBuffer.setLength(0);

		if (localName.equals("weather"))
		{
			inWeather = true;
			// A new weather element discards the observations gathered from any earlier one.
			historicalObservations = new ArrayList<Conditions>();
		}

		if (inWeather)
		{
			if (localName.equals("historical_observations"))
			{
				inHistoricalObservations = true;
				historicalObservations = new ArrayList<Conditions>();
			}
			else if (localName.equals("extremes"))
			{
				inExtremes = true;
				extremes = new ForecastSummary();
			}
			else if (localName.equals("daily_observations"))
			{
				inDailyObservations = true;
				dailyObservations = new ArrayList<DailyObs>();
			}

			if (inExtremes)
			{
				if (localName.equals("extreme"))
				{
					if (extremes == null)
						extremes = new ForecastSummary();

					// The type attribute sets extremeType and picks which numeric field of
					// ForecastSummary receives the value attribute. For example, type "Highest
					// gust" with value "54" sets extremeType to 3 and stores 54.0 through
					// setMaximum. An unrecognised type leaves extremeType at -1, the value it was
					// reset to when the previous extreme ended.
					if (attributes.getValue("type").equals("Min temp"))
					{
						extremeType = 1;

						try
						{
							extremes.setAmount(
								Float.parseFloat(attributes.getValue("value")));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "Cannot parse min temp extreme");
						}
					}
					else if (attributes.getValue("type").equals("Max temp"))
					{
						extremeType = 2;

						try
						{
							extremes.setMinimum(
								Float.parseFloat(attributes.getValue("value")));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "Cannot parse max temp extreme");
						}
					}
					else if (attributes.getValue("type").equals("Highest gust"))
					{
						extremeType = 3;

						try
						{
							extremes.setMaximum(
								Float.parseFloat(attributes.getValue("value")));
						}
						catch (NumberFormatException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorHistoricalObsHandler", "Location has no latitude");
						}
					}
				}
			}

			if (inHistoricalObservations)
			{
				if (localName.equals("historical_observation"))
				{
					// Each historical_observation start replaces the current record; the previous
					// record was already added to the list at its own end tag.
					observation = new Conditions();
				}
				else if (localName.equals("related_location"))
				{
					// Attributes.getValue returns null for an absent attribute, so missing type,
					// code, name or state values are stored as null.
					historicalLocation = new GarvilorLocation();

					historicalLocation.setType(attributes.getValue("type"));

					historicalLocation.setCode(attributes.getValue("code"));

					historicalLocation.setName(attributes.getValue("name"));

					historicalLocation.setState(attributes.getValue("state"));

					inRelatedLocation = true;
				}
				else if (localName.equals("rainfall_mm"))
				{
					// rainfallPeriod persists after this element, so a period value other than the
					// two recognised ones keeps whatever the previous rainfall_mm element set.
					if (attributes.getValue("period").equals("since 9am"))
					{
						rainfallPeriod = 1;
					}
					else if (attributes.getValue("period").equals("last hour"))
					{
						rainfallPeriod = 2;
					}
				}
			}

			if (inDailyObservations)
			{
				if (localName.equals("daily_observation"))
				{
					dailyObservation = new DailyObs();
				}
				else if (localName.equals("related_location"))
				{
					// Unlike the historical section, this does not set inRelatedLocation, so no
					// coordinates are read for the daily location.
					dailyLocation = new GarvilorLocation();

					dailyLocation.setType(attributes.getValue("type"));

					dailyLocation.setCode(attributes.getValue("code"));

					dailyLocation.setName(attributes.getValue("name"));

					dailyLocation.setState(attributes.getValue("state"));
				}
			}
		}
	}

	/**
	 * A SAX parser may deliver one text node across several calls, so each chunk is appended
	 * rather than assigned.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
	{
		textBuffer.append(ch, start, length);
	}

	/**
	 * Returns null if no weather element was seen; otherwise it returns the handler's own list.
	 */
	public ArrayList<Conditions> getHistoricalObservations()
	{
		return historicalObservations;
	}

	/**
	 * Null unless an extremes section has started.
	 */
	public ForecastSummary getExtremes()
	{
		return extremes;
	}

	public ArrayList<DailyObs> getDailyObservations()
	{
		return dailyObservations;
	}

}
