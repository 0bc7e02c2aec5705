/*
 * A SAX handler that reads a capabilities XML document and groups layer timesteps. Inside a Layer
 * element marked queryable="1", each Name is split at its last underscore into a base name and a
 * timestep, and the timesteps are collected per base in document order. After parsing,
 * getTimesteps converts the collected strings for one base into UTC epoch milliseconds.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

public class GeoServerCapabilitiesHandler extends DefaultHandler {
	
	/**
	 * Cleared at every start tag, so at an end tag it holds only the text since the most recent
	 * start tag.
	 */
	private StringBuffer buffer = new StringBuffer();
	private boolean inQueryableLayer = false;
	private Map<String, ArrayList<String>> timestepsByLayer = new HashMap<String, ArrayList<String>>();
	private DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
	
	public GeoServerCapabilitiesHandler() {}
	
	@Override 
	public void characters(char[] ch, int start, int length) {
		buffer.append(ch, start, length);
	}
	
	@Override 
	public void endElement(String uri, String localName, String qName) {
		// The first Layer end tag after entering a queryable layer clears the flag, whether it
		// closes that layer or one nested in it.
		if(inQueryableLayer && localName.equals("Layer")) {
			inQueryableLayer = false;
		} else if (inQueryableLayer && localName.equals("Name")) {
			String layerName = buffer.toString();
			
			int index = layerName.lastIndexOf("_");
			
			// Example: "a_b_c" gives base "a_b" and timestep "c". A name with no underscore, or
			// whose only underscore is its first character, is skipped.
			if(index > 0) {
				String timestep = layerName.substring(index + 1);
				String layerBase = layerName.substring(0, index);
				
				ArrayList<String> layerTimesteps = timestepsByLayer.get(layerBase);
				
				if(layerTimesteps == null) {
					layerTimesteps = new ArrayList<String>();
				}
				
				layerTimesteps.add(timestep);
				
				timestepsByLayer.put(layerBase, layerTimesteps);
			}
		}
	}
	
	@Override 
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		buffer.setLength(0);
		
		if (localName.equals("Layer")) {
			String queryable = attributes.getValue("queryable");
			if(queryable != null) {
				if("1".equals(queryable)) {
					inQueryableLayer = true;
				}
			}
		}
	}
	
	private Long parseTimestep(String timestep) {
		Date date = null;
		
		try {
			date = dateFormat.parse(timestep);
		} catch (ParseException e) {
			AppLog.logWarningWithTrace("GarvilorGeoServerCapabilitiesHandler", 
					"Could not parse layer's timestep", e);
		}
		
		return date != null ? date.getTime() : null;
	}
	
	/**
	 * Returns epoch milliseconds in document order, or null for an unknown layer. Stored
	 * timesteps that do not parse as yyyyMMddHHmm are skipped.
	 */
	public long[] getTimesteps(
			String forLayer) {
		long[] timesteps = null;
		
		// Set before the parse loop so the yyyyMMddHHmm strings are read as UTC, not the device
		// zone.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		ArrayList<String> layerTimesteps = timestepsByLayer.get(forLayer);
		
		if(layerTimesteps != null) {

			timesteps = new long[layerTimesteps.size()];
			int count = 0;
			
			for(int i = 0; i < layerTimesteps.size(); i++) {
				Long parsed = parseTimestep(layerTimesteps.get(i));
				if(parsed != null) {
					timesteps[count++] = parsed;
				}
			}
			
			// Unparseable entries leave unused slots at the end, so the array is trimmed to the
			// parsed count. A known layer with none parseable yields an empty array.
			if(count < timesteps.length) {
				timesteps = Arrays.copyOf(timesteps, count);
			}
		}
		
		return timesteps;
	}

}
