package au.com.garvilor.android.weatherzonefreeapp.preferences;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;

/**
 * The fixed snow places: the eight alpine resorts, keyed by the codes that MapViewHolder and the
 * multi-location "SNOW" request use, and the alpine region shown by the snow overview. Each call
 * returns new objects, so callers may change them.
 */
public class SnowLocations {
    private static final String TYPE_SNOW = "SNOW";

    // code, name, state, latitude, longitude, elevation (m)
    private static final Object[][] RESORTS = {
            {"SN01", "Perisher", "NSW", -36.406f, 148.411f, 1720},
            {"SN02", "Thredbo", "NSW", -36.505f, 148.306f, 1370},
            {"SN03", "Mt Selwyn", "NSW", -35.916f, 148.447f, 1492},
            {"SN04", "Charlotte Pass", "NSW", -36.432f, 148.329f, 1760},
            {"SV01", "Mt Buller", "VIC", -37.146f, 146.439f, 1600},
            {"SV02", "Mt Baw Baw", "VIC", -37.838f, 146.268f, 1460},
            {"SV03", "Falls Creek", "VIC", -36.865f, 147.281f, 1600},
            {"SV04", "Mt Hotham", "VIC", -36.976f, 147.134f, 1750}
    };

    private SnowLocations() {
    }

    /**
     * @param includeRegion true to put the alpine region location before the resorts
     * @return the eight resorts in code order (SN01..SN04, SV01..SV04)
     */
    public static GarvilorLocation[] createSnowLocations(boolean includeRegion) {
        int offset = includeRegion ? 1 : 0;
        GarvilorLocation[] locations = new GarvilorLocation[RESORTS.length + offset];
        if (includeRegion) {
            locations[0] = createAlpineRegionLocation();
        }
        for (int i = 0; i < RESORTS.length; i++) {
            Object[] row = RESORTS[i];
            locations[i + offset] = createLocation((String) row[0], (String) row[1], (String) row[2],
                    (Float) row[3], (Float) row[4], (Integer) row[5]);
        }
        return locations;
    }

    /**
     * @return the alpine region of New South Wales and Victoria, centred between the resorts
     */
    public static GarvilorLocation createAlpineRegionLocation() {
        return createLocation("ALPINE", "Alpine Region", "NSW", -36.6f, 147.8f, 1500);
    }

    private static GarvilorLocation createLocation(String code, String name, String state,
            float latitude, float longitude, int elevation) {
        GarvilorLocation location = new GarvilorLocation(TYPE_SNOW, code, name);
        location.setState(state);
        location.setCountryCode("AU");
        location.setCountryName("Australia");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setElevation(elevation);
        return location;
    }
}
