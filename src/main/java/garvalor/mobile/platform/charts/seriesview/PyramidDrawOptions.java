package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.FillStyle;

/**
 * Draw options of a pyramid series: the colours and the fill of its segments.
 */
public class PyramidDrawOptions extends DrawOptions {

	private FillStyle fillStyle;

	protected PyramidDrawOptions() {
	}

	public PyramidDrawOptions(PyramidSeriesView view) {
		super(view);
		fillStyle = (FillStyle) view.actualFillStyle().clone();
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PyramidDrawOptions();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof PyramidDrawOptions) {
			fillStyle = (FillStyle) ((PyramidDrawOptions) obj).fillStyle.clone();
		}
	}
}
