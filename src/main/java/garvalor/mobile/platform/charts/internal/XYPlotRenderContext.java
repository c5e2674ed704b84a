/*
 * Render context for an XY series that swaps argument and value before passing them to the plot
 * transform when the plot is rotated. Callers always pass values in (argument, value) order. Every
 * point method checks rotation on each call.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;

public final class XYPlotRenderContext extends XYPlotRenderContextBase {
	public XYPlotRenderContext(XYSeriesView view, RectF entireBounds) {
		super(view.getSeries(), entireBounds);

	}

	public boolean isRotated() {
		// The plot is cast to the concrete XYPlot, so it must be that class.
		return ((XYPlot) xyPlot).isRotated();
	}

	public PointF getPoint(double argument, double value) {
		return this.isRotated() ? transform.getPoint(value, argument)
				: transform.getPoint(argument, value);
	}

	public PointF getAbsolutedPoint(double argument, double value) {
		return this.isRotated() ? transform.getAbsolutePoint(value, argument)
				: transform.getAbsolutePoint(argument, value);
	}

	public PointF getAbsolutedPointForXValue(double argument, double value) {
		return this.isRotated() ? transform.getAbsolutePointForXValue(value,
				argument) : transform.getAbsolutePointForXValue(argument, value);
	}

	public PointF getAbsolutedPointForYValue(double argument, double value) {
		return this.isRotated() ? transform.getAbsolutePointForYValue(value,
				argument) : transform.getAbsolutePointForYValue(argument, value);
	}
}
