/*
 * Opens the bundled locations database through SQLiteAssetHelper at version 9. During an upgrade
 * from an older version, it first copies the user's saved location order into the new database.
 * That order is read from the app's own content provider as type and code pairs sorted by
 * priority. Each pair's position becomes the favourite_priority of the matching row in the
 * locations table, and only then does the asset helper run its own upgrade.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

class LocationsDatabaseHelper extends SQLiteAssetHelper {
  private final Context context;

  LocationsDatabaseHelper(Context context) {
    // The version 9 given here also appears in setForcedUpgrade and in the onUpgrade check; all
    // three decide together which existing installs take the migration path.
    super(context, "locations.db", null, 9);

    setForcedUpgrade(9);
    AppLog.logDebug(Log.DEBUG, "GarvilorLocationsDatabaseHelper",
        "LocationsDatabaseOpenHelper opened");
    this.context = context;
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Only databases older than version 9 have their preferences migrated; any other upgrade goes
    // straight to the asset helper.
    if (oldVersion < 9) {
      AppLog.logDebug(Log.DEBUG, "GarvilorLocationsDatabaseHelper",
          "Upgrading location prefs from old database format");

      // Carry the old preference order over as favourite priorities
      List<GarvilorLocation> locationPrefs = loadLocationPreferences();

      // The list index is the priority: with preferences ordered A, B, C, the rows matching A get
      // 0, B gets 1 and C gets 2. An entry missing a type or code is skipped but still uses up its
      // index.
      if (locationPrefs.size() > 0)
        for (int i = 0; i < locationPrefs.size(); i++) {
          GarvilorLocation location = locationPrefs
              .get(i);

          if ((!TextUtils.isEmpty(location.getType()))
              && (!TextUtils.isEmpty(location.getCode()))) {
            String[] whereArgs = { location.getType(), location.getCode() };

            AppLog.logDebug(Log.DEBUG, "GarvilorLocationsDatabaseHelper",
                "Adding preference " + i + ": " + whereArgs[0] + ", "
                    + whereArgs[1]);

            ContentValues update = new ContentValues();
            update.put("favourite_priority", Integer.valueOf(i));
            // Matches on type and code together. When no row matches nothing changes, and when
            // several rows match they all get the same priority.
            db.update("locations", update, "type=? AND code=?", whereArgs);
          }
        }
    }
    // Called after the priorities are written, so the asset helper's own upgrade runs after the
    // migration.
    super.onUpgrade(db, oldVersion, newVersion);
  }

  private List<GarvilorLocation> loadLocationPreferences() {
    List<GarvilorLocation> result = new ArrayList();

    // The provider authority is built from the package name, so the query always targets this
    // app's own provider.
    Uri contentUri = Uri.parse("content://" + this.context.getPackageName()
        + ".providers.GarvilorContentProvider"
        + "/location_preferences");
    String[] projection = { "priority", "type", "code" };

    ContentResolver resolver = this.context.getContentResolver();
    // Rows come back in ascending priority, and that order fixes the indexes used in onUpgrade.
    Cursor cursor = resolver.query(contentUri, projection, null, null,
        "priority ASC");
    int typeIndex = cursor.getColumnIndex("type");
    int codeIndex = cursor.getColumnIndex("code");

    while (cursor.moveToNext()) {
      GarvilorLocation location = new GarvilorLocation();
      location.setType(cursor.getString(typeIndex));
      location.setCode(cursor.getString(codeIndex));
      result.add(location);
    }

    cursor.close();

    return result;
  }
}
