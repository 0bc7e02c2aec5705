/*
 * Collects the ad_provider elements found inside an ad_providers block into a list of AdProvider
 * objects, each built from its integer code and priority attributes and its name. The inProviders
 * flag is set by the ad_providers start tag and cleared by its end tag, and limits collection to
 * that block; getProviders hands back the accumulated list after parsing.
 */
package au.com.garvilor.android.weatherzonefreeapp.parser;

import android.util.Log;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import au.com.garvilor.android.weatherzonefreeapp.model.AdProvider;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

public class AdProviderHandler extends DefaultHandler {

	private StringBuffer textBuffer;
	
	private ArrayList<AdProvider> providers;

	private boolean inProviders;
	
	public AdProviderHandler() {
		textBuffer = new StringBuffer();
		providers = new ArrayList<AdProvider>();
		inProviders = false;
	}
	
	@Override
	public void startElement(String uri, String local, String tag,
			Attributes attr) {
		textBuffer.setLength(0);
		
		// Both priority and code must be present and non-empty, or the element is skipped without
		// a log entry.
		if (inProviders && local.equals("ad_provider") && attr.getValue("priority") != null && !attr.getValue("priority").isEmpty() && attr.getValue("code") != null && !attr.getValue("code").isEmpty()) {
			AdProvider provider = new AdProvider();
			
			try {
				provider.setCode(Integer.parseInt(attr.getValue("code")));
				provider.setPriority(Integer.parseInt(attr.getValue("priority")));
				provider.setName(attr.getValue("name"));
			} catch (NumberFormatException ex) {
				AppLog.logDebug(Log.DEBUG, "GarvilorAds", "Could not get ad provider priority");
				provider = null;
			}
			if (provider != null) {
				providers.add(provider);			
			}
		} else if (local.equals("ad_providers")) {
			inProviders = true;
		}
	}
	
	@Override
	public void endElement(String uri, String local, String tag) {
		if (inProviders && local.equals("ad_providers")) {
			inProviders = false;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		textBuffer.append(ch, start, length);
	}
	
	/**
	 * Returns the list the handler fills, which is empty if no valid provider was seen.
	 */
	public ArrayList<AdProvider> getProviders() {
		return providers;
	}
}
