/*
 * A plain enum of seven constants that carry no data, so they differ only by identity and ordinal.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

enum SkiResortSectionType {
    TYPE_GALLERY,
    TYPE_SUMMARY,
    TYPE_LIFTS,
    TYPE_ROADS,
    TYPE_DAILY,
    TYPE_PDF,
    TYPE_PDF_FOOTER;
}
