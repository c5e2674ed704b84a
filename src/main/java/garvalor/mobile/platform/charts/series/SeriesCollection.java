package garvalor.mobile.platform.charts.series;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.ChartControl;

/**
 * The series of a chart; a series added here belongs to the chart.
 */
public class SeriesCollection extends ArrayList<Series> {

	private final ChartControl chart;

	public SeriesCollection(ChartControl chart) {
		this.chart = chart;
	}

	public ChartControl getChart() {
		return chart;
	}

	@Override
	public boolean add(Series series) {
		series.setOwner(chart);
		return super.add(series);
	}

	@Override
	public void add(int index, Series series) {
		series.setOwner(chart);
		super.add(index, series);
	}
}
