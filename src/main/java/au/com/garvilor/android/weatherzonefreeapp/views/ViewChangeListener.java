package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.View;

/**
 * Receives a callback when a switch from one view to another begins and another when it finishes.
 */
public interface ViewChangeListener {

    /**
     * Called when a view change is occuring.
     * 
     * @param fromView the view we are changing from
     * @param toView the view we are changing to
     */
    void onViewChangeStart(View fromView, View toView);

    /**
     * Called when a view change has finished.
     * 
     * @param fromView the view we changed from
     * @param toView the view we changed to
     */
    void onViewChangeEnd(View fromView, View toView);
}
