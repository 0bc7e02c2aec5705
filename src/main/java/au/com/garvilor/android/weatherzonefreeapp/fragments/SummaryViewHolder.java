/*
 * Holds the two text views of the summary row, the body and the issued line, which bindSummary
 * fills.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

/** holder for summary view item */
class SummaryViewHolder {
    TextView summaryText;
    TextView issuedText;

    public SummaryViewHolder(View view) {
        summaryText = (TextView) view.findViewById(R.id.alpine_summary_text);
        issuedText = (TextView) view.findViewById(R.id.alpine_summary_issued);
    }
}
