/*
 * Toggles the 28-day rainfall explanation when its container is tapped. A visible explanation gets
 * the show prompt and a SlideAnimation from 1 to 0. Otherwise it gets the hide prompt, is made
 * INVISIBLE and gets a SlideAnimation from 0 to 1. Each direction is logged through the fragment.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.views.SlideAnimation;
import au.com.garvilor.android.weatherzoneplus.R;

class ExplanationToggleListener implements View.OnClickListener {

    final RainfallForecast28DayFragment fragment;

    ExplanationToggleListener(RainfallForecast28DayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if (v != null) {
            // Both views are looked up under the clicked view, which is the container set in
            // setupExplanationToggle, so they must be its descendants.
            TextView explanation = (TextView) v.findViewById(R.id.rainfall28day_explanation);
            TextView explanationTapText = (TextView) v.findViewById(R.id.rainfall28day_footer_text);
            // Any visibility other than VISIBLE, such as GONE, counts as closed and takes the
            // opening branch.
            if (explanation.getVisibility() == View.VISIBLE) {
                if (explanationTapText != null) {
                    explanationTapText.setText("Tap for forecast explanation");
                }
                SlideAnimation anim = new SlideAnimation(1f, 0f, explanation);
                explanation.startAnimation(anim);
                fragment.logUiAction("explanation_close");
            } else {
                if (explanationTapText != null) {
                    explanationTapText.setText("Tap to hide forecast explanation");
                }
                explanation.setVisibility(View.INVISIBLE);
                SlideAnimation anim = new SlideAnimation(0f, 1f, explanation);
                explanation.startAnimation(anim);
                fragment.logUiAction("explanation_open");
            }
        }
    }
}
