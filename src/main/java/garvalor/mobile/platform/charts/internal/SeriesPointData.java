package garvalor.mobile.platform.charts.internal;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * A point with the draw options it is drawn with in the current frame (the series' options,
 * possibly changed by a custom draw listener).
 */
public class SeriesPointData {

	private final SeriesPoint seriesPoint;

	private final DrawOptions drawOptions;

	public SeriesPointData(SeriesPoint seriesPoint, DrawOptions drawOptions) {
		this.seriesPoint = seriesPoint;
		this.drawOptions = drawOptions;
	}

	public SeriesPoint getSeriesPoint() {
		return seriesPoint;
	}

	public DrawOptions getDrawOptions() {
		return drawOptions;
	}
}
