package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.LineStyle;

/**
 * Draw options of a line series: the point markers' options and the line's style.
 */
public class LineDrawOptions extends PointDrawOptions {

	private LineStyle lineStyle;

	protected LineDrawOptions() {
	}

	public LineDrawOptions(PointSeriesView view, LineStyle lineStyle) {
		super(view);
		this.lineStyle = (LineStyle) lineStyle.clone();
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new LineDrawOptions();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof LineDrawOptions) {
			lineStyle = (LineStyle) ((LineDrawOptions) obj).lineStyle.clone();
		}
	}
}
