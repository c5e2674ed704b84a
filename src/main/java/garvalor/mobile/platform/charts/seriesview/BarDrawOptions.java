package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;

/**
 * Draw options of a bar series: the colours, the fill and the border of its bars.
 */
public class BarDrawOptions extends DrawOptions {

	private FillStyle fillStyle;

	private BorderStyle borderStyle;

	protected BarDrawOptions() {
	}

	public BarDrawOptions(BarSeriesView view) {
		super(view);
		fillStyle = (FillStyle) view.getActualFillStyle().clone();
		borderStyle = (BorderStyle) view.getBorderStyle().clone();
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new BarDrawOptions();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof BarDrawOptions) {
			BarDrawOptions from = (BarDrawOptions) obj;
			fillStyle = (FillStyle) from.fillStyle.clone();
			borderStyle = (BorderStyle) from.borderStyle.clone();
		}
	}
}
