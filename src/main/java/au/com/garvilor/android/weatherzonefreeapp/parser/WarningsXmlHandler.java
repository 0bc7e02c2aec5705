/*
 * Parses a warnings response with SAX into Warning objects. startElement marks the warnings
 * section and starts a Warning for each warning element from its id, type and type_code
 * attributes. endElement copies the text of the time, text and url children onto it and appends it
 * when the warning closes. getWarnings hands back the result once parsing is done.
 */
package au.com.garvilor.android.weatherzonefreeapp.parser;

import android.util.Log;
import au.com.garvilor.android.weatherzonefreeapp.preferences.ForecastException;
import au.com.garvilor.android.weatherzonefreeapp.model.Warning;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

import java.text.ParseException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class WarningsXmlHandler extends DefaultHandler {
    private StringBuffer text;
    private ArrayList<Warning> warnings;
    private boolean inWarnings = false;
    private Warning currentWarning = null;

    public WarningsXmlHandler() {
        text = new StringBuffer();
        warnings = new ArrayList<Warning>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0); //Clear the StringBuffer

        // Warning and issue_time_local count only inside warnings; a warning outside that section
        // starts nothing.
        if (inWarnings && localName.equals("warning"))
        {
            currentWarning = null;
            currentWarning = new Warning();
            currentWarning.setId(attributes.getValue("id"));
            currentWarning.setType(attributes.getValue("type"));
            currentWarning.setTypeCode(attributes.getValue("type_code"));

        } else if (inWarnings && localName.equals("issue_time_local") && currentWarning != null)
        {
            // The zone comes from the start tag's tz attribute, while the time itself is read from
            // the text when the element ends.
            currentWarning.setTimeZone(attributes.getValue("tz"));

        }
        else if (localName.equals("warnings"))
        {
            inWarnings = true;
        }
    }


    @Override
    public void endElement(String uri, String localName, String qName) {

        if (inWarnings && localName.equals("warnings"))
        {
            inWarnings = false;

        } else
        if (inWarnings && localName.equals("warning"))
        {
            // currentWarning is non-null here because the matching start tag, inside warnings,
            // created it.
            warnings.add(currentWarning);

        } else if (inWarnings && currentWarning != null && localName.equals("issue_time_local")) {

            try {
                currentWarning.setIssueTime(text.toString());

            } catch (ParseException ex) {
                String err = "No issue time reported";
                AppLog.logDebug(Log.DEBUG, "GarvilorWarningHandler", err);
            }
        } else if (inWarnings && currentWarning != null && localName.equals("expire_time_local")) {

            try {
                currentWarning.setExpireTime(text.toString());

            } catch (ParseException ex) {
                String err = "No expire time reported";
                AppLog.logDebug(Log.DEBUG, "GarvilorWarningHandler", err);
            }
        } else if (inWarnings && currentWarning != null && localName.equals("short_text")) {

            currentWarning.setShortText(text.toString());

        } else if (inWarnings && currentWarning != null && localName.equals("long_text")) {

            currentWarning.setLongText(text.toString());

        } else if (inWarnings && currentWarning != null && localName.equals("url")) {

            currentWarning.setUrl(text.toString());

        }
    }


    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    public ArrayList<Warning> getWarnings() throws ForecastException
    {
        ArrayList<Warning> ret = null;

        // The list is created in the constructor, so only an empty list triggers the exception;
        // the caller receives the handler's own list, not a copy.
        if (warnings != null && warnings.size() > 0) {
            ret = warnings;
        }

        if (ret == null)
            throw new ForecastException("No warnings in webservice");

        return ret;
    }
}
