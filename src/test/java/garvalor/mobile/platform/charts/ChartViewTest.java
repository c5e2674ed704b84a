package garvalor.mobile.platform.charts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.AnimationPieView;
import garvalor.mobile.platform.charts.seriesview.BarSeriesView;
import garvalor.mobile.platform.charts.seriesview.BubbleSeriesView;
import garvalor.mobile.platform.charts.seriesview.FunnelSeriesView;
import garvalor.mobile.platform.charts.seriesview.PieSeriesView;
import garvalor.mobile.platform.charts.seriesview.PointSeriesView;
import garvalor.mobile.platform.charts.seriesview.PyramidSeriesView;
import garvalor.mobile.platform.charts.seriesview.RadarPointSeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.StackedBarSeriesView;

import com.galnovex.uap.um.core.UMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {

    /** Sales of three months (10, 30, 20), each with a size (3, 5, 8), in one series per view. */
    private static ChartView chart(SeriesView... views) {
        // Charts are shown in the UM runtime's pages.
        Activity activity = Robolectric.buildActivity(UMActivity.class).setup().get();
        ChartView chart = new ChartView(activity);
        chart.getChart().setHitTestEnabled(true);
        int n = 0;
        for (SeriesView view : views) {
            Series series = new Series("series" + n++, view);
            series.addPoint(new SeriesPoint("Jan", 10, 3));
            series.addPoint(new SeriesPoint("Feb", 30, 5));
            series.addPoint(new SeriesPoint("Mar", 20, 8));
            chart.getChart().getDataSeries().add(series);
        }
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        return chart;
    }

    private static RectF rect(ChartView chart, int series, String month) {
        for (HitTestItem item : chart.getChart().hitTest(Float.MAX_VALUE, Float.MAX_VALUE)) {
            SeriesPoint point = (SeriesPoint) item.getItem();
            if (point.getArgument().equals(month)
                    && point.getOwner() == chart.getChart().getDataSeries().get(series)) {
                return item.getRect();
            }
        }
        throw new AssertionError("no " + month);
    }

    private static String at(ChartView chart, float x, float y) {
        return chart.getChart().bestMatchPointInSeries(null, x, y).getArgument();
    }

    @Test
    public void xyChartsPlaceEachValueOnTheAxesAndATapSelectsIt() {
        ChartView bars = chart(new BarSeriesView());
        RectF jan = rect(bars, 0, "Jan"), feb = rect(bars, 0, "Feb"), mar = rect(bars, 0, "Mar");
        assertEquals(jan.bottom, feb.bottom, 0.01);
        assertEquals(3, feb.height() / jan.height(), 0.05);
        assertEquals(2, mar.height() / jan.height(), 0.05);
        assertTrue(jan.right < feb.left && feb.right < mar.left);

        // A tap on February's bar reports that point and highlights it.
        List<SeriesPoint> tapped = new ArrayList<>();
        bars.setOnDidSeriesPointHitedListener((sender, point) -> tapped.add(point));
        long now = SystemClock.uptimeMillis();
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, feb.centerX(), feb.centerY(), 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, feb.centerX(), feb.centerY(), 0));
        assertEquals(1, tapped.size());
        assertEquals("Feb", tapped.get(0).getArgument());
        assertTrue(bars.getChart().isHitObject(tapped.get(0)));

        // Stacked bars: the second series stands on the first, the pile scaled to the total.
        ChartView stacked = chart(new StackedBarSeriesView(), new StackedBarSeriesView());
        RectF lower = rect(stacked, 0, "Feb"), upper = rect(stacked, 1, "Feb");
        assertEquals(lower.top, upper.bottom, 0.01);
        assertEquals(2 * 30 / 20.0, (upper.height() + lower.height()) / rect(stacked, 0, "Mar").height(), 0.05);

        // Points sit at their value's height; bubbles grow with the second value.
        ChartView points = chart(new PointSeriesView());
        assertTrue(rect(points, 0, "Feb").centerY() < rect(points, 0, "Mar").centerY());
        assertTrue(rect(points, 0, "Mar").centerY() < rect(points, 0, "Jan").centerY());
        ChartView bubbles = chart(new BubbleSeriesView());
        assertTrue(rect(bubbles, 0, "Jan").width() < rect(bubbles, 0, "Feb").width());
        assertTrue(rect(bubbles, 0, "Feb").width() < rect(bubbles, 0, "Mar").width());
    }

    @Test
    public void barsGrowToTheirValuesOverTheFramesTheViewDraws() {
        Activity activity = Robolectric.buildActivity(UMActivity.class).setup().get();
        ChartView chart = new ChartView(activity);
        chart.getChart().setHitTestEnabled(true);
        Series sales = new Series("sales", new BarSeriesView());
        for (int quarter = 1; quarter <= 4; quarter++) {
            sales.addPoint(new SeriesPoint("Q" + quarter, 10 * quarter));
        }
        chart.getChart().getDataSeries().add(sales);
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        Bitmap first = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), last = first.copy(Bitmap.Config.ARGB_8888, true);
        chart.draw(new Canvas(first));
        // Each frame builds its commands anew; the bars grow over 600 ms of frames, from nothing.
        for (int ms = 100; ms <= 700; ms += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            chart.draw(new Canvas(last));
        }
        for (int quarter = 1; quarter <= 4; quarter++) {
            RectF bar = rect(chart, 0, "Q" + quarter);
            assertEquals(quarter, bar.height() / rect(chart, 0, "Q1").height(), 0.05);
            for (float y : new float[]{bar.top + 2, bar.bottom - 2}) {
                assertTrue(first.getPixel((int) bar.centerX(), (int) y) != last.getPixel((int) bar.centerX(), (int) y));
            }
        }
    }

    @Test
    public void pieFunnelPyramidAndRadarShareOutTheValues() {
        // Pie from 3 o'clock clockwise: Jan the first sixth, Feb the next half, Mar the rest.
        ChartView pie = chart(new PieSeriesView());
        assertEquals("Jan", at(pie, 300, 250));
        assertEquals("Feb", at(pie, 50, 150));
        assertEquals("Mar", at(pie, 300, 50));

        // Funnel sections top down in the series' order, each as tall as its share.
        ChartView funnel = chart(new FunnelSeriesView());
        RectF jan = rect(funnel, 0, "Jan"), feb = rect(funnel, 0, "Feb"), mar = rect(funnel, 0, "Mar");
        assertEquals(jan.bottom, feb.top, 0.01);
        assertEquals(3, feb.height() / jan.height(), 0.05);
        assertEquals(2, mar.height() / jan.height(), 0.05);

        // Pyramid: the last point is the base, the first the apex.
        ChartView pyramid = chart(new PyramidSeriesView());
        assertTrue(rect(pyramid, 0, "Jan").width() < rect(pyramid, 0, "Feb").width());
        assertTrue(rect(pyramid, 0, "Feb").width() < rect(pyramid, 0, "Mar").width());
        assertTrue(rect(pyramid, 0, "Jan").bottom <= rect(pyramid, 0, "Mar").top);

        // Radar: each month on its own spoke, as far out as its value.
        ChartView radar = chart(new RadarPointSeriesView());
        float cx = 200, cy = 150;
        double janR = Math.hypot(rect(radar, 0, "Jan").centerX() - cx, rect(radar, 0, "Jan").centerY() - cy);
        double febR = Math.hypot(rect(radar, 0, "Feb").centerX() - cx, rect(radar, 0, "Feb").centerY() - cy);
        double marR = Math.hypot(rect(radar, 0, "Mar").centerX() - cx, rect(radar, 0, "Mar").centerY() - cy);
        assertEquals(3, febR / janR, 0.15);
        assertEquals(2, marR / janR, 0.15);
        assertSame(radar.getChart().getDataSeries().get(0), radar.getChart().bestMatchPointInSeries(null, 250, 150).getOwner());
    }

    @Test
    public void animatedPieTurnsATappedSectorToItsPointer() {
        Activity activity = Robolectric.buildActivity(UMActivity.class).setup().get();
        AnimationPieView pie = new AnimationPieView(activity, 150);
        Series sales = new Series("sales", new PieSeriesView());
        sales.addPoint(new SeriesPoint("Jan", 10));
        sales.addPoint(new SeriesPoint("Feb", 30));
        sales.addPoint(new SeriesPoint("Mar", 20));
        pie.setSeries(sales);
        pie.setOffset(0, 0);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(pie, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(screen);
        ShadowLooper.idleMainLooper();
        screen.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

        // Sectors by share, the first centred on the pointer below the pie (90 degrees).
        assertEquals(Arrays.asList(60f, 180f, 120f), pie.mDegrees);
        assertEquals(Arrays.asList(90f, 210f, 0f), pie.mCenterDegrees);

        // A tap on February (upper left) turns the pie back by its centre's distance from the
        // pointer plus an eighth of its width: 210 + 22.5 - 90.
        long now = SystemClock.uptimeMillis();
        pie.onSingleTapUp(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 85, 100, 0));
        Animation turn = pie.getAnimation();
        turn.initialize(400, 400, 400, 400);
        turn.setStartTime(0);
        Transformation end = new Transformation();
        turn.getTransformation(turn.getDuration(), end);
        float[] matrix = new float[9];
        end.getMatrix().getValues(matrix);
        assertEquals(-142.5, Math.toDegrees(Math.atan2(matrix[3], matrix[0])), 0.1);
        // 2800 ms a full turn.
        assertEquals((long) (142.5f * 2800 / 360f), turn.getDuration());
    }

    @Test
    public void aChartWithoutSeriesYetDrawsAndTakesATap() {
        // A chart shown before its data has come: it draws nothing and a tap selects nothing.
        Activity activity = Robolectric.buildActivity(UMActivity.class).setup().get();
        ChartView chart = new ChartView(activity);
        chart.getChart().setHitTestEnabled(true);
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        List<SeriesPoint> tapped = new ArrayList<>();
        chart.setOnDidSeriesPointHitedListener((sender, point) -> tapped.add(point));
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 150, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 150, 0));
        assertEquals(0, tapped.size());
    }

    @Test
    public void aChartFromALayoutReportsATappedBarToItsPage() {
        // As a layout inflates it: the (context, attrs) constructor.
        Activity activity = Robolectric.buildActivity(UMActivity.class).setup().get();
        ChartView bars = new ChartView(activity, null);
        bars.getChart().setHitTestEnabled(true);
        Series series = new Series("sales", new BarSeriesView());
        series.addPoint(new SeriesPoint("Jan", 10, 3));
        series.addPoint(new SeriesPoint("Feb", 30, 5));
        series.addPoint(new SeriesPoint("Mar", 20, 8));
        bars.getChart().getDataSeries().add(series);
        bars.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        bars.layout(0, 0, 400, 300);
        bars.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        List<com.galnovex.uap.um.base.UMEventArgs> selected = new ArrayList<>();
        bars.setEvent("onselect", (view, args) -> selected.add(args));

        RectF feb = rect(bars, 0, "Feb");
        long now = SystemClock.uptimeMillis();
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, feb.centerX(), feb.centerY(), 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, feb.centerX(), feb.centerY(), 0));
        assertEquals(1, selected.size());
        assertEquals("Feb", selected.get(0).get("argument"));
        assertSame(activity, selected.get(0).getUMActivity());
    }

    @Test
    public void pyramidOfZeroValuesStillStacksItsSegments() {
        // A month without sales: every value is zero, so each segment takes the minimal share.
        Activity activity = Robolectric.buildActivity(UMActivity.class).setup().get();
        ChartView pyramid = new ChartView(activity);
        pyramid.getChart().setHitTestEnabled(true);
        Series sales = new Series("sales", new PyramidSeriesView());
        sales.addPoint(new SeriesPoint("Jan", 0));
        sales.addPoint(new SeriesPoint("Feb", 0));
        sales.addPoint(new SeriesPoint("Mar", 0));
        pyramid.getChart().getDataSeries().add(sales);
        pyramid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pyramid.layout(0, 0, 400, 300);
        pyramid.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));

        RectF jan = rect(pyramid, 0, "Jan"), mar = rect(pyramid, 0, "Mar");
        assertTrue(jan.height() > 0 && mar.height() > 0);
        assertTrue(jan.bottom <= mar.top);
        assertTrue(jan.width() < mar.width());
    }

    @Test
    public void aTapOnThePointedSectorOfAPieWithItsPointerOnTheRightLeavesThePieStill() {
        Activity activity = Robolectric.buildActivity(UMActivity.class).setup().get();
        AnimationPieView pie = new AnimationPieView(activity, 150, DrawOptions.PointerLocation.Right);
        Series sales = new Series("sales", new PieSeriesView());
        sales.addPoint(new SeriesPoint("Jan", 10));
        sales.addPoint(new SeriesPoint("Feb", 30));
        sales.addPoint(new SeriesPoint("Mar", 20));
        pie.setSeries(sales);
        pie.setOffset(0, 0);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(pie, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(screen);
        ShadowLooper.idleMainLooper();
        screen.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

        // January (60 degrees) is centred on the pointer at 3 o'clock, from 330 to 30 degrees.
        assertEquals(Arrays.asList(0f, 120f, 270f), pie.mCenterDegrees);

        // A tap on January just above the pointer: it is already there, so the pie does not turn.
        long now = SystemClock.uptimeMillis();
        pie.onSingleTapUp(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 230, 115, 0));
        assertEquals(null, pie.getAnimation());
    }
}
