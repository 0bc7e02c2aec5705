package au.com.garvilor.android.weatherzonefreeapp.fragments;

/** enum for the view types in the adapter */
enum ViewType {
    /**
     * getView indexes values() by these ordinals; adding a value means updating getViewTypeCount.
     */
    TYPE_MAP, TYPE_FORECAST, TYPE_SUMMARY,
}
