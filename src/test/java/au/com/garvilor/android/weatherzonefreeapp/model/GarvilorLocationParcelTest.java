/*
 * Sends a fully filled place through a Bundle written to a Parcel and read back, then checks each
 * field the screens read. It also checks that the data survives under getters named differently
 * from its setters.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A place handed between screens in a Bundle comes back with what the screens read. */
@RunWith(RobolectricTestRunner.class)
public class GarvilorLocationParcelTest {

    @Test
    public void parcelRoundTripKeepsThePlace() {
        GarvilorLocation sent = new GarvilorLocation("APLOC", "9771", "Geelong");
        sent.setState("VIC");
        sent.setPostcode("3220");
        sent.setDistrict("Port Phillip");
        // NZ is what isOutsideAustralia reports true for.
        sent.setCountryCode("NZ");
        sent.setLatitude(-38.15f);
        sent.setLongitude(144.36f);
        sent.setDisplayName("Geelong, VIC");
        // Millis set here come back as the last-updated Calendar.
        sent.setTime(1714550400000L);
        sent.markAsCurrent();
        Bundle args = new Bundle();
        args.putParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", sent);

        // The Parcel must be rewound to position 0 before reading. The class loader lets the
        // Bundle rebuild GarvilorLocation rather than fail to find the class.
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle received = parcel.readBundle(GarvilorLocation.class.getClassLoader());
        parcel.recycle();
        GarvilorLocation place = received.getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");

        assertEquals("APLOC", place.getLocationType());
        assertEquals("9771", place.getLocationCode());
        assertEquals("Geelong", place.getLocationName());
        assertEquals("Geelong, VIC", place.getDisplayName());
        assertEquals("VIC", place.getState());
        assertEquals("3220", place.getPostcode());
        // The district set above is read back as the region.
        assertEquals("Port Phillip", place.getRegion());
        assertTrue(place.isOutsideAustralia());
        assertEquals(-38.15f, place.getLatitude(), 0f);
        assertEquals(144.36f, place.getLongitude(), 0f);
        assertEquals(1714550400000L, place.getLastUpdated().getTimeInMillis());
        assertTrue(place.isCurrentLocation());
    }
}
