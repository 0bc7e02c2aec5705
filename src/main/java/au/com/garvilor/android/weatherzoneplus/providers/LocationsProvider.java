/*
 * Serves location lookups, search suggestions and favourites from a LocationsDao through content
 * URIs. A UriMatcher maps each path to an integer code from 0 to 7. query, getType, insert, update
 * and delete switch on that code, and each query helper fixes its column list and calls one DAO
 * method. onCreate builds the DAO, and every other method uses it afterwards. Writes are accepted
 * only on the favourites collection: insert appends a favourite after the current highest
 * priority, while update and delete pass their clauses straight to the DAO.
 */
package au.com.garvilor.android.weatherzoneplus.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.services.LocationsDao;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

import java.util.List;

public class LocationsProvider extends ContentProvider {
    /**
     * CONTENT_URI and the matcher patterns read this value once, during class initialisation, so
     * assigning it later changes neither of them.
     */
    public static String AUTHORITY = "au.com.garvilor.android.weatherzoneplus.providers.LocationsProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/locations");
    /**
     * Static fields initialise in textual order, so AUTHORITY is already set when buildUriMatcher
     * reads it; moving this field above AUTHORITY would register every pattern with a null
     * authority.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();
    private LocationsDao databaseHelper;

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Codes: 0 is the location list, 1 a numeric id, 2 a type/code pair, 3 a lookup by
        // coordinates. "coords" is not numeric, so it never matches "locations/#".
        matcher.addURI(AUTHORITY, "locations/coords", 3);
        matcher.addURI(AUTHORITY, "locations", 0);
        matcher.addURI(AUTHORITY, "locations/#", 1);
        matcher.addURI(AUTHORITY, "locations/*/*", 2);

        matcher.addURI(AUTHORITY, "favourites", 6);
        matcher.addURI(AUTHORITY, "favourites/#", 7);

        // The suggestion paths are registered both bare and with a trailing segment under the same
        // code, so any text after them is ignored and the filter for case 4 comes from
        // selectionArgs.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, 4);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 4);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, 5);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", 5);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        AppLog.logDebug(Log.DEBUG, "GarvilorLocationsProvider", "new LocationsDatabaseHelper");
        databaseHelper = new LocationsDao(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;

        switch (URI_MATCHER.match(uri)) {
            case 0: // locations
                // Only selectionArgs[0] is used as the name filter; an empty array makes the index
                // access throw.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = searchLocations(selectionArgs[0]);
                break;
            case 1: // locations/#
                cursor = getLocationByCode(uri);
                return cursor;
            case 2: // locations/*/*
                cursor = getLocationByTypeAndCode(uri);
                break;
            case 3: // locations/coords
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }
                // Two arguments are required here: latitude in [0] and longitude in [1], both
                // passed to the DAO as strings.
                cursor = getLocationsByCoords(selectionArgs[0], selectionArgs[1]);
                break;
            case 4: // search suggestions
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }

                AppLog.logDebug(Log.DEBUG, "GarvilorLocationsProvider", "suggestions for: " + selectionArgs[0]);
                cursor = getSuggestions(selectionArgs[0]);
                if (cursor != null) {
                    AppLog.logDebug(Log.DEBUG, "GarvilorLocationsProvider", "number of results: " + cursor.getCount());
                } else {
                    AppLog.logWarning("GarvilorLocationsProvider", "No results for suggestion query...");
                }
                break;
            case 5: // search suggestion shortcut
                cursor = getSuggestionShortcut(uri);
                break;
            case 6: // favourites
                cursor = getFavourites(sortOrder);
                break;
            case 7: // favourites/#
                cursor = getFavouriteByPriority(uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        // Registering the request URI lets observers of that URI be told when notifyChange is
        // called on it, as insert does for favourites.
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * The filter is lowercased before the DAO query, and SearchManager's text and intent-data-id
     * columns are requested alongside the location fields for the search framework.
     */
    private Cursor getSuggestions(String filter) {
        filter = filter.toLowerCase();
        final String[] COLS = {"_id",
                "type",
                "code",
                "name",
                "postcode",
                "state",
                "country_code",
                "country_name",
                "lat",
                "lon",
                "elevation",
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,};
        return databaseHelper.queryByName(filter, COLS);
    }

    /**
     * Same lowercased name query as the suggestions, but asking for district instead of the
     * suggestion columns.
     */
    private Cursor searchLocations(String filter) {
        filter = filter.toLowerCase();
        final String[] COLS = {"_id",
                "type",
                "code",
                "name",
                "postcode",
                "state",
                "country_code",
                "country_name",
                "lat",
                "lon",
                "elevation",
                "district"
        };
        return databaseHelper.queryByName(filter, COLS);
    }

    private Cursor getLocationByCode(Uri uri) {
        // For "locations/1234", the last segment "1234" is the code passed to queryById.
        String code = uri.getLastPathSegment();
        final String[] COLS = {"_id",
                "type",
                "code",
                "name",
                "postcode",
                "state",
                "country_code",
                "country_name",
                "lat",
                "lon",
                "elevation",
                "district"};
        return databaseHelper.queryById(code, COLS);
    }

    private Cursor getLocationsByCoords(String lat, String lon) {
        final String[] COLS = {"_id",
                "type",
                "code",
                "name",
                "postcode",
                "state",
                "country_code",
                "country_name",
                "lat",
                "lon",
                "elevation",
                "district"
        };
        return databaseHelper.queryNearest(lat, lon, COLS);
    }

    private Cursor getLocationByTypeAndCode(Uri uri) {
        // The two last segments are taken, so "locations/town/9876" yields type "town" and code
        // "9876".
        List<String> params = uri.getPathSegments();
        String type = params.get(params.size() - 2);
        String code = params.get(params.size() - 1);
        final String[] COLS = {"_id",
                "type",
                "code",
                "name",
                "postcode",
                "state",
                "country_code",
                "country_name",
                "lat",
                "lon",
                "elevation",
                "district"};
        return databaseHelper.queryByTypeAndCode(type, code, COLS);
    }

    private Cursor getFavourites(String sortOrder) {
        final String[] COLS = {"_id",
                "type",
                "code",
                "name",
                "postcode",
                "state",
                "country_code",
                "country_name",
                "lat",
                "lon",
                "elevation",
                "district",
                "favourite_priority"};
        return databaseHelper.queryFavourites(COLS, sortOrder);
    }

    /**
     * Since "#" matches only digits, parsing fails only on overflow; for example,
     * "favourites/99999999999" exceeds int range and falls back to priority 0.
     */
    private Cursor getFavouriteByPriority(Uri uri) {
        int priority;
        try {
            priority = Integer.parseInt(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            AppLog.logWarning("GarvilorLocationsProvider", "Invalid favourite priority: " + uri.getLastPathSegment());
            priority = 0;
        }
        final String[] COLS = {"_id",
                "type",
                "code",
                "name",
                "postcode",
                "state",
                "country_code",
                "country_name",
                "lat",
                "lon",
                "elevation",
                "district",
                "favourite_priority"};
        return databaseHelper.queryByFavouritePriority(priority, COLS);
    }

    /**
     * Reads the highest favourite_priority by sorting favourites descending and taking the first
     * row, then asks the DAO to mark the location as a favourite at one above it.
     */
    private Uri insertFavourite(ContentValues values) {
        String type = values.getAsString("type");
        String code = values.getAsString("code");
        // the new favourite goes after the current highest priority
        Cursor favourites = getFavourites("favourite_priority DESC");
        // -1 means no favourites yet, so the first favourite gets priority 0; with priorities 0, 1
        // and 2 present, the next one gets 3.
        int maxPriority = -1;
        if (favourites != null) {
            if (favourites.moveToFirst()) {
                maxPriority = favourites.getInt(favourites.getColumnIndex("favourite_priority"));
            }
            // The cursor is closed here because it is created and consumed entirely within this
            // method.
            favourites.close();
        }
        int id = databaseHelper.setFavourite(type, code, maxPriority + 1);
        // The returned URI uses the locations/# form, which query resolves through code 1 with the
        // id from setFavourite.
        return Uri.parse("content://" + AUTHORITY + "/locations/" + id);
    }

    private int updateFavourites(ContentValues values, String selection, String[] selectionArgs) {
        return databaseHelper.updateLocations(values, selection, selectionArgs);
    }

    private int deleteFavourites(String where, String[] whereArgs) {
        return databaseHelper.clearFavourite(where, whereArgs);
    }

    /**
     * The shortcut id is the last path segment, looked up by id like locations/#, with the
     * shortcut-id and intent-data-id columns added for the search framework.
     */
    private Cursor getSuggestionShortcut(Uri uri) {
        String code = uri.getLastPathSegment();
        final String[] COLS = {"_id",
                "type",
                "code",
                "name",
                "postcode",
                "state",
                "country_code",
                "country_name",
                "lat",
                "lon",
                "elevation",
                "district",
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};
        return databaseHelper.queryById(code, COLS);
    }

    /**
     * List-style codes (0, 3, 4, 6) return a dir MIME type; single-row codes (1, 2, 5, 7) return
     * an item type.
     */
    @Override
    public String getType(Uri uri) {
        String type;
        switch (URI_MATCHER.match(uri)) {
            case 0:
                type = "vnd.android.cursor.dir/vnd.garvilor.locations";
                break;

            case 1:
                type = "vnd.android.cursor.item/vnd.garvilor.locations";
                break;

            case 2:
                type = "vnd.android.cursor.item/vnd.garvilor.locations";
                break;

            case 3:
                type = "vnd.android.cursor.dir/vnd.garvilor.locations";
                break;

            case 4:
                type = "vnd.android.cursor.dir/vnd.android.search.suggest";
                break;

            case 5:
                type = "vnd.android.cursor.item/vnd.android.search.suggest";
                break;

            case 6:
                type = "vnd.android.cursor.dir/vnd.garvilor.locations";
                break;

            case 7:
                type = "vnd.android.cursor.item/vnd.garvilor.locations";
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (URI_MATCHER.match(uri)) {
            case 6:
                final Uri ret = insertFavourite(values);
                getContext().getContentResolver().notifyChange(uri, null);
                return ret;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        switch (URI_MATCHER.match(uri)) {
            case 6:
                return deleteFavourites(where, whereArgs);
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        switch (URI_MATCHER.match(uri)) {
            case 6:
                return updateFavourites(values, selection, selectionArgs);
            default:
                throw new UnsupportedOperationException();
        }
    }

}
