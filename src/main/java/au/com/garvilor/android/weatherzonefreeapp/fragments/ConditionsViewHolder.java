/*
 * Holds the widgets of the conditions group row and is stored as that row's view tag, so a
 * recycled row is rebound without repeating the lookups.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import au.com.garvilor.android.weatherzoneplus.R;

import java.util.ArrayList;
import java.util.List;

// view holder class for conditions widget
class ConditionsViewHolder {
    ViewFlipper flipper;
    TextView locationLabel;
    List<ConditionsPageViewHolder> pages;
    RadioGroup pageIndicators;
    View view;
    RelativeLayout header;
    RelativeLayout wrapper;
    View tappableArea;
    ImageView caret;

    public ConditionsViewHolder(View view) {
        this.flipper = (ViewFlipper) view.findViewById(R.id.conditions_flipper);
        this.locationLabel = (TextView) view.findViewById(R.id.conditions_location_label);
        // Starts empty; bindConditions appends a page holder whenever it needs more pages than the
        // list has and keeps them across binds, so each page index is inflated at most once per
        // row.
        this.pages = new ArrayList<>();
        this.pageIndicators = (RadioGroup) view.findViewById(R.id.conditions_page_indicators);
        this.view = view;
        this.header = (RelativeLayout) view.findViewById(R.id.conditions_header);
        this.wrapper = (RelativeLayout) view.findViewById(R.id.conditions_wrapper);
        // Shown and given a click listener only when the adapter's eclipseMode is set; otherwise
        // it is hidden with no listener.
        this.tappableArea = view.findViewById(R.id.eclipse_tappable_area);
        this.caret = (ImageView) view.findViewById(R.id.conditions_caret);
    }
}
