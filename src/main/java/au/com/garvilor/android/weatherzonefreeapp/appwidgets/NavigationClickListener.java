/*
 * Closes the configuration screen when the toolbar's navigation icon is tapped, without setting a
 * result itself.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {
    final AbstractWidgetConfigActivity activity;


    NavigationClickListener(AbstractWidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
