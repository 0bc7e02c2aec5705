/*
 * Shows a fixed finding_location layout while the current location is being found. On each resume
 * it reports position -1 to the host, and it returns fixed strings for title, subtitle and log
 * tag. The host comes from the attaching activity and is cleared on detach.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

/**
 * <code>Fragment</code> shown while getting current location
 */
public class SearchingForLocationFragment extends BaseWeatherFragment {

    /**
     * Set in onAttach and cleared in onDetach, so onResume reaches the host only while the
     * fragment is attached.
     */
    private FragmentHost host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.finding_location, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        AppLog.logDebug(Log.DEBUG, "GarvilorSearchingForLocationFragment", "onDetach()");

        host = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host != null) {
            host.setPosition(-1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String getTitle() {
        return "SearchingForLocation";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        AppLog.logDebug(Log.DEBUG, "GarvilorSearchingForLocationFragment", "onAttach()");

        // Throws ClassCastException if the activity does not implement FragmentHost.
        host = (FragmentHost) activity;
    }

    @Override
    public String getSubtitle() {
        return "Searching for location...";
    }

    @Override
    public String getLogTag() {
        return "GarvilorSearchingForLocationFragment";
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected int getRefreshViewId() {
        return 0;
    }

    @Override
    protected String getKeyPrefix() {
        return null;
    }
}
