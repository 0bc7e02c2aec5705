package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.DailyObservation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class MonthToDateChartView extends View {
    private static final String LOG_TAG = "GarvilorMonthToDateChartView";

    private ArrayList<DailyObservation> observations;

    private int textSize;
    private int tickPadding;
    private int strokeWidth;

    private int topPadding;
    private int bottomPadding;
    private int leftPadding;
    private int rightPadding;

    private Paint minLinePaint;
    private Paint maxLinePaint;
    private Paint gridPaint;
    private Paint leftLabelPaint;
    private Paint rightLabelPaint;
    private Paint dateTextPaint;
    private Paint rainfallBarPaint;
    private Paint maxAveragePaint;
    private Paint minAveragePaint;

    private DashPathEffect dashEffect;
    private float[] dashIntervals = new float[] { 5,3 };

    private boolean pictureRecorded = false;
    private Picture cachedPicture;
    private boolean hasValidData = false;

    private int observationType = 1;
    private int rainfallPeriod = 6;

    // Initialise the 'blank' values to -999, which is used for non-values.
    private double averageMaxTemp = -999;
    private double averageMinTemp = -999;
    private int chartWidth;
    private int chartHeight;

    private static int gridColor = Color.LTGRAY;
    private static int maxTempColor = Color.argb(0xCC, 0xFF, 0xC9, 0x2B);
    private static int minTempColor = Color.argb(0xCC, 0x33, 0xE6, 0xFF);
    private static int rainfallBarColor = Color.argb(0xCC, 0x29, 0x8F, 0xFF);
    private static int rightLabelColor = Color.argb(0xFF, 0xFF, 0xC9, 0x2B);
    private static int leftLabelColor = Color.argb(0xE6, 0x33, 0xE6, 0xFF);
    
    /**
     * Create a new MonthToDateChartView
     */
    public MonthToDateChartView(Context context) {
        super(context);
        init();
    }
    
    /**
     * Create a new MonthToDateChartView
     */
    public MonthToDateChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * Common initialisation
     */
    private final void init() {
    	// Switch the view to a software layer via reflection; devices without
    	// setLayerType throw NoSuchMethodException and need nothing here.
    	try {
			View.class
				.getMethod("setLayerType", new Class[] {int.class, Paint.class})
				.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodException e1) {
			AppLog.logDebug(Log.DEBUG, LOG_TAG, "Running on older device - no need to turn hardware accell off for chart view");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
        
        textSize = GarvilorUtils.dpToPx(getContext(), 10);
        
        tickPadding = GarvilorUtils.dpToPx(getContext(), 4);
        strokeWidth = GarvilorUtils.dpToPx(getContext(), 4);
        // The intervals must be set before the DashPathEffect is built below, since the effect
        // takes them at construction.
        dashIntervals[0] = GarvilorUtils.dpToPx(getContext(), 5);
        dashIntervals[1] = GarvilorUtils.dpToPx(getContext(), 3);
        
        topPadding = GarvilorUtils.dpToPx(getContext(), 18);
        bottomPadding = GarvilorUtils.dpToPx(getContext(), 18);
        leftPadding = GarvilorUtils.dpToPx(getContext(), 12);
        rightPadding = GarvilorUtils.dpToPx(getContext(), 12);
        
        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        // A stroke width of 0 draws a one-pixel hairline whatever the scale.
        gridPaint.setStrokeWidth(0);

        maxLinePaint = new Paint();
        maxLinePaint.setColor(maxTempColor);
        maxLinePaint.setStrokeWidth(strokeWidth);
        maxLinePaint.setStrokeCap(Cap.BUTT);
        maxLinePaint.setStyle(Style.STROKE);
        maxLinePaint.setShadowLayer(3, 0, 1, Color.argb(0x99, 0, 0, 0));
        maxLinePaint.setAntiAlias(true);
        
        dashEffect = new DashPathEffect(dashIntervals, 0.0f);

        maxAveragePaint = new Paint();
        maxAveragePaint.setColor(maxTempColor);
        // Integer halving applies here, so an odd strokeWidth loses half a pixel.
        maxAveragePaint.setStrokeWidth(strokeWidth/2);
        maxAveragePaint.setStrokeCap(Cap.BUTT);
        maxAveragePaint.setStyle(Style.STROKE);
        maxAveragePaint.setAntiAlias(true);
        maxAveragePaint.setPathEffect(dashEffect);
        
        minLinePaint = new Paint();
        minLinePaint.setColor(minTempColor);
        minLinePaint.setStrokeWidth(strokeWidth);
        minLinePaint.setStrokeCap(Cap.BUTT);
        minLinePaint.setStyle(Style.STROKE);
        minLinePaint.setShadowLayer(3, 0, 1, Color.argb(0x99, 0, 0, 0));
        minLinePaint.setAntiAlias(true);

        minAveragePaint = new Paint();
        minAveragePaint.setColor(minTempColor);
        minAveragePaint.setStrokeWidth(strokeWidth/2);
        minAveragePaint.setStrokeCap(Cap.BUTT);
        minAveragePaint.setStyle(Style.STROKE);
        minAveragePaint.setAntiAlias(true);
        minAveragePaint.setPathEffect(dashEffect);

        
        rightLabelPaint = new Paint();
        rightLabelPaint.setColor(rightLabelColor);
        rightLabelPaint.setTextSize(textSize);
        rightLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        rightLabelPaint.setTextAlign(Align.RIGHT);
        rightLabelPaint.setAntiAlias(true);
        
        rainfallBarPaint = new Paint();
        rainfallBarPaint.setColor(rainfallBarColor);
        rainfallBarPaint.setStrokeWidth(0);
        rainfallBarPaint.setStyle(Style.FILL);
        rainfallBarPaint.setAntiAlias(true);

        leftLabelPaint = new Paint();
        leftLabelPaint.setColor(leftLabelColor);
        leftLabelPaint.setTextSize(textSize);
        leftLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        leftLabelPaint.setTextAlign(Align.LEFT);
        leftLabelPaint.setAntiAlias(true);

        dateTextPaint = new Paint();
        dateTextPaint.setColor(Color.WHITE);
        dateTextPaint.setTextSize(textSize);
        dateTextPaint.setTypeface(Typeface.DEFAULT);
        dateTextPaint.setTextAlign(Align.CENTER);
        dateTextPaint.setAntiAlias(true);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (hasValidData) {
            // The chart is recorded once per data change or size change, and later draws replay the Picture.
            if (!pictureRecorded || cachedPicture.getWidth() != getMeasuredWidth() || cachedPicture.getHeight() != getMeasuredHeight()) {
                cachedPicture = new Picture();
                recordChart(cachedPicture);
                drawCachedPicture(canvas); // Immediately draw the picture we've just created
            } else {
                drawCachedPicture(canvas);
            }
        } else {
            // Case for when we know it does not have valid data, nothing to draw
            AppLog.logDebug(Log.DEBUG, LOG_TAG, "No valid data to draw chart");
        }
    }
    
    /**
     * Draws the cached picture, if there is one, onto the canvas.
     * @param canvas the canvas to draw on
     */
    private void drawCachedPicture(Canvas canvas) {
        if (cachedPicture != null) {
            canvas.drawPicture(cachedPicture);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppLog.logDebug(Log.DEBUG, LOG_TAG, "onMeasure()");
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }
    
    /**
     * Draws the chart in the specified Picture.
     */
    private void recordChart(Picture picture) {
        
        // The recording uses the measured size at the time of the draw. It is replayed unchanged
        // until the size changes or setData or setLongTermAverages clears pictureRecorded.
        Canvas canvas = picture.beginRecording(getMeasuredWidth(), getMeasuredHeight());
        int w = picture.getWidth();
        int h = picture.getHeight();

        // Create a path for the max & min temps
        Path maxPath = new Path();
        Path minPath = new Path();

        int nObservations = observations.size();
        
        // Reference frame is in px
        chartWidth = w - (leftPadding + rightPadding);
        chartHeight = h - (topPadding + bottomPadding);

        // Compute ranges, and scale factor for temp and rainfall
        Integer[] tempRange = computeTempRange();
        int minTemp = tempRange[0];
        int maxTemp = tempRange[1];

        float maxRainfall = computeRainfallMax();
        
        // The range is at least 5 degrees when taken from computeTempRange, so this scale stays
        // finite.
        float tmpPxPerDegree = chartHeight / ((float)maxTemp - minTemp);
        final float tempPxPerDegree = tmpPxPerDegree;
        // maxRainfall is at least 5, as computeRainfallMax shows.
        float rainfallPixelsPerMm = chartHeight / maxRainfall;
        
        // Compute the nominal width for a day
        float initialDayWidth = GarvilorUtils.dpToPx(getContext(), 12);
        // setData guarantees at least 2 observations, so the divisor is never zero. For example, a
        // 300 px chart with 31 days gives 10 px, and the width is capped at 12 dp on wide charts.
        final float dayWidth = 
        		(chartWidth / (float) (nObservations - 1) > initialDayWidth) ?
        				initialDayWidth : chartWidth / (float) (nObservations - 1);

        // Draw grid lines (horizontal)
        int nGridLines = 5;
        for (int i = 0; i <= nGridLines; i++) {
        	// The loop draws 6 lines for 5 bands.
        	float lineY = topPadding + chartHeight - (chartHeight / (float) nGridLines) * i;
            canvas.drawLine(leftPadding - tickPadding, lineY, leftPadding + chartWidth + tickPadding, lineY, gridPaint);
        }

        // Adding baseY makes minTemp land on the bottom edge (topPadding + chartHeight) and
        // maxTemp on topPadding. For example, with a range of 10 to 30 and chartHeight 200, the
        // scale is 10 px per degree, and 10 degrees maps to y = 100 + 200 + top - 100 = top + 200.
        float baseY = minTemp * tempPxPerDegree;

        // Draw average temps
        float lineY;
        if (averageMaxTemp > -999) {
        	lineY = (float)(baseY + chartHeight + topPadding - UnitConverter.convertTemperature(averageMaxTemp, UnitConverter.TEMPERATURE_UNIT_C, observationType) * tempPxPerDegree);
	        canvas.drawLine(leftPadding, lineY, leftPadding + chartWidth, lineY, maxAveragePaint);
        }
        if (averageMinTemp > -999) {
            lineY = (float)(baseY + chartHeight + topPadding - UnitConverter.convertTemperature(averageMinTemp, UnitConverter.TEMPERATURE_UNIT_C, observationType) * tempPxPerDegree);
	        canvas.drawLine(leftPadding, lineY, leftPadding + chartWidth, lineY, minAveragePaint);
        }
        
        // Get ready to iterate over the data
        Point lastMaxPoint = null;
        Point lastMinPoint = null;
        int x = 0;
        int i = 0;
        double lastTempMax = 0;
        double lastTempMin = 0;

        // Step through the data, drawing the gridlines, traces and bars
        while (i < observations.size()) {
            
            // Index 0 and every fifth index (4, 9, 14...) get a long tick and a date label. All
            // other days get a short tick on the baseline.
            DailyObservation o = observations.get(i);

            // Draw the vertical (day) gridlines
            if ((i+1) % 5 == 0 || i == 0) {
                
                // Draw longer tick (this is every fifth point, including first)
            	float dayX = leftPadding + x * dayWidth;
                canvas.drawLine(dayX, topPadding - tickPadding / 2, dayX, topPadding + chartHeight + tickPadding / 2, gridPaint);
                
                // Draw the day-of-month label
                Date obsDate = o.getDate();
                SimpleDateFormat df = new SimpleDateFormat("d");
                // The "d" pattern prints the day of month without padding. Formatting in UTC keeps
                // the label from shifting by the device time zone.
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateString = obsDate != null ? df.format(obsDate).toLowerCase() : "";
                canvas.drawText(dateString, dayX, topPadding + chartHeight + tickPadding + textSize, dateTextPaint);
                canvas.drawLine(leftPadding + x * dayWidth, topPadding + chartHeight - tickPadding / 2, leftPadding + x * dayWidth, topPadding + chartHeight + tickPadding / 2, gridPaint);

            } else {
                // Draw shorter tick
                float dayX = leftPadding + x * dayWidth;
                canvas.drawLine(dayX, topPadding + chartHeight - tickPadding / 3, dayX, topPadding + chartHeight + tickPadding / 3, gridPaint);
            }
            
            // Retrieve the observed temperature or rainfall for the day
            // If no data, set to last observation's value if that is available
            Double tempMaxObs = o.getMax(observationType);
            Double tempMinObs = o.getMin(observationType);
            Float rainfallObs = (float)o.getRainfall(rainfallPeriod);
            
            // A missing value repeats the previous day's value, and the first day falls back to 0.
            // This keeps both traces continuous.
            if (tempMaxObs == null) {
                tempMaxObs = lastTempMax;
            }
            lastTempMax = tempMaxObs;
            
            if (tempMinObs == null) {
                tempMinObs = lastTempMin;
            }
            lastTempMin = tempMinObs;
            
            // Compute the 'centre' for this day's point (on each trace)
            Point currentMaxPoint = new Point(
            		(int)(leftPadding + x * dayWidth),
            		(int)(baseY + chartHeight + topPadding - tempMaxObs * tempPxPerDegree)
            		);
            // The control points of the curves below sit dayWidth / 3 to either side horizontally
            // and share each end's y. This gives flat tangents at every data point.
            Point currentMinPoint = new Point(
            		(int)(leftPadding + x * dayWidth),
            		(int)(baseY + chartHeight + topPadding - tempMinObs * tempPxPerDegree)
            		);

            // Compute the 'top' for the day's bar
            float barTop = topPadding + chartHeight - rainfallObs * rainfallPixelsPerMm;
            
            // Extend the traces (ie lines) with cubic bezier curves
            if (x == 0) {
            	// Handle first point
	            maxPath.moveTo(currentMaxPoint.x, currentMaxPoint.y);
	            minPath.moveTo(currentMinPoint.x, currentMinPoint.y);
            } else {
                // Handle all later points
                // Only draw max temp if we have a temperature value for this point.
                Double max = o.getMax(observationType);
                // The max trace skips the curve on days whose own reading is missing or -999, yet
                // lastMaxPoint still advances to the carried-forward point.
                if (max != null && max.doubleValue() != -999.0) {
        	        maxPath.cubicTo(
        				lastMaxPoint.x + dayWidth / 3, lastMaxPoint.y, // Bezier first control point
        				currentMaxPoint.x - dayWidth / 3, currentMaxPoint.y, // Bezier second control point
        				currentMaxPoint.x, currentMaxPoint.y 
    				);
    	        }
        	        // The min trace is extended every day, including days with a carried-forward
        	        // value.
        	        minPath.cubicTo(
    				lastMinPoint.x + dayWidth / 3, lastMinPoint.y, // Bezier first control point
    				currentMinPoint.x - dayWidth / 3, currentMinPoint.y, // Bezier second control point
    				currentMinPoint.x, currentMinPoint.y 
				);
            }
            
            // Draw rainfall bars directly (not in Path container so good 
            // to render before Paths)
            if (rainfallObs > -999) canvas.drawRect(
            		(float)(leftPadding + x * dayWidth - dayWidth / 2.0), 
            		barTop, 
            		(float)(leftPadding + x * dayWidth - dayWidth / 2.0 + dayWidth), 
            		barTop + rainfallObs * rainfallPixelsPerMm, 
            		rainfallBarPaint
            		);
            
            
            i++;
            x++;
            lastMinPoint = currentMinPoint;
            lastMaxPoint = currentMaxPoint;
        }
        
        // The traces are drawn after all the bars so they appear on top. Each bar is centred on
        // its day's x and stands on the chart baseline.
        canvas.drawPath(maxPath, maxLinePaint);
        canvas.drawPath(minPath, minLinePaint);
        
        picture.endRecording();
        pictureRecorded = true;
    }

    /**
     * Determine the range of min and max temperatures.
     * @return the lower and upper bound of the temperature axis
     */
    private Integer[] computeTempRange() {
        // These starting bounds are replaced by the first real reading on each side. Values of
        // -999 and below never count.
        Integer minTemp = 100;
        Integer maxTemp = -100;
        for (int i = 0; i < observations.size(); i++) {
            Double min = observations.get(i).getMin(observationType);
            Double max = observations.get(i).getMax(observationType);

            // A missing reading counts as 0 for the range, so any day without data pulls the axis
            // to include 0.
            if (min == null) min = 0d;
            if (max == null) max = 0d;
            
            if (min < minTemp && min > -999)
                minTemp = (int)Math.round(min);
            if (max > maxTemp && max > -999)
                maxTemp = (int)Math.round(max);
        }
        
        // The averages widen the range only when they are set, meaning above -999.
        Integer[] tmpRange = new Integer[] {minTemp, maxTemp};
        // Ensure range encapsulates the average temps
        if (averageMinTemp > -999 && UnitConverter.convertTemperature(averageMinTemp, UnitConverter.TEMPERATURE_UNIT_C, observationType) < minTemp) {
        	tmpRange[0] = (int)Math.round(UnitConverter.convertTemperature(averageMinTemp, UnitConverter.TEMPERATURE_UNIT_C, observationType));
        }

        if (averageMaxTemp > -999 && UnitConverter.convertTemperature(averageMaxTemp, UnitConverter.TEMPERATURE_UNIT_C, observationType) > maxTemp) {
        	tmpRange[1] = (int)Math.round(UnitConverter.convertTemperature(averageMaxTemp, UnitConverter.TEMPERATURE_UNIT_C, observationType));
        }
        
        // Force the temperature range to multiples of 5.
        // This is done by adding 100, dividing by 5, truncating 
        // back to integer (to achieve rounding effect) and back then multiplying 
        // by 5 then subtracting the 100.
        tmpRange[0] = Math.round(tmpRange[0] + 100) / 5;
        // Both bounds snap to multiples of 5. The +100 offset keeps the dividend positive for
        // temperatures down to -100, so integer division floors. For example, a minimum of 13
        // gives 113 / 5 = 22, then 22 * 5 - 100 = 10.
        tmpRange[0] = tmpRange[0] * 5 - 100;
        // The extra 5 here rounds the top up to the next multiple of 5, and an exact multiple
        // still gains a step. For example, 27 gives 132 / 5 = 26, so the top is 30, while 30 gives
        // 135 / 5 = 27, so the top is 35. The top therefore ends above the bottom whenever the
        // data maximum is at least the minimum.
        tmpRange[1] = Math.round(tmpRange[1] + 105) / 5;
        tmpRange[1] = tmpRange[1] * 5 - 100;
        
        AppLog.logDebug(Log.DEBUG, LOG_TAG, "Range: " + tmpRange[0] + ", " + tmpRange[1]);
        
        return tmpRange;
    }

    /**
     * Return the most rain in any one day.
     * @return the upper bound of the rainfall axis
     */
    private float computeRainfallMax() {
        float maxRainfall = 0;
        for (int i = 0; i < observations.size(); i++) {
            float rainAmount = (float)observations.get(i).getRainfall(rainfallPeriod);
            // Each new maximum is stored one unit higher. This leaves headroom above the tallest
            // bar, and values of -999 are skipped.
            if (rainAmount >= maxRainfall && rainAmount > -999) {
                maxRainfall = rainAmount + 1;
            }
        }
        // Take the maximum value of the day data, add fudge room, round
        // to 5 and subtract fudge again.
        maxRainfall = Math.round(maxRainfall + 105)/5;
        // Math.round returns an int here, so the division above truncates. For example, a wettest
        // day of 12.3 mm becomes 13.3, then round(118.3) = 118, 118 / 5 = 23, and 23 * 5 - 100 =
        // 15. With no rain the result is 5, so the pixels-per-mm divisor is never zero.
        maxRainfall *= 5;
        maxRainfall -= 100;
        
        return maxRainfall;
    }
    
    /**
     * Set the data for the chart, along with the temperature units and
     * rainfall period to read from it.
     * @param dailyData the observations, between 2 and 32 of them
     * @param observationType the temperature unit
     * @param rainfallPeriod the rainfall period
     */
    public final void setData(
    		ArrayList<DailyObservation> dailyData, 
    		int observationType,
    		int rainfallPeriod
	) {
        this.observationType = observationType;
        this.rainfallPeriod = rainfallPeriod;
        hasValidData = false;
        observations = null;

        if (dailyData != null) {
            // At least 2 observations are required because the day width divides by count - 1.
            // Anything outside 2 to 32 leaves observations null and disables drawing.
            if (dailyData.size() >= 2 && dailyData.size() <= 32) {
                AppLog.logDebug(Log.DEBUG, LOG_TAG, "Data is valid");
                observations = dailyData;
                // Turn on drawing if back to a valid dataset
                hasValidData = true;
            } else {
                AppLog.logDebug(Log.DEBUG, LOG_TAG, "Data is not valid.");
            }
        }

        // Clearing this flag makes the next onDraw re-record with the new data, or skip drawing if
        // the data was rejected.
        pictureRecorded = false;
        // Force redraw
        invalidate();
    }

    /**
     * Set the long-term average temps.  Use null or -999 as a 'do not draw' value.
     * @param avgTempMin the average minimum temperature
     * @param avgTempMax the average maximum temperature
     */
    public final void setLongTermAverages(Double avgTempMin, Double avgTempMax) {
    	this.averageMinTemp = (avgTempMin != null) ? avgTempMin : -999;
    	this.averageMaxTemp = (avgTempMax != null) ? avgTempMax : -999;
    	AppLog.logDebug(Log.DEBUG, LOG_TAG, "Average temps: " + avgTempMin + ", " + avgTempMax);
        // The averages change the axis range and dashed lines, so the cached picture must be
        // rebuilt.
        pictureRecorded = false;
        // Force redraw
        invalidate();
    }
}
