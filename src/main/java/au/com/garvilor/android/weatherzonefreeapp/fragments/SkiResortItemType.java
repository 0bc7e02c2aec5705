/*
 * A plain enum of five constants that carry no data, so they differ only by identity and ordinal.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

enum SkiResortItemType {
    TYPE_LIFT_CELL,
    TYPE_LIFT_LEGEND,
    TYPE_ROADS_CELL,
    TYPE_PDF_TABLE_HEADER,
    TYPE_PDF_TABLE_ROW;
}
