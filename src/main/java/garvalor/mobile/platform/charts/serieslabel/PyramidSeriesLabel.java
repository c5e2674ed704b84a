package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * Label of a pyramid series.
 */
public class PyramidSeriesLabel extends SeriesLabelBase {

	protected PyramidSeriesLabel() {
	}

	public PyramidSeriesLabel(SeriesView seriesView) {
		super(seriesView);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PyramidSeriesLabel();
	}
}
