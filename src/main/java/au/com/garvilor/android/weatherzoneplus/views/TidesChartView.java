/*
 * Draws a tide chart: a filled curve through tide heights, drop lines with height and time labels,
 * and a grid. Above it sits a rounded header with wind direction, speed and a rotated icon for
 * alternate forecasts. onDraw records through drawChart into a Picture and replays it through
 * drawCachedPicture until the measured size changes. drawChart first trims tideList to entries
 * less than 192000000 ms after the first and stores the last kept index in pointCount. It then
 * places x with getXOffset and y with getTideRange. tideList must hold at least one tide and
 * hasData must be true for anything to draw; forecastList may be null.
 */
package au.com.garvilor.android.weatherzoneplus.views;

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

import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.logging.TemperatureConverter;
import au.com.garvilor.android.weatherzonelib.logging.DisplayUtils;
import au.com.garvilor.android.weatherzonelib.jsonmodel.PointForecast;
import au.com.garvilor.android.weatherzonelib.jsonmodel.Tide;
import au.com.garvilor.android.weatherzoneplus.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

/**
 * Draws a filled tide curve with height and time labels, under a rounded header that holds wind
 * labels and icons. Like the other chart, it is recorded into a Picture and replayed until the
 * size changes.
 */
public class TidesChartView extends View {

    /**
     * Static colours; the grid and height-label paints take their colours from resources instead.
     */
    private static int gridColor = 0xFFCCCCCC;
    private static int lineColor = Color.argb(204, 0xff, 0xc9, 0x2b);
    private static int tideColor = Color.argb(150, 51, 230, 255);
    private static int labelColor = Color.argb(255, 0xff, 0xc9, 0x2b);
    private static int secondaryColor = Color.argb(204, 41, 143, 255);
    private static int minLabelColor = Color.argb(230, 51, 230, 255);

    private Paint gridPaint;
    private Paint gridFillPaint;
    private Paint linePaint;
    private DashPathEffect dashEffect;
    private Paint dashedLinePaint;
    private Paint tideStrokePaint;
    private Paint tideDashedPaint;
    private Paint labelPaint;
    private Paint heightLabelPaint;
    private Paint windLabelPaint;
    private Paint tideFillPaint;
    private Paint minLabelPaint;
    private Paint timeLabelPaint;

    private int textSize;
    private int textGap;
    private int valueSpacing;

    private int strokeWidth;
    /**
     * Defaults in px, overwritten with dp-converted lengths in the constructor before the
     * DashPathEffect is built from this array.
     */
    private float[] dashIntervals = new float[]{5, 3};

    /**
     * The 82 dp top margin leaves room above the plot for the 64 dp header, drawn from
     * chartTopMargin - headerHeight down to chartTopMargin.
     */
    private int chartTopMargin;
    private int chartBottomMargin;
    private int chartLeftMargin;
    private int chartRightMargin;
    private int headerHeight;
    private int iconSize;

    private Picture picture;

    /**
     * x positions are minutes after the first entry's time, so index 0 sits on the left margin.
     */
    private ArrayList<Tide> tideList;
    private ArrayList<PointForecast> forecastList;
    /**
     * After drawChart trims the list, this holds the last index drawn, inclusive, not a count;
     * loops run from 0 to pointCount.
     */
    private int pointCount;

    private int chartWidth;
    private int chartHeight;
    private boolean hasData = false;
    private boolean pictureCached = false;
    /**
     * Passed to formatWindSpeed for the speed label.
     */
    private int speedUnit = 3;

    private float minTideHeight = -999;
    private float maxTideHeight = -999;

