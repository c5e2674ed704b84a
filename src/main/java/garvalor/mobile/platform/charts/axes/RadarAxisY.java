package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.MathUtils;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;

/**
 * The radial (value) axis of a radar plot: from 0 (or the smallest value) at the centre to a
 * round maximum at the rim, in about five grid steps.
 */
public class RadarAxisY extends RadarAxis {

	private static final int GRID_STEPS = 5;

	public RadarAxisY(ChartElement owner) {
		super(owner);
	}

	@Override
	public AxisMapping getAxisMapping() {
		DoubleRange range = new DoubleRange(0, 0);
		for (Series series : getRadarPlot().getVisibleSeries()) {
			if (series.getSeriesView() instanceof IXYSeriesView) {
				range.union(((IXYSeriesView) series.getSeriesView()).getYRange());
			}
		}
		if (range.length() == 0) {
			range.max = range.min + 1;
		}
		double step = MathUtils.niceStep(range.length() / GRID_STEPS);
		double min = Math.floor(range.min / step) * step;
		double max = Math.ceil(range.max / step) * step;
		return new AxisMapping(min, max, step);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new RadarAxisY(null);
	}
}
