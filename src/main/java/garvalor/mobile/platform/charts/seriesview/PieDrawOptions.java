package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.FillStyle;

/**
 * Draw options of a pie series: the colours and the fill of its segments.
 */
public class PieDrawOptions extends DrawOptions {

	private FillStyle fillStyle;

	protected PieDrawOptions() {
	}

	public PieDrawOptions(PieSeriesView view) {
		super(view);
		fillStyle = (FillStyle) view.actualFillStyle().clone();
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PieDrawOptions();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof PieDrawOptions) {
			fillStyle = (FillStyle) ((PieDrawOptions) obj).fillStyle.clone();
		}
	}
}
