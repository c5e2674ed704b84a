/*
 * Base for series views drawn on a radar plot: it keeps the radar render context and the axes
 * given to it, reports RadarPlot as its plot type, and computes value ranges from the series.
 * getMarkerPoint turns a point's index and value into a screen position through the render
 * context, so setRenderContext must be called before it. Views here are neither stacked nor
 * side-by-side, and calculateSeriesPointLayout returns null, unless a subclass overrides them.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.axes.RadarAxisX;
import garvalor.mobile.platform.charts.axes.RadarAxisY;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RadarPlotRenderContext;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public abstract class RadarSeriesViewBase extends SeriesView implements IXYSeriesView {

	protected RadarPlotRenderContext renderContext;
	private boolean colorEach;
	private RadarAxisX axisX;
	private RadarAxisY axisY;

	@Override
	public boolean actualColorEach() {
		return colorEach;
	}

	public boolean isColorEach() {
		return colorEach;
	}

	public void setColorEach(boolean value) {
		this.colorEach = value;
	}

	@Override
	public void setRenderContext(RenderContext drawContext) {
		// Any other kind of render context makes this cast throw ClassCastException.
		this.renderContext = (RadarPlotRenderContext) drawContext;
	}

	@Override
	public RenderContext getRenderContext() {
		return renderContext;
	}

	@Override
	public Class getPlotType() {
		return RadarPlot.class;
	}

	@Override
	public RadarAxisX getAxisX() {
		return axisX;
	}

	public void setAxisX(RadarAxisX value) {
		this.axisX = value;
	}

	@Override
	public RadarAxisY getAxisY() {
		return axisY;
	}

	public void setAxisY(RadarAxisY value) {
		this.axisY = value;
	}

	@Override
	public DoubleRange getXRange() {
		// A new calculator is built on each call, so the range reflects the series' current
		// points.
		return new XYSeriesRangeCalcuator(getSeries()).computeXRange();
	}

	@Override
	public DoubleRange getYRange() {
		return new XYSeriesRangeCalcuator(getSeries()).computeYRange();
	}

	protected PointF getMarkerPoint(RadarPlotRenderContext drawContext, SeriesPoint seriesPoint, int valueIndex) {
		// The point's index serves as x and its value at valueIndex as y.
		double x = seriesPoint.index();
		double y = seriesPoint.valueAt(valueIndex);
		// Stacking replaces y with the stacked value from the context, and side-by-side shifts x
		// by the centre of the offset range. Both checks return false in this class.
		if (isStacked())
			y = drawContext.getStackedValue(seriesPoint, valueIndex, true);
		if (isSideBySide())
			x += drawContext.getSideBySideOffset().getCenter();
		return drawContext.getPoint(x, y);
	}

	@Override
	public boolean isCompatible(SeriesView series) {
		// Compatibility depends on plot type alone.
		return getPlotType().equals(series.getPlotType());
	}

	@Override
	public boolean isSideBySide() {
		return false;
	}

	@Override
	public boolean isStacked() {
		return false;
	}

	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {
		return null;
	}

	@Override
	public boolean isOriginDependent() {
		return true;
	}

}
