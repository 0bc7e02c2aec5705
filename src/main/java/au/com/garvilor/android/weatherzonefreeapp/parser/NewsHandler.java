package au.com.garvilor.android.weatherzonefreeapp.parser;

import au.com.garvilor.android.weatherzonefreeapp.model.News;
import au.com.garvilor.android.weatherzonefreeapp.preferences.ForecastException;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

import java.text.ParseException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class NewsHandler extends DefaultHandler
{
	private StringBuffer textBuffer;

	private ArrayList<News> newsItems;

	private boolean inNews;

	private News currentItem;

	public NewsHandler()
	{
		super();

		textBuffer = new StringBuffer();
		newsItems = new ArrayList<News>();
		inNews = false;
		currentItem = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes)
	{
		textBuffer.setLength(0);

		// A missing item_num makes Integer.parseInt(null) throw NumberFormatException, which is
		// logged with its trace and leaves the item number unset.
		if (inNews && localName.equals("news_item"))
		{
			currentItem = null;
			currentItem = new News();
			try
			{
				currentItem.setItemNumber(Integer.parseInt(attributes.getValue("item_num")));
			}
			catch (NumberFormatException e1)
			{
				AppLog.logWarningWithTrace("GarvilorNewsHandler", "Could not parse news item number", e1);
			}
			currentItem.setSource(attributes.getValue("source"));
		}
		else if (inNews && localName.equals("link") && currentItem != null)
		{
			// Only a link with type news and description Full story supplies the url. Calling
			// equals on the constant first returns false, rather than failing, when an attribute
			// is missing.
			if ("news".equals(attributes.getValue("type"))
					&& "Full story".equals(attributes.getValue("description")))
			{
				currentItem.setUrl(attributes.getValue("url"));
			}
		}
		else if (inNews && localName.equals("dateline") && currentItem != null)
		{
			try
			{
				currentItem.setDate(attributes.getValue("date"));
			}
			catch (ParseException e)
			{
				AppLog.logWarningWithTrace("GarvilorNewsHandler", "Could not parse news item date", e);
			}
		}
		else if (localName.equals("news"))
		{
			inNews = true;
		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
	{
		if (inNews && localName.equals("news"))
		{
			inNews = false;
		}
		else if (inNews && localName.equals("news_item"))
		{
			// Items are added at their closing tag, so the list keeps document order and each item
			// already holds the text fields read from its children.
			newsItems.add(currentItem);
		}
		else if (inNews && currentItem != null && localName.equals("title"))
		{
			currentItem.setTitle(textBuffer.toString());
		}
		else if (inNews && currentItem != null && localName.equals("byline"))
		{
			currentItem.setByline(textBuffer.toString());
		}
		else if (inNews && currentItem != null && localName.equals("creditline"))
		{
			currentItem.setCreditline(textBuffer.toString());
		}
		else if (inNews && currentItem != null && localName.equals("copyright"))
		{
			currentItem.setCopyright(textBuffer.toString());
		}
		else if (inNews && currentItem != null && localName.equals("text"))
		{
			currentItem.setText(textBuffer.toString());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		textBuffer.append(ch, start, length);
	}

    /**
     * Returns the handler's own list. Both the null case and the empty case throw, so a caller
     * never receives an empty list.
     */
    public ArrayList<News> getNews() throws ForecastException
	{
		ArrayList<News> retVal = null;
		if (newsItems != null && newsItems.size() > 0)
		{
			retVal = newsItems;
		}
		if (retVal == null)
        {
            throw new ForecastException("No news in webservice");
        }
		return retVal;
	}
}
