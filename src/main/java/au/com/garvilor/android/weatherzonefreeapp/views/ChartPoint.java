/*
 * Mutable float position and size of one point on a Next18HoursChartView; toString shows only x
 * and y.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

class ChartPoint {

    final Next18HoursChartView chart;
    float x;
    float y;
    float width;
    float height;

    ChartPoint(Next18HoursChartView chart) {
        this.chart = chart;
    }

    @Override
    public String toString() {
        return x + ", " + y;
    }

}
