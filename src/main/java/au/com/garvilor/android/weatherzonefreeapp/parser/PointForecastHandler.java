/*
 * Builds a list of PointForecast entries from a point_forecasts element in a SAX-parsed document,
 * skipping any point_forecasts nested inside a forecasts element. startElement opens the section,
 * creates one forecast per point_forecast, and reads the time, icon, UV index and related location
 * name from attributes. endElement parses each leaf element's text into the current forecast and
 * adds the forecast to the list when it closes. When the section closes, every collected forecast
 * receives the related location name. getPointForecasts then rejects a null or empty list and
 * sorts it before returning.
 */
package au.com.garvilor.android.weatherzonefreeapp.parser;

import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.model.PointForecast;
import au.com.garvilor.android.weatherzonefreeapp.preferences.ForecastException;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PointForecastHandler extends DefaultHandler
{
	private StringBuffer textBuffer;

	private ArrayList<PointForecast> pointForecasts;

	private PointForecast currentForecast;

	private Boolean inPointForecasts;

	private Boolean inRelatedLocation;

	/**
	 * True from a forecasts start until the first forecasts end tag; while it is set, endElement
	 * ignores every other tag, so nothing inside forecasts reaches the list.
	 */
	private Boolean inForecasts;

	/**
	 * The name from the last related_location in the section. It is applied to every forecast only
	 * when point_forecasts closes, so the tag may come before or after the entries.
	 */
	private String relatedLocationName;

	public PointForecastHandler()
	{
		super();
		textBuffer = new StringBuffer();
		inPointForecasts = false;
		inRelatedLocation = false;
		inForecasts = false;

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes)
	{
		textBuffer.setLength(0);

		if (localName.equals("forecasts"))
		{
			inForecasts = true;
		}

		// point forecasts nested inside a <forecasts> element are ignored
		if (localName.equals("point_forecasts") && !inForecasts)
		{
			inPointForecasts = true;

			// A new point_forecasts section discards any results gathered earlier.
			pointForecasts = new ArrayList<PointForecast>();
		}

		if (inPointForecasts)
		{
			if (localName.equals("point_forecast"))
			{
				currentForecast = new PointForecast();

				try
				{
					// A missing or malformed time is logged as an error, and the forecast is still
					// added when it closes.
					currentForecast.setTime(attributes.getValue("time"));
				}
				catch (ParseException e)
				{
					AppLog.logError("GarvilorPointForecastHandler",
							"Time not reported correctly", e);
				}
			}
			else if (localName.equals("icon"))
			{
				currentForecast.setIcon(attributes.getValue("filename"));
			}
			else if (localName.equals("uv"))
			{
				try
				{
					// Integer.parseInt of a missing index attribute throws NumberFormatException,
					// so a uv element without an index is logged and skipped.
					currentForecast.setUvIndex(Integer.parseInt(attributes
							.getValue("index")));
				}
				catch (NumberFormatException e)
				{
					AppLog.logDebug(Log.DEBUG,
							"GarvilorPointForecastHandler",
							"No UV index reported");
				}
			}
			else if (localName.equals("related_location"))
			{
				relatedLocationName = attributes.getValue("name");

				inRelatedLocation = true;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// The forecasts check comes first, so no point-forecast field is read inside forecasts,
		// even while inPointForecasts is set.
		if (inForecasts)
		{
			if (localName.equals("forecasts"))
			{
				inForecasts = false;
			}
		}
		else if (inPointForecasts)
		{
			if (localName.equals("point_forecast"))
			{
				// Each entry is stamped with the parse time in epoch milliseconds as it is added
				// to the list.
				currentForecast.setTimestamp(System.currentTimeMillis());

				pointForecasts.add(currentForecast);
			}
			else if (localName.equals("temp_c"))
			{
				try
				{
					// Temperature, dew point, humidity, wind and precipitation probability use
					// Integer.parseInt, so text such as 21.5, or empty text, throws and is logged,
					// leaving the field unset.
					currentForecast.setTemperature(Integer.parseInt(textBuffer.toString()));
				}
				catch (NumberFormatException e)
				{
					AppLog.logDebug(Log.DEBUG,
							"GarvilorPointForecastHandler",
							"Point forecast has no temp");
				}
			}
			else if (localName.equals("precis"))
			{
				currentForecast.setPrecis(textBuffer.toString());
			}
			else if (localName.equals("prob_precip"))
			{
				try
				{
					currentForecast.setPrecipProbability(Integer.parseInt(textBuffer.toString()));
				}
				catch (NumberFormatException e)
				{
					AppLog.logDebug(Log.DEBUG,
							"GarvilorPointForecastHandler",
							"Point forecast has no precip probability");
				}
			}
			else if (localName.equals("rain_rate_mm"))
			{
				try
				{
					// Rain rate is parsed as a float, so decimal text such as 0.4 is accepted
					// here.
					currentForecast.setRainRate(Float.parseFloat(textBuffer.toString()));
				}
				catch (NumberFormatException e)
				{
					AppLog.logDebug(Log.DEBUG,
							"GarvilorPointForecastHandler",
							"Point forecast has no rain rate");
				}
			}
			else if (localName.equals("dp_c"))
			{
				try
				{
					currentForecast.setDewPoint(Integer.parseInt(textBuffer.toString()));
				}
				catch (NumberFormatException e)
				{
					AppLog.logDebug(Log.DEBUG,
							"GarvilorPointForecastHandler",
							"Point forecast has no dew point");
				}
			}
			else if (localName.equals("rh"))
			{
				try
				{
					currentForecast.setRelativeHumidity(Integer.parseInt(textBuffer.toString()));
				}
				catch (NumberFormatException e)
				{
					AppLog.logDebug(Log.DEBUG,
							"GarvilorPointForecastHandler",
							"Point forecast has no relative humidity");
				}
			}
			else if (localName.equals("wind_dir_degrees"))
			{
				try
				{
					currentForecast.setWindDirectionDegrees(Integer.parseInt(textBuffer.toString()));
				}
				catch (NumberFormatException e)
				{
					AppLog.logDebug(Log.DEBUG,
							"GarvilorPointForecastHandler",
							"Point forecast has no wind direction (degrees)");
				}
			}
			else if (localName.equals("wind_dir_compass"))
			{
				currentForecast.setWindDirectionCompass(textBuffer.toString());
			}
			else if (localName.equals("wind_speed_kph"))
			{
				try
				{
					currentForecast.setWindSpeed(Integer.parseInt(textBuffer.toString()));
				}
				catch (NumberFormatException e)
				{
					AppLog.logDebug(Log.DEBUG,
							"GarvilorPointForecastHandler",
							"Point forecast has no wind speed");
				}
			}
			else if (localName.equals("point_forecasts"))
			{
				inPointForecasts = false;

				// The name is applied after all entries are collected, so every forecast in the
				// section gets the same name wherever related_location appeared.
				if (relatedLocationName != null)
				{
					for (PointForecast forecast : pointForecasts)
					{
						forecast.setLocationName(relatedLocationName);
					}
				}
			}

			if (inRelatedLocation)
			{
				if (localName.equals("related_location"))
				{
					inRelatedLocation = false;
				}
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		textBuffer.append(ch, start, length);
	}

	/**
	 * Sorts the handler's own list in place on every call, using a ForecastComparator built with
	 * this handler, and returns that same list.
	 */
	public ArrayList<PointForecast> getPointForecasts() throws ForecastException
	{
		if (pointForecasts == null)
		{
			throw new ForecastException("Point forecast list is null");
		} else if (pointForecasts.size() <= 0)
		{
			throw new ForecastException("Point forecast list is empty");
		}

		Collections.sort(pointForecasts, new ForecastComparator(this));

		return pointForecasts;
	}

}
