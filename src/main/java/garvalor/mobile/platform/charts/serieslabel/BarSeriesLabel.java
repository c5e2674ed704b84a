package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * Label of a bar series, shown above the bar.
 */
public class BarSeriesLabel extends SeriesLabelBase {

	protected BarSeriesLabel() {
	}

	public BarSeriesLabel(SeriesView seriesView) {
		super(seriesView);
	}

	@Override
	protected Alignment defaultVAlignment() {
		return Alignment.Near;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new BarSeriesLabel();
	}
}
