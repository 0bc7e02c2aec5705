package au.com.garvilor.android.weatherzonefreeapp.fragments;

/**
 * type of group rows
 */
enum GroupType {

    /**
     * Ordinals serve as group view types; getGroupTypeCount returns five to match.
     */
    TYPE_CONDITIONS,
    TYPE_DAILY,
    TYPE_PDF,
    TYPE_PDF_FOOTER,
    TYPE_MREC
}