    public TidesChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looked up at run time, so a platform without setLayerType only logs. The software layer
        // lets the shadows set on the line, tide stroke and tide fill paints render.
        try {
            Method m = View.class.getMethod("setLayerType", int.class, Paint.class);
            m.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
        } catch (NoSuchMethodException e) {
            // running on old device
            AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "Running on older device - no need to turn hardware accell off for chart view");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Sizes
        textSize = DisplayUtils.dpToPx(getContext(), 10);
        textGap = DisplayUtils.dpToPx(getContext(), 4);
        valueSpacing = DisplayUtils.dpToPx(getContext(), 4);
        strokeWidth = DisplayUtils.dpToPx(getContext(), 4);
        // These must be set before the DashPathEffect is created from this array below.
        dashIntervals[0] = DisplayUtils.dpToPx(getContext(), 5);
        dashIntervals[1] = DisplayUtils.dpToPx(getContext(), 3);

        chartTopMargin = DisplayUtils.dpToPx(getContext(), 82);
        chartBottomMargin = DisplayUtils.dpToPx(getContext(), 36);
        chartLeftMargin = DisplayUtils.dpToPx(getContext(), 24);
        chartRightMargin = DisplayUtils.dpToPx(getContext(), 24);
        headerHeight = DisplayUtils.dpToPx(getContext(), 64);
        iconSize = DisplayUtils.dpToPx(getContext(), 24);

        // Grid paint
        gridPaint = new Paint();
        gridPaint.setColor(this.getContext().getResources().getColor(R.color.graph_grid_line));
        gridPaint.setStrokeWidth(0);

        // Grid fill paint
        gridFillPaint = new Paint();
        gridFillPaint.setColor(this.getContext().getResources().getColor(R.color.graph_grid_line));
        gridFillPaint.setStyle(Paint.Style.FILL);
        gridFillPaint.setAntiAlias(true);


