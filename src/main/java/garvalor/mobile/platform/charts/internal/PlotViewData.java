package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.DrawCommand;

/**
 * A plot laid out for one frame in bounds, with the draw data of its series.
 */
public abstract class PlotViewData {

	protected final TextMeasurer textMeasurer;
	protected final ChartPlot plot;
	protected final RectF bounds;
	protected final ArrayList<SeriesData> seriesDataList;

	protected PlotViewData(TextMeasurer textMeasurer, ChartPlot plot, RectF bounds,
			ArrayList<SeriesData> seriesDataList) {
		this.textMeasurer = textMeasurer;
		this.plot = plot;
		this.bounds = bounds;
		this.seriesDataList = seriesDataList;
	}

	public abstract DrawCommand createDrawCommand();
}
