/*
 * Reacts to view changes on the details fragment's conditions panel by either expanding or
 * collapsing the condition items or advancing the flipper to the next observation page.
 * onViewChangeStart chooses between these by the adapter's eclipse mode. In that mode it toggles
 * the expanded flag held in the shared adapter, shows or hides each page's item block and spins
 * the caret; otherwise it pages forward. Paging keeps the radio-button indicators, the adapter's
 * selected page and the location label in step with the flipper's displayed child, then reports
 * "obs_cycle" through the fragment's trackAction.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import au.com.garvilor.android.weatherzoneplus.R;
import au.com.garvilor.android.weatherzonefreeapp.views.ViewChangeListener;

class ConditionsClickHandler implements ViewChangeListener {

    final GarvilorDetailsFragment details;

    ConditionsClickHandler(GarvilorDetailsFragment parent) {
        this.details = parent;
    }

    /**
     * Advances the flipper one page and syncs everything that depends on the shown index;
     * ViewFlipper wraps past the last page, so with three pages index 2 becomes 0.
     */
    public void showNextCondition(View v) {

        ViewFlipper conditionsFlipper =
                (ViewFlipper) v.findViewById(R.id.conditions_flipper);

        RadioGroup pageIndicators =
                (RadioGroup) v.findViewById(
                        R.id.conditions_page_indicators);

        conditionsFlipper.showNext();

        int displayedChild = conditionsFlipper.getDisplayedChild();

        // Clearing first leaves at most one indicator checked; if there are fewer indicators than
        // pages, getChildAt returns null and none is checked.
        pageIndicators.clearCheck();

        RadioButton indicator =
                (RadioButton) pageIndicators.getChildAt(displayedChild);

        if (indicator != null) {
            indicator.setChecked(true);
        }

        details.adapter.setSelectedPage(displayedChild);
        // A null name leaves the previous label text in place; a name "Perth" shows as "AT PERTH".
        String label = details.adapter.getLocationName(displayedChild);
        if (label != null) {
            TextView conditionsLocationLabel = (TextView)
                    v.findViewById(R.id.conditions_location_label);
            conditionsLocationLabel.setText("AT " + label.toUpperCase());
        }

        details.trackAction("obs_cycle");
    }


    @Override
    public void onViewChangeStart(View v, View screen) {

        // Without an adapter the change is ignored entirely.
        if (details.adapter != null) {
            if (details.adapter.isEclipseMode()) {
                // hideItems actually holds the new expanded state: going from collapsed to
                // expanded makes it true, so the items become VISIBLE and the caret turns from 0
                // to 180 degrees; the next call reverses both.
                boolean hideItems = !details.adapter.isConditionsExpanded();
                details.adapter.setConditionsExpanded(hideItems);

                ViewFlipper conditionsFlipper =
                        (ViewFlipper) v.findViewById(R.id.conditions_flipper);

                //change the display of all current pages
                int childCount = conditionsFlipper.getChildCount();
                // Applies the state to every page, not only the shown one, so later paging shows
                // consistent pages; pages without the items view are skipped.
                for (int i = 0; i < childCount; i++) {
                    View child = conditionsFlipper.getChildAt(i);
                    if (child != null) {
                        LinearLayout items =
                                (LinearLayout) child.findViewById(R.id.conditions_items);
                        if (items != null) {
                            items.setVisibility(hideItems ? View.VISIBLE : View.GONE);
                        }
                    }
                }

                // Rotate the caret to match the new state
                ImageView caretView = (ImageView) v.findViewById(R.id.conditions_caret);

                // Fill-after keeps the caret at its end angle once the animation finishes; without
                // it the icon would snap back to its starting rotation.
                AnimationSet iconAnimationSet = new AnimationSet(true);
                DecelerateInterpolator interpolator = new DecelerateInterpolator();
                iconAnimationSet.setInterpolator(interpolator);
                iconAnimationSet.setFillAfter(true);
                iconAnimationSet.setFillEnabled(true);

                // Pivots of 0.5 relative to the caret itself rotate it about its centre, over the
                // 500 ms set below.
                RotateAnimation rotate = new RotateAnimation(
                        (hideItems ? 0.0f : 180.0f),
                        (hideItems ? 180.0f : 0.0f),
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f);

                rotate.setDuration(500);
                rotate.setFillAfter(true);
                iconAnimationSet.addAnimation(rotate);
                caretView.startAnimation(iconAnimationSet);

            } else {
                showNextCondition(v);
            }
        }
    }

    /**
     * Unlike onViewChangeStart, this pages forward without checking eclipse mode.
     */
    @Override
    public void onViewChangeEnd(View v, View screen) {
        showNextCondition(v);
    }
}
