/*
 * Shows a navigation list of three section titles and reports the chosen position to the hosting
 * activity, which must implement NavigationCallback. selectItem is the single path for a choice:
 * it records the position, checks the row, closes the drawer and notifies the host, skipping the
 * view and callback steps when their objects are null. The position survives recreation through
 * the saved instance state. The global menu and the app title appear only while the drawer is
 * open.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import au.com.garvilor.android.weatherzoneplus.R;

public class NavigationDrawerFragment extends
        Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so notifications only reach an attached host.
     */
    private NavigationCallback callbacks;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private View fragmentContainerView;
    private int currentPosition = 0;
    private boolean fromSavedInstanceState;
    private boolean userLearnedDrawer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(
                getActivity()).getBoolean("navigation_drawer_learned", false);
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(
                    "selected_navigation_drawer_position");
            fromSavedInstanceState = true;
        }
        // Runs before the view exists, so only the host is notified of the initial or restored
        // position; onAttach has already run, so callbacks is set. The list row is checked later,
        // in onCreateView.
        selectItem(currentPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        drawerListView = (ListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                selectItem(position);
            }
        });
        // Takes its themed context from the activity's framework ActionBar, so the host must have
        // one when the view is created.
        drawerListView.setAdapter(new ArrayAdapter(getActionBar().getThemedContext(),
                android.R.layout.simple_list_item_activated_1, 16908308, new String[]{getString(R.string.title_section1),
                getString(R.string.title_section2), getString(R.string.title_section3)}));
        drawerListView.setItemChecked(currentPosition, true);
        return drawerListView;
    }

    public boolean isDrawerOpen() {
        // False when there is no drawer layout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    final void selectItem(int position) {
        currentPosition = position;
        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        if (callbacks != null) {
            callbacks.onNavigationItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrows with a clearer message when the host does not implement the callback.
        try {
            callbacks = (NavigationCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", currentPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Global menu items and the app title are added only while the drawer is open; otherwise
        // the host's own menu stands alone.
        if (drawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at each item, so the home button can open or
        // close the drawer.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_example) {
            Toast.makeText(getActivity(), "Example action.", 0).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }

    private ActionBar getActionBar() {
        // Reads the activity's framework ActionBar rather than a support action bar.
        return getActivity().getActionBar();
    }

}
