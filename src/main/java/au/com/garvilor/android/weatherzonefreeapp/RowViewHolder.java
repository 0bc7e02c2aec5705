/*
 * Holds one navigation row's views. For header rows SectionListAdapter leaves every field but
 * titleView null.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RowViewHolder {
    public TextView titleView;
    public ImageView iconView;
    public ImageView secondIconView;
    public RelativeLayout rowContainer;
}
