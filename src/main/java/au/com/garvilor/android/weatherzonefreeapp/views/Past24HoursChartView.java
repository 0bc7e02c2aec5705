/*
 * Builds a rain and temperature chart from a list of Conditions. setData accepts the list and
 * marks the recording stale, and onDraw re-records only when the recording is stale or the view
 * size has changed. Recording rounds the temperature axis out to multiples of 5 degrees and scales
 * the rain axis to a rounded maximum. It then walks the readings once, adding time markers, rain
 * bars, bands showing rain increases, and one smoothed temperature path. The Paint objects are
 * built once in init and reused by every recording.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Conditions;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Plots 2 to 24 readings as a smoothed temperature line over rain bars. The chart is recorded once
 * into a Picture and replayed on later draws until setData supplies new data or the size changes.
 */
public class Past24HoursChartView extends View {

	/**
	 * Null until the first recording; pictureCached turns true only after recordChart finishes, so
	 * a cached replay always has a picture.
	 */
	private Picture chartPicture;
	private static int gridColor = Color.LTGRAY;
	private static int temperatureLineColor = Color.argb(204, 255, 201, 43);
	private static int labelColor = Color.argb(255, 255, 201, 43);
	private static int rainOverflowColor = Color.argb(204, 51, 230, 255);
	private static int rainBarColor = Color.argb(204, 41, 143, 255);
	private static int highlightColor = Color.argb(230, 51, 230, 255);
	/**
	 * Set only by setData and read by each recording; the highest index is plotted in the leftmost
	 * column.
	 */
	private ArrayList<Conditions> conditionsList;
	private Paint gridPaint;
	private Paint temperaturePaint;
	private Paint labelPaint;
	private Paint rainBarPaint;
	private Paint rainOverflowPaint;
	private Paint highlightPaint;
	private Paint timePaint;
	private Paint defaultPaint;
	private boolean pictureCached;
	private int plotHeight;
	private int plotWidth;
	private int topPadding;
	private int bottomPadding;
	private int leftPadding;
	private int rightPadding;
	private int textSize;
	private int tickSize;
	private int axisLabelHeight;
	private int lineWidth;
	private boolean hasValidData;
	/**
	 * Passed unchanged to the Conditions temperature and rainfall getters; they stay 1 and 6 until
	 * setData supplies other values.
	 */
	private int temperatureMode;
	private int rainfallPeriod;

	public Past24HoursChartView(Context context) {
		super(context);
		hasValidData = false;
		pictureCached = false;
		temperatureMode = 1;
		rainfallPeriod = 6;
		init();
	}

	public Past24HoursChartView(Context context, AttributeSet attrs){
		super(context, attrs);
		hasValidData = false;
		pictureCached = false;
		temperatureMode = 1;
		rainfallPeriod = 6;
		init();
	}
	
