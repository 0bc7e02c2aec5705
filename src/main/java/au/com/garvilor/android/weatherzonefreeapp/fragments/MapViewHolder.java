/*
 * Caches the map row's image, snow level text and station views, keying the station views by
 * location code so bindMap can match each SnowLocations entry to its view.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.views.AlpineCompositeView;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.HashMap;

/** holder for map view item */
class MapViewHolder {
    ImageView mapImage;
    TextView snowLevelText;

    HashMap<String, AlpineCompositeView> stationViews;

    public MapViewHolder(View view) {
        mapImage = (ImageView) view.findViewById(R.id.alpine_map_image);
        snowLevelText = (TextView) view.findViewById(R.id.alpine_overview_today_snowlevel);

        // Keys must equal the codes returned by GarvilorLocation.getCode. bindMap skips a location
        // with no key, or one whose view is missing from the layout and so stored as null.
        stationViews = new HashMap<String, AlpineCompositeView>();
        stationViews.put("SN01",
                (AlpineCompositeView) view.findViewById(R.id.alpine_station_perisher));
        stationViews.put("SN02",
                (AlpineCompositeView) view.findViewById(R.id.alpine_station_thredbo));
        stationViews.put("SN03",
                (AlpineCompositeView) view.findViewById(R.id.alpine_station_mtselwyn));
        stationViews.put("SN04",
                (AlpineCompositeView) view.findViewById(R.id.alpine_station_charlottepass));
        stationViews
                .put("SV01", (AlpineCompositeView) view.findViewById(R.id.alpine_station_mtbuller));
        stationViews
                .put("SV02", (AlpineCompositeView) view.findViewById(R.id.alpine_station_mtbawbaw));
        stationViews.put("SV03",
                (AlpineCompositeView) view.findViewById(R.id.alpine_station_fallscreek));
        stationViews
                .put("SV04", (AlpineCompositeView) view.findViewById(R.id.alpine_station_mthotham));
    }
}
