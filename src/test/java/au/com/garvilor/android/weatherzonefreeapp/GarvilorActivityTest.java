package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertTrue;

import android.view.View;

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
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return AppTestSupport.visibleText(content).contains("AT SYDNEY");
            }
        }, 10000));
        String drawer = AppTestSupport.visibleText(activity.findViewById(R.id.left_drawer));
        assertTrue(drawer, drawer.contains("Observation history") && drawer.contains("News"));
    }
}