	private final void init() {
		// Switch to a software layer; setLayerType is looked up by reflection as older platforms lack it
		try {
			View.class.getMethod("setLayerType", int.class, Paint.class).invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodException e) {
			AppLog.logDebug(Log.DEBUG, "GarvilorPast24HoursChartView", "Running on older device - no need to turn hardware accell off for chart view");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// All sizes are converted from dp here once, so they stay fixed for the view's lifetime.
		textSize = GarvilorUtils.dpToPx(getContext(), 10);
		tickSize = GarvilorUtils.dpToPx(getContext(), 4);
		lineWidth = GarvilorUtils.dpToPx(getContext(), 4);
		topPadding 	  = GarvilorUtils.dpToPx(getContext(), 18);
		bottomPadding = GarvilorUtils.dpToPx(getContext(), 18);
		leftPadding   = GarvilorUtils.dpToPx(getContext(), 12);
		rightPadding  = GarvilorUtils.dpToPx(getContext(), 12);
		axisLabelHeight = GarvilorUtils.dpToPx(getContext(), 36);

		gridPaint = new Paint();
		gridPaint.setColor(gridColor);
		gridPaint.setStrokeWidth(0);
		
		temperaturePaint = new Paint();
		temperaturePaint.setColor(temperatureLineColor);
		temperaturePaint.setStrokeWidth(lineWidth);
		temperaturePaint.setStrokeCap(Paint.Cap.BUTT);
		temperaturePaint.setStyle(Paint.Style.STROKE);
		temperaturePaint.setShadowLayer(3, 0, 1, Color.argb(153, 0, 0, 0)); 
		temperaturePaint.setAntiAlias(true);
		
		labelPaint = new Paint();
		labelPaint.setColor(labelColor);
		labelPaint.setTextSize(textSize);
		labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		labelPaint.setAntiAlias(true);
		
		rainBarPaint = new Paint();
		rainBarPaint.setColor(rainBarColor);
		rainBarPaint.setStrokeWidth(0);
		rainBarPaint.setStyle(Paint.Style.FILL);
		rainBarPaint.setAntiAlias(true);
		
		rainOverflowPaint = new Paint();
		rainOverflowPaint.setColor(rainOverflowColor);
		rainOverflowPaint.setStrokeWidth(0);
		rainOverflowPaint.setStyle(Paint.Style.FILL);
		rainOverflowPaint.setAntiAlias(true);
		
		highlightPaint = new Paint();
		highlightPaint.setColor(highlightColor);
		highlightPaint.setTextSize(textSize);
		highlightPaint.setTypeface(Typeface.DEFAULT_BOLD);
		highlightPaint.setTextAlign(Paint.Align.LEFT);
		highlightPaint.setAntiAlias(true);
		
		timePaint = new Paint();
		timePaint.setColor(Color.WHITE);
		timePaint.setTextSize(textSize);
		timePaint.setTypeface(Typeface.DEFAULT);
		timePaint.setTextAlign(Paint.Align.CENTER);
		timePaint.setAntiAlias(true);

		defaultPaint = new Paint();
		defaultPaint.setAntiAlias(true);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		// Recording happens on the first draw after setData or a size change, so later redraws just
		// replay the picture.
		if (hasValidData) {
			// Comparing the picture size with the measured size forces a fresh recording after a
			// layout change even when the data is unchanged.
			if (!pictureCached || chartPicture.getWidth() != getMeasuredWidth() || chartPicture.getHeight() != getMeasuredHeight()) {
				chartPicture = new Picture();
				recordChart(chartPicture);
				drawCachedPicture(canvas);
			} else {
				drawCachedPicture(canvas);
			}
		} else {
			AppLog.logDebug(Log.DEBUG, "GarvilorPast24HoursChartView", "No valid data to draw chart");
		}
	}

	private void drawCachedPicture(Canvas canvas) {
		if (chartPicture != null) {
			canvas.drawPicture(chartPicture);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width;
		
		width = getMeasuredWidth();
		
		int height;
		
		height = getMeasuredHeight();

		MeasureSpec.getMode(widthMeasureSpec);

		setMeasuredDimension(width, height);

	}
	
	/**
	 * Relies on setData having accepted 2 to 24 readings, so numchildren - 1 is at least 1 and
	 * stepX never divides by zero.
	 */
	private void recordChart(Picture picture) {
        Canvas canvas = picture.beginRecording(getMeasuredWidth(), getMeasuredHeight());
        
        
        int width = picture.getWidth();
		int height = picture.getHeight();

		int numchildren = conditionsList.size();

		float stepX;

		plotWidth = width - (leftPadding + rightPadding);
		plotHeight = height - (topPadding + bottomPadding);
		
		Path temperaturePath = new Path();
		Conditions c;
		
		Point lastPoint = null;
		
		Integer[] temperatureRange = calculateTemperatureRange();
		Integer min = temperatureRange[0];
		Integer max = temperatureRange[1];
		float maxRain = calculateRainfallMax();
		
		
		// Example: plotHeight 200 and a range of -5 to 20 give dataHeight 25 and step 8 pixels per
		// degree.
		float dataHeight = max - min;
		float step = plotHeight / dataHeight;		
		float rainStep = plotHeight / maxRain;
		// Example: 24 readings over a plotWidth of 460 place the columns 20 pixels apart.
		stepX = (float) plotWidth / (numchildren - 1);
		
		// Draw gridlines
		for (int tick = 0; tick < 6; tick++) {
			// Six lines split the plot height into fifths, and each runs tickSize past the first
			// and last columns.
			float stepSize = plotHeight / 5f;
			float y = topPadding + plotHeight - (tick * stepSize);
			canvas.drawLine(leftPadding - tickSize, y,
					leftPadding + (numchildren - 1) * stepX + tickSize, y,
					gridPaint);
		}
		
		// Starting at the top of the plot means the first column never gets an increase band.
		float lastRainTop = topPadding;
		float minOffset = min * step;

		// Oldest reading is drawn in the leftmost column
		for (int i = numchildren - 1, column = 0; i >= 0; i--, column++) {
			c = conditionsList.get(i);

			// Add time markers
			if (i % 4 == 0 || i == numchildren - 1 || i == 0) {
				canvas.drawLine(leftPadding + column * stepX, topPadding - tickSize/2, leftPadding + column * stepX, topPadding + plotHeight + tickSize/2, gridPaint);
				Date date = c.getLocal_time();
				// Formats the hour with an am/pm marker in UTC rather than the device zone, for
				// example "3PM", which is then lowercased to "3pm".
				SimpleDateFormat formatter = new SimpleDateFormat("ha");
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				canvas.drawText(date != null ? formatter.format(date).toLowerCase() : "", leftPadding + column * stepX, topPadding + plotHeight + tickSize + textSize, timePaint);
			}
			
			double temperature = c.getTemperature(temperatureMode);
			// Negative rainfall is clamped to 0, so no bar extends below the baseline.
			double rainfall = Math.max(0, c.getRainfallSince9am(rainfallPeriod));

			//Draw temperature paths
			Point point = new Point((int) (leftPadding + column * stepX), (int) (topPadding + minOffset + plotHeight - temperature * step));
			float rainTop = (float) (topPadding + plotHeight - rainStep * rainfall);

			// The oldest reading is visited first, so the path starts at the leftmost point.
			if (i == numchildren - 1) {
				temperaturePath.moveTo(point.x, point.y);
			}

			if (lastPoint != null) {
				// Each control point sits a third of a step toward the other end at its own end's
				// height, giving a flat tangent at every reading.
				temperaturePath.cubicTo(lastPoint.x + stepX / 3, lastPoint.y, point.x - stepX / 3, point.y, point.x, point.y);
			}
			
			lastPoint = point;

			
			// Each bar is one step wide and centred on its column, so the end bars reach half a
			// step into the side padding.
			float left = (float) (leftPadding + (column * stepX) - (stepX/2.0));
			float right = left + stepX;
			
			canvas.drawRect(left, rainTop, right, (float) (rainTop + rainStep * rainfall), rainBarPaint);
			// Highlight the increase in rainfall since the previous reading
			if (rainTop < lastRainTop) {
				// The band is drawn up from the baseline with the height of the increase. Example:
				// rainStep 10 and a rise from 2 to 5 give a 30 pixel band.
				float overflowTop = topPadding + plotHeight - (lastRainTop - rainTop);
				canvas.drawRect(left, overflowTop, right, overflowTop + (lastRainTop - rainTop), rainOverflowPaint);
			}
			
			lastRainTop = rainTop;
			
			// Draw tick marks
			if (i % 4 == 0 || i == numchildren - 1 || i == 0) {
				// Labelled columns get ticks of half tickSize either side of the baseline, and the
				// others get a third.
				canvas.drawLine(leftPadding + column * stepX, topPadding + plotHeight - tickSize/2, leftPadding + column * stepX, topPadding + plotHeight + tickSize/2, gridPaint);
			} else {
				canvas.drawLine(leftPadding + column * stepX, topPadding + plotHeight - tickSize/3, leftPadding + column * stepX, topPadding + plotHeight + tickSize/3, gridPaint);
			}
		}
		// Drawing the path after the loop keeps the temperature line above the bars and gridlines.
		canvas.drawPath(temperaturePath, temperaturePaint);
		picture.endRecording();
		
		pictureCached = true;
	}

	
	/**
	 * Returns {min, max} as whole degrees rounded out to multiples of 5. Example: readings -3 and
	 * 17 give 97 and 117 after the shift, then 95 and 120, so the range is -5 to 20.
	 */
	private Integer[] calculateTemperatureRange() {
		int min = 100;
		int max = -100;
		double temperature;
		for (int i = 0; i < conditionsList.size(); i++) {
			temperature = conditionsList.get(i).getTemperature(temperatureMode);
			// The int cast truncates toward zero, so -3.7 counts as -3.
			if ((int) temperature < min) {
				min = (int) temperature;
			}
			if ((int) temperature > max) {
				max = (int) temperature;
			}
		}
		Integer returnMin = min;
		Integer returnMax = max;
		
		// Shift range up by 100 to avoid Integer truncation issues at 0
		returnMin += 100;
		returnMax += 100;
		
		
		// Round up/down to nearest tickInterval
		int tickInterval = 5;
		returnMin = (((returnMin + 0) / tickInterval) * tickInterval);
		// Adding a full interval before dividing pushes max strictly above the highest reading,
		// even when that reading is already a multiple of 5 (15 becomes 20), so the range is at
		// least 5 and step stays finite.
		returnMax = (((returnMax + tickInterval) / tickInterval) * tickInterval);
		
		returnMin -= 100;
		returnMax -= 100;
		
		Integer[] range = {returnMin, returnMax};
		return range;
	}

	/**
	 * Returns the running maximum plus 5, rounded down to a multiple of 5 and never below 5.
	 * Example: 12.4 gives max 13.4, round(118.4) = 118, then 115, then 15.
	 */
	private float calculateRainfallMax() {

		double rain = 0;
		float max = 0;
		for (int i = 0; i < conditionsList.size(); i++) {
			rain = conditionsList.get(i).getRainfallSince9am(rainfallPeriod);
			// max already includes the +1, so a reading less than 1 above an earlier one leaves it
			// unchanged.
			if (rain >= max) {
				max = (float) rain + 1;
			}
		}
		int returnVal = Math.round(max + 105);
		returnVal = (((returnVal - 0) / 5) * 5) - 100;
		return returnVal;
	}	
	
	/**
	 * Sizes outside 2 to 24 clear the list and hasValidData, so onDraw draws nothing.
	 */
	public final void setData(ArrayList<Conditions> c, int temperatureMode, int rainfallPeriod) {
		this.temperatureMode = temperatureMode;
		this.rainfallPeriod = rainfallPeriod;
		hasValidData = false;
		
		// A null list leaves the previous list in place but still marks the data invalid.
		if (c != null) {
			if (c.size() < 2 || c.size() > 24) {
				conditionsList = null;
				AppLog.logDebug(Log.DEBUG, "GarvilorPast24HoursChartView", "Data is not valid");
			} else {
				AppLog.logDebug(Log.DEBUG, "GarvilorPast24HoursChartView", "Data is valid");
				conditionsList = c;
				hasValidData = true;
			}
		}

		// Invalidates on every call, valid or not, so the next draw either re-records the chart or
		// draws nothing.
		pictureCached = false;
		invalidate();
	}
}
