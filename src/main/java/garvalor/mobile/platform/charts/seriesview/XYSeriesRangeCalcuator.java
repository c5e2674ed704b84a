package garvalor.mobile.platform.charts.seriesview;

import java.util.List;

import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.XYPlotRenderContextBase;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Ranges a series covers on an XY plot: arguments are point indexes, values the first values
 * (for stacked views the bottom and top of each stacked segment). Origin-dependent views also
 * cover 0.
 */
class XYSeriesRangeCalcuator {

	private final Series series;

	XYSeriesRangeCalcuator(Series series) {
		this.series = series;
	}

	DoubleRange computeXRange() {
		int count = series.getActualPoints().size();
		return new DoubleRange(0, Math.max(0, count - 1));
	}

	DoubleRange computeYRange() {
		SeriesView view = series.getSeriesView();
		List<SeriesPoint> points = series.getActualPoints();
		DoubleRange range = null;
		for (SeriesPoint point : points) {
			double low;
			double high;
			if (view.isStacked()) {
				low = XYPlotRenderContextBase.getStackedValue(series, point, 0, false);
				high = XYPlotRenderContextBase.getStackedValue(series, point, 0, true);
			} else {
				low = high = point.valueAt(0);
			}
			DoubleRange pointRange = new DoubleRange(Math.min(low, high), Math.max(low, high));
			if (range == null) {
				range = pointRange;
			} else {
				range.union(pointRange);
			}
		}
		if (range == null) {
			range = new DoubleRange(0, 0);
		}
		if (view.isOriginDependent()) {
			range.union(new DoubleRange(0, 0));
		}
		return range;
	}
}
