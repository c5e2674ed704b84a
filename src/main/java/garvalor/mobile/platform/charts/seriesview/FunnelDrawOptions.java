package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.FillStyle;

/**
 * Draw options of a funnel series: the colours and the fill of its segments.
 */
public class FunnelDrawOptions extends DrawOptions {

	private FillStyle fillStyle;

	protected FunnelDrawOptions() {
	}

	public FunnelDrawOptions(FunnelSeriesView view) {
		super(view);
		fillStyle = (FillStyle) view.actualFillStyle().clone();
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new FunnelDrawOptions();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof FunnelDrawOptions) {
			fillStyle = (FillStyle) ((FunnelDrawOptions) obj).fillStyle.clone();
		}
	}
}
