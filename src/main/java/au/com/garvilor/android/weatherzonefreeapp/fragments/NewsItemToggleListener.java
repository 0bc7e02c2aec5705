/*
 * Toggles one news item's hidden body with a slide animation when the item is tapped. It also
 * swaps the footer hint between the expand and collapse strings and logs "news_open" or
 * "news_close" with the item number through NewsFragment.logUiAction. The body's current
 * visibility alone picks the direction.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.views.SlideAnimation;
import au.com.garvilor.android.weatherzoneplus.R;

class NewsItemToggleListener implements OnClickListener {
	final NewsFragment newsFragment;
	final String itemNumber;

	NewsItemToggleListener(NewsFragment fragment, String itemNumber) {
		this.newsFragment = fragment;
		this.itemNumber = itemNumber;
	}

	/**
	 * Toggle the visibility of the news item's full content.
	 */
	@Override
	public void onClick(View view) {
		// The clicked view is the whole item template, so these lookups stay inside that one item.
		final TextView newsContent = (TextView) view.findViewById(R.id.news_content);
		final TextView newsFooterText = (TextView) view.findViewById(R.id.news_footer_text);

		// Without a content view, the tap is ignored and no event is logged.
		if (newsContent != null) {
			final int newsVisibility = newsContent.getVisibility();

			if (newsVisibility == View.VISIBLE) {
				// A missing footer only skips the hint change; the animation and logging still
				// run.
				if (newsFooterText != null) {
					newsFooterText.setText(newsFragment.getString(R.string.news_footer_expand));
				}

				// Animate the hiding of the news content
				final SlideAnimation slideUp = new SlideAnimation(1.0f, 0.0f, newsContent);
				newsContent.startAnimation(slideUp);

				// Log a close event
				newsFragment.logUiAction("news_close", itemNumber);
			} else {
				if (newsFooterText != null) {
					newsFooterText.setText(newsFragment.getString(R.string.news_footer_collapse));
				}

				// Animate the showing of the news content
				final SlideAnimation slideDown = new SlideAnimation(0.0f, 1.0f, newsContent);
				newsContent.startAnimation(slideDown);

				// Log an open event
				newsFragment.logUiAction("news_open", itemNumber);
			}
		}
	}
}
