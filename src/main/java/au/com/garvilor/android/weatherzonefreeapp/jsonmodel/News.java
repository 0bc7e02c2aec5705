package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A model class for the news feed.
 */
public class News {
	private NewsItem[] items;

	/**
	 * The news items as a new resizable list, or null.
	 * @return
	 */
	public ArrayList<NewsItem> getNewsItemsList() {
		if (items != null) {
			return new ArrayList<NewsItem>(Arrays.asList(items));
		} else {
			return null;
		}
	}
}
