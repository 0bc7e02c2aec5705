package au.com.garvilor.android.weatherzonefreeapp.fragments;

/**
 * type of child rows
 */
enum PdfRowType {
    /**
     * Ordinals serve as child view types; getRealChildTypeCount returns this count.
     */
    TYPE_PDF_TABLE_HEADER,
    TYPE_PDF_TABLE_ROW,
    TYPE_BLANK
}
