/*
 * Parses a radar response with SAX, collecting Radar objects for the image elements inside images.
 * startElement opens the images section and starts a Radar for each image whose type begins with
 * radar. endElement stores that Radar when the image closes, and closing images copies any related
 * location's code and name onto every collected radar. getFirstRadar is meant to be called after
 * parsing finishes.
 */
package au.com.garvilor.android.weatherzonefreeapp.parser;

import au.com.garvilor.android.weatherzonefreeapp.preferences.ForecastException;
import au.com.garvilor.android.weatherzonefreeapp.model.Radar;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RadarXmlHandler extends DefaultHandler {
    private StringBuffer text;
    private ArrayList<Radar> radars;
    private Radar currentRadar;
    private GarvilorLocation relatedLocation;

    private boolean inImages = false;

    public RadarXmlHandler() {
        text = new StringBuffer();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0); //Clear the StringBuffer
        // The type test is a case-insensitive prefix match, so radar and Radar_Loop both qualify.
        if (inImages && localName.equals("image") && attributes.getValue("type").toLowerCase().startsWith("radar")) {
            currentRadar = new Radar();
            if (radars == null)
                radars = new ArrayList<Radar>();

        } else if (localName.equals("images")) {
            inImages = true;

        } else if (inImages && localName.equals("related_location") && currentRadar != null) {
            relatedLocation = new GarvilorLocation();
            relatedLocation.setType(attributes.getValue("type"));
            relatedLocation.setCode(attributes.getValue("code"));
            relatedLocation.setName(attributes.getValue("name"));
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (inImages && localName.equals("image")) {
            // currentRadar is not cleared after storing, so the contains check stops a later
            // non-radar image close from adding it again.
            if (currentRadar != null && !radars.contains(currentRadar))
                radars.add(currentRadar);

        } else if (inImages && localName.equals("images")) {
            inImages = false;
            if (relatedLocation != null)
                for (Radar radar: radars) {
                    radar.setLocationCode(relatedLocation.getCode());
                    radar.setLocationName(relatedLocation.getName());
                }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    public Radar getFirstRadar() throws ForecastException {
        Radar radar = null;
        if (radars != null && !radars.isEmpty())
            radar = radars.get(0);

        // Throws both when no radar image appeared and when parsing never ran.
        if (radar == null)
            throw new ForecastException("No radars reported in webservice");

        return radar;
    }
}
