/*
 * Builds one ForecastDay from a marine_forecast element inside a SAX-parsed weather document. When
 * marine_forecast starts, startElement creates a new forecast and clears the related location.
 * endElement sets the forecast's date, read only inside validity, and its long text. At the
 * marine_forecast close, the forecast is stamped with the current time and the location's id.
 */
package au.com.garvilor.android.weatherzonefreeapp.parser;

import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.model.ForecastDay;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MarineForecastHandler extends DefaultHandler
{
	private StringBuffer textBuffer;

	private ForecastDay marineForecast;

	private GarvilorLocation location;

	private Boolean inWeather;

	private Boolean inMarineForecast;

	/**
	 * Limits date parsing to the date inside validity, so date elements elsewhere in the forecast
	 * are ignored.
	 */
	private Boolean inValidity;
	
	private Boolean inRelatedLocation;

	public MarineForecastHandler()
	{
		super();
		textBuffer = new StringBuffer();
		inWeather = false;
		inMarineForecast = false;
		inValidity = false;
		inRelatedLocation = false;

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);

		if (inWeather)
		{
			if (localName.equals("marine_forecast"))
			{
				if (marineForecast == null)
				{
					marineForecast = new ForecastDay();
				}

				// The timestamp is the parse time in epoch milliseconds, not a time taken from the
				// document.
				marineForecast.setTimestamp(System.currentTimeMillis());
				
				if (location != null)
				{
					marineForecast.setLocationId(location.getLocationId());
				}
				
				inMarineForecast = false;
			}

			if (inMarineForecast)
			{
				if (localName.equals("date"))
				{
					if (inValidity)
					{
						try
						{
							// A date that cannot be parsed is logged and leaves the forecast's
							// date unset.
							marineForecast.setDate(textBuffer.toString());
						}
						catch (ParseException e)
						{
							AppLog.logDebug(Log.DEBUG,
								"GarvilorMarineHandler", "Could not parse outlook date");
						}
					}
				}

				if (localName.equals("long_text"))
				{
					marineForecast.setLongText(textBuffer.toString());
				}

				if (localName.equals("validity"))
				{
					inValidity = false;
				}
				
				if (inRelatedLocation)
				{
					if (localName.equals("related_location"))
					{
						inRelatedLocation = false;
					}
				}
			}

			if (localName.equals("weather"))
			{
				inWeather = false;
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
	                         Attributes attributes)
	{
		textBuffer.setLength(0);

		if (localName.equals("weather"))
		{
			inWeather = true;
		}

		if (inWeather)
		{
			// Each marine_forecast start replaces the previous forecast, so when several appear
			// only the last is returned.
			if (localName.equals("marine_forecast"))
			{
				inMarineForecast = true;

				marineForecast = new ForecastDay();

				// Clearing the location means a forecast without its own related_location gets no
				// location id, instead of keeping the id of an earlier location.
				location = null;
			}

			if (inMarineForecast)
			{
				if (localName.equals("related_location"))
				{
					location = new GarvilorLocation();
					
					location.setType(attributes.getValue("type"));
					
					location.setCode(attributes.getValue("code"));
					
					location.setName(attributes.getValue("name"));
					
					location.setState(attributes.getValue("state"));

					inRelatedLocation = true;
				}
				
				if (localName.equals("validity"))
				{
					inValidity = true;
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
	 * Null until a marine_forecast element starts inside weather.
	 */
	public ForecastDay getMarineForecast()
	{
		return marineForecast;
	}
}
