/*
 * Base for series views on an XY plot: it keeps the render context and the X and Y axes, swaps the
 * axes' roles when the plot is rotated, and computes value ranges from the series. getMarkerPoint
 * maps a point to a screen position. It uses a point's absolute X or Y value where one is set and
 * falls back to index-based, stacked or offset coordinates where it is not. setRenderContext must
 * run before getMarkerPoint is called.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.axes.Axis2D;
import garvalor.mobile.platform.charts.axes.AxisX;
import garvalor.mobile.platform.charts.axes.AxisY;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.internal.XYPlotRenderContext;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public abstract class XYSeriesView extends SeriesView implements IXYSeriesView {
	protected XYPlotRenderContext renderContext;
	private boolean colorEach;
	private AxisX axisX;
	private AxisY axisY;

	@Override
	public AxisX getAxisX() {
		return axisX;
	}

	public void setAxisX(AxisX value) {
		this.axisX = value;
	}

	@Override
	public AxisY getAxisY() {
		return axisY;
	}

	public void setAxisY(AxisY value) {
		this.axisY = value;
	}

	/**
	 * On a rotated plot the Y axis takes the horizontal role. Without an XY plot the stored X axis
	 * is returned unchanged.
	 */
	public Axis2D actualAxisX() {
		if (getXYPlot() == null)
			return this.axisX;
		else
			return getXYPlot().isRotated() ? this.axisY : this.axisX;
	}

	public Axis2D actualAxisY() {
		if (getXYPlot() == null)
			return this.axisY;
		else
			return getXYPlot().isRotated() ? this.axisX : this.axisY;
	}

	@Override
	public void setRenderContext(RenderContext renderContext) {
		this.renderContext = (XYPlotRenderContext) renderContext;
	}

	@Override
	public RenderContext getRenderContext() {
		return renderContext;
	}

	@Override
	public boolean actualColorEach() {
		return getColorEach();
	}

	public boolean getColorEach() {
		return colorEach;
	}

	public void setColorEach(boolean value) {
		this.colorEach = value;
	}

	protected XYPlot getXYPlot() {
		// The cast throws if the plot is of another type, and a null plot yields null.
		return (XYPlot) getPlot();
	}

	@Override
	public DoubleRange getXRange() {
		return new XYSeriesRangeCalcuator(getSeries()).computeXRange();
	}

	@Override
	public DoubleRange getYRange() {
		return new XYSeriesRangeCalcuator(getSeries()).computeYRange();
	}

	/**
	 * x starts as the point's index and y as its value at valueIndex, then each is adjusted for
	 * stacking and side-by-side offset.
	 */
	protected PointF getMarkerPoint(XYPlotRenderContext drawContext, SeriesPoint seriesPoint, int valueIndex) {
		double x = seriesPoint.index();
		double y = seriesPoint.valueAt(valueIndex);
		if (isStacked())
			y = drawContext.getStackedValue(seriesPoint, valueIndex, true);
		if (isSideBySide())
			x += drawContext.getSideBySideOffset().getCenter();
		// Float.MAX_VALUE is treated as no absolute value. If both values are set, the absolute
		// pair wins and the computed x and y are ignored. If only X is set, it is paired with the
		// computed y, and if only Y is set, it is paired with the computed x. If neither is set,
		// both computed values are used.
		if (seriesPoint.getXValue() == Float.MAX_VALUE || seriesPoint.getYValue() == Float.MAX_VALUE) {
			if (seriesPoint.getXValue() != Float.MAX_VALUE) {
				return drawContext.getAbsolutedPointForXValue(seriesPoint.getXValue(), y);
			} else
				if (seriesPoint.getYValue() != Float.MAX_VALUE) {
				return drawContext.getAbsolutedPointForYValue(x, seriesPoint.getYValue());
			} else
				return drawContext.getPoint(x, y);
		} else
			return drawContext.getAbsolutedPoint(seriesPoint.getXValue(), seriesPoint.getYValue());
	}

	@Override
	public boolean isCompatible(SeriesView series) {
		return getPlotType().equals(series.getPlotType());
	}

	@Override
	public Class getPlotType() {
		return XYPlot.class;
	}

	@Override
	public boolean isOriginDependent() {
		return true;
	}

	@Override
	public boolean isSideBySide() {
		return false;
	}

	@Override
	public boolean isStacked() {
		return false;
	}

	/**
	 * Returns null here. PointSeriesView and StackedBarSeriesView override it to build real
	 * layouts.
	 */
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {
		return null;
	}
}
