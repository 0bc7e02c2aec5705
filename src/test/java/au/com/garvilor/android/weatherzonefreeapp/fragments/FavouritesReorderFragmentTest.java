/*
 * Drives the favourites editor of the place search screen: three favourites are saved, an item is
 * dragged and another removed, and the result is checked in the editor, in the search screen's
 * list and in the main activity's spinner. The two names helpers turn an adapter into a
 * comma-separated list of place names. One of them is wrapped as a condition that
 * AppTestSupport.waitFor polls, because the lists fill asynchronously.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;

import au.com.garvilor.android.weatherzonefreeapp.AppTestSupport;
import au.com.garvilor.android.weatherzonefreeapp.GarvilorActivity;
import au.com.garvilor.android.weatherzonefreeapp.LocationsSearchActivity;
import au.com.garvilor.android.weatherzonefreeapp.LocationsSearchActivityTest;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzoneplus.R;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouritesReorderFragmentTest {

    /** Edit screen of the place search: drag Geelong to the end, long-press and remove Canberra. */
    @Test
    public void reorderAndRemoveChangeTheFavouritesTheSpinnerShows() {
        Context context = RuntimeEnvironment.getApplication();
        // The list starts as Geelong, Canberra, Sydney, an order the first wait below asserts.
        AppTestSupport.useDefaultPlace(context, "APLOC", "9771");
        AppTestSupport.useDefaultPlace(context, "APLOC", "9772");
        AppTestSupport.useDefaultPlace(context, "APLOC", "9770");
        ActivityController<GarvilorActivity> main = AppTestSupport.launch();
        ActivityController<LocationsSearchActivity> search = LocationsSearchActivityTest.openSearch(main.get());
        // Switches the search screen to its edit mode; idling the main looper lets the edit view
        // appear before it is looked up.
        shadowOf(search.get()).clickMenuItem(R.id.action_edit);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final DragSortListView list = (DragSortListView) search.get().findViewById(R.id.favourites_list);
        assertTrue(AppTestSupport.waitFor(names(list, "Geelong,Canberra,Sydney"), 5000));

        // Moving position 0 to 2 sends Geelong from the front to the end: Geelong,Canberra,Sydney
        // becomes Canberra,Sydney,Geelong.
        list.moveItem(0, 2);
        assertTrue(AppTestSupport.waitFor(names(list, "Canberra,Sydney,Geelong"), 5000));
        // A long press on row 0, now Canberra, opens a confirmation dialog; its positive button
        // removes the place.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.waitFor(names(list, "Sydney,Geelong"), 5000));

        // Back to the favourites list of the search screen; choosing one reopens the app.
        search.get().onBackPressed();
        final ListView favourites = (ListView) search.get().findViewById(R.id.locations_result_list);
        assertTrue(AppTestSupport.waitFor(names(favourites, "Sydney,Geelong"), 5000));
        assertEquals("Select location", search.get().getSupportActionBar().getTitle());
        // Clicks position 1 of the favourites list, which starts the main activity with an intent.
        favourites.performItemClick(favourites.getChildAt(1), 1, 0);
        Intent opened = LocationsSearchActivityTest.waitForStarted(search.get());
        // Delivers that intent to the activity that is already running, as reopening the app
        // would.
        main.newIntent(opened);
        Spinner spinner = (Spinner) main.get().findViewById(R.id.locations_spinner);
        // The spinner's favourite names are read from positions 1 and 2.
        assertEquals("Sydney,Geelong", names(spinner.getAdapter(), 1, 3));
    }

    /**
     * Starts at the list's header count so that header rows are never cast to GarvilorLocation; a
     * null adapter counts as not yet matching.
     */
    private static AppTestSupport.Condition names(final ListView list, final String expected) {
        return new AppTestSupport.Condition() {
            public boolean holds() {
                Adapter adapter = list.getAdapter();
                return adapter != null && expected.equals(names(adapter, list.getHeaderViewsCount(),
                        adapter.getCount()));
            }
        };
    }

    /**
     * Joins names of positions from (inclusive) to to (exclusive), e.g. from 1 to 3 gives
     * "Sydney,Geelong"; an empty range gives an empty string.
     */
    private static String names(Adapter adapter, int from, int to) {
        StringBuilder names = new StringBuilder();
        for (int i = from; i < to; i++) {
            names.append(i > from ? "," : "").append(((GarvilorLocation) adapter.getItem(i)).getName());
        }
        return names.toString();
    }
}
