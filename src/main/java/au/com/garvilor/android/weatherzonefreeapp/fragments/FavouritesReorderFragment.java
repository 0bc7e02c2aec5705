/*
 * Shows the saved favourites from the app's LocationsProvider favourites URI in a drag-sort list
 * and writes changes straight back to that provider. A CursorLoader with id 0 queries the rows;
 * its cursor is swapped into the adapter when loading finishes and removed on reset. A drop
 * rewrites favourite_priority for every row from its new list position, and a removal deletes one
 * row; rows are matched by their type and code columns, and both paths notify observers of the
 * favourites URI afterwards.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.garvilor.android.weatherzoneplus.R;

import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

/**
 * Fragment showing a set of saved favourites, which can be re-ordered
 */
public class FavouritesReorderFragment extends Fragment implements LoaderManager.LoaderCallbacks, DragSortListView.DragSortListener {

    private DragSortListView listView;
    private com.mobeta.android.dslv.DragSortCursorAdapter adapter;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.updateCursor(loader, (Cursor) data);
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.favourites_reorder_layout, container, false);
        listView = (DragSortListView) result.findViewById(R.id.favourites_list);

        // The cursor stays null until the loader delivers one.
        // The adapter hands drops and removals on to this fragment after updating its own order.
        adapter = new SearchResultsCursorAdapter(this, getActivity(), null, 0);
        listView.setAdapter(adapter);

        bindListeners();
        loadFavourites();

        return result;
    }

    private void bindListeners() {
        listView.setOnItemLongClickListener(new FavouriteLongClickListener(this));
    }

    /**
     * getCursorPositions gives, for each list index, the cursor row now shown there. Dragging the
     * third row to the top gives [2, 0, 1], so cursor row 2 gets priority 0, row 0 gets 1 and row
     * 1 gets 2. Every row is written, not only the moved one, and nothing is saved while the
     * fragment has no activity.
     */
    private void persistOrder() {
        Activity activity = getActivity();
        if (activity != null) {
            List<Integer> positions = adapter.getCursorPositions();
            Uri contentPath = Uri.parse("content://" + activity.getPackageName() + ".providers.LocationsProvider/favourites");
            Cursor c = adapter.getCursor();
            for (int i = 0; i < positions.size(); i++) {
                au.com.garvilor.android.weatherzonefreeapp.util.AppLog.logDebug(Log.DEBUG, "GarvilorFavouritesReorderFragment", "list index: " + i + ", cursor position: " + positions.get(i));
                ContentValues cv = new ContentValues();
                cv.put("favourite_priority", i);
                // The cursor keeps the provider's order, so each row is reached through its mapped
                // position rather than the list index.
                c.moveToPosition(positions.get(i));
                String[] selectionArgs = {
                        c.getString(c.getColumnIndex("type")),
                        c.getString(c.getColumnIndex("code"))
                };
                activity.getContentResolver().update(contentPath, cv, "type=? AND code=?", selectionArgs);
            }
            //So that observers are notified about the change
            activity.getContentResolver().notifyChange(contentPath, null);
        }
    }

    @Override
    public void drop(int from, int to) {
        au.com.garvilor.android.weatherzonefreeapp.util.AppLog.logDebug(Log.DEBUG, "GarvilorFavouritesReorderFragment", "Dropped from: " + from + " to: " + to);
        persistOrder();
    }

    /**
     * Intermediate moves during a drag are not saved; only drop persists the order.
     */
    @Override
    public void drag(int from, int to) {

    }

    /**
     * Deletes the favourite whose type and code match the cursor row at position which; does
     * nothing once the fragment has no activity.
     */
    @Override
    public void remove(int which) {
        Activity activity = getActivity();
        if (activity != null) {
            au.com.garvilor.android.weatherzonefreeapp.util.AppLog.logDebug(Log.DEBUG, "GarvilorFavouritesReorderFragment", "Removed: " + which);
            Cursor c = adapter.getCursor();
            c.moveToPosition(which);
            String[] selectionArgs = {
                    c.getString(c.getColumnIndex("type")),
                    c.getString(c.getColumnIndex("code"))
            };
            Uri contentPath = Uri.parse("content://" + activity.getPackageName() + ".providers.LocationsProvider/favourites");
            activity.getContentResolver().delete(contentPath, "type=? AND code=?", selectionArgs);
            //So that observers are notified about the change
            activity.getContentResolver().notifyChange(contentPath, null);
        }
    }

    /**
     * Load the list of currently saved favourites.
     */
    public void loadFavourites() {
        // restartLoader starts a fresh query for loader 0, replacing any earlier one, so calling
        // this again reloads from the provider.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(
            int id,
            Bundle args) {
        // Stays null for any id other than 0 or while the fragment has no activity; passing the
        // application context keeps the loader from referencing the activity.
        CursorLoader cursorLoader = null;
        if (id == 0) {
            Activity activity = getActivity();
            Context context = null;
            if (activity != null) {
                context = activity.getApplicationContext();
            }
            if (context != null) {
                Uri contentPath = Uri.parse("content://" + context.getPackageName() + ".providers.LocationsProvider/favourites");
                // Null projection, selection and sort order ask the provider for all columns of
                // all rows in its default order.
                cursorLoader = new CursorLoader(
                        context,
                        contentPath,
                        null,
                        null,
                        null,
                        null);
                au.com.garvilor.android.weatherzonefreeapp.util.AppLog.logDebug(Log.DEBUG, "GarvilorFavouritesReorderFragment", "Loader created for: " + contentPath);
            }
        }
        return cursorLoader;
    }

    /**
     * Updates the ListView when the ContentProvider has finished retrieving data
     */
    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the previous cursor; the loader owns and closes the cursors it
        // delivers.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's reference before the loader closes the cursor, so the list stops
        // reading from it.
        adapter.swapCursor(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Asks the host activity to rebuild its options menu now that this fragment is attached.
        activity.invalidateOptionsMenu();
    }
}
