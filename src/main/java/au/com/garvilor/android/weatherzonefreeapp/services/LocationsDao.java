/*
 * Gives read and write access to the "locations" SQLite table held by LocationsDatabaseHelper.
 * Each query method builds a selection with ? arguments and passes it to queryLocations. That
 * method applies a shared projection map and returns a cursor already on its first row, or null
 * when nothing matches or the query fails. A favourite_priority above -1 marks a favourite:
 * setFavourite sets it only for a location that is not yet one, and clearFavourite resets it to
 * -1. Callers own and must close returned cursors.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.HashMap;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

public class LocationsDao {

	private final LocationsDatabaseHelper dbHelper;
	
	/**
	 * Built once in the static initialiser and shared by every instance. SQLiteQueryBuilder maps
	 * each requested column through it, so a projection may name only keys defined here.
	 */
	private static final HashMap<String, String> projectionMap;
	
	private static HashMap<String, String> buildProjectionMap() {
		HashMap<String, String> projection = new HashMap<String, String>();

		// basic location columns
		projection.put("type",
				"type");
		projection.put("code",
				"code");
		projection.put("name",
				"name");
		projection.put("postcode",
				"postcode");
		projection.put("state",
				"state");
		projection.put("country_code",
				"country_code");
		projection.put("country_name",
				"country_name");
		projection.put("lat",
				"lat");
		projection.put("lon",
				"lon");
		projection.put("elevation",
				"elevation");
		projection.put("district",
				"district");
		projection.put("favourite_priority",
				"favourite_priority");
		projection.put("_id", "_id");

		// The suggestion columns alias _id and name under the column names SearchManager defines
		// for search suggestions.
		projection.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
				"_id" + " as "
						+ SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);

		projection.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "_id"
				+ " as " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);

		projection.put(SearchManager.SUGGEST_COLUMN_TEXT_1,
				"name" + " as "
						+ SearchManager.SUGGEST_COLUMN_TEXT_1);

		// NULLIF(x, null) returns x, and x || ' ' is NULL when x is NULL, so a missing state or
		// postcode drops out together with its separator. Example: state "VIC", postcode "3000"
		// and country "Australia" give "VIC 3000, Australia"; with no postcode the result is "VIC
		// Australia".
		projection
				.put(SearchManager.SUGGEST_COLUMN_TEXT_2,
						"COALESCE(NULLIF(" + "state"
								+ " || ' ', null), '')" + " || "
								+ "COALESCE(NULLIF("
								+ "postcode" + " || ', ', null), '')"
								+ " || "
								+ "COALESCE(" + "country_name"
								+ ", '')" + " as "
								+ SearchManager.SUGGEST_COLUMN_TEXT_2);

		return projection;
	}
	
	static {
		projectionMap = buildProjectionMap();
	}
	
	public LocationsDao(final Context context) {
		super();
		AppLog.logDebug(Log.DEBUG, "GarvilorLocationsDatabaseHelper", "new LocationsDatabaseOpenHelper");
		dbHelper = new LocationsDatabaseHelper(context);
	}
	
	public Cursor queryById(final String id, final String[] projection) {
		String selection = "_id" + " = ?";
				
		String[] selectionArgs = {id};
		
		return queryLocations(selection, selectionArgs, projection, null);
	}
	
	public Cursor queryByTypeAndCode(final String type, final String code, final String[] projection) {
		String selection = "type" + " = ? AND " + "code" + " = ?";
		String[] selectionArgs = {type, code};
		
		return queryLocations(selection, selectionArgs, projection, null);
	}
	
	/**
	 * Returns null when either coordinate does not parse as a double. Candidates lie in a box 0.5
	 * degrees either side of the point and are ordered nearest first.
	 */
	public Cursor queryNearest(final String lat, final String lon, final String[] projection) {
		Cursor retValue = null;
		
		Double latDouble;
		Double lonDouble;
				
		final String OUTER_SEARCH_BOUND = String.valueOf(0.5);
		
		try {
			latDouble = Double.valueOf(lat);
			lonDouble = Double.valueOf(lon);
		} catch (final NumberFormatException e) {
			//return null
			return retValue;
		}
		String selection = "lat" + ">? AND " + 
		"lat" + "<? AND " + 
		"lon" + ">? AND " +
		"lon" + "<? AND " +
		"name" + " NOT LIKE ? AND " + 
		"name" + " NOT LIKE ?";
		
		
		final String[] selectionArgs = {
				String.valueOf(latDouble - Double.valueOf(OUTER_SEARCH_BOUND)), 
				String.valueOf(latDouble + Double.valueOf(OUTER_SEARCH_BOUND)), 
				String.valueOf(lonDouble - Double.valueOf(OUTER_SEARCH_BOUND)),
				String.valueOf(lonDouble + Double.valueOf(OUTER_SEARCH_BOUND)),
				"% bc", "% dc"}; // exclude names ending in " bc" and " dc"
		
		// Example: at latitude 60, cos is 0.5 and the factor is 0.25, so a degree of longitude
		// weighs as much as a quarter degree of latitude, matching how meridians converge.
		final String sortOrderCorrectionFactor = String.valueOf(Math.pow(
				Math.cos(Math.toRadians(latDouble)), 2));
		
		// Squared distance approximation, with the longitude difference
		// scaled by cos^2 of the latitude
		final String sortOrder = ("((" + latDouble + " - " + 
				"lat" + ") " + 
				"* (" + latDouble + " - " + 
				"lat" + ") + " + 
				"(" + lonDouble + " - " + 
				"lon" + ") * " +
				"(" + lonDouble + " - " + 
				"lon" + ") * " + 
				sortOrderCorrectionFactor + ")"); 
		
		retValue = queryLocations(selection, selectionArgs, projection, sortOrder);
		
		return retValue;
	}
	
	public Cursor queryFavourites(final String[] projection, final String sortOrder) {
		Cursor retValue = null;
		
		// Priorities of -1 or below mean not a favourite, so this selects only favourites, with
		// the lowest priority first by default.
		final String selection = "favourite_priority" + 
				" > -1";
		String useSortOrder = sortOrder;
		
		if(useSortOrder == null) {
			useSortOrder = "favourite_priority" + 
				" ASC";
		}
		
		retValue = queryLocations(selection, null, projection, useSortOrder);
		
		return retValue;
	}
	
	public Cursor queryByFavouritePriority(final int priority, final String[] projection) {
		Cursor retValue = null;
		
		final String selection = "favourite_priority" + 
				" = ?";
		final String[] selectionArgs = {Integer.toString(priority)};
		
		retValue = queryLocations(selection, selectionArgs, projection, null);
		
		return retValue;
	}
	
	/**
	 * Integer.parseInt accepts an optional sign and fails beyond the int range. So "3000" counts
	 * as numeric, while a digit string too long for an int goes to the name search.
	 */
	private boolean isNumeric(final String string) {
		boolean retValue = false;
		
		try {
			Integer.parseInt(string);
			retValue = true;
		} catch (final NumberFormatException e) {
			// string isn't a number
		}
		
		return retValue;
	}
	
	public Cursor queryByName(final String location, final String[] projection) {
		String cleanLocation = location;
		
		Cursor retValue = null;
		
		String selection;
		String[] selectionArgs;
		
		// remove search characters that we will add back in, but might also
		// be used by the user
		cleanLocation = cleanLocation.replace("%", "").replace("*", "")
				.trim();
		// Example: "Mel*" becomes "Mel" and is matched as a prefix with name LIKE "Mel%"; "3000"
		// is numeric and matched exactly against postcode. Input made only of "%", "*" and spaces
		// returns null without querying.
		if (cleanLocation.length() > 0) {
			
			if (isNumeric(cleanLocation)) {
				// these are postcodes
				selection = "postcode" + "=?";
				selectionArgs = new String[] { cleanLocation };
			} else {
				selection = "name" + " LIKE ?";
				selectionArgs = new String[] { cleanLocation + "%" };
			}

			AppLog.logDebug(Log.DEBUG,
					"GarvilorLocationsDatabaseHelper", "Query is: "
							+ cleanLocation);
			
			retValue = queryLocations(selection, selectionArgs, projection, null);
			
		} else {
			// query is too short
			AppLog.logDebug(Log.DEBUG,
					"GarvilorLocationsDatabaseHelper",
					"Invalid query: " + cleanLocation);

		}
		
		return retValue;
	}
	
	/**
	 * Sets the favourites priority of a locations list entry
	 * 
	 * @param locationCode the location code to be set
	 * @param locationType the location type
	 * @param priority the new favourite priority
	 * @return the location id of the entry that was set
	 */
	public int setFavourite(final String locationType, 
				final String locationCode, 
				final int priority) {
		
		// Returns the _id of the matching row, or 0 when no row matches or the database cannot be
		// opened.
		int set = 0;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int currentFavourite = -1;
		if (db != null) { // database open succeeded.
			Cursor oldFavourite = queryByTypeAndCode(locationType, 
					locationCode, 
					new String[]{"_id", "favourite_priority"});
			if (oldFavourite != null) {
				if (oldFavourite.moveToFirst()) {
					final int idColumn = oldFavourite.getColumnIndex("_id");
					set = oldFavourite.getInt(idColumn);
					final int currentFavouriteColumn = oldFavourite.getColumnIndex(
							"favourite_priority");
					currentFavourite = oldFavourite.getInt(currentFavouriteColumn);
				}
				oldFavourite.close();
			}
			// currentFavourite stays -1 when no row matches, so the update still runs and changes
			// nothing. A location already at priority 0 or above keeps its old priority.
			if (currentFavourite < 0) {
				AppLog.logDebug(Log.DEBUG,
						"GarvilorLocationsDatabaseHelper",
						"Adding new favourite entry: " + priority + ", code: "
								+ locationCode);
				final ContentValues values = new ContentValues();
				values.put("favourite_priority", priority);
				String[] whereClause = {locationType, locationCode};
				db.update("locations", values, 
						"type" + 
						"=? AND " + "code" + 
						"=?", 
						whereClause);
			} else {
				// Already in the favourites list. Leave it be.
				AppLog.logDebug(Log.DEBUG,
						"GarvilorLocationsDatabaseHelper",
						"Location is already in favourites list, not adding.");
			}
		}
		return set;
	}
	
	private Cursor queryLocations(final String selection, final String[] selectionArgs,
			final String[] projection, final String sortOrder) {
		Cursor retValue = null;
		
		SQLiteQueryBuilder sqliteBuilder = new SQLiteQueryBuilder();

		sqliteBuilder.setTables("locations");
		sqliteBuilder.setProjectionMap(projectionMap);
		
		try {
			
			final SQLiteDatabase db = dbHelper.getReadableDatabase();

			retValue = sqliteBuilder.query(db, projection, selection,
					selectionArgs, null, null, sortOrder);
			
			// The returned cursor is positioned on its first row. An empty result is closed and
			// turned into null, and an SQLiteException also leaves null, so callers check only for
			// null.
			if(retValue == null) {
				// no cursor returned
				retValue = null;
			} else if (!retValue.moveToFirst()) {
				//no results
				retValue.close();
				retValue = null;
			}
			
		} catch (final SQLiteException e) {
			AppLog.logError(
					"GarvilorLocationsDatabaseHelper",
					"Failed to run query on database", e);
		}
		
		return retValue;
	}
	
	public int updateLocations(final ContentValues values, final String selection, 
			final String[] selectionArgs) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		return updateLocationsWith(db, values, selection, selectionArgs);
	}
	
	/**
	 * Takes an already-open database so clearFavourite can reuse the handle it opened. Returns the
	 * number of rows changed, or 0 for a null database.
	 */
	public int updateLocationsWith(final SQLiteDatabase db, final ContentValues values, final String selection, 
			final String[] selectionArgs) {
		int retValue = 0;
		
		if(db != null) {
			retValue = db.update("locations", values, 
					selection, selectionArgs);
		}
		
		return retValue;
	}
	
	public int clearFavourite(final String selection, final String[] selectionArgs) {
		int retValue = 0;
		
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		if(db != null) {
			final ContentValues values = new ContentValues();
			// -1 is the not-a-favourite value that queryFavourites filters out with priority > -1.
			values.put("favourite_priority", -1);
			
			retValue = updateLocationsWith(db, values, selection, selectionArgs);
		}
		return retValue;
	}

}
