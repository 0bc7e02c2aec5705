/*
 * Toggles one warning card on tap. If the details layout is visible, the card collapses; otherwise
 * it expands. Both are animated and go through the fragment, so the footer text and tracking
 * follow. A null details layout makes taps do nothing.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.LinearLayout;

class WarningClickListener implements View.OnClickListener {
    final WarningsFragment warnings;
    final LinearLayout layout;
    final String warningId;

    WarningClickListener(WarningsFragment warnings, LinearLayout layout, String id) {
        this.warnings = warnings;
        this.layout = layout;
        this.warningId = id;
    }

    @Override
    public void onClick(View view) {
        if (layout != null) {
            if (layout.getVisibility() == View.VISIBLE) {
                warnings.collapseWarning(view, warningId, true);
            } else {
                warnings.expandWarning(view, warningId, true);
            }
        }
    }
}
