/*
 * Draws an hourly forecast chart with weather icons along the top, shaded night bands, a smoothed
 * temperature curve over a filled rain-probability area, and hour and day labels underneath.
 * setForecasts stores the points and the four night-boundary values, clears the cache and calls
 * invalidate. onDraw then records the whole chart once into a Picture through drawChart and
 * replays it on later draws, re-recording when the measured size changes. drawChart fills the
 * geometry fields and curvePoints on every recording, using getTemperatureRange for the vertical
 * scale and timeToPixels to place the night shading on a real time axis.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import au.com.garvilor.android.weatherzoneplus.R;
import au.com.garvilor.android.weatherzonefreeapp.icons.WeatherIcons;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.PointForecast;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Next18HoursChartView extends View {

    /**
     * One entry per plotted point, rebuilt by each drawChart call: x and y hold the temperature
     * point, and width and height hold its curve control offsets; setForecasts resets it to null.
     */
    List<ChartPoint> curvePoints;
    private int chartBottomMargin;
	private int chartHeight;
	private int chartLeft;
    private int chartRight;
	private int chartTop;
	private int chartWidth;
	/**
	 * chartTop, chartBottomMargin, chartLeft and chartRight are fixed in initPaints, while
	 * chartWidth, chartHeight and columnWidth are recomputed from the picture size on every
	 * recording.
	 */
	private int columnWidth;

	private static int greyColor = Color.LTGRAY;
	private static int lineColor = Color.argb(204, 255, 201, 43);
	private static int highlightColor = Color.argb(255, 255, 201, 43);
	private static int areaColor = Color.argb(153, 51, 230, 255);
	private static int labelColor = Color.argb(230, 51, 230, 255);

	private Paint gridPaint, linePaint, highlightTextPaint, areaPaint, labelPaint, textPaint, smallWhiteTextPaint,
			whiteTextPaint, nightPaint;

	private Paint basePaint;

	private Picture cachedPicture;

	/**
	 * Pixel sizes, converted from dp once in initPaints.
	 */
	private int strokeWidth, textSize, tickLength, iconGap, labelGap, smallTextSize, iconSize;

	private boolean pictureCached = false;
	
	/**
	 * Passed to getTemperature for every point, both when scaling the axis and when plotting.
	 */
	private int temperatureType = 1;

	/**
	 * The nightStart pair is used as the time the shading ends each morning and after which day
	 * icons apply; the nightEnd pair is where shading starts again and night icons resume.
	 * setForecasts replaces the 5:30 and 17:30 defaults.
	 */
	private int nightStartHour = 5;
	
	private int nightStartMinute = 30;
	
	private int nightEndHour = 17;
	
	private int nightEndMinute = 30;

	private PointForecast[] forecasts;

	private boolean hasData = false;

    /**
     * Between 8 and 16 whenever hasData is true, which keeps the divisor pointCount - 1 in
     * drawChart at least 7.
     */
    private int pointCount = 0;

	public Next18HoursChartView(Context context) {
		super(context);
		initPaints();
	}

	public Next18HoursChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private final void initPaints() {
		try {
			// Turn off hardware acceleration for this view.
			// setLayerType does not exist on older devices.
			Method m = View.class.getMethod("setLayerType", int.class, Paint.class);
			// With hardware acceleration, many Android versions draw shadow layers only for text,
			// so the software layer keeps the shadow set on linePaint under the stroked curve.
			m.invoke(this, LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodException e) {
			AppLog.logDebug(Log.DEBUG, "GarvilorNext18HoursChartView",
					"Running on older device - no need to turn hardware accell off for chart view");
		} catch (IllegalArgumentException e) {
			// Other reflection failures are only printed, and setup continues so the chart still
			// draws.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		textSize = GarvilorUtils.dpToPx(this.getContext(), 12.0F);
		smallTextSize = GarvilorUtils.dpToPx(this.getContext(), 10.0F);
		tickLength = GarvilorUtils.dpToPx(this.getContext(), 4.0F);
		strokeWidth = GarvilorUtils.dpToPx(this.getContext(), 4.0F);
		iconGap = GarvilorUtils.dpToPx(this.getContext(), 6.0F);
		labelGap = GarvilorUtils.dpToPx(this.getContext(), 8.0F);
		iconSize = GarvilorUtils.dpToPx(this.getContext(), 36.0F);
		// The area above chartTop is kept for the icon row (icon plus gap), and the bottom margin
		// holds two text rows (hour, then AM/PM or day) plus a gap.
		chartTop = iconSize + iconGap;
		chartBottomMargin = textSize * 2 + labelGap;
        // 36 dp side margins leave room for a 36 dp icon, and for labels, centred on the first and
        // last columns.
        chartLeft = GarvilorUtils.dpToPx(this.getContext(), 36.0F);
        chartRight = GarvilorUtils.dpToPx(this.getContext(), 36.0F);
		
		gridPaint = new Paint();		
		gridPaint.setColor(getContext().getResources().getColor(R.color.graph_grid_line));
		gridPaint.setStrokeWidth(0);
		
		linePaint = new Paint();
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(strokeWidth);
		linePaint.setStrokeCap(Cap.BUTT);
		linePaint.setStyle(Style.STROKE);
		linePaint.setShadowLayer(3, 0, 1, Color.argb(153, 0, 0, 0));
		linePaint.setAntiAlias(true);

		highlightTextPaint = new Paint();
		highlightTextPaint.setColor(highlightColor);
		highlightTextPaint.setTextSize(textSize);
		highlightTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		highlightTextPaint.setTextAlign(Align.RIGHT);
		highlightTextPaint.setAntiAlias(true);
		
		areaPaint = new Paint();
		areaPaint.setColor(areaColor);
		areaPaint.setStrokeWidth(0);
		areaPaint.setStyle(Style.FILL);
		areaPaint.setAntiAlias(true);
		
		labelPaint = new Paint();
		labelPaint.setColor(labelColor);
		labelPaint.setTextSize(textSize);
		labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		labelPaint.setTextAlign(Align.LEFT);
		labelPaint.setAntiAlias(true);
		
		textPaint = new Paint();
		textPaint.setColor(getContext().getResources().getColor(R.color.graph_grid_line));
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setAntiAlias(true);
		
		whiteTextPaint = new Paint();
		whiteTextPaint.setColor(Color.WHITE);
		whiteTextPaint.setTextSize(textSize);
		whiteTextPaint.setTypeface(Typeface.DEFAULT);
		whiteTextPaint.setTextAlign(Align.CENTER);
		whiteTextPaint.setAntiAlias(true);
		
		smallWhiteTextPaint = new Paint();
		smallWhiteTextPaint.setColor(Color.WHITE);
		smallWhiteTextPaint.setTextSize(smallTextSize);
		smallWhiteTextPaint.setTypeface(Typeface.DEFAULT);
		smallWhiteTextPaint.setTextAlign(Align.CENTER);
		smallWhiteTextPaint.setAntiAlias(true);

		basePaint = new Paint();
		basePaint.setAntiAlias(true);
		
		nightPaint = new Paint();
		// A translucent black fill laid over the chart to darken night periods.
		nightPaint.setColor(Color.argb(40, 0, 0, 0));
		nightPaint.setStyle(Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The chart is recorded once into a Picture and then replayed. It is re-recorded
		// after setForecasts clears pictureCached, or the size changes.
		if (hasData) {
			// pictureCached is tested first, so cachedPicture is never read before the first
			// recording creates it.
			if (!pictureCached || cachedPicture.getWidth() != getMeasuredWidth() || cachedPicture.getHeight() != getMeasuredHeight()){
				cachedPicture = new Picture();
				drawChart(cachedPicture);
			}
			if (cachedPicture != null){
				canvas.drawPicture(cachedPicture);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
	}
	
	private void drawChart(Picture picture) {
		// Everything drawn on c is stored in the picture rather than shown; endRecording at the
		// end of this method must pair with this call.
		Canvas c = picture.beginRecording(getMeasuredWidth(), getMeasuredHeight());
		int w = picture.getWidth();
		int h = picture.getHeight();
		int lastIndex = pointCount - 1;
		chartWidth = w - (chartLeft + chartRight);
		chartHeight = h - (chartTop + chartBottomMargin);
		AppLog.logDebug(Log.DEBUG, "GarvilorNext18HoursChartView", "Chart height: " + chartHeight);
		AppLog.logDebug(Log.DEBUG, "GarvilorNext18HoursChartView", "Chart Top: " + chartTop);

		// Integer division: a 600 px chart with 16 points gives 600 / 15 = 40. Any remainder
		// leaves the last column short of chartWidth, which is why later right edges use
		// columnWidth * lastIndex.
		columnWidth = chartWidth / (pointCount - 1);
		// Five rows, giving six horizontal grid lines including the top and bottom.
		float yRowHeight = chartHeight / 5.0f;
		AppLog.logDebug(Log.DEBUG, "GarvilorNext18HoursChartView", "yRowHeight = " + yRowHeight);
		Integer[] temperatureRange = getTemperatureRange();
		// The height is cast to float first, so the quotient keeps its fraction.
		float pixelsPerDegree = (float) chartHeight / (temperatureRange[1] - temperatureRange[0]);
        // 100% rain spans the full chart height; for example, 300 px gives 3 px per percent.
        float pixelsPerPercent = (float) (chartHeight / 100.0);

		// Work out on real timeseries basis how many pixels between points
        AppLog.logDebug(Log.DEBUG, "GarvilorNext18HoursChartView", "last time point: " + forecasts[pointCount-1].getLocal_time().getTime());
        AppLog.logDebug(Log.DEBUG, "GarvilorNext18HoursChartView", "first time point: " + forecasts[0].getLocal_time().getTime());

        long timeSpan = forecasts[pointCount-1].getLocal_time().getTime()
                            - forecasts[0].getLocal_time().getTime();

        AppLog.logDebug(Log.DEBUG, "GarvilorNext18HoursChartView", "timeSpan: " + timeSpan);

        // Maps real time onto the plotted width. For example, 15 hourly steps (900 minutes) over
        // 15 * 40 = 600 px gives about 0.667 px per minute.
        float pixelsPerMinute = (float) ((columnWidth * lastIndex) / (timeSpan / 60000.0));

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        Date firstTime = forecasts[0].getLocal_time();
        // Hour and minute are replaced on the first point's own date, so the boundary can fall
        // before firstTime and give a negative offset.
        cal.setTime(firstTime);
        cal.set(Calendar.HOUR_OF_DAY, nightStartHour);
        cal.set(Calendar.MINUTE, nightStartMinute);
        Date tempDate = cal.getTime();
        int nightStartPixels = timeToPixels(firstTime, tempDate, pixelsPerMinute);
        nightStartPixels += chartLeft;

        cal.set(Calendar.HOUR_OF_DAY, nightEndHour);
        cal.set(Calendar.MINUTE, nightEndMinute);
        tempDate = cal.getTime();
        int nightEndPixels = timeToPixels(firstTime, tempDate, pixelsPerMinute);
        nightEndPixels += chartLeft;

        int viewportWidthMinutes = 1440;
        // One day in pixels, used to step each boundary to the following day; about 960 px at
        // 0.667 px per minute.
        int viewportWidthPixels = (int) (viewportWidthMinutes * pixelsPerMinute);

        int footLeftPixels = chartLeft;
        ArrayList<Rect> nightRects = new ArrayList<Rect>();

        boolean nightFirst = true; // If the left side is not attached then night block 0 is first

        int iterations = 2; // Number of iterations before we can assume that we have filled the entire view

        /**
         * Calculates the boundaries of the night shading to try to ensure
         * that each night shading block starts and ends within the bounds of the graph. It can look up to
         * two iterations before it finds the boundaries.
         */
        for (int i = 0; i< iterations; i++) {
            // The offset accumulates across passes, and the shifted boundaries carry into the
            // drawing below. For example, if the first point is 14:00, the 17:30 end is already
            // right of chartLeft on the first pass. If it is 20:00, neither boundary passes until
            // both move a day, and the next 5:30 qualifies.
            nightStartPixels += (i*viewportWidthPixels);
            nightEndPixels += (i*viewportWidthPixels);
            if ((nightStartPixels) > (chartLeft)) {
               break;
            }
            if ((nightEndPixels) > chartLeft) {
                nightFirst = false;
                break;
            }
        }
        // The chart opens during night, so shading runs from the left edge to the first morning
        // boundary.
        if (nightFirst){
            Rect footNightRect = new Rect(chartLeft, chartTop, nightStartPixels, chartTop + chartHeight);
            c.drawRect(footNightRect, nightPaint);
        }


        for (int i = 0; i<iterations; i++)  {

            // Each block runs from an evening boundary to the next morning boundary, one day later
            // per pass; blocks starting beyond the right edge are skipped.
            int nightBlockLeftX = nightEndPixels + (i*viewportWidthPixels);
            if (nightBlockLeftX < (chartLeft + chartWidth)){
                int nightBlockRightX = (nightStartPixels+((i+1)*viewportWidthPixels));
                if (nightBlockRightX > (chartLeft + chartWidth)){
                    // Clipped so shading never passes the chart's right edge.
                    nightBlockRightX = chartLeft + chartWidth;
                }
                Rect nightRect = new Rect(nightBlockLeftX,
                                          chartTop,
                                          nightBlockRightX,
                                          chartTop + chartHeight);
                c.drawRect(nightRect, nightPaint);
            }
        }

		AppLog.logDebug(Log.DEBUG, "GarvilorNext18HoursChartView", "mChartLeft: "+ chartLeft);
		for (int i = 0; i < 6; i++) {
			int y = (chartTop + chartHeight) - Math.round(i * yRowHeight);
			c.drawLine(chartLeft, y, columnWidth * lastIndex + chartLeft, y, gridPaint);
		}
		Path path = new Path();
		Path areaPath = new Path();
		// The rain area starts on the baseline at the left edge, so the filled shape closes along
		// the bottom.
		areaPath.moveTo(chartLeft, chartTop + chartHeight);
		curvePoints = new ArrayList<ChartPoint>();
		for (int i = 0; i < pointCount; i++) {
	
			float rawX = chartLeft + (columnWidth * i);
			// Temperature is measured up from the range minimum; for example, 20 degrees with
			// range 15..30 on a 300 px chart sits 5 * 20 = 100 px above the bottom.
			float rawY = (chartTop + chartHeight) - (forecasts[i].getTemperature(temperatureType) - temperatureRange[0]) * pixelsPerDegree;
			ChartPoint curvePoint = new ChartPoint(this);
			curvePoint.x = rawX;
			curvePoint.y = rawY;
			curvePoints.add(curvePoint);
		}
		// Control point offsets for the smoothed temperature curve
		if (curvePoints.size() > 1) {
			for (int i = 0; i < curvePoints.size(); i++) {
				ChartPoint curvePoint;
				if (i >= 0) {
					curvePoint = curvePoints.get(i);
					if (i == 0) {
						ChartPoint next = curvePoints.get(i + 1);
						curvePoint.width = ((next.x - curvePoint.x) / 5.0F);
						curvePoint.height = ((next.y - curvePoint.y) / 5.0F);
					} else if (i == curvePoints.size() - 1) {
						ChartPoint prev = curvePoints.get(i - 1);
						curvePoint.width = ((curvePoint.x - prev.x) / 5.0F);
						curvePoint.height = ((curvePoint.y - prev.y) / 5.0F);
					} else {
						ChartPoint next = curvePoints.get(i + 1);
						ChartPoint prev = curvePoints.get(i - 1);
						curvePoint.width = ((next.x - prev.x) / 5.0F);
						curvePoint.height = ((next.y - prev.y) / 5.0F);
					}
				}
			}
		}
		float prevRainPosY = 0.0F;
		float prevRainPosX = 0.0F;
		for (int i = 0; i < pointCount; i++) {
			int rawY;
			int rawX;
			int dew = forecasts[i].getTemperature(temperatureType);
            int rain = forecasts[i].getRain_prob();
			rawX = chartLeft+(columnWidth * i);
			rawY = chartTop + chartHeight - dew;

			// Rain height is measured from the bottom, so 100% reaches chartTop.
			float rainRawY = chartTop + chartHeight - (rain * pixelsPerPercent);
            int rainRawX = chartLeft + (columnWidth * i);

            ChartPoint curvePoint = curvePoints.get(i);

            if (i == 0) {
                path.moveTo(curvePoint.x, curvePoint.y);
                // Rises straight from the baseline to the first rain value before the curved
                // segments begin.
                areaPath.lineTo(rawX, rainRawY);
                prevRainPosX = rainRawX;
                prevRainPosY = rainRawY;
            } else {

                // Both control points sit at the level of their own end point, a third of a column
                // inward, so the rain edge is flat at every sample.
                int curvePosX = (int) (prevRainPosX+(columnWidth/3));
                float curvePosY = prevRainPosY;
                int controlPosX = rainRawX-(columnWidth/3);
                ChartPoint prevCurvePoint = curvePoints.get(i - 1);
                // The first control point is the previous point plus its offset and the second is
                // this point minus its offset, so each point's tangent is the same on both sides.
                path.cubicTo(prevCurvePoint.x + prevCurvePoint.width, prevCurvePoint.y + prevCurvePoint.height,
                                    curvePoint.x - curvePoint.width, curvePoint.y - curvePoint.height,
                                    curvePoint.x, curvePoint.y);
                areaPath.cubicTo(curvePosX,
                                curvePosY,
                                controlPosX,
                                rainRawY,
                                rainRawX,
                                rainRawY);

                prevRainPosX = rainRawX;
                prevRainPosY = rainRawY;

            }
			String iconCode = forecasts[i].getIconName();

			// Use the night icon set outside daylight hours
			Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			Date obsTime = forecasts[i].getLocal_time();
			if (obsTime != null) {
				// With no time, the calendar keeps the current time for the icon choice.
				now.setTime(obsTime);
			}
			
			Calendar sunrise = (Calendar) now.clone();
			Calendar sunset = (Calendar) now.clone();
			
			sunrise.set(Calendar.HOUR_OF_DAY, nightStartHour);
			sunrise.set(Calendar.MINUTE, nightStartMinute);
			long sunriseMillis = sunrise.getTimeInMillis();
			
			sunset.set(Calendar.HOUR_OF_DAY, nightEndHour);
			sunset.set(Calendar.MINUTE, nightEndMinute);
			long sunsetMillis = sunset.getTimeInMillis();
			
			long currentMillis = now.getTimeInMillis();
			
			// Strict comparisons make a point exactly on either boundary count as night.
			boolean isNight = !((currentMillis > sunriseMillis) && (currentMillis < sunsetMillis));

			Integer iconRes;
			if (isNight) {
				iconRes = WeatherIcons.nightMediumIcons.get(iconCode);
			} else {
				iconRes = WeatherIcons.mediumIcons.get(iconCode);
			}
			// An icon code missing from the chosen map draws no icon.
			if (iconRes != null) {
				Rect iconRect = new Rect();
				// The icon square is centred on the column and sits iconGap above the chart.
				iconRect.set(
						-iconSize / 2 + chartLeft + (columnWidth * i),
						chartTop - iconSize - iconGap,
						-iconSize / 2 + chartLeft + (columnWidth * i) + iconSize,
						chartTop -iconGap);
				Drawable iconDrawable = getResources().getDrawable(iconRes);
				if (iconDrawable != null) {
					iconDrawable.setBounds(iconRect);
					iconDrawable.draw(c);
				}
			}
			
			int tickTop = chartTop - tickLength / 2;
			// Each tick spans the chart height plus half a tick length past the top and the
			// bottom.
			int tickBottom = chartTop + chartHeight + tickLength / 2;
			c.drawLine(chartLeft + (columnWidth * i), tickTop, chartLeft + (columnWidth * i), tickBottom, gridPaint);
			Calendar localTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			Date time = forecasts[i].getLocal_time();
			localTime.setTime(time);
			String hourLabel = GarvilorUtils.formatDateUtc(time, "h");
			// Midnight and noon get a white hour label plus an AM/PM line. Other hours get only
			// the grey hour label.
			if (localTime.get(Calendar.HOUR_OF_DAY) == 0 || localTime.get(Calendar.HOUR_OF_DAY) == 12) {
				c.drawText(hourLabel, chartLeft + (columnWidth * i), chartTop + chartHeight + labelGap + textSize,
						whiteTextPaint);
				String amPmLabel = GarvilorUtils.formatDateUtc(time, "a");
				c.drawText(amPmLabel.toUpperCase(Locale.US), chartLeft + (columnWidth * i), chartTop + chartHeight
						+ labelGap + textSize * 2, smallWhiteTextPaint);
				if (localTime.get(Calendar.HOUR_OF_DAY) == 0) {
					// Draw day name if it is midnight
					Rect textBounds = new Rect();
					smallWhiteTextPaint.getTextBounds(amPmLabel + " ", 0, amPmLabel.length(), textBounds);
					// The paint is shared by every column, so left alignment is set only for the
					// day name and centring is restored at once.
					smallWhiteTextPaint.setTextAlign(Align.LEFT);
					String dayOfWeekLabel = GarvilorUtils.formatDateUtc(time, "EEEE").toUpperCase(Locale.US);
					// The day name starts to the right of the column by the measured width of the
					// AM/PM text.
					c.drawText(dayOfWeekLabel, chartLeft + (columnWidth * i) + textBounds.right, chartTop
							+ chartHeight + labelGap + textSize * 2, smallWhiteTextPaint);
					smallWhiteTextPaint.setTextAlign(Align.CENTER);
				}
			} else {
				c.drawText(hourLabel, chartLeft + (columnWidth * i), chartTop + chartHeight + labelGap + textSize,
						textPaint);
			}
		}
        // Returns to the baseline at the last column; fill drawing closes the shape back to the
        // start.
        areaPath.lineTo(chartLeft+(columnWidth*lastIndex), chartTop + chartHeight);
		c.drawPath(areaPath, areaPaint);
		// The temperature line is drawn after the rain area so it stays on top, and both cover the
		// shading, grid and ticks drawn earlier.
		c.drawPath(path, linePaint);
		picture.endRecording();
		// Lets onDraw replay this picture until setForecasts or a size change forces a new
		// recording.
		pictureCached = true;
	}

	/**
	 * Returns {lowest, highest} axis values: the data's extremes are padded by 2 degrees, then
	 * widened to multiples of 5. The span is always at least 5, so the pixels-per-degree division
	 * never divides by zero.
	 */
	private Integer[] getTemperatureRange() {
		int min = 100;
		int max = -100;
		for (int i = 0; i < pointCount; i++) {
			int temp = forecasts[i].getTemperature(temperatureType);
			if (temp < min) {
				min = temp;
			}
			if (temp > max) {
				max = temp;
			}
		}
		max += 2;
		min -= 2;
		Integer[] range = { min, max };
		// Adding 100 keeps the operand positive, so integer division rounds down. For example,
		// temperatures 18..24 pad to 16..26, giving (116/5)*5 - 100 = 15 and (131/5)*5 - 100 = 30.
		range[0] = (Math.round(min + 100) / 5) * 5 - 100;
		range[1] = (Math.round(max + 105) / 5) * 5 - 100;
		return range;
	}

	/**
	 * nightTimes must hold at least four values, read as night-start hour and minute, then
	 * night-end hour and minute.
	 */
	public final void setForecasts(PointForecast[] points, Integer[] nightTimes, int 
                                            temperatureType) {
		this.temperatureType = temperatureType;
		hasData = false;
		curvePoints = null;

		nightStartHour = nightTimes[0];
		nightStartMinute = nightTimes[1];
		nightEndHour = nightTimes[2];
		nightEndMinute = nightTimes[3];

		// At least 8 points are needed; otherwise hasData stays false and the view draws nothing.
		if ((points != null) && (points.length > 7)) {
			hasData = true;
			this.forecasts = points;
			// Only the first 16 points are plotted.
			pointCount = (forecasts.length < 16) ? forecasts.length : 16;
		}
		pictureCached=false;
		invalidate();
	}
	
	private static int timeToPixels(Date startTime, Date targetTime, float pixelsPerMinute){
		// Minutes between the two times, scaled and rounded; the result is negative when the
		// target is earlier. For example, 90 minutes at 0.667 px per minute gives 60.
		return (int)Math.round(( targetTime.getTime() - startTime.getTime() )/60000.0 * pixelsPerMinute);
	}
}
