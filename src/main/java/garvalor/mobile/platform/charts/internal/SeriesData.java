package garvalor.mobile.platform.charts.internal;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.CustomDrawSeriesEventArgs;
import garvalor.mobile.platform.charts.CustomDrawSeriesPointEventArgs;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * Draw data of one series for a frame: the series' draw options and, for each point, its own
 * options. Building it lets the host's custom draw listeners change both.
 */
public class SeriesData {

	private final Series series;

	private final DrawOptions drawOptions;

	private final List<SeriesPointData> pointDataList = new ArrayList<SeriesPointData>();

	public SeriesData(Series series) {
		this.series = series;
		SeriesView view = series.getSeriesView();
		ChartControl chart = series.getChart();
		drawOptions = view.createSeriesDrawOptions();
		if (chart != null) {
			chart.onCustomDrawSeries(new CustomDrawSeriesEventArgs(series, drawOptions));
		}
		List<SeriesPoint> points = series.getActualPoints();
		for (int i = 0; i < points.size(); i++) {
			SeriesPoint point = points.get(i);
			DrawOptions pointOptions = (DrawOptions) drawOptions.clone();
			if (view.actualColorEach()) {
				pointOptions.setColor(view.getPointColor(i));
				pointOptions.setColor2(view.getPointColor2(i));
			}
			if (chart != null) {
				chart.onCustomDrawSeriesPoint(new CustomDrawSeriesPointEventArgs(point, pointOptions));
			}
			SeriesPointData data = new SeriesPointData(point, pointOptions);
			point.setPointData(data);
			pointDataList.add(data);
		}
	}

	public Series getSeries() {
		return series;
	}

	public DrawOptions getDrawOptions() {
		return drawOptions;
	}

	public List<SeriesPointData> getPointDataList() {
		return pointDataList;
	}
}
