package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * The view showing a chart: hears the chart's draw and hit events and redraws it.
 */
public interface IHostView {

	void customDrawSeries(CustomDrawSeriesEventArgs e);

	void customDrawSeriesPoint(CustomDrawSeriesPointEventArgs e);

	void didSeriesPointHited(SeriesPoint dataPoint);

	void didInvalidate();
}
