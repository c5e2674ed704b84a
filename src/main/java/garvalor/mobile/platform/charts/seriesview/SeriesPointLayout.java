package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Where one series point was placed in the current frame.
 */
public abstract class SeriesPointLayout {

	public final SeriesPoint seriesPoint;

	protected SeriesPointLayout(SeriesPoint seriesPoint) {
		this.seriesPoint = seriesPoint;
	}

	public SeriesPoint seriesPoint() {
		return seriesPoint;
	}

	/**
	 * The box the point covers.
	 */
	public abstract RectF getPointRect();
}
