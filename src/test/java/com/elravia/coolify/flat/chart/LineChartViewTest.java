/*
 * Builds a line chart from plain y values and checks, outside any activity, how it labels its axis
 * and which point a tap selects.
 */
package com.elravia.coolify.flat.chart;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The main screen's chart, laid out and touched as a view. */
@RunWith(RobolectricTestRunner.class)
public class LineChartViewTest {

    private static LineChartView chart(double... ys) {
        DataPoint[] points = new DataPoint[ys.length];
        for (int i = 0; i < ys.length; i++) {
            points[i] = new DataPoint(ys[i]);
        }
        LineChartView chart = new LineChartView(RuntimeEnvironment.getApplication(), "Temperature");
        chart.addSeries(new ChartSeries("Temperature", null, points));
        return chart;
    }

    @Test
    public void axisLabelsKeepTheirDecimalPointUnderASpreadOf100() {
        // Ten labels run from the maximum down to the minimum. The step is (375 − 350) / 9 ≈ 2.78,
        // so the second label is 375 − 2.78 = 372.2, keeping one decimal, and the tenth is 350.
        String[] labels = chart(350, 362, 375).computeAxisLabels();
        assertEquals("375", labels[0]);
        assertEquals("372.2", labels[1]);
        assertEquals("350", labels[9]);
    }

    @Test
    public void aTapNearTheTopOfAChartBelowAHeaderSelectsThePoint() {
        LineChartView chart = chart(350, 362, 375);
        LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
        parent.setOrientation(LinearLayout.VERTICAL);
        // The 200-px view above the chart puts the chart's top at y 200 in the parent, so the y of
        // 20 in the event below lies near the chart's top only in the chart's own coordinates.
        parent.addView(new View(RuntimeEnvironment.getApplication()), new LinearLayout.LayoutParams(901, 200));
        parent.addView(chart, new LinearLayout.LayoutParams(901, 300));
        parent.measure(View.MeasureSpec.makeMeasureSpec(901, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 901, 500);
        long now = SystemClock.uptimeMillis();
        // x 890 of a 901-px width is at the right edge, nearest the last of the three points,
        // index 2.
        chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 890, 20, 0));
        assertEquals(2, chart.selectedIndex);
    }
}
