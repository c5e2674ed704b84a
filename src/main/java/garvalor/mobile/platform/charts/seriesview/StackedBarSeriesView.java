/*
 * Lays out bars that stack: each bar fills its side-by-side slot at the point's index and spans
 * between the two stacked values that the render context gives for that point.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.XYPlotRenderContext;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class StackedBarSeriesView extends BarSeriesView {

	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {
		DoubleRange offset = this.renderContext.getSideBySideOffset();
		int x = seriesPoint.index();
		float y1 = this.renderContext.getStackedValue(seriesPoint, 0, false);
		float y2 = this.renderContext.getStackedValue(seriesPoint, 0, true);
		XYPlotRenderContext context = this.renderContext;
		// The bar covers x + offset.min to x + offset.max across and y1 to y2 along the value
		// axis. The same rect becomes the hit region.
		RectF rect = context.getRect(x + offset.min, y1, x + offset.max, y2);
		if (this.renderContext.isRegionEnabled()) {
			this.renderContext.addRegionWithRect(rect, seriesPoint);
		}
		return new BarSeriesPointLayout(seriesPoint, rect);
	}

	@Override
	public String getStackGroup() {
		// Every instance returns this same group name.
		return "StackedBar";
	}

	@Override
	public boolean isStacked() {
		return true;
	}
}
