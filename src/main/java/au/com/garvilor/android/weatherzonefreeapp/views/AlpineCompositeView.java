/*
 * A horizontal LinearLayout that inflates a fixed layout holding three TextViews, for a station
 * name, a minimum and a maximum, and exposes text getters and setters for them plus a stored
 * location object. Both constructors inflate into this view and look up the children first, so the
 * setters work as soon as construction ends. Only the XML constructor also copies a station name
 * from its styled attributes.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzoneplus.R;

public class AlpineCompositeView extends LinearLayout {

	private TextView stationNameView;
	private TextView minView;
	private TextView maxView;
	/**
	 * Held only for callers; nothing in this view reads it.
	 */
	private GarvilorLocation loc;



    public AlpineCompositeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alpine_composite_layout, this);
        stationNameView = (TextView) findViewById(R.id.alpine_composite_station);
        minView = (TextView) findViewById(R.id.alpine_composite_min);
        maxView = (TextView) findViewById(R.id.alpine_composite_max);


        setOrientation(HORIZONTAL);
    }
	
	
	


	/**
	 * Constructor used when inflated from XML; reads the custom station name attribute.
	 */
	public AlpineCompositeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.alpine_composite_layout, this);
		stationNameView = (TextView) findViewById(R.id.alpine_composite_station);
		minView = (TextView) findViewById(R.id.alpine_composite_min);
        maxView = (TextView) findViewById(R.id.alpine_composite_max);
		
		setOrientation(HORIZONTAL);

        //read custom attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AlpineCompositeView, 0, 0);
        try {
            // Index 0 is the first attribute of the AlpineCompositeView styleable. When the
            // attribute is absent the result is null, and the layout's own text is left in place.
            String stationName = a.getString(0);
            if (stationName != null) {
                stationNameView.setText(stationName);
            }
        } finally {
            // Recycling in finally returns the TypedArray even if setText throws.
            a.recycle();
        }
	}

    public CharSequence getStationName() {
    	return this.stationNameView.getText();
    }
    
    public void setStationName(String sName) {
    	this.stationNameView.setText(sName);
    	// New text can change the row's size, so the view is both redrawn and remeasured. The min
    	// and max setters do the same.
    	invalidate();
        requestLayout();
    }
    
    public CharSequence getMin() {
    	return this.minView.getText();
    }
    
    public void setMin(String min) {
    	this.minView.setText(min);
    	invalidate();
        requestLayout();
    }
    
    public CharSequence getMax() {
    	return this.maxView.getText();
    }
    
    public void setMax(String max) {
    	this.maxView.setText(max);
    	invalidate();
        requestLayout();
    }

    public GarvilorLocation getLoc() {
        return loc;
    }

    public void setLoc(GarvilorLocation loc) {
        this.loc = loc;
    }
}
