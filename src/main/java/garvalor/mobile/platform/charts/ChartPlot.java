package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.Series;

/**
 * The area of a chart where its series are drawn. The chart makes the plot its first series asks
 * for; it keeps where the series went in the last frame (seriesBounds) and the hit regions of
 * their points.
 */
public abstract class ChartPlot extends ChartElement {

	private RectF seriesBounds = new RectF();

	private final Map<RectF, Object> regions = new LinkedHashMap<RectF, Object>();

	public ChartControl getChart() {
		return (ChartControl) getOwner();
	}

	public RectF getSeriesBounds() {
		return seriesBounds;
	}

	public void setSeriesBounds(RectF seriesBounds) {
		this.seriesBounds = seriesBounds;
	}

	/**
	 * Hit regions of the last frame: rectangle to the object drawn there.
	 */
	public Map<RectF, Object> getRegions() {
		return regions;
	}

	/**
	 * The visible series this kind of plot draws.
	 */
	public List<Series> getVisibleSeries() {
		List<Series> result = new ArrayList<Series>();
		for (Series series : getChart().getDataSeries()) {
			if (series.isVisible() && series.getPlotType() != null && series.getPlotType().isInstance(this)) {
				result.add(series);
			}
		}
		return result;
	}

	/**
	 * Whether rect touches the series area (edges included, so flat bars of value 0 count).
	 */
	public boolean isVisibleRect(RectF rect) {
		return rect.left <= seriesBounds.right && rect.right >= seriesBounds.left && rect.top <= seriesBounds.bottom
				&& rect.bottom >= seriesBounds.top;
	}

	/**
	 * Links the series to the plot before a frame is laid out; nothing to link by default.
	 */
	public void updateSeriesDiagramInteraction() {
	}

	/**
	 * The regions containing (x, y). Float.MAX_VALUE for x or y matches any value on that axis.
	 */
	public List<HitTestItem> hitTest(float x, float y) {
		List<HitTestItem> result = new ArrayList<HitTestItem>();
		for (Map.Entry<RectF, Object> entry : regions.entrySet()) {
			RectF rect = entry.getKey();
			boolean inX = x == Float.MAX_VALUE || (x >= rect.left && x <= rect.right);
			boolean inY = y == Float.MAX_VALUE || (y >= rect.top && y <= rect.bottom);
			if (inX && inY) {
				result.add(new HitTestItem(rect, entry.getValue()));
			}
		}
		return result;
	}

	/**
	 * Lays out the series of a frame in bounds.
	 */
	public abstract PlotViewData createViewData(TextMeasurer textMeasurer, RectF bounds,
			ArrayList<SeriesData> seriesDataList);
}
