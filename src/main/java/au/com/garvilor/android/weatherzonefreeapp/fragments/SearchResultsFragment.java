/*
 * Lists locations in one of three modes: favourites, a text search, or places near a position.
 * Each mode is backed by a CursorLoader over the app's LocationsProvider content URIs. The public
 * show and search methods put the mode and its inputs in a Bundle and restart the single loader,
 * which rebuilds the query in onCreateLoader; onLoadFinished then hands the cursor to the adapter.
 * The same calls set the header, empty-list text and action-bar title, and the last title is kept
 * so it can be restored on resume or reshow. Menu actions are forwarded to the host's
 * SearchResultsListener.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

public class SearchResultsFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Every mode restarts this one loader id, so a new query replaces the old one.
     */
    private static final int LOADER_ID = 0;

    private static final String KEY_SEARCH_TYPE = "KEY_SEARCH_TYPE";
    private static final String KEY_LOCATION = "KEY_LOCATION";

    /**
     * Mode codes stored under KEY_SEARCH_TYPE and read back in onCreateLoader.
     */
    private static final int SEARCH_TYPE_FAVOURITES = 0;
    private static final int SEARCH_TYPE_SEARCH = 1;
    private static final int SEARCH_TYPE_NEARBY = 2;

    private ListView listView;

    private TextView emptyView;
    private TextView headerView;

    private SearchResultsAdapter adapter;

    /**
     * Set through setListener and may stay null, in which case menu actions do nothing.
     */
    SearchResultsListener listener;

    /**
     * Last title applied, restored by onResume and onHiddenChanged; it starts as the favourites
     * title.
     */
    private int selectedTitle = R.string.select_location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.locations_search_layout, container, false);

        listView = (ListView) rootView.findViewById(R.id.locations_result_list);

        headerView = (TextView) inflater.inflate(R.layout.favourites_header, null);

        // No cursor is given here; data arrives later through swapCursor in showResults.
        adapter = new SearchResultsAdapter(
                this,
                getActivity(),
                null,
                0);
        // The header goes in before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        emptyView = (TextView) rootView.findViewById(R.id.locations_search_empty);
        listView.setEmptyView(emptyView);

        setItemClickListener();

        return rootView;
    }

    /**
     * Needs the view to exist, since it writes headerView and emptyView; the query becomes the
     * single selection argument in onCreateLoader.
     */
    public void searchLocations(String query) {

        Bundle args = new Bundle();
        args.putString("au.com.garvilor.android.weatherzonelib.KEY_SEARCH_QUERY", query);
        args.putInt(KEY_SEARCH_TYPE, SEARCH_TYPE_SEARCH);

        // restartLoader drops any running load for this id and calls onCreateLoader with the new
        // args, replacing the previous mode's results.
        getLoaderManager().restartLoader(LOADER_ID, args, this);

        headerView.setText(R.string.search_results);
        emptyView.setText(R.string.no_search_results);

        setActionBarTitle(R.string.search_results);

    }

    public void showFavourites() {

        Bundle args = new Bundle();
        args.putInt(KEY_SEARCH_TYPE, SEARCH_TYPE_FAVOURITES);

        getLoaderManager().restartLoader(LOADER_ID, args, this);

        headerView.setText(R.string.favourite_locations);
        emptyView.setText(R.string.no_favourites);

        setActionBarTitle(R.string.select_location);

    }

    /**
     * A null location leads onCreateLoader to query with an empty Location, that is latitude and
     * longitude 0.0.
     */
    public void showNearby(Location location) {

        Bundle args = new Bundle();
        args.putInt(KEY_SEARCH_TYPE, SEARCH_TYPE_NEARBY);
        args.putParcelable(KEY_LOCATION, location);

        getLoaderManager().restartLoader(LOADER_ID, args, this);

        headerView.setText(R.string.nearby_locations);
        emptyView.setText(R.string.no_nearby);

        setActionBarTitle(R.string.nearby_locations);
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new SearchResultClickListener(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);

        Activity activity = getActivity();
        if (activity != null) {
            SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
            searchView.setIconifiedByDefault(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item is reported as handled, whether or not it matched.
        int itemId = item.getItemId();

        if (itemId == R.id.action_edit) {
            if (listener != null) {
                listener.onSearchFinished();
            }
        } else if (itemId == R.id.action_nearby) {
            if (listener != null) {
                listener.onSearchStarted();
            }
        }

        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The mode defaults to favourites both when args is null and when the key is absent.
        switch (id) {
            case LOADER_ID:
                int searchType = 0;
                if (args != null) {
                    searchType = args.getInt(KEY_SEARCH_TYPE, SEARCH_TYPE_FAVOURITES);
                }

                if (searchType == SEARCH_TYPE_FAVOURITES) {
                    Activity activity = getActivity();
                    Context context = null;
                    if (activity != null) {
                        context = activity.getApplicationContext();
                    }

                    // With no attached activity there is no context, and the method falls through
                    // to return null.
                    if (context != null) {
                        String queryString = "content://"
                                + context.getPackageName()
                                + ".providers.LocationsProvider/favourites";
                        Uri queryUri = Uri.parse(queryString);
                        return new CursorLoader(context, queryUri, null, null, null, null);
                    }
                } else if (searchType == SEARCH_TYPE_SEARCH) {
                    Activity activity = getActivity();
                    Context context = null;
                    if (activity != null) {
                        context = activity.getApplicationContext();
                    }
                    if (context != null) {
                        String query = null;
                        if (args != null) {
                            query = args.getString("au.com.garvilor.android.weatherzonelib.KEY_SEARCH_QUERY");
                        }
                        String queryString = "content://"
                                + context.getPackageName()
                                + ".providers.LocationsProvider/locations";
                        Uri queryUri = Uri.parse(queryString);
                        // Selection is null, so the provider receives the query only as
                        // selectionArgs[0].
                        String[] selectionArgs = {query};
                        return new CursorLoader(context, queryUri, null, null, selectionArgs, null);
                    }
                } else if (searchType == SEARCH_TYPE_NEARBY) {
                    Activity activity = getActivity();
                    Context context = null;
                    if (activity != null) {
                        context = activity.getApplicationContext();
                    }
                    // Nearby mode also needs args, because the location is read from them.
                    if (context != null && args != null) {
                        Location location = (Location) args.getParcelable(KEY_LOCATION);
                        if (location == null) {
                            location = new Location("");
                        }
                        // Coordinates go as decimal strings, latitude first, e.g. {"-33.86",
                        // "151.21"}.
                        String latitude = String.valueOf(location.getLatitude());

                        String longitude = String.valueOf(location.getLongitude());
                        String queryString = "content://"
                                + context.getPackageName()
                                + ".providers.LocationsProvider/locations/coords";
                        Uri queryUri = Uri.parse(queryString);
                        String[] selectionArgs = {latitude, longitude};
                        return new CursorLoader(context, queryUri, null, null, selectionArgs, null);
                    }
                }

                // Reached when a needed context or args are missing.
                return null;

        }

        return null;
    }

    public void setListener(SearchResultsListener listener) {
        this.listener = listener;
    }

    /**
     * The callbacks are raw-typed, so the result arrives as Object and is cast to the Cursor that
     * CursorLoader produces.
     */
    @Override
    public void onLoadFinished(Loader loader, Object o) {
        showResults(loader, (Cursor) o);
    }

    /**
     * A null cursor detaches the adapter, so the list shows its empty view; a non-null cursor
     * re-attaches the adapter first, undoing any earlier detach.
     */
    public void showResults(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            AppLog.logDebug(Log.DEBUG, "GarvilorSearchResultsFragment", "Load finished. Items count: " + data.getCount());
            listView.setAdapter(adapter);
            adapter.swapCursor(data);

        } else {
            AppLog.logDebug(Log.DEBUG, "GarvilorSearchResultsFragment", "load finished empty");
            listView.setAdapter(null);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor when the loader resets, because its data is about to become invalid.
        adapter.swapCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        setActionBarTitle(selectedTitle);
    }

    /**
     * The activity hides this fragment under the favourites editor; the title comes back with it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only becoming visible restores the title; hiding leaves the action bar as it is.
        if (!hidden) {
            setActionBarTitle(selectedTitle);
        }
    }

    private void setActionBarTitle(int titleId) {

        // The cast requires an AppCompatActivity host; with no activity the title is not shown but
        // is still recorded below.
        android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();
        if (activity != null) {
            activity.getSupportActionBar().setTitle(titleId);
        }

        // Recording the title even without an activity lets the next onResume apply it.
        if (selectedTitle != titleId) {
            selectedTitle = titleId;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Rebuilds the options menu so this fragment's search menu appears once it is attached.
        activity.invalidateOptionsMenu();
    }
}
