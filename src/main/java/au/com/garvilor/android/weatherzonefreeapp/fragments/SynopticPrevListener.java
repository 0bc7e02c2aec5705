/*
 * A click handler that forwards to SynopticFragment.showPrevious. Before any images arrive, clicks
 * do nothing.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class SynopticPrevListener implements View.OnClickListener {

    final SynopticFragment fragment;

    SynopticPrevListener(SynopticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.images != null) {
            fragment.showPrevious();
        }
    }

}
