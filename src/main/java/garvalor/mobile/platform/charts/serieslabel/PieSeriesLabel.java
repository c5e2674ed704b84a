package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * Label of a pie series.
 */
public class PieSeriesLabel extends SeriesLabelBase {

	protected PieSeriesLabel() {
	}

	public PieSeriesLabel(SeriesView seriesView) {
		super(seriesView);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PieSeriesLabel();
	}
}
