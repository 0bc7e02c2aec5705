/*
 * Handles taps on the month-to-date header by sliding the table in or out. It also swaps the
 * footer hint text and reports "mtd_open" or "mtd_close" through the fragment's sendUiAction. The
 * view is captured at construction and searched again on every click, so the table and footer are
 * looked up fresh each time.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.views.SlideAnimation;
import au.com.garvilor.android.weatherzoneplus.R;

class MonthToDateToggleListener implements OnClickListener {
	final ObsHistoryFragment fragment;
	final View view;

	MonthToDateToggleListener(ObsHistoryFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onClick(View headerButton) {
		final LinearLayout monthToDateTable =
				(LinearLayout) view.findViewById(R.id.monthtodate_table_container);

		final TextView footerText =
				(TextView) view.findViewById(R.id.monthtodate_footer_text);

		// If the table is absent, the click does nothing, not even logging.
		if (monthToDateTable != null) {
			final int tableVisibility = monthToDateTable.getVisibility();

			// The table's current visibility alone decides whether this tap collapses or expands
			// it.
			if (tableVisibility == View.VISIBLE) {
				// Shrink panel
				if (footerText != null) {
					footerText.setText("Tap for month to date breakdown");
				}

				// Animate the hiding of the table
				final SlideAnimation slideUp = new SlideAnimation(1.0f, 0.0f, monthToDateTable);
				monthToDateTable.startAnimation(slideUp);

				// Log a close event
				fragment.sendUiAction("mtd_close");
			} else {
				// Expand panel
				if (footerText != null) {
					footerText.setText("Tap to shrink panel to show chart only");
				}

				// Animate the showing of the table
				final SlideAnimation slideDown = new SlideAnimation(0.0f, 1.0f, monthToDateTable);
				monthToDateTable.startAnimation(slideDown);

				// Log an open event
				fragment.sendUiAction("mtd_open");
			}
		}
	}
}