        // Line paint
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.BUTT);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setShadowLayer(3, 0, 1, Color.argb(153, 0, 0, 0));
        linePaint.setAntiAlias(true);

        // Dashed Line paint
        dashEffect = new DashPathEffect(dashIntervals, 0);

        dashedLinePaint = new Paint();
        dashedLinePaint.setColor(lineColor);
        // Integer division: half of strokeWidth, rounded down.
        dashedLinePaint.setStrokeWidth(strokeWidth/2);
        dashedLinePaint.setStrokeCap(Paint.Cap.BUTT);
        dashedLinePaint.setStyle(Paint.Style.STROKE);
        dashedLinePaint.setAntiAlias(true);
        // One DashPathEffect instance is shared by both dashed paints.
        dashedLinePaint.setPathEffect(dashEffect);

        // Tide Stroke paint
        tideStrokePaint = new Paint();
        tideStrokePaint.setColor(tideColor);
        tideStrokePaint.setStrokeWidth(strokeWidth);
        tideStrokePaint.setStrokeCap(Paint.Cap.BUTT);
        tideStrokePaint.setStyle(Paint.Style.STROKE);
        tideStrokePaint.setShadowLayer(3, 0, 1, Color.argb(153, 0, 0, 0));
        tideStrokePaint.setAntiAlias(true);

        // Tide dashed paint
        tideDashedPaint = new Paint();
        tideDashedPaint.setColor(tideColor);
        tideDashedPaint.setStrokeWidth(strokeWidth/2);
        tideDashedPaint.setStrokeCap(Paint.Cap.BUTT);
        tideDashedPaint.setStyle(Paint.Style.STROKE);
        tideDashedPaint.setAntiAlias(true);
        tideDashedPaint.setPathEffect(dashEffect);

        // Label paint
        labelPaint = new Paint();
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(textSize);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setAntiAlias(true);

        // Height label paint
        heightLabelPaint = new Paint();
        heightLabelPaint.setColor(this.getContext().getResources().getColor(R.color.graph_light_blue));
        heightLabelPaint.setTextSize(textSize);
        heightLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        heightLabelPaint.setTextAlign(Paint.Align.LEFT);
        heightLabelPaint.setAntiAlias(true);
        // This later call replaces the LEFT alignment above, so height labels are centred on their
        // x.
        heightLabelPaint.setTextAlign(Paint.Align.CENTER);

        // Wind speed label paint
        windLabelPaint = new Paint();
        windLabelPaint.setColor(Color.WHITE);
        windLabelPaint.setTextSize(textSize);
        windLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        windLabelPaint.setAntiAlias(true);
        windLabelPaint.setTextAlign(Paint.Align.CENTER);

        // Tide fill paint
        tideFillPaint = new Paint();
        tideFillPaint.setColor(tideColor);
        tideFillPaint.setStrokeWidth(0);
        tideFillPaint.setStyle(Paint.Style.FILL);
        // Blur of 8 px, offset 1 px down, under the tide fill.
        tideFillPaint.setShadowLayer(8, 0, 1, Color.argb(133, 0, 0, 0));
        tideFillPaint.setAntiAlias(true);

        // Left aligned label paint
        minLabelPaint = new Paint();
        minLabelPaint.setColor(minLabelColor);
        minLabelPaint.setTextSize(textSize);
        minLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        minLabelPaint.setTextAlign(Paint.Align.LEFT);
        minLabelPaint.setAntiAlias(true);

        // time label paint
        timeLabelPaint = new Paint();
        timeLabelPaint.setColor(Color.WHITE);
        timeLabelPaint.setTextSize(textSize);
        timeLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        timeLabelPaint.setTextAlign(Paint.Align.CENTER);
        timeLabelPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (hasData){
            // picture is read only once pictureCached is true, so the first draw never touches a
            // null Picture.
            if (!pictureCached || picture.getWidth() != getMeasuredWidth() || picture.getHeight() != getMeasuredHeight()){
                picture = new Picture();
                drawChart(picture);
                drawCachedPicture(canvas);
            }else{
                drawCachedPicture(canvas);
            }
        }else{
            AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "No valid data to draw chart");
        }
    }


    private void drawCachedPicture(Canvas canvas) {
        if (picture != null){
            canvas.drawPicture(picture);

        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "onMeasure()");
        final int width;
        final int height;

        // Get the actual width/height that the system will constrain our view to
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();

        // Stores the same size super just measured, so View's default measurement stands.
        setMeasuredDimension(width, height);
    }


    /**
     * Converts the time between two dates to pixels: milliseconds / 60000 gives minutes,
     * multiplied by the scale and rounded. At 0.5 px per minute, 360 minutes gives 180 px; an end
     * before the start gives a negative offset.
     */
    private static int getXOffset(Date startDate, Date endDate, float pixelsPerMinute){
        double timeSpan =  (endDate.getTime() - startDate.getTime())/ 60000.0;
        return (int)Math.round(timeSpan * pixelsPerMinute);

    }

    private void drawChart(Picture picture) {
        Canvas canvas = picture.beginRecording(this.getMeasuredWidth(), this.getMeasuredHeight());

        int viewWidth;
        int viewHeight;

        viewWidth = picture.getWidth();
        viewHeight = picture.getHeight();

        AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "View width: " + viewWidth);

        chartWidth = viewWidth - (chartLeftMargin + chartRightMargin);
        chartHeight = viewHeight - (chartTopMargin + chartBottomMargin);

        AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "Chart width: " + chartWidth);

        pointCount = tideList.size();
        // Date range starts at the first tide
        Date dateRangeStart = tideList.get(0).getLocal_time();

        AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "dateRangeStart: "+dateRangeStart);
        long timeSpan = 60000;
        // Walks back from the last tide to find the latest one, at index 1 or above, less than
        // 192000000 ms after the first. That index becomes pointCount, and its span sets the
        // horizontal scale. timeSpan keeps the span of the last entry checked.
        for (int i=pointCount-1;i>0;i--){
            timeSpan = tideList.get(i).getLocal_time().getTime() - dateRangeStart.getTime();
            if (timeSpan < 192000000L){
                pointCount = i;
                AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "timespan is less than 192000000, "+i);
                break;
            }
        }
        // No entry qualified, which includes a list of one, so only index 0 is drawn. timeSpan
        // then holds the span to index 1, or its starting 60000 ms for a single tide, so the scale
        // stays finite.
        if (pointCount == tideList.size()){
            pointCount = 0;
        }
        AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "timeSpan: "+timeSpan);

        // Maps the kept span onto the full plot width, so the last kept tide lands on the right
        // edge. For example, 600 px over 1200 minutes gives 0.5 px per minute.
        float pixelsPerMinute = (float) (chartWidth/(timeSpan/60000.0));
        AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "pixelsPerMinute: "+pixelsPerMinute);

        int timeOffset =  DisplayUtils.dpToPx(getContext(), 70);

        boolean canEmitIcon = true;

        Path path = new Path();

        Integer[] chartRange = getTideRange();

        int heightMin = chartRange[0];
        int heightMax = chartRange[1];
        float pixelsPerTideUnit;
        // Pixels per tenth of a metre; a range of 0 to 20 on a 200 px plot gives 10 px each.
        // getTideRange keeps max above min, so the divisor is positive.
        pixelsPerTideUnit = chartHeight*1.0f/(chartRange[1] - chartRange[0]);

        /******************** Draw Header  *********************************************/

        Path headerPath = new Path();
        // Each arc box below is tr wide and tr high, so each top corner is a quarter circle of
        // radius tr / 2.
        float tr = DisplayUtils.dpToPx(getContext(), 8);

        // Traced from the header's bottom-left: up the left side, round the top-left corner (180
        // to 270 degrees) and along the top. Then round the top-right corner (270 to 360), down
        // the right side and back along the bottom.
        headerPath.moveTo(chartLeftMargin, chartTopMargin);
        headerPath.lineTo(chartLeftMargin, chartTopMargin-headerHeight+tr);
        headerPath.arcTo(new RectF(chartLeftMargin, chartTopMargin-headerHeight,chartLeftMargin+tr, chartTopMargin-headerHeight+tr), 180, 90);
        headerPath.lineTo(chartLeftMargin + chartWidth-tr, chartTopMargin-headerHeight);
        headerPath.arcTo(new RectF(chartLeftMargin + chartWidth-tr, chartTopMargin-headerHeight,chartLeftMargin + chartWidth, chartTopMargin-headerHeight+tr), 270, 90);
        headerPath.lineTo(chartLeftMargin + chartWidth, chartTopMargin);
        headerPath.lineTo(chartLeftMargin,chartTopMargin);

        canvas.drawPath(headerPath, gridFillPaint);
        /*******************************************************************************/

        /******************** Draw Grid  *************************************************/
        // Draw the lines before everything else
        AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "mChartHeight: "+ chartHeight);
        AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "mChartTop: "+ chartTopMargin);
        AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "heightMin: "+ heightMin);

        // Six lines split the plot into fifths from the baseline up, each overhanging the plot by
        // 5 px on both sides.
        for (int i = 0; i < 6; i++){
            float yLine = chartTopMargin+chartHeight-(i*(chartHeight/5.0f));
            AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "Drawing line at y: "+ yLine);
            canvas.drawLine(chartLeftMargin-5,yLine,chartLeftMargin+chartWidth+5, yLine, gridPaint);
        }
        /*******************************************************************************/

        /*************** Draw Wind boxes **********************************************/
        path.moveTo(chartLeftMargin, chartTopMargin+chartHeight);

        Point previousPoint = new Point();
        Point currentPoint = new Point();

        Boolean drawWind = true;

        // Wind is drawn only when there are at least two forecasts.
        if (forecastList == null || forecastList.size() <= 1){
            //ignore wind
        }else{
            for (PointForecast forecast: forecastList){
                canEmitIcon = true;
                int xOffset=getXOffset(dateRangeStart,  forecast.getLocal_time(), pixelsPerMinute);
                // Forecasts within 35 px of either end of the plot get no labels or icon, and they
                // do not flip drawWind.
                if (xOffset <= 35){
                    canEmitIcon = false;
                }
                if (xOffset >= chartWidth-35){
                    canEmitIcon = false;
                }

                if (canEmitIcon){

                    // drawWind flips after each forecast that passes the edge test. So the first,
                    // third, fifth and later odd in-range forecasts are drawn, and the ones
                    // between are passed over.
                    if (drawWind){

                        // Direction text sits 28 dp above the plot and speed text 15 dp above it.
                        // Each is moved down by textSize because drawText takes the baseline.
                        canvas.drawText(forecast.getWind_direction_compass(), chartLeftMargin+(xOffset), chartTopMargin-DisplayUtils.dpToPx(getContext(), 28) + textSize, windLabelPaint);
                        canvas.drawText(TemperatureConverter.formatWindSpeed(forecast.getWind_speed(), speedUnit, false), chartLeftMargin+(xOffset), chartTopMargin-DisplayUtils.dpToPx(getContext(), 15) + textSize, windLabelPaint);

                        Rect windBounds = new Rect();
                        // An iconSize square centred on the forecast's x, its top 28 px below the
                        // header's top edge.
                        windBounds.set(chartLeftMargin+xOffset-(iconSize/2),chartTopMargin-headerHeight+28,chartLeftMargin+(xOffset)-(iconSize/2)+iconSize, chartTopMargin-headerHeight+28+iconSize);

                        //DrawWind icons
                        int windSpeed = forecast.getWind_speed();
                        Integer resId = R.drawable.marine_wind_icon_calm;
                        // The first threshold passed wins, from the top: above 87 storm, above 61
                        // gale, above 39 strong, above 30 fresh, above 19 moderate, otherwise
                        // calm. A speed of exactly 19 is calm and 20 is moderate.
                        if (windSpeed > 87) resId = R.drawable.marine_wind_icon_storm;
                        else if (windSpeed > 61) resId = R.drawable.marine_wind_icon_gale;
                        else if (windSpeed > 39) resId = R.drawable.marine_wind_icon_strong;
                        else if (windSpeed > 30) resId = R.drawable.marine_wind_icon_fresh;
                        else if (windSpeed > 19) resId = R.drawable.marine_wind_icon_moderate;


                        Drawable dr=null;
                        if(resId!=null) {
                            dr=getResources().getDrawable(resId);
                            dr.setFilterBitmap(true);
                        }

                        if (dr != null){
                            // save and restore keep the rotation to this icon, so later text and
                            // tides are drawn unrotated.
                            canvas.save();
                            dr.setBounds(windBounds);
                            int rotation = forecast.getWind_direction();
                            AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "windDirection = "+rotation);

                            // Rotates about the icon's centre by the direction plus 180 degrees; a
                            // direction of 90 turns it 270 degrees.
                            canvas.rotate(rotation+180, xOffset+chartLeftMargin, chartTopMargin-headerHeight+28+iconSize/2);
                            dr.draw(canvas);
                            canvas.restore();
                        }


                    }
                    drawWind = !drawWind;
                }
            }
        }


        /*************** Draw Tides **************************************************/
        float zeroPoint= heightMin*pixelsPerTideUnit;
        Tide tide;
        for (int i=0; i<=pointCount; i++){
            tide = tideList.get(i);
            // Heights are scaled to tenths of a metre to match getTideRange.
            Float value = tide.getHeight()*10;
            int xOffset=0;
            xOffset = getXOffset(dateRangeStart, tide.getLocal_time(), pixelsPerMinute);
            AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "xPos = "+xOffset);
            // zeroPoint puts heightMin on the baseline: y = baseline - (tenths - heightMin) *
            // pixelsPerTideUnit. With heightMin 0 and 10 px per tenth, a 1.2 m tide (12 tenths)
            // sits 120 px above the baseline.
            currentPoint = new Point(chartLeftMargin+(xOffset), (int)(chartTopMargin + zeroPoint + chartHeight - (value*pixelsPerTideUnit)));

            // Join the first point to the baseline, curve to the following ones
            if (i == 0){
                path.lineTo(currentPoint.x, currentPoint.y);
            }else{
                // Both control points share the horizontal midpoint, each at its own endpoint's
                // height, so the curve is flat at every high and low. When the gap is odd, integer
                // division can leave them one pixel apart.
                int ctl = previousPoint.x+((currentPoint.x-previousPoint.x)/2);
                int ctr =   currentPoint.x-((currentPoint.x-previousPoint.x)/2);
                path.cubicTo(ctl, previousPoint.y,  ctr, currentPoint.y, currentPoint.x, currentPoint.y);
            }

            // Copied into the same Point, so the next pass reads this tide's position as the
            // curve's start.
            previousPoint.x = currentPoint.x;
            previousPoint.y = currentPoint.y;

            // The first and last drawn tides get a full-height line from the baseline to the chart
            // top.
            if (i==0 || i==pointCount){
                canvas.drawLine(chartLeftMargin+xOffset, chartTopMargin + chartHeight,chartLeftMargin+xOffset,  chartTopMargin, gridPaint);
            }

            // Every tide gets a drop line from its point to the baseline, with its height (for
            // example 1.2m) and its H:mm time stacked below the plot.
            canvas.drawLine(chartLeftMargin+xOffset, currentPoint.y,chartLeftMargin+xOffset, chartTopMargin + chartHeight, gridPaint);
            canvas.drawText(tide.getHeight()+"m", chartLeftMargin+(xOffset), (chartTopMargin+chartHeight+textGap+textSize)+valueSpacing, heightLabelPaint);
            canvas.drawText(DisplayUtils.formatDate(tide.getLocal_time(), "H:mm"), chartLeftMargin+(xOffset), (chartTopMargin+chartHeight+textGap+(textSize*2)+DisplayUtils.dpToPx(getContext(), 2))+valueSpacing, timeLabelPaint);
        }

        // Ends on the baseline at the right edge. The FILL style closes the shape back to the
        // path's start on the baseline at the left margin, so the whole area under the curve is
        // filled.
        path.lineTo(chartLeftMargin+chartWidth, chartTopMargin + chartHeight);

        canvas.drawPath(path, tideFillPaint);
        /*******************************************************************************/

        picture.endRecording();
        pictureCached = true;
    }


    /**
     * Must run after pointCount is trimmed, since only indexes up to it are scanned. Returns {min,
     * max} in tenths of a metre, snapped to multiples of 5.
     */
    private Integer[] getTideRange(){
        int min=100;
        int max=-100;
        int currentValue;
        for (int i=0; i<=pointCount; i++){
            // Truncated to int after scaling, so 1.27 m counts as 12.
            currentValue =(int)( tideList.get(i).getHeight()*10);
            AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "currentValue: "+currentValue);
            if (currentValue < min){
                min = currentValue;
            }
            if (currentValue > max){
                max = currentValue;
            }
        }
        Integer[] values = new Integer[2];
        values[0] = min;
        values[1] = max;

        // Adding 98 rather than 100 gives floor((min - 2) / 5) * 5, so the lowest tide sits at
        // least 2 tenths above the baseline: 3 becomes 0 and 1 becomes -5. The offset keeps
        // division rounding down for heights above -98.
        values[0] = (values[0] + 98);
        values[0] = (int)(Math.round(values[0]) / 5) * 5;
        values[0] = values[0] - 100;

        // max snaps to the next multiple of 5 strictly above it: 18 gives 20 and 20 gives 25.
        values[1] = (values[1] + 105);
        values[1] = (int)(Math.round(values[1]) / 5) * 5;
        values[1] = values[1] - 100;


        AppLog.log(Log.DEBUG, "GarvilorTidesChartView", "chartMin: "+ values[0] +", chartMax: " + values[1]);

        return values;
    }
}
