package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;

import au.com.garvilor.android.weatherzoneplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GarvilorApplicationTest {

    @Test
    public void startsUnderTheManifestAndReadsItsTrackerResource() {
        GarvilorApplication app = (GarvilorApplication) RuntimeEnvironment.getApplication();
        assertEquals("Garvilor Plus", app.getString(R.string.app_name));
        assertEquals("UA-00000000-0", app.getAnalyticsTracker().get("ga_trackingId"));
    }
}
