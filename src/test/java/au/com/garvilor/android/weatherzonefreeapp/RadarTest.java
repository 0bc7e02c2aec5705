/*
 * Radar tests that store preferences or a WeatherStubServer outage, then open a drawer section for
 * a default place through openRadar. Each test waits until the radar time stamp shows before
 * checking the map camera, the seek bar, labels, toasts and cached files. The composite radar is a
 * MapView; its tiles are counted by drawing the map onto a canvas that counts bitmaps. The classic
 * radar is a GestureImageView, and its zoom, settings and layer dialogs are found by fragment tag.
 * The activity field holds the screen under test, and the @After method clears any radar outage.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzoneplus.R;
import au.com.garvilor.stub.WeatherStubServer;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.polites.android.GestureImageView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Composite radar, classic radar, radar settings, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RadarTest {

    /**
     * The activity field is set by openRadar and read by every helper that looks up views.
     */
    private GarvilorActivity activity;

    @After
    public void resetStandIn() {
        // The outage is cleared after every test, so a down radar cannot leak into the next one.
        WeatherStubServer.setRadarOutageForTests(null);
    }

    @Test
    public void compositeRadarDrawsTheStandInFramesAsTilesAndStepsThem() {
        // The flag is stored before the radar is opened, so the composite map is chosen on the
        // first load.
        prefs().edit().putBoolean("CompositeRadar", true).commit();
        openRadar("APLOC", "9770", 3);
        final MapView map = (MapView) activity.findViewById(R.id.gis_viewer_map);
        CameraPosition camera = map.getMap().getCameraPosition();
        // The camera must be at zoom 9, centred on the place's latitude.
        assertEquals(9f, camera.zoom, 0.01f);
        assertEquals(-33.869, camera.target.latitude, 0.01);
        assertTrue("radar tiles drawn", waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return tilesDrawn(map) > 0;
            }
        }));
        // A maximum of 6 means seven frames, indexed 0 to 6.
        assertEquals(6, seekBar().getMax());
        assertFrameSteps();
    }

    @Test
    public void classicRadarLoadsTheAnimatorFramesAndStepsThem() {
        openRadar("APLOC", "9770", 3);
        assertNotNull(((GestureImageView) activity.findViewById(R.id.radar_touch_view)).getDrawable());
        // The classic radar opens at the 128km level.
        assertEquals("128km", text(R.id.radar_zoomlevel_button));
        assertEquals(6, seekBar().getMax());
        assertFrameSteps();
    }

    @Test
    public void classicRadarZoomsTo64And256km() {
        openRadar("APLOC", "9770", 3);
        // The buttons and labels are paired by index: the first button must end on "64km" and the
        // second on "256km".
        int[] buttons = {R.id.radar_zoomlevel_radarzz, R.id.radar_zoomlevel_radar};
        final String[] labels = {"64km", "256km"};
        for (int i = 0; i < buttons.length; i++) {
            // The zoom dialog is opened anew for each level.
            DialogFragment zoom = openDialog(R.id.radar_zoomlevel_button, "fragment_radar_zoom");
            ((RadioButton) zoom.getDialog().findViewById(buttons[i])).setChecked(true);
            final String label = labels[i];
            // the label follows the zoom level once that level's frames are shown
            assertTrue(label, waitFor(new AppTestSupport.Condition() {
                public boolean holds() {
                    return label.equals(text(R.id.radar_zoomlevel_button));
                }
            }));
            // The no_radar view stays hidden, so frames exist for the level.
            assertEquals(View.GONE, activity.findViewById(R.id.no_radar).getVisibility());
        }
    }

    @Test
    public void radarSettingsAreSavedAndApplied() {
        openRadar("APLOC", "9770", 3);
        DialogFragment settings = openDialog(R.id.radar_settings_button, "fragment_radar_settings");
        ((Spinner) settings.getDialog().findViewById(R.id.radar_settings_speed_spinner)).setSelection(4);
        ((Spinner) settings.getDialog().findViewById(R.id.radar_settings_duration_spinner)).setSelection(2);
        // Idling the main looper delivers the spinners' selection callbacks before Done is
        // pressed.
        idle();
        settings.getDialog().findViewById(R.id.radar_layers_done).performClick();
        // Speed position 4 is saved as "fastest", and duration position 2 is saved as "120".
        assertEquals("fastest", prefs().getString("RadarSpeed", null));
        assertEquals("120", prefs().getString("RadarDuration", null));
        // A 120-minute loop must give a maximum frame index of 12, and the 30-minute loop later
        // gives 3. Both fit one frame every ten minutes plus the newest: 120 / 10 = 12 and 30 / 10
        // = 3.
        assertTrue("two-hour loop", waitFor(maxFrameIndex(12)));

        DialogFragment layers = openDialog(R.id.radar_layers_button, "fragment_radar_layer");
        ((CheckBox) layers.getDialog().findViewById(R.id.radar_layers_checkbox_obf)).performClick();
        layers.getDialog().findViewById(R.id.radar_layers_done).performClick();
        assertTrue(prefs().getBoolean("RadarLayerObfVisible", false));

        // the settings screen from the action bar: a changed loop length reloads the radar
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent started = shadowOf(activity).getNextStartedActivity();
        RadarSettingsActivity screen = Robolectric.buildActivity(RadarSettingsActivity.class, started).setup().get();
        ((ListPreference) screen.findPreference("RadarDuration")).setValue("30");
        // Changing the duration sets RESULT_OK on the settings screen, and that result is handed
        // back to the radar activity.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue("half-hour loop", waitFor(maxFrameIndex(3)));
    }

    @Test
    public void localLightningNeedsThePaidLevel() throws Exception {
        // The lightning layer is switched on before the radar is opened without a paid level.
        prefs().edit().putBoolean("RadarLayerLightningVisible", true).commit();
        openRadar("APLOC", "9770", 3);
        assertEquals(activity.getString(R.string.lightning_disabled), ShadowToast.getTextOfLatestToast());
        // The app turns the stored flag off as well as showing the toast.
        assertFalse(prefs().getBoolean("RadarLayerLightningVisible", true));
        DialogFragment layers = openDialog(R.id.radar_layers_button, "fragment_radar_layer");
        assertFalse(layers.getDialog().findViewById(R.id.radar_layers_checkbox_lightning).isEnabled());
        layers.dismiss();
        // neither the loop nor its frames were asked for with lightning
        File[] cached = new File(activity.getCacheDir(), "classicradar").listFiles();
        // The cached files are read as ISO-8859-1, which maps every byte to one character, so
        // binary frames can be searched for the text "lightning".
        assertTrue(cached.length > 0);
        for (File file : cached) {
            assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("lightning"));
        }

        // a paid level, stored by the test as a sign-in would store it
        AppPreferences.getInstance().setProLoginAuthenticated(activity, 250);
        prefs().edit().putBoolean("RadarLayerLightningVisible", true).commit();
        ShadowToast.reset();
        // Moving to section 1 and back to section 3 reloads the radar with the new level.
        activity.selectNavigationItem(activity.getMenuPosition(1, false), true);
        activity.selectNavigationItem(activity.getMenuPosition(3, false), true);
        assertTrue(waitFor(timestampShown()));
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.lightning_disabled)));
        assertTrue(prefs().getBoolean("RadarLayerLightningVisible", false));
    }

    @Test
    public void nationalAndLocalRadarAreChosenBySectionAndPlace() {
        openRadar("APLOC", "9770", 8);
        // Section 8 opens the national view.
        assertEquals("National", text(R.id.radar_zoomlevel_button));

        prefs().edit().putBoolean("CompositeRadar", true).commit();
        // The section is selected again after the flag is set, so the composite map loads at the
        // national camera.
        activity.selectNavigationItem(activity.getMenuPosition(8, false), true);
        assertTrue(waitFor(timestampShown()));
        CameraPosition camera = ((MapView) activity.findViewById(R.id.gis_viewer_map)).getMap().getCameraPosition();
        assertEquals(3.5f, camera.zoom, 0.01f);
        assertEquals(133.6, camera.target.longitude, 0.01);

        // The first activity is finished before openRadar launches a new one.
        activity.finish();
        openRadar("STATE", "NSW", 3);
        // The toast comes after the loading starts, so the test polls for it rather than reading
        // it once.
        assertTrue(waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return activity.getString(R.string.no_local_radar).equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    @Test
    public void aDownRadarIsReportedAndTheStateLoopShown() {
        WeatherStubServer.setRadarOutageForTests("71");
        openRadar("APLOC", "9770", 3);
        assertEquals("Sydney " + activity.getString(R.string.radar_down), ShadowToast.getTextOfLatestToast());
        // Once the local radar is reported down, the label falls back to the state loop.
        assertEquals("State", text(R.id.radar_zoomlevel_button));
    }

    private void openRadar(String type, String code, int section) {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), type, code);
        activity = AppTestSupport.launch().get();
        // The section number is mapped to its drawer row by getMenuPosition before it is selected.
        activity.selectNavigationItem(activity.getMenuPosition(section, false), true);
        assertTrue("radar frames shown", waitFor(timestampShown()));
    }

    /** The loop moves on by itself: the time stamp and the seek bar follow the frames. */
    private void assertFrameSteps() {
        String first = text(R.id.radar_timestamp);
        int progress = seekBar().getProgress();
        // The progress is sampled first. Each poll then moves the main looper's clock on 400 ms,
        // so the frame timer runs.
        assertTrue("next frame", waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                return seekBar().getProgress() != progress;
            }
        }));
        assertTrue(waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return !text(R.id.radar_timestamp).equals(first);
            }
        }));
        assertNotEquals(first, text(R.id.radar_timestamp));
    }

    private DialogFragment openDialog(int button, String tag) {
        // The click is followed by idling, so the fragment transaction commits before the dialog
        // is looked up by its tag.
        activity.findViewById(button).performClick();
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private AppTestSupport.Condition timestampShown() {
        return new AppTestSupport.Condition() {
            public boolean holds() {
                // The view can be missing until the radar fragment is attached, so null counts as
                // not shown.
                View view = activity.findViewById(R.id.radar_timestamp);
                return view != null && ((TextView) view).getText().length() > 0;
            }
        };
    }

    private AppTestSupport.Condition maxFrameIndex(final int max) {
        return new AppTestSupport.Condition() {
            public boolean holds() {
                // Checking the time stamp as well as the maximum makes the test wait until frames
                // of the new length are shown.
                return seekBar().getMax() == max && text(R.id.radar_timestamp).length() > 0;
            }
        };
    }

    /** Draws the map once and counts the stand-in's 256-pixel tiles it draws. */
    private static int tilesDrawn(View map) {
        final int[] count = new int[1];
        // The anonymous Canvas counts calls to this drawBitmap overload with a 256-pixel-wide
        // bitmap. The count sits in a one-element array because the inner class cannot assign a
        // local variable.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                if (bitmap.getWidth() == 256) {
                    count[0]++;
                }
            }
        });
        return count[0];
    }

    private SeekBar seekBar() {
        return (SeekBar) activity.findViewById(R.id.radar_seekbar);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static boolean waitFor(AppTestSupport.Condition condition) {
        return AppTestSupport.waitFor(condition, 10000);
    }

    private static void idle() {
        // idle runs the tasks that are already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
