/*
 * Robolectric tests of the main screen. Each test starts GarvilorActivity through
 * AppTestSupport.launch, in some cases after storing a favourite default place or a position fix.
 * The tests check what the content area and drawer show, which fragment a drawer row or spinner
 * choice puts in fragment_content, the place spinner's rows and selection, and which dialog
 * fragments a launch adds. Shown text is awaited with showsText, which keeps idling the main
 * looper until the text appears or the time runs out.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;

import au.com.garvilor.android.weatherzoneplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GarvilorActivityTest {

    @Test
    public void launcherShowsDrawerAndTheDefaultPlaceDetails() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        GarvilorActivity activity = AppTestSupport.launch().get();
        final View content = activity.findViewById(R.id.fragment_content);
        assertTrue(AppTestSupport.showsText(content, "AT SYDNEY"));
        // The drawer is read once, without waiting, because it is already built by the time the
        // details text has appeared.
        String drawer = AppTestSupport.visibleText(activity.findViewById(R.id.left_drawer));
        assertTrue(drawer, drawer.contains("Observation history") && drawer.contains("News"));
    }

    @Test
    public void choosingASectionShowsItsFragmentAndHighlightsItsRow() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        GarvilorActivity activity = AppTestSupport.launch().get();
        // getMenuPosition turns a section code into its drawer row, and code 12 is expected to put
        // NewsFragment in place. The same row must then be the navigation adapter's selected
        // position.
        int row = activity.getMenuPosition(12, false);
        activity.selectNavigationItem(row, true);
        // Idling the main looper lets the fragment transaction commit before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.fragment_content);
        assertEquals("NewsFragment", shown.getClass().getSimpleName());
        assertEquals(row, activity.navigationAdapter.getSelectedPosition());
    }

    @Test
    public void snowSectionSpinnerListsSkiPlacesAndOpensAResort() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        GarvilorActivity activity = AppTestSupport.launch().get();
        activity.selectNavigationItem(activity.getMenuPosition(10, false), true);
        Spinner spinner = (Spinner) activity.findViewById(R.id.locations_spinner);
        // In this section the spinner is expected to hold nine rows, and choosing row 2 must open
        // a ski resort.
        assertEquals(9, spinner.getAdapter().getCount());
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.fragment_content);
        assertEquals("SkiResortFragment", shown.getClass().getSimpleName());
        // Waiting for every cam image lets the downloads finish inside this test.
        assertTrue(AppTestSupport.camsLoaded(activity));
        // Returning to section 1 must put the spinner back on the favourite Sydney.
        activity.selectNavigationItem(activity.getMenuPosition(1, false), true);
        assertEquals("Sydney", ((GarvilorLocation) spinner.getSelectedItem()).getName());
    }

    @Test
    public void positionFixWithoutFavouritesShowsTheNearestPlaceAsMyLocation() {
        // There is no favourite here, so the shown place comes from this fix near Geelong.
        AppTestSupport.setLastPositionFix(-38.16, 144.35);
        GarvilorActivity activity = AppTestSupport.launch().get();
        final View content = activity.findViewById(R.id.fragment_content);
        assertTrue(AppTestSupport.showsText(content, "AT GEELONG"));
        Spinner spinner = (Spinner) activity.findViewById(R.id.locations_spinner);
        assertEquals("My Location", ((GarvilorLocation) spinner.getSelectedItem()).getName());
        // The selected item is named My Location, yet the first visible text in the spinner is the
        // resolved place name.
        assertTrue(AppTestSupport.visibleText(spinner).startsWith("GEELONG\n"));
    }

    @Test
    public void changelogShowsOncePerVersion() {
        // The first launch adds the fragment tagged changelog. A second launch in the same test no
        // longer adds it and adds the one tagged newradar instead.
        GarvilorActivity first = AppTestSupport.launch().get();
        assertNotNull(first.getFragmentManager().findFragmentByTag("changelog"));
        GarvilorActivity second = AppTestSupport.launch().get();
        assertNull(second.getFragmentManager().findFragmentByTag("changelog"));
        assertNotNull(second.getFragmentManager().findFragmentByTag("newradar"));
    }

    @Test
    public void drawerHeaderTapChangesNothing() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        GarvilorActivity activity = AppTestSupport.launch().get();
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.fragment_content);
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Menu codes 0 and 7 are rows that must not switch content. assertSame checks that the
        // very same fragment instance is still shown after both clicks.
        drawer.performItemClick(null, activity.getMenuPosition(0, false), 0);
        drawer.performItemClick(null, activity.getMenuPosition(7, false), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, activity.getFragmentManager().findFragmentById(R.id.fragment_content));
    }

    @Test
    public void placeSpinnerListsTheShownFavouriteOnce() {
        // Both favourites are stored and each is made the default in turn, so 9771 ends up as the
        // default.
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9772");
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9771");
        Spinner spinner = (Spinner) AppTestSupport.launch().get().findViewById(R.id.locations_spinner);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            rows.append(((GarvilorLocation) spinner.getAdapter().getItem(i)).getName()).append(", ");
        }
        // The default Geelong must appear once, even though it is both a favourite and the shown
        // place. My Location leads the list and Edit/Add... ends it.
        assertEquals("My Location, Canberra, Geelong, Edit/Add..., ", rows.toString());
        assertEquals("Geelong", ((GarvilorLocation) spinner.getSelectedItem()).getName());
    }
}
