package au.com.garvilor.android.weatherzonefreeapp.parser;

import android.util.Log;
import au.com.garvilor.android.weatherzonefreeapp.model.AlmanacEntry;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;

import java.text.ParseException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Almanac;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
 * SAX handler that turns almanac_element entries inside weather/almanac into AlmanacEntry objects.
 * Each gets a numeric type, a timestamp and the code of the preceding related_location.
 */
public class GarvilorAlmanacHandler extends DefaultHandler {
	private StringBuffer textBuffer;
	
	// establish the objects we'll return
	private ArrayList<AlmanacEntry> almanacs;
	
	// add booleans to help us process the XML
	private Boolean inWeather;

	private Boolean inAlmanac;

	// this tells us whether we're parsing MTD = 1, YTD = 2 or Extremes = 3 almanac data
	private int almanacPeriod;

	private Boolean inRelatedLocation;

	// create a local place to hold related location data while we're parsing XML. It will be copied to the
	// almanac elements when it's finished being parsed
	private GarvilorLocation relatedLocation;

	// create an object to hold an almanac element while it is parsed
	private AlmanacEntry currentElement;

	public GarvilorAlmanacHandler() {
		textBuffer = new StringBuffer();
		inWeather  = false;
		inAlmanac = false;
		// Elements seen before any almanac_period are treated as month-to-date.
		almanacPeriod = 1;
		inRelatedLocation = false;
	}
	
	@Override
	public void endElement(String uri, String local, String tag)
			throws SAXException {
		super.endElement(uri, local, tag);
		
		if (inWeather) {
			
			// if we're at the end of the <almanac> block, stop storing almanac elements
			if (local.equals("almanac")) {
				if (almanacs == null) {
					almanacs = new ArrayList<AlmanacEntry>();
				}
				inAlmanac = false;
			}
			
			// if we're hitting the end of an almanac element block, add it to the list of results only
			// if it's a type we know about. Also, add the related location data
			if (inAlmanac && local.equals("almanac_element") && currentElement != null) {
				currentElement.setTimestamp(System.currentTimeMillis());
				if (relatedLocation != null) {
					// This uses the last related_location started, which may belong to an earlier
					// almanac block, so a location must come before the elements it applies to.
					currentElement.setLocationCode(relatedLocation.getCode());
				}
				if (almanacs != null && currentElement.getType() != -1) {
					almanacs.add(currentElement);
				}
			}

			if (inRelatedLocation && local.equals("related_location")) {
				inRelatedLocation = false;
			}
			// we're hitting the end of the weather block, so stop processing
			if (local.equals("weather")) {
				inWeather = false;
			}
		}
	}

	@Override
	public void startElement(String uri, String local, String tag,
			Attributes attr) {
		textBuffer.setLength(0);

		// if we're hitting the start of the Weather block, set us up, and start doing work
		if (local.equals("weather")) {
			inWeather = true;
			// A new weather element discards anything collected from an earlier one.
			almanacs = new ArrayList<AlmanacEntry>();
		}
		
		if (inWeather) {
			// if we're in the almanac block, start making individual elements of data, and copy related location data
			if (local.equals("almanac")) {
				inAlmanac = true;
				// Each almanac start tag replaces the list, so only elements from the last almanac
				// block are returned.
				almanacs = new ArrayList<AlmanacEntry>();
			}
			
			if (inAlmanac) {
				
				if (local.equals("related_location")) {
					relatedLocation = new GarvilorLocation();
					relatedLocation.setType(attr.getValue("type"));
					relatedLocation.setCode(attr.getValue("code"));
					relatedLocation.setName(attr.getValue("name"));
					relatedLocation.setState(attr.getValue("state"));

					inRelatedLocation = true;
				}else if (local.equals("almanac_period")) {
					// An unknown period code leaves the previous period in force.
					if (attr.getValue("code").equals("MTD")) {
						almanacPeriod = 1;
					} else if (attr.getValue("code").equals("YTD")) {
						almanacPeriod = 2;
					} else if (attr.getValue("code").equals("Extremes")) {
						almanacPeriod = 3;
					}
				}

				// fill individual almanac elements with data
				if (local.equals("almanac_element")) {
					currentElement = new AlmanacEntry();

					// Types by period: MTD gives the Almanac MTD_* and LONGTERM_* types, and
					// Extremes gives the EXTREME_* types. Period 2 (YTD) has no mapping here, so its
					// elements are given no type.
					if (almanacPeriod == 1) {
						// process month-to-date data, only looking for certain values that we know about
						if (attr.getValue("type").equals("Temperature")) {
							if (attr.getValue("subtype").equals("coldest")) {
								currentElement.setType(Almanac.MTD_COLDEST);
							} else if (attr.getValue("subtype").equals("hottest")) {
								currentElement.setType(Almanac.MTD_HOTTEST);
							} else if (attr.getValue("subtype").equals("average max")) {
								if (attr.getValue("period").equals("this month")) {
									currentElement.setType(Almanac.MTD_AVG_MAX);
								} else if (attr.getValue("period").equals("long term")) {
									currentElement.setType(Almanac.LONGTERM_AVG_MAX);
								}
							} else if (attr.getValue("subtype").equals("average min")) {
								if (attr.getValue("period").equals("this month")) {
									currentElement.setType(Almanac.MTD_AVG_MIN);
								} else if (attr.getValue("period").equals("long term")) {
									currentElement.setType(Almanac.LONGTERM_AVG_MIN);
								}
							}
						} else if (attr.getValue("type").equals("Rainfall")) {
							if (attr.getValue("subtype").equals("so far")) {
								if (attr.getValue("period").equals("this month")) {
									currentElement.setType(Almanac.MTD_RAINFALL);
								}
							} else if (attr.getValue("subtype").equals("wettest")) {
								if (attr.getValue("period").equals("this month")) {
									currentElement.setType(Almanac.MTD_WETTEST);
								}
							} else if (attr.getValue("subtype").equals("average")) {
								if (attr.getValue("period").equals("long term")) {
									currentElement.setType(Almanac.LONGTERM_AVG_RAINFALL);
								}
							}
						}
					} else if (almanacPeriod == 3) {
						if (attr.getValue("type").equals("Extreme")) {
							if (attr.getValue("subtype").equals("lowest")) {
								currentElement.setType(Almanac.EXTREME_LOWEST);
							} else if (attr.getValue("subtype").equals("highest")) {
								currentElement.setType(Almanac.EXTREME_HIGHEST);
							} else if (attr.getValue("subtype").equals("wettest")) {
								currentElement.setType(Almanac.EXTREME_WETTEST);
							}
						}
					}
					// Value, date and year are parsed independently. A failure in one is logged
					// and leaves the others set, and the element is still kept if its type is
					// known.
					try {
						currentElement.setValue(Float.parseFloat(attr.getValue("value")));
					} catch (NumberFormatException ex) {
						AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacHandler", "Could not parse value");
					}
					try {
						currentElement.setDate(attr.getValue("date"));
					} catch (ParseException ex) {
						AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacHandler", "Almanac element has no date (this may not be a problem)");
					}
					try {
						currentElement.setYear(attr.getValue("year"));
					} catch (ParseException ex) {
						AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacHandler", "Almanac element has no year (this may not be a problem)");
					}
				}
			}
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		textBuffer.append(ch, start, length);
	}
	
	public ArrayList<AlmanacEntry> getAlmanacs() {
		return almanacs;
	}
}
