/*
 * Parses a tides response with SAX into a list of Alert objects, one per tide element nested under
 * weather and tides. startElement tracks which section is open, starts a new Alert for each tide
 * and records any related location. endElement fills the current Alert from its child elements and
 * appends it when the tide closes. Because text is cleared at every start tag, it holds only a
 * leaf element's own characters when that element ends.
 */
package au.com.garvilor.android.weatherzonefreeapp.parser;

import android.util.Log;
import au.com.garvilor.android.weatherzonefreeapp.model.Alert;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

import java.text.ParseException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TidesXmlHandler extends DefaultHandler {
    private StringBuffer text;
    private ArrayList<Alert> tides;
    private Alert currentTide;
    private GarvilorLocation relatedLocation;
    private Boolean inWeather = false;
    private Boolean inTides = false;
    private Boolean inRelatedLocation = false;

    public TidesXmlHandler() {
        text = new StringBuffer();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (inWeather) {
            if (localName.equals("tides")) {
                if (tides == null)
                    this.tides = new ArrayList<Alert>();
                // Clearing inTides before the inTides check below keeps the closing tides tag out
                // of the per-tide handling.
                inTides = false;
            }
            if (inTides) {
                if (localName.equals("tide")) {
                    if (currentTide != null) {
                        currentTide.setFetchTime(Long.valueOf(System.currentTimeMillis()));
                        // The location code is taken when each tide closes, so only tides closing
                        // after a related_location element get it.
                        if (relatedLocation != null)
                            currentTide.setLocationCode(relatedLocation.getCode());
                        if (this.tides != null)
                            this.tides.add(currentTide);
                    }
                }

                // Child fields close before their tide does, so each lands on the Alert started by
                // that tide.
                if (currentTide != null) {
                    if (localName.equals("time")) {
                        try {
                            currentTide.setTime(text.toString());
                        } catch (ParseException ex) {
                            AppLog.logDebug(Log.DEBUG, "GarvilorTidesHandler", "Could not parse tide time");
                        }
                    }

                    if (localName.equals("tide_type")) {
                        currentTide.setType(text.toString());
                    }

                    if (localName.equals("tide_height_m")) {
                        try {
                            // Example: <tide_height_m>1.42</tide_height_m> sets a height of 1.42;
                            // unparsable text is logged and no height is set.
                            currentTide.setHeight(Float.parseFloat(text.toString()));
                        } catch (NumberFormatException ex) {
                            AppLog.logDebug(Log.DEBUG, "GarvilorTidesHandler", "could not parse tide height");
                        }
                    }
                }

                if (inRelatedLocation && localName.equals("related_location"))
                    inRelatedLocation = false;
            }
            if (localName.equals("weather"))
                inWeather = false;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0); //Clear the StringBuffer
        if (localName.equals("weather"))
            inWeather = true;

        if (inWeather)
        {
            if (localName.equals("tides")) {
                inTides = true;
                // Each tides element starts a fresh list, dropping tides collected from an earlier
                // one.
                this.tides = new ArrayList<Alert>();
            }
            if (inTides) {

                if (localName.equals("tide")) {
                    currentTide = new Alert();
                }

                if (localName.equals("related_location")) {
                    relatedLocation = new GarvilorLocation();
                    relatedLocation.setType(attributes.getValue("type"));
                    relatedLocation.setCode(attributes.getValue("code"));
                    relatedLocation.setName(attributes.getValue("name"));
                    relatedLocation.setState(attributes.getValue("state"));
                    inRelatedLocation = true;
                }



            }
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);

    }

    /**
     * Returns null if no tides element was seen, and an empty list if tides held no tide children.
     */
    public ArrayList<Alert> getTides() {
        return this.tides;
    }
}
