/*
 * Robolectric tests of place search and of the older favourites editor. Search is reached as a
 * user would reach it: openSearch picks the spinner's last row on a launched GarvilorActivity and
 * builds the LocationsSearchActivity that was started. search then delivers an ACTION_SEARCH
 * intent, and waitForStarted polls for the screen that opens next. The remaining tests build
 * LocationsEditActivity or LocationsSearchActivity directly, to check a delete, a skipped unknown
 * place, a content link and a rotation while the error dialog shows.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzoneplus.R;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LocationsSearchActivityTest {

    /** From the app's start: the spinner's last row, a typed name, the chosen result. */
    @Test
    public void typedNameListsMatchingPlacesAndChoosingOneOpensTheAppOnIt() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        ActivityController<GarvilorActivity> main = AppTestSupport.launch();
        ActivityController<LocationsSearchActivity> search = openSearch(main.get());
        final ListView results = search("gee", search);
        assertTrue(AppTestSupport.showsText(results, "Geelong"));
        // The adapter counts header rows too, so they are subtracted to leave exactly one match.
        assertEquals(1, results.getAdapter().getCount() - results.getHeaderViewsCount());
        // Clicking adapter position 1, with the child view at the same index, picks the single
        // match that follows the header.
        results.performItemClick(results.getChildAt(1), 1, 0);
        final Intent opened = waitForStarted(search.get());
        assertEquals(GarvilorActivity.class.getName(), opened.getComponent().getClassName());
        // The returned intent is delivered to the running main screen with newIntent, rather than
        // building a second GarvilorActivity.
        main.newIntent(opened);
        final View content = main.get().findViewById(R.id.fragment_content);
        assertTrue(AppTestSupport.showsText(content, "AT GEELONG"));
        assertEquals("Geelong", ((GarvilorLocation) ((Spinner) main.get().findViewById(R.id.locations_spinner))
                .getSelectedItem()).getName());
    }

    /** A query that is empty once cleaned lists nothing and says so; nothing is chosen. */
    @Test
    public void emptySearchShowsNoResults() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        ActivityController<LocationsSearchActivity> search = openSearch(AppTestSupport.launch().get());
        final ListView results = search(" % ", search);
        final View empty = search.get().findViewById(R.id.locations_search_empty);
        // The condition waits for both views to change together: the result list must be hidden
        // and the empty view shown.
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return results.getVisibility() != View.VISIBLE && empty.getVisibility() == View.VISIBLE;
            }
        }, 5000));
        assertEquals("No locations found", AppTestSupport.visibleText(empty).trim());
        assertEquals(null, shadowOf(search.get()).getNextStartedActivity());
    }

    /** The older favourites screen: after a place is deleted there, it opens again on the rest. */
    @Test
    public void olderFavouritesScreenReopensAfterADelete() {
        AppPreferences.getInstance().addLocationPreference(RuntimeEnvironment.getApplication(),
                new GarvilorLocation("APLOC", "9770", "Sydney"));
        AppPreferences.getInstance().addLocationPreference(RuntimeEnvironment.getApplication(),
                new GarvilorLocation("APLOC", "9773", "Albury"));
        // The context item is built by hand, with menu info pointing at list position 0, which
        // holds Sydney. Only Albury is expected to remain afterwards.
        Robolectric.buildActivity(LocationsEditActivity.class).setup().get().onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        // A second, freshly built editor reads the favourites again, so the delete must have been
        // stored and not only removed from the first list.
        ListView list = Robolectric.buildActivity(LocationsEditActivity.class).setup().get().getListView();
        assertEquals(1, list.getCount());
        assertEquals("Albury", ((GarvilorLocation) list.getItemAtPosition(0)).getName());
    }

    /** The older favourites screen leaves out a place no longer known, and opens again after being left. */
    @Test
    public void olderFavouritesScreenSkipsAnUnknownPlaceAndComesBack() {
        AppPreferences.getInstance().addLocationPreference(RuntimeEnvironment.getApplication(),
                new GarvilorLocation("APLOC", "9999", "Nowhere"));
        AppPreferences.getInstance().addLocationPreference(RuntimeEnvironment.getApplication(),
                new GarvilorLocation("APLOC", "9770", "Sydney"));
        ActivityController<LocationsEditActivity> edit = Robolectric.buildActivity(LocationsEditActivity.class).setup();
        // Running through pause, stop, restart and resume checks that the list comes back and
        // still leaves out the 9999 place.
        edit.pause().stop().restart().resume();
        ListView list = edit.get().getListView();
        assertEquals(1, list.getCount());
        assertEquals("Sydney", ((GarvilorLocation) list.getItemAtPosition(0)).getName());
    }

    /** A link to a place that the database does not hold opens nothing. */
    @Test
    public void linkToAnUnknownPlaceOpensNothing() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "content://au.com.garvilor.android.weatherzoneplus.providers.LocationsProvider/locations/APLOC/9999"));
        final LocationsSearchActivity search = Robolectric.buildActivity(LocationsSearchActivity.class, view).setup().get();
        // The test passes only if the condition never held for the whole wait: 1000 ms stretched
        // fourfold by waitFor gives 4000 ms with no activity started and the screen not finishing.
        assertFalse(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return shadowOf(search).getNextStartedActivity() != null || search.isFinishing();
            }
        }, 1000));
    }

    /** The location services' error dialog: turning the screen while it shows re-creates the screen. */
    @Test
    public void locationErrorDialogSurvivesARotation() {
        ActivityController<LocationsSearchActivity> search = Robolectric.buildActivity(LocationsSearchActivity.class).setup();
        // SERVICE_MISSING with no resolution intent makes the screen show its location services
        // error dialog.
        search.get().onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate destroys the screen and builds a new instance, as a rotation does. The new
        // instance must not be finishing.
        search.recreate();
        assertFalse(search.get().isFinishing());
    }

    public static ActivityController<LocationsSearchActivity> openSearch(GarvilorActivity activity) {
        Spinner spinner = (Spinner) activity.findViewById(R.id.locations_spinner);
        // The last spinner row is the Edit/Add... entry, and selecting it without animation makes
        // the main screen start the search activity, which Robolectric records.
        spinner.setSelection(spinner.getAdapter().getCount() - 1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationsSearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LocationsSearchActivity.class, intent).setup();
    }

    /** Submits a query as the system's search dialog does: ACTION_SEARCH to the searchable screen. */
    public static ListView search(String query, ActivityController<LocationsSearchActivity> activity) {
        // newIntent hands the query to the existing instance, so the result list is looked up on
        // that same activity.
        activity.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        return (ListView) activity.get().findViewById(R.id.locations_result_list);
    }

    public static Intent waitForStarted(final Activity activity) {
        // A one-slot array lets the anonymous Condition keep the intent it found, since it cannot
        // assign to a local variable.
        final Intent[] started = new Intent[1];
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        }, 5000);
        // This is null if nothing was started within waitFor's stretched 20 seconds (5000 ms times
        // four).
        return started[0];
    }
}
