package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.series.Series;

/**
 * Maps plot coordinates to pixels: h along the horizontal range, v along the vertical range
 * (upwards). Absolute coordinates are pixel offsets from the bottom-left corner of the series
 * area.
 */
public class PlotTransform {

	private final RectF bounds;
	private final DoubleRange hRange;
	private final DoubleRange vRange;

	public PlotTransform(RectF bounds, DoubleRange hRange, DoubleRange vRange) {
		this.bounds = bounds;
		this.hRange = hRange;
		this.vRange = vRange;
	}

	/**
	 * The transform of the series' XY plot for the current frame; rotated, values run
	 * horizontally and arguments vertically. Null for other plots (radar plots map points
	 * themselves).
	 */
	public static PlotTransform create(Series series) {
		if (!(series.getChart().getPlot() instanceof XYPlot)) {
			return null;
		}
		XYPlot plot = (XYPlot) series.getChart().getPlot();
		DoubleRange arguments = plot.getArgumentRange();
		DoubleRange values = plot.getValueRange();
		return plot.isRotated() ? new PlotTransform(plot.getTransformBounds(), values, arguments)
				: new PlotTransform(plot.getTransformBounds(), arguments, values);
	}

	private float x(double h) {
		double length = hRange.length() == 0 ? 1 : hRange.length();
		return (float) (bounds.left + (h - hRange.min) / length * bounds.width());
	}

	private float y(double v) {
		double length = vRange.length() == 0 ? 1 : vRange.length();
		return (float) (bounds.bottom - (v - vRange.min) / length * bounds.height());
	}

	public PointF getPoint(double h, double v) {
		return new PointF(x(h), y(v));
	}

	public PointF getAbsolutePoint(double h, double v) {
		return new PointF((float) (bounds.left + h), (float) (bounds.bottom - v));
	}

	public PointF getAbsolutePointForXValue(double h, double v) {
		return new PointF((float) (bounds.left + h), y(v));
	}

	public PointF getAbsolutePointForYValue(double h, double v) {
		return new PointF(x(h), (float) (bounds.bottom - v));
	}
}
