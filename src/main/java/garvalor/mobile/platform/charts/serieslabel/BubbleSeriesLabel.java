package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * Label of a bubble series, centred on the bubble.
 */
public class BubbleSeriesLabel extends PointSeriesLabel {

	protected BubbleSeriesLabel() {
	}

	public BubbleSeriesLabel(SeriesView seriesView) {
		super(seriesView);
		hAlignment = Alignment.Center;
		vAlignment = Alignment.Center;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new BubbleSeriesLabel();
	}
}
