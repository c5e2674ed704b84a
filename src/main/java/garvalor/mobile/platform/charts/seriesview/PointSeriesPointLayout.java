package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * A point drawn as a marker of a given size centred on a pixel position.
 */
public class PointSeriesPointLayout extends SeriesPointLayout {

	private final PointF point;

	private final Dimension size;

	public PointSeriesPointLayout(SeriesPoint seriesPoint, PointF point, Dimension size) {
		super(seriesPoint);
		this.point = point;
		this.size = size;
	}

	public PointF getPoint() {
		return point;
	}

	public Dimension getSize() {
		return size;
	}

	@Override
	public RectF getPointRect() {
		return new RectF(point.x - size.width / 2, point.y - size.height / 2, point.x + size.width / 2,
				point.y + size.height / 2);
	}
}
