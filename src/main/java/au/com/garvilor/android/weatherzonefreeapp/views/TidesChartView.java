/*
 * Draws a tide chart with a wind row above it, recorded once into a Picture and replayed on each
 * draw. setTides and setPointForecasts store their lists, clear pictureValid and invalidate.
 * onDraw then calls recordChart, which reads the measured size, keeps the tides within about 53
 * hours of the first, maps time to x and height to y, and draws the header band, grid, wind labels
 * and icons, filled tide curve and labels. getHeightRange supplies the vertical range from the
 * same tides that are drawn. Nothing is drawn until setTides has accepted a list of 1 to 10 tides.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.PointForecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Tide;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzoneplus.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

public class TidesChartView extends View {
	private int textSize;
	private int labelSpacing;
	private int labelOffset;
	private int strokeWidth;
	private DashPathEffect dashEffect;

	private Paint axisPaint;
	private Paint backgroundPaint;
	private Paint amberLinePaint;
	private Paint cyanLinePaint;
	private Paint amberDashPaint;
	private Paint cyanDashPaint;
	private Paint tidePathPaint;
	private Paint maxLabelPaint;
	private Paint lowLabelPaint;
	private Paint tideValuePaint;
	private Paint timeLabelPaint;
	private Paint windLabelPaint;
	private int iconSize;
	private static int GRAY_COLOR = 0xffcccccc;
	private static int AMBER_ALPHA_COLOR = Color.argb(204, 255, 201, 43);
	private static int CYAN_ALPHA_COLOR = Color.argb(150, 51, 230, 255);
	private static int AMBER_COLOR = Color.argb(255, 255, 201, 43);
	private static int BLUE_ALPHA_COLOR = Color.argb(204, 41, 143, 255);
	private static int CYAN_COLOR = Color.argb(230, 51, 230, 255);

	private int chartWidth;
	private int chartHeight;
	/**
	 * Height of the rounded band drawn above chartTop that holds the wind icons and labels.
	 */
	private int chartHeaderHeight;
	/**
	 * Y of the top of the tide area in pixels; the header band occupies the chartHeaderHeight just
	 * above it.
	 */
	private int chartTop;
	private int chartBottomMargin;
	private int chartLeft;
	private int chartRightMargin;
	/**
	 * Holds the index of the last tide drawn, not a count: recordChart sets it, and both the
	 * drawing loop and getHeightRange run up to and including it.
	 */
	private int visibleTideCount;
	private int windUnits = UnitConverter.SPEED_UNIT_KMH;

	private ArrayList<Tide> tides;

	private ArrayList<PointForecast> forecasts;

	/**
	 * Cleared by both setters and set only at the end of recordChart, so onDraw re-records after
	 * any data change.
	 */
	private boolean pictureValid = false;
	/**
	 * Set only by setTides for a list of 1 to 10 tides; while false, onDraw draws nothing.
	 */
	private boolean hasValidData = false;

	private Picture cachedPicture;

	private float lastTouchX = -999;
	private float lastTouchY = -999;
	/**
	 * Dash and gap lengths; init replaces these defaults with the same lengths in pixels before
	 * dashEffect is built from this array.
	 */
	private float[] dashIntervals = new float[] { 5.0f, 3.0f };

	public TidesChartView(Context context) {
		super(context);
		init();
	}

	public TidesChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private final void init() {
		try {

			// Calls setLayerType(View.LAYER_TYPE_SOFTWARE, null) by reflection so the view uses a
			// software layer where that method exists. The shadow layers set on the line and fill
			// paints need this on hardware-accelerated canvases. On platforms without the method the
			// NoSuchMethodException is only logged.
			Method mSetLayerTypeMethod = View.class.getMethod(
					"setLayerType", int.class, Paint.class);

			// Switch the view to a software layer
			mSetLayerTypeMethod.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodException e) {
			AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView",
					"Running on older device - no need to turn hardware accell off for chart view");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		textSize = GarvilorUtils.dpToPx(getContext(), 10);
		labelSpacing = GarvilorUtils.dpToPx(getContext(), 4);
		labelOffset = GarvilorUtils.dpToPx(getContext(), 4);
		strokeWidth = GarvilorUtils.dpToPx(getContext(), 4);

		// Converted in place so the DashPathEffect created below uses pixel lengths.
		dashIntervals[0] = GarvilorUtils.dpToPx(getContext(), 5.0f);
		dashIntervals[1] = GarvilorUtils.dpToPx(getContext(), 3.0f);

		// 82dp from the top, so the 64dp header band starts 18dp below the view's top edge.
		chartTop = GarvilorUtils.dpToPx(getContext(), 42 + 30 + 10);
		// Room below the chart for the height label and the time label under each tide.
		chartBottomMargin = GarvilorUtils.dpToPx(getContext(), 10 + 10 + 16);
		chartLeft = GarvilorUtils.dpToPx(getContext(), 24);
		chartRightMargin = GarvilorUtils.dpToPx(getContext(), 24);
		chartHeaderHeight = GarvilorUtils.dpToPx(getContext(), 64);
		iconSize = GarvilorUtils.dpToPx(getContext(), 24);

		axisPaint = new Paint();
		axisPaint.setColor(getContext().getResources().getColor(
				R.color.graph_grid_line));
		axisPaint.setStrokeWidth(0.0f);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(getContext().getResources().getColor(
				R.color.graph_grid_line));
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setAntiAlias(true);

		amberLinePaint = new Paint();
		amberLinePaint.setColor(AMBER_ALPHA_COLOR);

		amberLinePaint.setStrokeWidth(strokeWidth);
		amberLinePaint.setStrokeCap(Paint.Cap.BUTT);
		amberLinePaint.setStyle(Paint.Style.STROKE);
		amberLinePaint.setShadowLayer(3, 0, 1, Color.argb(153, 0, 0, 0));
		amberLinePaint.setAntiAlias(true);


		dashEffect = new DashPathEffect(dashIntervals, 0);

		amberDashPaint = new Paint();
		amberDashPaint.setColor(AMBER_ALPHA_COLOR);
		amberDashPaint.setStrokeWidth(strokeWidth / 2);
		amberDashPaint.setStrokeCap(Paint.Cap.BUTT);
		amberDashPaint.setStyle(Paint.Style.STROKE);
		amberDashPaint.setAntiAlias(true);
		amberDashPaint.setPathEffect(dashEffect);

		cyanLinePaint = new Paint();
		cyanLinePaint.setColor(CYAN_ALPHA_COLOR);

		cyanLinePaint.setStrokeWidth(strokeWidth);
		cyanLinePaint.setStrokeCap(Paint.Cap.BUTT);
		cyanLinePaint.setStyle(Paint.Style.STROKE);
		cyanLinePaint.setShadowLayer(3, 0, 1, Color.argb(153, 0, 0, 0));
		cyanLinePaint.setAntiAlias(true);

		cyanDashPaint = new Paint();
		cyanDashPaint.setColor(CYAN_ALPHA_COLOR);

		cyanDashPaint.setStrokeWidth(strokeWidth / 2);
		cyanDashPaint.setStrokeCap(Paint.Cap.BUTT);
		cyanDashPaint.setStyle(Paint.Style.STROKE);
		cyanDashPaint.setAntiAlias(true);
		cyanDashPaint.setPathEffect(dashEffect);

		maxLabelPaint = new Paint();
		maxLabelPaint.setColor(Color.argb(255, 255, 201, 43));
		maxLabelPaint.setTextSize(textSize);
		maxLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		maxLabelPaint.setTextAlign(Paint.Align.RIGHT);
		maxLabelPaint.setAntiAlias(true);

		lowLabelPaint = new Paint();
		lowLabelPaint.setColor(getContext().getResources().getColor(
				R.color.graph_light_blue));
		lowLabelPaint.setTextSize(textSize);
		lowLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		lowLabelPaint.setTextAlign(Paint.Align.LEFT);
		lowLabelPaint.setAntiAlias(true);
		// The later call wins, so height labels are centred on their tide's x position.
		lowLabelPaint.setTextAlign(Paint.Align.CENTER);

		windLabelPaint = new Paint();
		windLabelPaint.setColor(Color.WHITE);
		windLabelPaint.setTextSize(textSize);
		windLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		windLabelPaint.setAntiAlias(true);
		windLabelPaint.setTextAlign(Paint.Align.CENTER);

		tidePathPaint = new Paint();
		tidePathPaint.setColor(CYAN_ALPHA_COLOR);
		tidePathPaint.setStrokeWidth(0.0f);
		tidePathPaint.setStyle(Paint.Style.FILL);
		tidePathPaint.setShadowLayer(8f, 0, 1, Color.argb(133, 0, 0, 0));

		tidePathPaint.setAntiAlias(true);

		tideValuePaint = new Paint();
		tideValuePaint.setColor(CYAN_COLOR);
		tideValuePaint.setTextSize(textSize);
		tideValuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		tideValuePaint.setTextAlign(Paint.Align.LEFT);
		tideValuePaint.setAntiAlias(true);

		timeLabelPaint = new Paint();
		timeLabelPaint.setColor(Color.WHITE);
		timeLabelPaint.setTextSize(textSize);
		timeLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		timeLabelPaint.setTextAlign(Paint.Align.CENTER);
		timeLabelPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The chart is recorded once into cachedPicture and replayed on later draws. It is
		// re-recorded after setTides or setForecasts clears pictureValid, or the size changes.
		if (hasValidData) {
			// The short-circuit keeps a null cachedPicture from being read, because pictureValid
			// only becomes true after recordChart has filled a new Picture. A resize since
			// recording also forces a new recording at the new measured size.
			if (!pictureValid || cachedPicture.getWidth() != getMeasuredWidth() || cachedPicture.getHeight() != getMeasuredHeight()) {
				cachedPicture = new Picture();
				recordChart(cachedPicture);
				drawCachedPicture(canvas);
			} else {
				drawCachedPicture(canvas);
			}
		} else {
			AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView",
					"No valid data to draw chart");
		}
	}

	private void drawCachedPicture(Canvas canvas) {
		if (cachedPicture != null) {
			canvas.drawPicture(cachedPicture);
		}

	}

	/**
	 * Determine the space needed to draw.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView", "onMeasure()");
		// Reapplies the size chosen by the default measurement; recordChart reads it back through
		// getMeasuredWidth and getMeasuredHeight.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
	}

	/**
	 * Computes the number of pixels on the chart between two dates
	 */
	private static int minutesToPixels(Date date1, Date date2,
			float pixelsPerMinute) {
		// Divides the millisecond gap by 60000 in double precision, scales it and rounds. For
		// example, 90 minutes at 1.5 px per minute gives 135 px, and a date before date1 gives a
		// negative offset.
		return (int) Math.round((double) (date2.getTime() - date1.getTime())
				/ (60 * 1000) * pixelsPerMinute);
	}

	/**
	 * Records the chart view on a Picture so it can be drawn onto a hardware
	 * accelerated canvas
	 */
	private void recordChart(Picture picture) {

		Canvas canvas = picture.beginRecording(getMeasuredWidth(),
				getMeasuredHeight());
		int width = picture.getWidth();
		int height = picture.getHeight();

		AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView", "View width: " + width);

		int rightMargin = chartRightMargin;

		chartWidth = width - (chartLeft + rightMargin);
		chartHeight = height - (chartTop + chartBottomMargin);

		AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView", "Chart width: "
				+ chartWidth);

		Date dateRangeStart;

		visibleTideCount = tides.size();
		dateRangeStart = tides.get(0).getLocal_time();

		AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView", "dateRangeStart: "
				+ dateRangeStart);

		// Stays at 60000 ms when there is only one tide, because the loop below does not run;
		// pixelsPerMinute then spreads one minute across the chart width.
		long timeSpan = 60000;
		// Walks back from the last tide and stops at the first tide whose offset from the first is
		// under 192000000 ms (53 h 20 min); that offset becomes the span of the x axis. For tides
		// at 0 h, 6 h, 12 h and 60 h, index 3 is skipped and index 2 gives 43200000 ms, so
		// visibleTideCount becomes 2. If no later tide is within the limit, visibleTideCount stays
		// at the list size.
		for (int a = visibleTideCount - 1; a > 0; a--) {
			timeSpan = tides.get(a).getLocal_time().getTime()
					- dateRangeStart.getTime();
			if (timeSpan < 192000000) {
				// get latest tide
				visibleTideCount = a;
				AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView",
						"timespan is less than 192000000, " + a);
				break;
			}

		}
		AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView", "timeSpan: " + timeSpan);


		// Fits the span to the chart width: 43200000 ms is 720 minutes, so a 720 px chart gives 1
		// px per minute and the last drawn tide lands on the right edge.
		float pixelsPerMinute = (float) ((double) chartWidth / ((double) timeSpan / (double) 60000));
		AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView", "pixelsPerMinute: " + pixelsPerMinute);

		int forecastWidth = GarvilorUtils.dpToPx(getContext(), 70);

		// Tidal chart
		Path pathTides = new Path();
		Integer[] heightRange = getHeightRange();
		int heightMin = heightRange[0].intValue();
		int heightMax = heightRange[1].intValue();
		// Pixels per tenth of a metre. getHeightRange pads min down and max up, so for heights
		// within ±10 m the divisor is positive. For example, a range of 5 to 20 on a 300 px chart
		// gives 20 px per tenth.
		float verticalScale = ((float) chartHeight * 1.0f)
				/ (heightRange[1].intValue() - heightRange[0].intValue());

		// chart background rectangle
		Path path = new Path();
		float radius = GarvilorUtils.dpToPx(getContext(), 8);


		// Outline of the header band: from the chart's top-left corner up to the band's top, round
		// both top corners, across, then back down to chartTop; it is filled behind the wind row.
		path.moveTo(chartLeft, chartTop);
		path.lineTo(chartLeft, chartTop - chartHeaderHeight + radius);
		path.arcTo(new RectF(chartLeft, chartTop - chartHeaderHeight,
				chartLeft + radius, chartTop - chartHeaderHeight + radius),
				180f, 90f);

		path.lineTo(chartLeft + chartWidth - radius, chartTop
				- chartHeaderHeight);
		path.arcTo(new RectF(chartLeft + chartWidth - radius, chartTop
				- chartHeaderHeight, chartLeft + chartWidth, chartTop
				- chartHeaderHeight + radius), 270f, 90f);

		path.lineTo(chartLeft + chartWidth, chartTop);
		path.lineTo(chartLeft, chartTop);

		canvas.drawPath(path, backgroundPaint);

		AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView", "mChartHeight: "
				+ chartHeight);
		AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView", "mChartTop: "
				+ chartTop);
		AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView", "heightMin: "
				+ heightMin);

		// Six evenly spaced horizontal lines: a = 0 lies on the chart base and a = 5 on chartTop,
		// each extending 5 px past both sides.
		for (int a = 0; a < 6; a++) {
			float partialHeight = ((float) chartTop + chartHeight)
					- (a * (chartHeight / 5.0f));

			canvas.drawLine(chartLeft - 5, partialHeight, chartLeft
					+ chartWidth + 5, partialHeight, axisPaint);
		}


		// Starting at the bottom-left corner makes the filled area reach down to the chart base.
		pathTides.moveTo(chartLeft, chartTop + chartHeight);

		Point currentPoint = new Point();
		Point lastPoint = new Point();
		int minutesFromDate = 0;
		// The wind row needs at least two forecasts.
		if (forecasts != null && forecasts.size() > 1) {
			boolean drawTextArrow = true;

			for (PointForecast currentWind : forecasts) {
				minutesFromDate = minutesToPixels(dateRangeStart,
						currentWind.getLocal_time(), pixelsPerMinute);

				// Only forecasts whose x offset lies strictly between 35 px and chartWidth - 35 px
				// take part.
				if (minutesFromDate > 35
						&& minutesFromDate < (chartWidth - 35)) {
					// drawTextArrow flips after every in-range forecast, so the first, third,
					// fifth and later odd ones are drawn, and the others only advance the toggle.
					if (drawTextArrow) {

						canvas.drawText(
								currentWind.getWind_direction_compass(),
								chartLeft + minutesFromDate,
								chartTop
										- GarvilorUtils.dpToPx(getContext(), 28)
										+ textSize, windLabelPaint);

						// Speeds are read as km/h and shown in the windUnits given by the latest
						// setter call.
						canvas.drawText(
								UnitConverter.formatSpeed(
										currentWind.getWind_speed(),
										UnitConverter.SPEED_UNIT_KMH, windUnits, false),
								chartLeft + minutesFromDate,
								chartTop
										- GarvilorUtils.dpToPx(getContext(), 15)
										+ textSize, windLabelPaint);

						// Wind icon
						Rect imageRect = new Rect();
						imageRect.set(chartLeft + minutesFromDate - iconSize
								/ 2, chartTop - chartHeaderHeight + 28, chartLeft
								+ minutesFromDate - iconSize / 2 + iconSize,
								chartTop - chartHeaderHeight + 28 + iconSize);

						// Icon chosen by speed in km/h: storm above 87, gale above 61, strong
						// above 39, fresh above 30, moderate above 19, otherwise calm. For
						// example, 35 picks fresh.
						Integer windIcon = R.drawable.marine_wind_icon_calm;

						if (currentWind.getWind_speed() > 87) {
							windIcon = R.drawable.marine_wind_icon_storm;
						} else if (currentWind.getWind_speed() > 61) {
							windIcon = R.drawable.marine_wind_icon_gale;
						} else if (currentWind.getWind_speed() > 39) {
							windIcon = R.drawable.marine_wind_icon_strong;
						} else if (currentWind.getWind_speed() > 30) {
							windIcon = R.drawable.marine_wind_icon_fresh;
						} else if (currentWind.getWind_speed() > 19) {
							windIcon = R.drawable.marine_wind_icon_moderate;
						}

						if (windIcon != null) {
							final Drawable windImage = getResources()
									.getDrawable(windIcon);
							windImage.setFilterBitmap(true);

							if (windImage != null) {
								// save and restore bracket the rotation so later drawing is not
								// rotated.
								canvas.save();
								windImage.setBounds(imageRect);
								// Rotate the canvas to point the icon along
								// the wind direction.
								canvas.rotate(currentWind
										.getWind_direction() + 180, chartLeft
										+ minutesFromDate, chartTop
										- chartHeaderHeight + 28 + iconSize / 2);
								// Draw the image to our canvas (and since it's
								// pre-transformed we don't need any other
								// parameters here
								windImage.draw(canvas);
								canvas.restore();
							}
						}
					}
					drawTextArrow = !drawTextArrow;
				}
			}
		}

		// Draws tides 0 through visibleTideCount inclusive; the size check covers the case where
		// visibleTideCount was left at the list size.
		for (int b = 0; b <= visibleTideCount && b < tides.size(); b++) {
			Tide currentTide = tides.get(b);
			float tideHeight;
			tideHeight = currentTide.getHeight() * 10;
			minutesFromDate = minutesToPixels(dateRangeStart,
					currentTide.getLocal_time(), pixelsPerMinute);
			// Equals chartTop + chartHeight - (tenths - heightMin) * verticalScale, so heightMin
			// sits on the chart base. With heightMin 5, a scale of 20 and a 1.2 m tide, y is
			// chartTop + 300 - 7 * 20 = chartTop + 160.
			currentPoint = new Point(chartLeft + minutesFromDate,
					(int) (chartTop + ((heightMin * verticalScale))
							+ chartHeight - (tideHeight * verticalScale)));

			if (b == 0) {
				pathTides.lineTo(currentPoint.x, currentPoint.y);
			} else {

				// Both control points sit at the horizontal midpoint, the first at the previous
				// tide's height and the second at this one's, so the curve leaves and reaches each
				// tide level, making each tide a smooth peak or trough.
				int firstcontrolX = ((currentPoint.x - lastPoint.x) / 2)
						+ lastPoint.x;
				int secondcontrolX = currentPoint.x - ((currentPoint.x - lastPoint.x) / 2);
				pathTides.cubicTo(firstcontrolX, lastPoint.y, secondcontrolX,
						currentPoint.y, currentPoint.x, currentPoint.y);

			}

			// SET LAST POINT
			lastPoint.x = currentPoint.x;
			lastPoint.y = currentPoint.y;

			// Full-height verticals mark the first and last drawn tides, bounding the time span.
			if ((b == 0) || (b == visibleTideCount)) {
				canvas.drawLine(chartLeft + minutesFromDate, chartTop
						+ chartHeight, chartLeft + minutesFromDate, chartTop,
						axisPaint);
			}

			// Drop line from the tide point down to the chart base.
			canvas.drawLine(chartLeft + minutesFromDate, currentPoint.y,
					chartLeft + minutesFromDate,
					chartTop + chartHeight, axisPaint);

			// Height label such as "1.2m" under the tide, with the time label one text line lower.
			canvas.drawText(
					new StringBuilder().append(currentTide.getHeight())
							.append("m").toString(), chartLeft
							+ minutesFromDate, chartTop + chartHeight
							+ labelSpacing + textSize + labelOffset,
					lowLabelPaint);
			canvas.drawText(GarvilorUtils.formatDateUtc(currentTide.getLocal_time(),
							"H:mm"), chartLeft + minutesFromDate,
					chartTop + chartHeight + labelSpacing
							+ (textSize * 2 + GarvilorUtils.dpToPx(getContext(), 2))
							+ labelOffset, timeLabelPaint);
		}


		// Ends the outline at the bottom-right corner so the area between the curve and the base
		// is filled with the shadowed cyan paint.
		pathTides.lineTo(chartLeft + chartWidth, chartTop + chartHeight);
		canvas.drawPath(pathTides, tidePathPaint);

		picture.endRecording();

		// Marks the recording as current so onDraw replays it until a setter call or a resize.
		pictureValid = true;
	}

	/**
	 * Returns the range for the min and max tide heights (in tenths of a
	 * metre), rounded outwards to multiples of 5. This value helps scale the
	 * chart
	 */
	private Integer[] getHeightRange() {
		/**
		 * The final array result.
		 */
		Integer[] result = new Integer[2];

		/**
		 * The lowest height found, starting from 100.
		 */
		int min = 100;

		/**
		 * The highest height found, starting from -100.
		 */
		int max = -100;

		/** The tide height */
		int height;

		// Indices up to visibleTideCount, as drawn, take part in the range. The starting values of 100
		// and -100 assume heights within ±10 m.
		for (int a = 0; a <= visibleTideCount && a < tides.size(); a++) {
			Tide curTide = tides.get(a);
			// Truncated toward zero in tenths of a metre, so 1.27 m counts as 12.
			height = (int) (curTide.getHeight() * 10);

			if (height < min) {
				min = height;
			}

			if (height > max) {
				max = height;
			}

		}
		result[0] = min;
		result[1] = max;

		// offset by 100 so the integer division rounds the same way for
		// negative heights
		result[0] = (Math.round((min + 100 - 2) / 5)) * 5 - 100;
		// Max is always pushed above itself and min at least 2 below itself. For example, max 18
		// gives (123 / 5) * 5 - 100 = 20, max 20 gives 25, and min 7 gives (105 / 5) * 5 - 100 =
		// 5.
		result[1] = (Math.round((max + 100 + 5) / 5)) * 5 - 100;

		return result;
	}

	/**
	 * Sets the Tide data for this view and redraws
	 * 
	 * @param tidesToSet
	 *            the tides to chart, between 1 and 10 entries
	 * @param windUnits
	 *            the unit the wind speeds are shown in
	 */
	public final void setTides(ArrayList<Tide> tidesToSet, int windUnits) {
		this.windUnits = windUnits;

		// Cleared first, so a null or out-of-range list leaves the view blank; the previous tides
		// list is kept but not drawn.
		hasValidData = false;

		if (tidesToSet != null) {
			// Lists of 1 to 10 tides are accepted, and the list is stored by reference.
			if ((tidesToSet.size() > 0) && (tidesToSet.size() <= 10)) {
				AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView", "Data is valid");
				hasValidData = true;
				this.tides = tidesToSet;
			} else {
				AppLog.logDebug(
						Log.DEBUG,
						"GarvilorTidesChartView",
						"Data is not valid. Minimum = 1 , Maximum = 10, Data count = "
								+ tidesToSet.size());
			}
		}

		// Forces a re-record even when only windUnits changed.
		pictureValid = false;


		invalidate();
	}
	
	/**
	 * Sets the forecast data for this view and redraws
	 *
	 * @param forecastsToSet
	 *            the point forecasts whose wind is shown above the chart
	 * @param windUnits
	 *            the unit the wind speeds are shown in
	 */
	public final void setPointForecasts(ArrayList<PointForecast> forecastsToSet, int windUnits) {
		// windUnits is shared with setTides; whichever setter runs later decides the units shown.
		this.windUnits = windUnits;

		// A null or empty list clears earlier forecasts and removes the wind row. This setter
		// leaves hasValidData alone, so forecasts are drawn only alongside accepted tides.
		forecasts = null;

		if (forecastsToSet != null) {
			if (forecastsToSet.size() > 0) {
				AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView", "PDF data is valid");
				forecasts = forecastsToSet;
			}
		}

		AppLog.logDebug(Log.DEBUG, "GarvilorTidesChartView",
				"Invalidating view due to new PDF data being received");
		pictureValid = false;

		invalidate();
	}

}
