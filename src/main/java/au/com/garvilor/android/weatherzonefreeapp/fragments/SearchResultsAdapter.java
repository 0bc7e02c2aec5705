/*
 * Binds rows of a location search cursor to search_result views and turns a cursor position back
 * into a GarvilorLocation. bindView fills the name, the country and a region line built from state
 * and postcode. getItem moves the cursor to the position and converts it through
 * LocationsSearchActivity.cursorToLocation, which is how SearchResultClickListener gets its item.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.LocationsSearchActivity;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

class SearchResultsAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    final SearchResultsFragment fragment;

    public SearchResultsAdapter(SearchResultsFragment fragment, Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.fragment = fragment;
        // Kept for newView, which CursorAdapter calls for a fresh row before bindView fills it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView locationTextView = (TextView) view.findViewById(R.id.search_result_name);
        TextView countryTextView = (TextView) view.findViewById(R.id.search_result_country);
        TextView stateTextView = (TextView) view.findViewById(R.id.search_result_region);
        String name = cursor.getString(cursor.getColumnIndex("name"));
        name = GarvilorUtils.ellipsizeMiddle(name, 23, 0);

        // Rows are recycled, so an empty name or country clears the previous row's text.
        if (!TextUtils.isEmpty(name)) {
            locationTextView.setText(name);
        } else {
            locationTextView.setText("");
        }

        String country = cursor.getString(cursor.getColumnIndex("country_name"));
        if (!TextUtils.isEmpty(country)) {
            countryTextView.setText(country);
        } else {
            countryTextView.setText("");
        }

        String state = cursor.getString(cursor.getColumnIndex("state"));

        // A null state becomes empty so the length check below works and the text view is cleared.
        if (state == null) {
            state = "";
        }

        String postcode = cursor.getString(cursor.getColumnIndex("postcode"));
        // An empty postcode leaves the state as it is, so the line may be just the state or empty.
        if (!TextUtils.isEmpty(postcode)) {
            // Example: state "NSW" and postcode "2000" give "NSW, 2000"; a null state gives
            // "2000".
            state = (state.length() > 0 ? state + ", " : "") + postcode;
        }
        stateTextView.setText(state);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself.
        return inflater.inflate(R.layout.search_result, parent, false);
    }

    @Override
    public Object getItem(int position) {

        GarvilorLocation location = new GarvilorLocation();

        Cursor cursor = getCursor();

        if (cursor.moveToPosition(position)) {
            location = LocationsSearchActivity.cursorToLocation(cursor);
        }

        return location;
    }
}
