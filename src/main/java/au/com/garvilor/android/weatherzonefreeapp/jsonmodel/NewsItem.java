/*
 * Holds one story from the News list: its item number, headline, byline, body text and creation
 * time, each read back through a getter with no setters.
 */
package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.Date;

/**
 * A model class for one news story.
 */
public class NewsItem {
	private String item_number;
	private String headline;
	private String byline;
	private String text;
	private Date create_time;

	public String getItem_number() {
		return item_number;
	}

	public String getHeadline() {
		return headline;
	}

	public String getByline() {
		return byline;
	}

	public String getText() {
		return text;
	}

	public Date getCreate_time() {
		return create_time;
	}
}
