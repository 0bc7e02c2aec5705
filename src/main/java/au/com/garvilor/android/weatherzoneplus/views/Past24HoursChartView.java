/*
 * Draws a grid, rainfall bars and a smoothed temperature line for a list of conditions, with hour
 * labels along the bottom. onDraw checks hasData, then drawChart records everything into a Picture
 * sized to the measured view, and drawCachedPicture replays it. drawChart scales its axes with
 * getTemperatureRange and getMaxRainfall. Those two read the same conditionsList, temperatureType
 * and rainfallPeriod as the plotting loop, so the scales match what is plotted. conditionsList
 * must hold data and hasData must be true before a draw produces anything.
 */
package au.com.garvilor.android.weatherzoneplus.views;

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

import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.logging.DisplayUtils;
import au.com.garvilor.android.weatherzonelib.jsonmodel.Conditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Plots a temperature curve over rainfall bars for a list of conditions. The chart is recorded
 * once into a Picture and replayed on later draws until the size changes.
 */
public class Past24HoursChartView extends View {
	/**
	 * Plotted right to left by index: drawChart walks it from the last entry down, so the last
	 * element lands in the leftmost column and index 0 lands on the right margin.
	 */
	private ArrayList<Conditions> conditionsList;
	/**
	 * Set only after a recording finishes; while it is false, onDraw records again without reading
	 * the Picture's size.
	 */
	private boolean pictureCached = false;
	/**
	 * Gates all drawing; while it is false, onDraw only logs.
	 */
	private boolean hasData = false;

	/**
	 * Passed unchanged to getTemperature and getRainfallSince9am, both when scaling the axes and
	 * when plotting.
	 */
	private int temperatureType = 1;
	private int rainfallPeriod = 6;

	/**
	 * Pixel sizes, converted from dp once in the constructor.
	 */
	private int textSize;
	private int tickSize;
	private int lineStrokeWidth;
	private int chartTopMargin;
	private int chartBottomMargin;
	private int chartLeftMargin;
	private int chartRightMargin;
	private int spareMargin;

	// Colours
	private static int gridColor = 0xFFCCCCCC;
	private static int lineColor = Color.argb(204, 0xff, 0xc9, 0x2b);
	private static int labelColor = Color.argb(255, 0xff, 0xc9, 0x2b);
	private static int rainBarColor = Color.argb(204, 41, 143, 255);
	private static int rainOverflowColor = Color.argb(204, 51, 230, 255);
	private static int minLabelColor = Color.argb(230, 51, 230, 255);

	private Paint gridPaint;
	private Paint linePaint;
	private Paint labelPaint;
	private Paint rainBarPaint;
	private Paint rainOverflowPaint;
	private Paint minLabelPaint;
	private Paint axisTextPaint;
	
	private Paint unusedPaint;

	/**
	 * Holds the last recording; onDraw compares its width and height with the measured size to
	 * decide whether it can be replayed.
	 */
	private Picture picture;

	/**
	 * Plot area in pixels, the view size less the margins, recomputed on every recording.
	 */
	private int chartWidth;
	private int chartHeight;

