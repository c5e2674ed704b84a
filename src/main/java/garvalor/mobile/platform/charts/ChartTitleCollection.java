package garvalor.mobile.platform.charts;

import java.util.ArrayList;

/**
 * The titles of a chart, drawn top down in this order.
 */
public class ChartTitleCollection extends ArrayList<ChartTitle> {

	private final ChartControl chart;

	public ChartTitleCollection(ChartControl chart) {
		this.chart = chart;
	}

	public ChartTitle add(String text) {
		ChartTitle title = new ChartTitle(chart, text);
		add(title);
		return title;
	}
}
