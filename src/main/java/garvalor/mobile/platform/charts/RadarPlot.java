package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.axes.RadarAxisX;
import garvalor.mobile.platform.charts.axes.RadarAxisY;
import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.RadarPlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;

/**
 * Round plot: arguments around the circle (axis X), values from the centre out (axis Y).
 */
public class RadarPlot extends ChartPlot implements IXYPlot {

	private final RadarAxisX axisX = new RadarAxisX(this);

	private final RadarAxisY axisY = new RadarAxisY(this);

	@Override
	public RadarAxisX getAxisX() {
		return axisX;
	}

	@Override
	public RadarAxisY getAxisY() {
		return axisY;
	}

	@Override
	public boolean isRotated() {
		return false;
	}

	@Override
	public PlotViewData createViewData(TextMeasurer textMeasurer, RectF bounds, ArrayList<SeriesData> seriesDataList) {
		return new RadarPlotViewData(textMeasurer, this, bounds, seriesDataList);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new RadarPlot();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof RadarPlot) {
			axisX.assign(((RadarPlot) obj).axisX);
			axisY.assign(((RadarPlot) obj).axisY);
		}
	}
}
