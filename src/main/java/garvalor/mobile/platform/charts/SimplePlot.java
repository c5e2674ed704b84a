package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.internal.SimplePlotViewData;

/**
 * Plot of the views drawn without axes (pie, funnel, pyramid); several series share its area
 * side by side.
 */
public class SimplePlot extends ChartPlot {

	@Override
	public PlotViewData createViewData(TextMeasurer textMeasurer, RectF bounds, ArrayList<SeriesData> seriesDataList) {
		return new SimplePlotViewData(textMeasurer, this, bounds, seriesDataList);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new SimplePlot();
	}
}
