package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.axes.AxisMapping;
import garvalor.mobile.platform.charts.seriesview.RadarSeriesViewBase;

/**
 * Maps (argument, value) on a radar plot: the argument gives the angle (a full turn over the
 * arguments, starting to the right, clockwise on screen), the value the distance from the centre
 * of the plot's series area.
 */
public class RadarPlotRenderContext extends XYPlotRenderContextBase {

	private final RadarPlot radarPlot;
	private final AxisMapping argumentMapping;
	private final AxisMapping valueMapping;

	public RadarPlotRenderContext(RadarSeriesViewBase view, RectF entireBounds) {
		super(view.getSeries(), entireBounds);
		radarPlot = (RadarPlot) plot;
		argumentMapping = radarPlot.getAxisX().getAxisMapping();
		valueMapping = radarPlot.getAxisY().getAxisMapping();
	}

	@Override
	public PointF getPoint(double argument, double value) {
		RectF area = radarPlot.getSeriesBounds();
		double radian = 2 * Math.PI * argumentMapping.valueToCoefficient(argument);
		float radiusX = area.width() / 2 * valueMapping.valueToCoefficient(value);
		float radiusY = area.height() / 2 * valueMapping.valueToCoefficient(value);
		return new PointF((float) (area.centerX() + radiusX * Math.cos(radian)),
				(float) (area.centerY() + radiusY * Math.sin(radian)));
	}
}
