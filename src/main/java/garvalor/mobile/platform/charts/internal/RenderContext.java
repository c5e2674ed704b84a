/*
 * Carries one series' drawing bounds and chart context. It answers whether a rectangle or point
 * falls inside the bounds and, when the chart has hit testing enabled, records rectangles and path
 * bounds as hit-test regions on the plot.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.Path;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class RenderContext {
	protected RectF bounds;
	protected Series series;
	protected ChartControl chart;
	protected ChartPlot plot;
	protected boolean isRegionEnabled;
	
	RenderContext(Series series, RectF bounds) {
		this.series = series;
		this.bounds = bounds;
		this.chart = series.getChart();
		this.plot = (chart != null) ? chart.getPlot() : null;
		// The region flag is false when the series has no chart, so addRegionWithRect never
		// reaches the null plot.
		isRegionEnabled = (chart != null) && chart.isHitTestEnabled();
	}
	
	public boolean isVisible(int x, int y, int width, int height) {
		// RectF.intersects takes left, top, right and bottom, so width and height are turned into
		// right and bottom edges.
		return bounds.intersects(x, y, x + width, y + height);
	}
	
	public boolean isVisible(int x, int y) {
		return bounds.contains(x, y);
	}
	
	public void addRegionWithRect(RectF rect, Object value) {
		if (isRegionEnabled) {
			plot.getRegions().put(rect, value);
		}
	}
	
	public boolean isRegionEnabled() {
		return isRegionEnabled;
	}
	
	public void addRegionWithPath(Path path, SeriesPoint info) {
		RectF r = new RectF();  
		// Passing false asks for approximate bounds, so the region is the path's bounding box, not
		// its exact outline.
		path.computeBounds(r, false);
		addRegionWithRect(r, info);
	}
	
}
