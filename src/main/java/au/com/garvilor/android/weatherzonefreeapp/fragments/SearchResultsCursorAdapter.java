/*
 * Drag-sort cursor adapter for the favourites list. Each row is inflated from the
 * favourite_location layout and filled from the cursor's name, country_name, state and postcode
 * columns. Drops and removals update the base adapter first and are then forwarded to the owning
 * FavouritesReorderFragment. getItem converts the cursor row at a position into a
 * GarvilorLocation.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.LocationsSearchActivity;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

class SearchResultsCursorAdapter extends com.mobeta.android.dslv.DragSortCursorAdapter {

        final FavouritesReorderFragment owner;
        private LayoutInflater inflater;

        public SearchResultsCursorAdapter(FavouritesReorderFragment inOwner, Context context, Cursor c, int flags) {
            super(context, c, flags);
            owner = inOwner;
            // The inflater is looked up once here and reused by every newView call.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void drop(int from, int to) {
            // The base adapter is updated before the fragment hears of the move, using the same
            // from and to positions.
            super.drop(from, to);
            owner.drop(from, to);
        }

        @Override
        public void remove(int which) {
            super.remove(which);
            owner.remove(which);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView nameTextView = (TextView) view.findViewById(R.id.search_result_name);
            TextView countryTextView = (TextView) view.findViewById(R.id.search_result_country);
            TextView regionTextView = (TextView) view.findViewById(R.id.search_result_region);

            String name = cursor.getString(cursor.getColumnIndex("name"));
            name = GarvilorUtils.ellipsizeMiddle(name, 23, 0);
            // When the shortened name is empty, setText is skipped and a reused row view keeps the
            // text it already showed; the country field below behaves the same way.
            if (!TextUtils.isEmpty(name)) {
                nameTextView.setText(name);
            }

            String country = cursor.getString(cursor.getColumnIndex("country_name"));
            if (!TextUtils.isEmpty(country)) {
                countryTextView.setText(country);
            }

            String state = cursor.getString(cursor.getColumnIndex("state"));
            // A null state becomes an empty string so that the postcode can still be appended to
            // it.
            if (state == null) {
                state = "";
            }

            String postcode = cursor.getString(cursor.getColumnIndex("postcode"));

            if (!TextUtils.isEmpty(postcode)) {
                // For example, state VIC with postcode 3000 gives "VIC, 3000", and an empty state
                // with postcode 3000 gives ", 3000".
                state += ", " + postcode;
            }

            // The region text is set on every bind, so unlike the name and country it never keeps
            // text from an earlier row.
            regionTextView.setText(state);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.favourite_location, parent, false);
        }

        @Override
        public Object getItem(int i) {
            // Never returns null. A blank GarvilorLocation comes back when the cursor cannot
            // move to position i.
            GarvilorLocation location = new GarvilorLocation();
            Cursor cursor = getCursor();
            if (cursor.moveToPosition(i)) {
                location = LocationsSearchActivity.cursorToLocation(cursor);
            }
            return location;
        }

    }
