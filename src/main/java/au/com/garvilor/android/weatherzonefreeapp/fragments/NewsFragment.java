/*
 * Lists news items fetched through the host activity's request queue. When the view is created,
 * fetchNews queues a request tagged "NewsFragment". The response listener stores the parsed news
 * in the news field and calls onNewsFetched, which rebuilds the list in populateNewsList. Each
 * item's text is split into a visible summary and a hidden body that NewsItemToggleListener
 * reveals on tap. The host is captured in onAttach and cleared in onDetach, and each call to it is
 * guarded against null.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.News;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.NewsItem;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.network.GsonRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.UrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.ArrayList;

public class NewsFragment extends BaseWeatherFragment {

	/**
	 * Package-visible so the news response and error listeners log under the same tag.
	 */
	static final String TAG = "StormlineNewsFragment";

	/**
	 * Written by NewsResponseListener before it calls onNewsFetched. It stays null until a
	 * response arrives, so no list is drawn before then.
	 */
	News news;

	/**
	 * Set in onAttach and cleared in onDetach; every use checks for null, so calls made after
	 * detaching are skipped.
	 */
	private FragmentHost activityListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		AppLog.logDebug(Log.DEBUG, TAG, "onActivityCreated()");
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		AppLog.logDebug(Log.DEBUG, TAG, "onDetach()");

		if (activityListener != null)
		{
			// The tag matches the one set in fetchNews, so an unfinished news request is cancelled
			// when the fragment detaches.
			activityListener.cancelRequests("NewsFragment");
		}

		activityListener = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		selectSection(getTitle());

		if (activityListener != null)
		{
			activityListener.setPosition(12);
		}
	}

	@Override
	public String getSubtitle()
	{
		// getString needs the fragment attached to an activity, so a detached fragment returns
		// null instead.
		return isDetached() ? null : getString(R.string.menu_news);
	}

	@Override
	public String getTitle()
	{
		return "News";
	}

	@Override
	protected String getKeyPrefix()
	{
		return "NewsFragment";
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AppLog.logDebug(Log.DEBUG, TAG, "onDestroy()");
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		AppLog.logDebug(Log.DEBUG, TAG, "onAttach()");
		// The activity must implement FragmentHost, or this cast throws ClassCastException.
		activityListener = (FragmentHost) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppLog.logDebug(Log.DEBUG, TAG, "onCreate()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.news_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		fetchNews();
	}

	private void populateNewsList()
	{
		// Create the news list
		View newsView = getView();

		if (newsView != null)
		{
			LinearLayout mainContainer = (LinearLayout) newsView
					.findViewById(R.id.news_container);
			// Cleared first so a repeated onNewsFetched replaces the old items instead of
			// appending to them.
			mainContainer.removeAllViews();

			// Find out if we have news items
			ArrayList<NewsItem> newsItemsList = news.getNewsItemsList();

			LayoutInflater inflater = LayoutInflater.from(getActivity());

			if (newsItemsList != null)
			{
				if (newsItemsList.size() > 0)
				{
					// Loop over the news items
					for (NewsItem item : newsItemsList)
					{
						// Inflated with no parent, so the LayoutParams with margins set below
						// decide how the view sits once it is added.
						LinearLayout newsTemplate = (LinearLayout) inflater.inflate(
								R.layout.news, null);

						if (newsTemplate != null)
						{
							TextView newsTitle = (TextView) newsTemplate
									.findViewById(R.id.news_title);
							TextView newsSummary = (TextView) newsTemplate
									.findViewById(R.id.news_summary);
							TextView newsContent = (TextView) newsTemplate
									.findViewById(R.id.news_content);

							TextView newsByline = (TextView) newsTemplate
									.findViewById(R.id.news_byline);

							// The item number is carried into the click listener so open and close
							// events name the item.
							final String itemNumber = item.getItem_number();

							String headline = "";
							String summary = "";

							if (newsTitle != null)
							{
								headline = item.getHeadline();

								if (!TextUtils.isEmpty(headline))
								{
									newsTitle.setText(headline);
								}
								else
								{
									newsTitle.setText("News");
								}
							}

							// Split the text into summary and content
							String fullText = item.getText();

							// -1 if there was no separator in the text.
							// The split point has to lie within the first 600 characters,
							// otherwise the whole text becomes the content
							int textSplitIndex = fullText != null ? fullText.indexOf("\n") : -1;

							// A newline past character 600 is too late for a summary, so the first
							// ". " is tried instead. For example, a newline at 750 and ". " at 210
							// give a 210-character summary. No newline at all (-1) skips this, and
							// the whole text becomes the body.
							if (textSplitIndex > 600)
							{
								textSplitIndex = fullText.indexOf(". ");
							}

							// If the sentence end is also past 600, or the text has none (-1),
							// there is no split.
							if (textSplitIndex > 600)
							{
								textSplitIndex = -1;
							}

							if (newsSummary != null)
							{
								if (!TextUtils.isEmpty(fullText))
								{
									// Index 0 also counts as no split, since the summary would be
									// empty.
									if (textSplitIndex > 0)
									{
										summary = fullText.substring(0,
												textSplitIndex);
									}
									else
									{
										summary = "Tap to read the full news report";
									}

									newsSummary.setText(summary);
								}
								else
								{
									newsSummary.setText("News from Stormline");
								}
							}

							if (newsContent != null)
							{
								String newsBody = "";

								if (!TextUtils.isEmpty(fullText))
								{
									if (textSplitIndex > 0)
									{
										// Skips one separator character: a newline split drops the
										// newline, while a ". " split drops the full stop and
										// leaves the space at the start of the body.
										newsBody = fullText
												.substring(textSplitIndex + 1);
									}
									else
									{
										newsBody = fullText;
									}

									newsContent.setText(newsBody);
								}
								else
								{
									newsContent.setText("News missing");
								}

								// The body always starts hidden and is only revealed through the
								// item's click listener.
								newsContent.setVisibility(View.GONE);
							}

							if (newsByline != null)
							{
								String author = item.getByline();
								String date = GarvilorUtils.formatDateUtc(
										item.getCreate_time(), "d MMM | h:mma");

								// The UTC date is uppercased, but it is shown only when the item
								// has an author; otherwise the fixed byline replaces it.
								date = date.toUpperCase();

								if (!TextUtils.isEmpty(author))
								{
									newsByline.setText(date + " | " + author);
								}
								else
								{
									newsByline.setText("By Stormline");
								}
							}

							newsTemplate.setOnClickListener(new NewsItemToggleListener(this, itemNumber));
						}

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Add a bit of margin
						int margin = GarvilorUtils.dpToPx(getActivity(), 8.0F);

						// Gives 8 dp above and below each item, converted to pixels for the
						// current screen.
						params.setMargins(0, margin, 0, margin);

						newsTemplate.setLayoutParams(params);
						// Actually add the news item view to the main container
						mainContainer.addView(newsTemplate);
					}
				}
				else
				{
					// Empty view and 'no news' message
					LinearLayout messageTemplate = (LinearLayout) inflater.inflate(
							R.layout.no_news, mainContainer);
				}
			}
			else
			{
				// Empty view and 'no news' message
				LinearLayout messageTemplate = (LinearLayout) inflater.inflate(
						R.layout.no_news, mainContainer);
			}
		}
	}

	final void logUiAction(String buttonType, String itemNumber)
	{
		final FragmentHost host = activityListener;

		if (host != null)
		{
			host.trackEvent("ui_action", buttonType, itemNumber);
		}
	}

	private void selectSection(String sectionTitle)
	{
		final FragmentHost host = activityListener;

		if (host != null)
		{
			host.setSectionTitle(sectionTitle);
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.id.news_scrollview;
	}

	@Override
	protected int getRefreshViewId()
	{
		return 0;
	}

	@Override
	public String getLogTag()
	{
		return TAG;
	}

	/**
	 * The response is parsed as a Weather object, and NewsResponseListener takes the news out
	 * of it.
	 */
	private void fetchNews()
	{
		// Request a json object response from the provided URL.
		final GsonRequest<Weather> jsObjRequest =
				new GsonRequest<Weather>(
						UrlBuilder.buildNewsUrl(getActivity()).toString(),
						Weather.class,
						null,
						new NewsResponseListener(this), new NewsErrorListener(this));

		AppLog.logDebug(Log.DEBUG, TAG, "Json url: " + UrlBuilder.buildNewsUrl(getActivity()));

		// Tag the request and hand it to the host
		jsObjRequest.setTag("NewsFragment");

		final FragmentHost host = activityListener;

		if (host != null)
		{
			// With no host attached, the request is never queued and nothing is fetched.
			host.addRequest(jsObjRequest);
		}
	}

	final void onNewsFetched()
	{
		// Called by both the response and error listeners. After an error, news still holds any
		// earlier result, so the list is redrawn from it or left unchanged.
		if (news != null)
		{
			populateNewsList();
		}
	}
}
