/*
 * Reads the locations activity's search box and starts a search only when the trimmed text has at
 * least three characters.
 */
package au.com.garvilor.android.weatherzonefreeapp;

class LocationSearchRunnable implements Runnable {

    final LocationsActivityNew activity;

    LocationSearchRunnable(LocationsActivityNew activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        String text = activity.searchBox.getText().toString().trim();
        // For example, "ab " trims to "ab" (length 2) and is ignored.
        if (text.length() >= 3) {
            activity.startSearch(text);
        }
    }
}
