package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * Label of a funnel series.
 */
public class FunnelSeriesLabel extends SeriesLabelBase {

	protected FunnelSeriesLabel() {
	}

	public FunnelSeriesLabel(SeriesView seriesView) {
		super(seriesView);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new FunnelSeriesLabel();
	}
}