	public Past24HoursChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// The method is looked up at run time, so a platform without setLayerType raises
			// NoSuchMethodException, which is only logged. The software layer lets the shadow set
			// on linePaint render on hardware-accelerated views.
			Method m = View.class.getMethod("setLayerType", int.class, Paint.class);
			m.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodException e) {
			// running on old device
			AppLog.log(Log.DEBUG, "WeatherzonePast24HoursChartView",
					   "Running on older device - no need to turn hardware accell off for chart view");
		} catch (IllegalArgumentException e) {
			// Other reflection failures are printed and construction carries on with the default
			// layer type.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Sizes
		textSize = DisplayUtils.dpToPx(getContext(), 10);
		tickSize = DisplayUtils.dpToPx(getContext(), 4);
		lineStrokeWidth = DisplayUtils.dpToPx(getContext(), 4);

		chartTopMargin = DisplayUtils.dpToPx(getContext(), 18);
		chartBottomMargin = DisplayUtils.dpToPx(getContext(), 18);
		chartLeftMargin = DisplayUtils.dpToPx(getContext(), 12);
		chartRightMargin = DisplayUtils.dpToPx(getContext(), 12);
		spareMargin = DisplayUtils.dpToPx(getContext(), 36);

		// Grid paint
		gridPaint = new Paint();
		gridPaint.setColor(gridColor);
		// Stroke width 0 draws hairlines, one pixel wide at any density.
		gridPaint.setStrokeWidth(0);
		// Line paint
		linePaint = new Paint();
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(lineStrokeWidth);
		linePaint.setStrokeCap(Paint.Cap.BUTT);
		linePaint.setStyle(Paint.Style.STROKE);
		// Blur of 3 px, offset 1 px down, under the temperature line.
		linePaint.setShadowLayer(3, 0, 1, Color.argb(153, 0, 0, 0));
		linePaint.setAntiAlias(true);

		// Label paint
		labelPaint = new Paint();
		labelPaint.setColor(labelColor);
		labelPaint.setTextSize(textSize);
		labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		labelPaint.setAntiAlias(true);
		// Rain bar paint
		rainBarPaint = new Paint();
		rainBarPaint.setColor(rainBarColor);
		rainBarPaint.setStrokeWidth(0);
		rainBarPaint.setStyle(Paint.Style.FILL);
		rainBarPaint.setAntiAlias(true);
		// Rain overflow paint
		rainOverflowPaint = new Paint();
		rainOverflowPaint.setColor(rainOverflowColor);
		rainOverflowPaint.setStrokeWidth(0);
		rainOverflowPaint.setStyle(Paint.Style.FILL);
		rainOverflowPaint.setAntiAlias(true);
		// Left aligned label paint
		minLabelPaint = new Paint();
		minLabelPaint.setColor(minLabelColor);
		minLabelPaint.setTextSize(textSize);
		minLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		minLabelPaint.setTextAlign(Paint.Align.LEFT);
		minLabelPaint.setAntiAlias(true);
		// X axis labels
		axisTextPaint = new Paint();
		axisTextPaint.setColor(Color.WHITE);
		axisTextPaint.setTextSize(textSize);
		axisTextPaint.setTypeface(Typeface.DEFAULT);
		// Centred, so each hour label sits under its tick's x.
		axisTextPaint.setTextAlign(Paint.Align.CENTER);
		axisTextPaint.setAntiAlias(true);
		
		unusedPaint = new Paint();
		unusedPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until hasData is true. After the first recording, every draw replays
		// the same Picture until the measured size changes, which records it again.
		if (hasData) {
			// Order matters: picture is null until the first recording and pictureCached is false
			// until then, so its size is read only once it exists.
			if (!pictureCached || picture.getWidth() != getMeasuredWidth() || picture.getHeight() != getMeasuredHeight()) {
				picture = new Picture();
				drawChart(picture);
				drawCachedPicture(canvas);
			} else {
				drawCachedPicture(canvas);
			}
		} else {
			AppLog.log(Log.DEBUG, "WeatherzonePast24HoursChartView",
					"No valid data to draw chart");
		}
	}

	private void drawCachedPicture(Canvas canvas) {
		if (picture != null) {
			canvas.drawPicture(picture);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super stores the size the specs allow, and the call below stores the same values again,
		// so View's default measurement stands.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		AppLog.log(Log.DEBUG, "WeatherzonePast24HoursChartView", "onMeasure()");
		final int width;
		final int height;

		// Get the actual width/height that the system will constrain our view to
		width = getMeasuredWidth();
		height = getMeasuredHeight();

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		setMeasuredDimension(width, height);
	}

	/**
	 * Needs at least two conditions. With one entry, count - 1 is zero and the spacing below is
	 * not finite.
	 */
	private void drawChart(Picture picture) {
		// Everything drawn on this canvas goes into picture until endRecording at the end; the
		// Picture's size, read back just below, is the measured size.
		Canvas canvas = picture.beginRecording(getMeasuredWidth(), getMeasuredHeight());

		int viewWidth;
		int viewHeight;

		viewWidth = picture.getWidth();
		viewHeight = picture.getHeight();

		int count = conditionsList.size();

		AppLog.log(Log.DEBUG, "WeatherzonePast24HoursChartView", "View width: " + viewWidth);

		chartWidth = viewWidth - (chartLeftMargin + chartRightMargin);
		chartHeight = viewHeight - (chartTopMargin + chartBottomMargin);

		AppLog.log(Log.DEBUG, "WeatherzonePast24HoursChartView", "Chart width: " + chartWidth);

		Path path = new Path();

		Integer[] chartRange = getTemperatureRange();

		int heightMin = chartRange[0];
		int heightMax = chartRange[1];

		float maxRain = getMaxRainfall();

		AppLog.log(Log.DEBUG, "WeatherzonePast24HoursChartView", "maxRain: " + maxRain);

		// With a range of 10 to 30 degrees and a 200 px plot, each degree is 10 px. For a
		// non-empty list the range is at least 5 wide, so the divisor is not zero.
		float pixelsPerDegree = (chartHeight) * 1.0f / (chartRange[1] - chartRange[0]);
		// getMaxRainfall returns at least 5, so the divisor is never zero; a 15 mm top over 200 px
		// gives about 13.3 px per mm.
		float pixelsPerMm = (chartHeight * 1.0f) / (maxRain);

		// Float division keeps the fraction. For example, 300 px over 25 entries gives 12.5 px, so
		// the last column sits at 300 px, on the right margin.
		float spaceBetweenPoints = chartWidth * 1.0f / (count - 1);
		int tickInterval = 4;

		// Draw the lines before everything else
		float yLeft;
		// Six horizontal lines split the plot into fifths from the baseline up. With a 200 px plot
		// they sit 0, 40, 80, 120, 160 and 200 px above it, and they overhang each end by
		// tickSize.
		for (int i = 0; i < 6; i++) {
			// grid line column 1
			yLeft = chartTopMargin + chartHeight - chartHeight / 5.0f * i;
			canvas.drawLine(chartLeftMargin - tickSize, yLeft, chartLeftMargin + (count - 1)
					* spaceBetweenPoints + tickSize, yLeft, gridPaint);
		}

		// Top of the previous column's rain bar. Because it starts at the chart top, the first
		// column's bar counts as overflow only if it rises above the plot.
		float lastColumnRainZeroPoint = chartTopMargin;
		// Offset that puts heightMin on the baseline: y = baseline - (temperature - heightMin) *
		// pixelsPerDegree. With heightMin 10 and 10 px per degree, 22 degrees plots 120 px above
		// the baseline.
		float chartZeroPoint = heightMin * pixelsPerDegree;

		int column = 0;

		Point previousPoint = null;
		Point currentPoint;
		float rainBarY;
		for (int i = count - 1; i >= 0; i--) {
			Conditions conditions = conditionsList.get(i);
			// Full ticks and hour labels go on indexes divisible by tickInterval, counted from the
			// start of the list, plus the first and last index.
			if (i % tickInterval == 0 || i == count - 1 || i == 0) {
				// Draw grid line
				canvas.drawLine(chartLeftMargin + (column * spaceBetweenPoints), chartTopMargin
						- (tickSize / 2), chartLeftMargin + (column * spaceBetweenPoints),
						(chartTopMargin + chartHeight) + (tickSize / 2), gridPaint);
				Date localHourRaw = conditions.getLocal_time();

				// Formatted in UTC so the device's zone does not shift the hour; "ha" gives text
				// such as 3PM, which is lowercased to 3pm. A null time leaves the label empty.
				SimpleDateFormat sdf = new SimpleDateFormat("ha");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

				String out = "";
				if (localHourRaw != null) {
					String dateString = sdf.format(localHourRaw);
					out = dateString.toLowerCase();
				}

				canvas.drawText(out, chartLeftMargin + (column * spaceBetweenPoints), (chartTopMargin
						+ chartHeight + tickSize)
						+ textSize, axisTextPaint);
			}

			double temperature = conditions.getTemperature(temperatureType);
			// Negative rainfall is clamped to 0, so a bar never has negative height.
			double rainfall = Math.max(0, conditions.getRainfallSince9am(rainfallPeriod));
			currentPoint = new Point((int) (chartLeftMargin + (column * spaceBetweenPoints)),
					(int) (chartTopMargin + chartZeroPoint
							+ chartHeight - temperature * pixelsPerDegree));

			rainBarY = (float) (chartTopMargin + chartHeight - (pixelsPerMm * rainfall));

			// Start the path at the first point
			if (column == 0) {
				path.moveTo(currentPoint.x, currentPoint.y);
			} else {
				// Control points sit a third of a column in from each end, at the endpoints' own
				// heights, so the curve is flat at each data point. Point coordinates are
				// truncated to int.
				path.cubicTo((previousPoint.x + (spaceBetweenPoints / 3)), previousPoint.y,
						currentPoint.x - (spaceBetweenPoints / 3), currentPoint.y, currentPoint.x,
						currentPoint.y);
			}
			// Each bar is one column wide and centred on its point, so the first and last bars
			// reach half a column past the margins. Its bottom, rainBarY plus the bar height, is
			// the baseline.
			canvas.drawRect((float) ((chartLeftMargin + column * spaceBetweenPoints) - ((double) spaceBetweenPoints / 2)),
					rainBarY,
					(float) (((chartLeftMargin + column * spaceBetweenPoints) - ((double) spaceBetweenPoints / 2)) + spaceBetweenPoints),
					(float) (rainBarY + (pixelsPerMm * rainfall)), rainBarPaint);

			// When this bar is taller than the previous column's, the difference is redrawn in the
			// overflow colour as a block standing on the baseline. For example, a previous top at
			// y 150 and a current top at y 120 give a 30 px block.
			if (rainBarY < lastColumnRainZeroPoint) {
				// Draw Rain bar overflow
				float overflow = lastColumnRainZeroPoint - rainBarY;
				float overFlowTop = chartTopMargin + chartHeight - overflow;

				canvas.drawRect(
						(float) ((chartLeftMargin + column * spaceBetweenPoints) - ((double) spaceBetweenPoints / 2)),
						overFlowTop,
						(float) (((chartLeftMargin + column * spaceBetweenPoints) - ((double) spaceBetweenPoints / 2)) + spaceBetweenPoints),
						overFlowTop + overflow, rainOverflowPaint);
			}
			// Baseline ticks are drawn after the bars so they show on top of them. Plain columns
			// get short ticks, a third of tickSize each side, and labelled columns get half.
			if (!(i % tickInterval == 0 || i == count - 1 || i == 0)) {
				// Draw grid line half inside chart
				canvas.drawLine(chartLeftMargin + (column * spaceBetweenPoints),
						chartTopMargin + chartHeight - (tickSize / 3), chartLeftMargin
								+ (column * spaceBetweenPoints), (chartTopMargin + chartHeight)
								+ (tickSize / 3), gridPaint);
			} else {
				canvas.drawLine(chartLeftMargin + (column * spaceBetweenPoints), chartTopMargin
						+ chartHeight - (tickSize / 2), chartLeftMargin + (column * spaceBetweenPoints),
						(chartTopMargin + chartHeight) + (tickSize / 2), gridPaint);
			}

			column++;

			// Both values carry into the next column: the bar top for the overflow test, and the
			// point as the start of the next curve segment.
			lastColumnRainZeroPoint = rainBarY;
			previousPoint = currentPoint;
		}

		// Stroked last, so the temperature line lies over the grid and the bars.
		canvas.drawPath(path, linePaint);

		picture.endRecording();
		pictureCached = true;

	}

	/**
	 * Returns {min, max} snapped outward to multiples of 5. Temperatures are truncated to int
	 * first, so 22.9 counts as 22.
	 */
	private Integer[] getTemperatureRange() {
		int min = 100;
		int max = -100;
		int currentValue;

		for (int i = 0; i < conditionsList.size(); i++) {
			currentValue = (int) conditionsList.get(i).getTemperature(temperatureType);
			if (currentValue < min) {
				min = currentValue;
			}
			if (currentValue > max) {
				max = currentValue;
			}
		}
		Integer[] values = new Integer[2];
		values[0] = min;
		values[1] = max;

		// Adding 100 keeps values positive, so integer division by 5 rounds down rather than
		// toward zero. A minimum of -3 becomes 97, then 95, then -5; without the offset it would
		// snap up to 0.
		values[0] = (values[0] + 100);
		values[0] = (int) (Math.round(values[0]) / 5) * 5;
		values[0] = values[0] - 100;

		// Adding 105 before snapping puts the top strictly above the maximum: 22 gives 25 and 25
		// gives 30, so max exceeds min by at least 5.
		values[1] = (values[1] + 105);
		values[1] = (int) (Math.round(values[1]) / 5) * 5;
		values[1] = values[1] - 100;

		return values;
	}

	/**
	 * Returns a rainfall axis top in mm that is a multiple of 5 and at least 5. Any value at least
	 * the running result replaces it with value plus 1. For example, a single 12.3 gives 13.3,
	 * then 118.3, rounded to 118, snapped to 115, less 100 is 15. No rain, or an empty list, gives
	 * 5.
	 */
	private float getMaxRainfall() {
		float max = 0.0f;
		double currentValue;
		for (int i = 0; i < conditionsList.size(); i++) {
			currentValue = conditionsList.get(i).getRainfallSince9am(rainfallPeriod);
			if (currentValue >= max) {
				max = ((float) currentValue) + 1;
			}
		}
		max = (max + 105);
		max = (Math.round(max) / 5) * 5;
		max = max - 100;
		return ((float) max);
	}
}
