package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.series.Series;

/**
 * Passed to the host before a series is drawn; changing the draw options changes how it is drawn.
 */
public class CustomDrawSeriesEventArgs {

	private final Series series;

	private final DrawOptions drawOptions;

	public CustomDrawSeriesEventArgs(Series series, DrawOptions drawOptions) {
		this.series = series;
		this.drawOptions = drawOptions;
	}

	public Series getSeries() {
		return series;
	}

	public DrawOptions getDrawOptions() {
		return drawOptions;
	}
}
