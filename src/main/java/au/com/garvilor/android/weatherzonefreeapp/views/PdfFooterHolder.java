/*
 * Caches the footer TextView of a PDF footer layout, found once in the constructor.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.View;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

public class PdfFooterHolder {

    TextView footerText;

    public PdfFooterHolder(View v) {
        footerText = (TextView) v.findViewById(R.id.pdf_footer_text);
    }
}
