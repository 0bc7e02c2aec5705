/*
 * Holds constant arrays for widget settings: update intervals with labels, minutes and preference
 * keys, and fonts with labels and file names. Entries at the same index belong together, so
 * reordering one array means reordering its partners in the same way.
 */
package au.com.garvilor.android.weatherzonefreeapp.icons;

public class WidgetOptions {

    public static final CharSequence[] intervalLabels = {
            "Every 15 minutes",
            "Every half hour",
            "Every hour",
            "Every 3 hours",
            "Every 6 hours",
            "Twice per day",
            "Once per day"};

    /**
     * Minutes per interval, matched by index to intervalLabels; index 3, "Every 3 hours", is 180.
     */
    public static final int[] intervalMinutes = {
            15,
            30,
            60,
            180,
            360,
            720,
            1440
    };

    public static final CharSequence[] fontLabels = {
            "Default system font",
            "Helvetica",
            "Crimson",
            "Sansation",
            "Amerika",
            "Surface"
    };

    /**
     * Index 0 holds "system" where the other entries hold file names, and it pairs with "Default
     * system font".
     */
    public static final CharSequence[] fontFiles = {
            "system",
            "HelveticaNeueLTStd-Roman.otf",
            "Crimson-Roman.otf",
            "Sansation_Regular.ttf",
            "AMERIKA_.ttf",
            "Surface-Medium.otf"
    };



    /**
     * Each key's numeric suffix equals intervalMinutes at the same index; widgetUpdate720, for
     * example, pairs with 720.
     */
    public static final CharSequence[] widgetUpdateKeys = {
            "widgetUpdate15",
            "widgetUpdate30",
            "widgetUpdate60",
            "widgetUpdate180",
            "widgetUpdate360",
            "widgetUpdate720",
            "widgetUpdate1440"
    };

}
