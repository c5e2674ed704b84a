package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * The line through a series' points, in the order they were laid out.
 */
public class LineWholeSeriesLayout extends WholeSeiesLayout {

	private final ArrayList<PointF> points = new ArrayList<PointF>();

	public LineWholeSeriesLayout(SeriesLayout seriesLayout) {
		super(seriesLayout);
		for (SeriesPointLayout layout : seriesLayout) {
			if (layout instanceof PointSeriesPointLayout) {
				points.add(((PointSeriesPointLayout) layout).getPoint());
			}
		}
	}

	public ArrayList<PointF> getPoints() {
		return points;
	}
}
