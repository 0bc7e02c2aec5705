/*
 * Tests that open the app's secondary screens, either from the main activity's drawer or from an
 * explicit intent. The drawer tests first call start, which waits until the details for Sydney are
 * shown. The sign-in tests drive LoginActivity through signIn, which waits for the activity's
 * authenticating flag to drop. They then read the access level stored in default shared
 * preferences, which is -1 when nothing has been stored. The units test pauses and stops the main
 * activity while the units screen runs, then restarts it to see the converted values.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzoneplus.CrashActivity;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Units, about, pro sign-in, the in-app web page and the crash screen, each opened as the app
 * or its intent opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static GarvilorActivity start(ActivityController<GarvilorActivity> controller) {
        final View content = controller.get().findViewById(R.id.fragment_content);
        // Waiting for "AT SYDNEY" makes sure the place has loaded before any drawer row is
        // selected.
        assertTrue(AppTestSupport.showsText(content, "AT SYDNEY"));
        return controller.get();
    }

    private static LoginActivity openLogin(GarvilorActivity activity) {
        // Drawer row 14 starts the sign-in screen, which is then built from the started intent.
        activity.selectNavigationItem(activity.getMenuPosition(14, false), true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Types the fields, presses the button and waits until no sign-in is under way. */
    private static Button signIn(final LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.pro_login_username_edittext)).setText(username);
        ((EditText) login.findViewById(R.id.pro_login_password_edittext)).setText(password);
        final Button button = (Button) login.findViewById(R.id.pro_login_button);
        button.performClick();
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                // The test reads the activity's authenticating field directly and stops once no
                // request is running.
                return !login.authenticating;
            }
        }, 10000));
        return button;
    }

    /**
     * The default of -1 tells "never stored" apart from a stored 0.
     */
    private static int accessLevel() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("ProLoginAuthenticated", -1);
    }

    @Test
    public void unitsChangeShowsConvertedValuesOnTheDetails() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        ActivityController<GarvilorActivity> controller = AppTestSupport.launch();
        GarvilorActivity activity = start(controller);
        final View content = activity.findViewById(R.id.fragment_content);
        // The pattern finds a line holding a number with one decimal and a degree sign, for
        // example "\n21.5°\n", which gives 21.5.
        Matcher celsius = Pattern.compile("\n(-?\\d+\\.\\d)°\n").matcher(AppTestSupport.visibleText(content));
        assertTrue(celsius.find());
        // 21.5 × 9 / 5 + 32 = 70.7, so the details must later show "70.7°". String.format uses the
        // default locale's decimal mark.
        final String fahrenheit = String.format("%.1f°", Double.parseDouble(celsius.group(1)) * 9 / 5 + 32);

        activity.selectNavigationItem(activity.getMenuPosition(15, false), true);
        // Row 15 starts the units screen for a result, and the main activity is paused and stopped
        // as if it were covered.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        controller.pause().stop();
        ActivityController<UnitsSettingsActivity> units = Robolectric.buildActivity(UnitsSettingsActivity.class, intent).setup();
        ListPreference temperature = (ListPreference) units.get().findPreference("UnitsTemperature");
        temperature.setValue("f");
        assertEquals("Fahrenheit", String.valueOf(temperature.getSummary()));
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started services are drained until one has an action ending in
        // ".notifications.update.persistent", which shows that the units change asks the
        // notification to refresh.
        while (refresh != null && !String.valueOf(refresh.getAction()).endsWith(".notifications.update.persistent")) {
            refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue("notification refresh", refresh != null);
        units.pause().stop().destroy();

        // Result code 0 is handed back, and the main activity restarts, so the details redraw in
        // Fahrenheit.
        shadowOf(activity).receiveResult(intent, 0, null);
        controller.restart().resume();
        assertTrue(AppTestSupport.showsText(content, fahrenheit));
    }

    @Test
    public void aboutOpensItsPage() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        GarvilorActivity activity = start(AppTestSupport.launch());
        // Row 17 opens the about settings list.
        activity.selectNavigationItem(activity.getMenuPosition(17, false), true);
        AboutSettingsActivity settings = Robolectric.buildActivity(AboutSettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = settings.getListView();
        int row = 1; // Version, then About
        assertEquals("AboutGarvilor", ((android.preference.Preference) list.getAdapter().getItem(row)).getKey());
        // An item click on the list with the adapter's view for that row fires the preference's
        // click, which starts the about page.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Garvilor Plus 1.0", about.getTitle().toString());
        // The about page loads a fixed help URL in its WebView.
        assertEquals("http://help.forecast-app.example/support/solutions/articles/138603-about-us",
                shadowOf((WebView) about.findViewById(R.id.about_webview)).getLastLoadedUrl());
    }

    @Test
    public void signInReachesTheStandInAndEndsNotPro() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        LoginActivity login = openLogin(start(AppTestSupport.launch()));

        Button button = signIn(login, "someone", "someone");
        assertEquals("The username or password is incorrect.", ShadowToast.getTextOfLatestToast());
        // A wrong password stores level -4.
        assertEquals(-4, accessLevel());

        signIn(login, "someone", "secret1");
        assertEquals("Could not authenticate your Skycast Premium login", ShadowToast.getTextOfLatestToast());
        // A correct password for an account without the paid level stores a level from 0 to 244,
        // and the button goes back to "Login".
        assertTrue(accessLevel() >= 0 && accessLevel() < 245);
        assertEquals("Login", button.getText().toString());
    }

    @Test
    public void webPageLoadsItsUrl() {
        // As ForecastListAdapter.openUrl starts it.
        String url = "http://data.forecast.example/promo/?lt=aploc&lc=9770";
        // The page takes its address from the "KEY_URL" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class).putExtra("KEY_URL", url);
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.advertising_webview)).getLastLoadedUrl());
    }

    @Test
    public void crashScreenOpensFromItsIntent() {
        // The crash screen is built with its default intent and must be showing once set up.
        assertTrue(Robolectric.buildActivity(CrashActivity.class).setup().get().getWindow().getDecorView().isShown());
    }

    @Test
    public void emptyUsernameOrPasswordIsRefusedBeforeAnyRequest() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        LoginActivity login = openLogin(start(AppTestSupport.launch()));
        Button button = signIn(login, "someone", "");
        // The stand-in would have answered "Please enter your username and password." (-4).
        assertEquals("Please enter a valid username and password", ShadowToast.getTextOfLatestToast());
        // An empty field is refused before any request, so the stored level is 0 and not the -4 a
        // failed request would store.
        assertEquals(0, accessLevel());
        assertEquals("Login", button.getText().toString());
    }

    @Test
    public void aStoredPaidLevelShowsTheProLogo() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Stored credentials let the app treat the device as signed in when it starts.
        editor.putString("ProLoginUsername", "someone").putString("ProLoginPassword", "secret1").commit();
        // a paid level checked just now, stored by the test as a sign-in stores it: no new check is made
        AppPreferences.getInstance().setProLoginAuthenticated(RuntimeEnvironment.getApplication(), 250);
        final GarvilorActivity activity = start(AppTestSupport.launch());
        final ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        final int row = activity.getMenuPosition(14, false);
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                // The drawer row's view is rebuilt on each poll, so icon2 reflects the current
                // level.
                return drawer.getAdapter().getView(row, null, drawer).findViewById(R.id.icon2).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        // The level is still 250 after start-up, so no new check overwrote it.
        assertEquals(250, accessLevel());

        // Signed in as pro, the sign-in screen offers to log out, which drops the level.
        LoginActivity login = openLogin(activity);
        Button button = (Button) login.findViewById(R.id.pro_login_button);
        assertEquals("Logout", button.getText().toString());
        // Logging out happens during the click itself: the label and the stored level change with
        // no wait.
        button.performClick();
        assertEquals("Login", button.getText().toString());
        assertEquals(0, accessLevel());
    }
}
