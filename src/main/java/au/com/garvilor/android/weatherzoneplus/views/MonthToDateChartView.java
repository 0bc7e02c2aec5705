package au.com.garvilor.android.weatherzoneplus.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.logging.TemperatureConverter;
import au.com.garvilor.android.weatherzonelib.logging.DisplayUtils;
import au.com.garvilor.android.weatherzonelib.jsonmodel.DailyObservation;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Month-to-date chart of max and min temperature curves, dashed average lines and rainfall bars.
 * It is recorded into a Picture and replayed until the size changes. Drawing needs hasData
 * true and at least two observations.
 */
public class MonthToDateChartView extends View
  {
    /**
     * Static fields, but every constructor assigns them, always with the same values.
     */
    private static int gridColor;
    private static int maxColor;
    private static int minColor;
    private static int labelColor;
    private static int rainBarColor;
    private static int headerTextColor;

    private ArrayList<DailyObservation> observations;
    private Picture cachedPicture;
    /**
     * Once true, onDraw replays cachedPicture until the measured size changes. Nothing in this
     * class sets it back to false, so later data changes are not re-recorded.
     */
    private boolean pictureRecorded;
    private int chartWidth;
    private int chartHeight;
    private boolean hasData;
    private int tempType;
    private int rainfallType;
    private double averageMax;
    private double averageMin;
    private int textSize;
    private int padding;
    private int strokeWidth;
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;

    private Paint gridPaint;
    private Paint maxPaint;
    private Paint rightLabelPaint;
    private Paint minPaint;
    private Paint rainPaint;
    private Paint leftLabelPaint;
    private Paint centerTextPaint;
    private DashPathEffect dashEffect;
    private float[] dashIntervals;
    private Paint averageMaxPaint;
    private Paint averageMinPaint;

    public MonthToDateChartView(Context context, AttributeSet attrs)
      {
        super(context, attrs);

        hasData = false;
        // Unit types passed to the observation getters
        tempType = 1;
        rainfallType = 6;
        pictureRecorded = false;

        gridColor = Color.LTGRAY;
        maxColor = Color.argb(204, 255, 201, 43);
        minColor = Color.argb(204, 51, 230, 255);
        labelColor = Color.argb(255, 255, 201, 43);
        rainBarColor = Color.argb(204, 41, 143, 255);
        headerTextColor = Color.argb(230, 51, 230, 255);

        // -999 means no value. The temperature range, the rain maximum and the max curve all skip
        // this sentinel.
        averageMax = -999;
        averageMin = -999;

        dashIntervals = new float[] { 5.0f, 3.0f };

        // Turn hardware acceleration off for this view through reflection. On older Android versions
        // setLayerType doesn't exist and there's no need to call it.
        try
          {
            View.class.getMethod("setLayerType", int.class, Paint.class).invoke(this, View.LAYER_TYPE_SOFTWARE, null);
          }
        catch (NoSuchMethodException e)
          {
            AppLog.log(Log.DEBUG, "GarvilorMonthToDateChartView",
                "Running on older device - no need to turn hardware accell off for chart view");
          }
        catch (IllegalArgumentException e)
          {
            e.printStackTrace();
          }
        catch (IllegalAccessException e)
          {
            e.printStackTrace();
          }
        catch (InvocationTargetException e)
          {
            e.printStackTrace();
          }

        // Sizes are converted from dp to pixels once here. All later geometry is in pixels.
        textSize = DisplayUtils.dpToPx(getContext(), 10);
        padding = DisplayUtils.dpToPx(getContext(), 4);
        strokeWidth = DisplayUtils.dpToPx(getContext(), 4);
        // The dash array gets its pixel lengths before dashEffect is created from it.
        dashIntervals[0] = DisplayUtils.dpToPx(getContext(), 5.0f);
        dashIntervals[1] = DisplayUtils.dpToPx(getContext(), 3.0f);

        // The margin between the top of the chart and the top of the view
        topMargin = DisplayUtils.dpToPx(getContext(), 18);
        bottomMargin = DisplayUtils.dpToPx(getContext(), 18);
        leftMargin = DisplayUtils.dpToPx(getContext(), 12);
        rightMargin = DisplayUtils.dpToPx(getContext(), 12);

        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(0);

        maxPaint = new Paint();
        maxPaint.setColor(maxColor);
        maxPaint.setStrokeWidth(strokeWidth);
        maxPaint.setStrokeCap(Paint.Cap.BUTT);
        maxPaint.setStyle(Paint.Style.STROKE);
        maxPaint.setShadowLayer(3f, 0f, 1f, Color.argb(153, 0, 0, 0));
        maxPaint.setAntiAlias(true);

        dashEffect = new DashPathEffect(dashIntervals, 0.0f);

        averageMaxPaint = new Paint();
        averageMaxPaint.setColor(maxColor);
        // Integer half of strokeWidth, so a 9 px stroke gives a 4 px dashed line.
        averageMaxPaint.setStrokeWidth(strokeWidth / 2);
        averageMaxPaint.setStrokeCap(Paint.Cap.BUTT);
        averageMaxPaint.setStyle(Paint.Style.STROKE);
        averageMaxPaint.setAntiAlias(true);
        averageMaxPaint.setPathEffect(dashEffect);

        minPaint = new Paint();
        minPaint.setColor(minColor);
        minPaint.setStrokeWidth(strokeWidth);
        minPaint.setStrokeCap(Paint.Cap.BUTT);
        minPaint.setStyle(Paint.Style.STROKE);
        minPaint.setShadowLayer(3f, 0f, 1f, Color.argb(153, 0, 0, 0));
        minPaint.setAntiAlias(true);

        averageMinPaint = new Paint();
        averageMinPaint.setColor(minColor);
        averageMinPaint.setStrokeWidth(strokeWidth / 2);
        averageMinPaint.setStrokeCap(Paint.Cap.BUTT);
        averageMinPaint.setStyle(Paint.Style.STROKE);
        averageMinPaint.setAntiAlias(true);
        averageMinPaint.setPathEffect(dashEffect);

        rightLabelPaint = new Paint();
        rightLabelPaint.setColor(labelColor);
        rightLabelPaint.setTextSize(textSize);
        rightLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        rightLabelPaint.setTextAlign(Paint.Align.RIGHT);
        rightLabelPaint.setAntiAlias(true);

        rainPaint = new Paint();
        rainPaint.setColor(rainBarColor);
        rainPaint.setStrokeWidth(0);
        rainPaint.setStyle(Paint.Style.FILL);
        rainPaint.setAntiAlias(true);

        leftLabelPaint = new Paint();
        leftLabelPaint.setColor(headerTextColor);
        leftLabelPaint.setTextSize(textSize);
        leftLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        leftLabelPaint.setTextAlign(Paint.Align.LEFT);
        leftLabelPaint.setAntiAlias(true);

        centerTextPaint = new Paint();
        centerTextPaint.setColor(Color.WHITE);
        centerTextPaint.setTextSize(textSize);
        centerTextPaint.setTypeface(Typeface.DEFAULT);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas)
      {
        if (hasData)
          {

            // The first draw with data, and the first after a size change, records the chart. Both
            // branches then replay the recording onto the canvas.
            if (!pictureRecorded || cachedPicture.getWidth() != getMeasuredWidth() || cachedPicture.getHeight() != getMeasuredHeight())
              {
                cachedPicture = new Picture();
                drawChart(cachedPicture);

                drawCachedPicture(canvas);
              }
            else
              {
                drawCachedPicture(canvas);
              }
          }
        else
          {
            AppLog.log(Log.DEBUG, "GarvilorMonthToDateChartView", "No valid data to draw chart");
          }

    }

    private void drawCachedPicture(Canvas canvas)
      {
        if (cachedPicture != null)
          canvas.drawPicture(cachedPicture);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
      {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppLog.log(Log.DEBUG, "GarvilorMonthToDateChartView", "onMeasure()");
        // Keeps the size the superclass measured; the view adds no size rules of its own.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    private void drawChart(Picture picture)
      {
        float barOffsetWidth;
        barOffsetWidth = DisplayUtils.dpToPx(getContext(), 12f);

        // The recording is sized to the measured view, so picture width and height equal it.
        final Canvas canvas = picture.beginRecording(getMeasuredWidth(), getMeasuredHeight());
        final int viewWidth = picture.getWidth();
        final int viewHeight = picture.getHeight();
        final int chartHistory = observations.size();

        AppLog.log(Log.DEBUG, "GarvilorMonthToDateChartView", "View width: " + viewWidth);

        chartWidth = viewWidth - (leftMargin + rightMargin);

        // The height of the actual chart area
        chartHeight = viewHeight - (topMargin + bottomMargin);

        AppLog.log(Log.DEBUG, "GarvilorMonthToDateChartView", "Chart width: " + chartWidth);

        Path maxPath = new Path();
        Path minPath = new Path();

        double tempMaxValue = 0.0;
        double tempMinValue = 0.0;
        Point firstPointMax = null;
        Point secondPointMax = null;
        Point firstPointMin = null;
        Point secondPointMin = null;

        // range[0] is the bottom of the temperature axis and range[1] is the top, both multiples
        // of 5.
        final Integer[] range = computeTempRange();
        final int tempRangeTop = range[1];
        final int tempRangeBottom = range[0];
        final float maxRain = computeMaxRain();

        AppLog.log(Log.DEBUG, "GarvilorMonthToDateChartView", "maxRain: " + maxRain);

        // The amount to scale the chart vertical axis by in order for the temp range to fit exactly in the drawing area
        final float vScale = chartHeight / ((float) range[1].intValue() - range[0].intValue());
        // And the same for rain
        final float vScale2 = chartHeight / maxRain;

        // Bars are at most 12dp apart, closer if the chart is too narrow
        float barSpacing = chartWidth * 1.0f / (chartHistory - 1);
        // The division keeps the fraction, so 310 px over 31 days gives about 10.3 px. With a
        // single observation it divides by zero.
        if (barSpacing <= barOffsetWidth)
          {
            barOffsetWidth = barSpacing;
          }

        // Draw a set of evenly spaced horizontal lines
        for (int i = 0; i < 6; i++)
          {
            // chartHeight / 5.0f keeps the fraction. With a 203 px chart the top line sits 203 px
            // above the bottom.
            final float yPos = topMargin + chartHeight - (chartHeight / 5.0f) * i;
            canvas.drawLine(leftMargin - padding, yPos, leftMargin + chartWidth + padding, yPos, gridPaint);

          }

        // Shifts the curves so the range bottom lands on the chart's bottom edge. With range
        // 10..35 and chartHeight 200, vScale is 8: 10 degrees is drawn at the bottom and 35 at
        // topMargin.
        final float chartOffset = tempRangeBottom * vScale;

        AppLog.log(Log.DEBUG, "GarvilorMonthToDateChartView", "Average MAX: " + averageMax);
        // The averages are converted here. The observation getters below take tempType themselves.
        final float averageMaxPos = (float) (topMargin + chartOffset + chartHeight
            - (TemperatureConverter.convert(averageMax, tempType) * vScale));
        AppLog.log(Log.DEBUG, "GarvilorMonthToDateChartView", "Drawing average max line " + averageMax + " @ "
            + averageMaxPos);
        final float averageMinPos = (float) (topMargin + chartOffset + chartHeight
            - (TemperatureConverter.convert(averageMin, tempType) * vScale));

        // Draw horizontal lines for the average high and low, at the appropriate scaled position
        canvas.drawLine(leftMargin, averageMaxPos, leftMargin + chartWidth, averageMaxPos, averageMaxPaint);
        canvas.drawLine(leftMargin, averageMinPos, leftMargin + chartWidth, averageMinPos, averageMinPaint);

        // Loop through the observations and draw the points. We also draw vertical lines at multiples of 5 to
        // indicate dates
        int obsDrawPos = 0;
        // obsDrawPos goes up once per observation, so it always equals i.
        for (int i = 0; i < observations.size(); i++)
          {
            final DailyObservation tempObs = observations.get(i);

            // The first day and every 5th day get a full-height marker and a date label
            if ((i + 1) % 5 == 0 || i == 0)
              {
                // Draw a line from top of chart area to bottom of chart area and date below
                canvas.drawLine(leftMargin + (obsDrawPos * barOffsetWidth), topMargin - padding / 2, leftMargin
                    + (obsDrawPos * barOffsetWidth), topMargin + chartHeight + padding / 2, gridPaint);

                // Write the date
                final Date date = tempObs.getDate();
                final SimpleDateFormat sdf = new SimpleDateFormat("d");
                // UTC keeps the device time zone from shifting the day number.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                final String dateText = (date != null) ? sdf.format(date).toLowerCase() : "";
                canvas.drawText(dateText, leftMargin + (obsDrawPos * barOffsetWidth), topMargin + chartHeight
                    + padding + textSize, centerTextPaint);

                // Draw a tick at the bottom of the chart area as the date marker
                canvas.drawLine(leftMargin + (obsDrawPos * barOffsetWidth), topMargin + chartHeight - padding / 2,
                    leftMargin + (obsDrawPos * barOffsetWidth), topMargin + chartHeight + padding / 2, gridPaint);

              }
            else
              {
                // Draw a short tick at the bottom of the chart area
                canvas.drawLine(leftMargin + (obsDrawPos * barOffsetWidth), topMargin + chartHeight - padding / 3,
                    leftMargin + (obsDrawPos * barOffsetWidth), topMargin + chartHeight + padding / 3, gridPaint);

              }

            // A missing max or min keeps the previous day's value. Before the first value it falls
            // back to 0.0.
            Double tempValue = tempObs.getMax(tempType);

            AppLog.log(Log.DEBUG, "GarvilorMonthToDateChartView", "tempMaxValue: " + tempValue);

            // A missing value repeats the previous day's value
            tempMaxValue = (tempValue != null && tempValue.doubleValue() != -999.0) ? tempValue.doubleValue() : tempMaxValue;

            tempValue = tempObs.getMin(tempType);
            AppLog.log(Log.DEBUG, "GarvilorMonthToDateChartView", "tempMinValue: " + tempValue);
            tempMinValue = (tempValue != null && tempValue.doubleValue() != -999.0) ? tempValue.doubleValue() : tempMinValue;
            final Float tempRainValue = (float) tempObs.getRainfall(rainfallType);

            // The previous day's point becomes the start of this day's segment.
            firstPointMax = secondPointMax;
            secondPointMax = new Point((int) (leftMargin + (obsDrawPos * barOffsetWidth)), (int) (topMargin
                + chartOffset + chartHeight - (tempMaxValue * vScale)));

            firstPointMin = secondPointMin;
            secondPointMin = new Point((int) (leftMargin + (obsDrawPos * barOffsetWidth)), (int) (topMargin
                + chartOffset + chartHeight - (tempMinValue * vScale)));

            if (obsDrawPos == 0)
              {
                maxPath.moveTo(secondPointMax.x, secondPointMax.y);
                minPath.moveTo(secondPointMin.x, secondPointMin.y);
              }

            // Extend the max and min curves with bezier segments
            else
              {
                // Don't draw a path if no high was measured
                Double tempMax = tempObs.getMax(tempType);
                // A missing or -999 max skips this segment, and the next one starts from the last
                // point reached. The min curve draws every segment.
                if (tempMax != null && tempMax.doubleValue() != -999.0)
                  {
                    AppLog.log(Log.DEBUG, "GarvilorMonthToDateChartView", "tempMaxValue = " + tempMax);
                    // Control points sit a third of the spacing in from each end, at the end
                    // points' heights, so each segment leaves and enters level.
                    maxPath.cubicTo(barOffsetWidth / 3.0f + firstPointMax.x, firstPointMax.y, secondPointMax.x
                        - (barOffsetWidth / 3.0f), secondPointMax.y, secondPointMax.x, secondPointMax.y);
                  }
                minPath.cubicTo(barOffsetWidth / 3.0f + firstPointMin.x, firstPointMin.y, secondPointMin.x
                    - (barOffsetWidth / 3.0f), secondPointMin.y, secondPointMin.x, secondPointMin.y);

              }
            // Draw the rainfall bars
            final float barBottom = topMargin + chartHeight - (tempRainValue * vScale2);
            // The bar runs from the scaled rain height down to the chart's bottom edge, because
            // barBottom plus rain times vScale2 equals topMargin plus chartHeight. Bars are
            // barOffsetWidth wide and centred on the day, so neighbouring bars touch.
            final float barLeftX = (float) (leftMargin + (obsDrawPos * barOffsetWidth) - (barOffsetWidth / 2.0));

            // Offsetting the drawing of the bars - draw the bars centered on their corresponding x offset
            if (tempRainValue > -999) canvas.drawRect(barLeftX, barBottom, barLeftX + barOffsetWidth, barBottom + tempRainValue
                * (chartHeight / maxRain), rainPaint);

            obsDrawPos++;

          }

        canvas.drawPath(maxPath, maxPaint);
        canvas.drawPath(minPath, minPaint);

        // Recording has to end before onDraw replays the picture.
        picture.endRecording();

        pictureRecorded = true;
    }

    /**
     * A missing min or max counts as 0, so any gap pulls 0 into the range. -999 values are
     * ignored.
     */
    private Integer[] computeTempRange()
      {
        Integer maxTemp = Integer.valueOf(-100);
        Integer minTemp = Integer.valueOf(100);
        for (int i = 0; i < observations.size(); i++)
          {
            final Double min = observations.get(i).getMin(tempType);
            final Double max = observations.get(i).getMax(tempType);

            // If no max or min is recorded substitute a zero value so
            // we avoid any errors
            final double minValue = min != null ? min : 0;
            final double maxValue = max != null ? max : 0;

            minTemp = (minValue < minTemp && minValue > -999.0) ? Integer
                .valueOf((int) Math.round(minValue)) : minTemp;
            maxTemp = (maxValue > maxTemp.intValue() && maxValue > -999.0) ? Integer
                .valueOf((int) Math.round(maxValue)) : maxTemp;
          }

        // Round the min temp down and the max temp up to a multiple of 5 for the y axis
        final Integer[] range = { minTemp, maxTemp };
        // Adding 100 keeps the value positive, so integer division rounds down: 13 gives 10 and -3
        // gives -5. This holds for values above -100.
        range[0] = Math.round(range[0].intValue() + 100) / 5 * 5 - 100;
        // Adding 5 before truncating rounds up, and an exact multiple still moves up: 32 gives 35
        // and 35 gives 40.
        range[1] = Math.round(range[1].intValue() + 100 + 5) / 5 * 5 - 100;
        AppLog.log(Log.DEBUG, "GarvilorMonthToDateChartView", "Range: " + range[0] + ", " + range[1]);
        return range;
    }

    private float computeMaxRain()
      {
        float maxRain = 0;
        for (int i = 0; i < observations.size(); i++)
          {
            final float tempRain = (float) observations.get(i).getRainfall(rainfallType);
            // Each new maximum is stored plus 1, so any rain of 0 or more leaves maxRain at 1 or
            // above. -999 readings are skipped.
            maxRain = (tempRain >= maxRain && tempRain > -999.0f) ? tempRain + 1 : maxRain;
          }
        // Rounds up to a multiple of 5, for example 12.3 mm stored as 13.3 gives 15. The result is
        // always at least 5, so vScale2 never divides by zero.
        return Math.round(maxRain + 100 + 5) / 5 * 5 - 100;
    }
}
