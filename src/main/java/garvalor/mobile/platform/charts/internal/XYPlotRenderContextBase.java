/*
 * Shared state for XY render contexts: the plot, its two axes and a transform built from the
 * series. It also works out where a series sits in the side-by-side band around each argument, and
 * how far a stacked point is raised by the series before it in its group.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.IXYPlot;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.axes.IAxis;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;

public abstract class XYPlotRenderContextBase extends RenderContext {
	protected IXYPlot xyPlot;
	protected PlotTransform transform;

	protected IAxis xAxis;
	protected IAxis yAxis;
	protected DoubleRange sbsInfo;

	protected XYPlotRenderContextBase(Series series,
			RectF entireBounds) {
		super(series, entireBounds);
		this.xyPlot = (IXYPlot) plot;
		this.xAxis = this.xyPlot.getAxisX();
		this.yAxis = this.xyPlot.getAxisY();
		this.transform = PlotTransform.create(series);
	}

	public abstract PointF getPoint(double argument, double value);

	/**
	 * Computed on the first call and then cached for the life of this context.
	 */
	public DoubleRange getSideBySideOffset() {
		if (sbsInfo == null)
			sbsInfo = getSideBySideOffset(series);
		return sbsInfo;
	}

	public float getStackedValue(SeriesPoint point, int index, boolean unwrap) {
		return getStackedValue(series, point, index, unwrap);
	}

	/**
	 * Orders the two mapped points so that left <= right and top <= bottom, whichever way the
	 * transform flips the axes.
	 */
	public RectF getRect(double argument1, double value1, double argument2,
			double value2) {
		RectF rec = new RectF();
		PointF p0 = getPoint(argument1, value1);
		PointF p1 = getPoint(argument2, value2);
		if (p0.x > p1.x) {
			rec.left = p1.x;
			rec.right = p0.x;
		} else {
			rec.left = p0.x;
			rec.right = p1.x;
		}
		if (p0.y > p1.y) {
			rec.top = p1.y;
			rec.bottom = p0.y;
		} else {
			rec.top = p0.y;
			rec.bottom = p1.y;
		}
		return rec;
	}

	public static DoubleRange getSideBySideOffset(Series series) {
		XYPlot xyPlot = (XYPlot) series.getChart().getPlot();
		double leftLimit, rightLimit;
		if (((IXYSeriesView) series.getSeriesView()).isSideBySide()) {
			ArrayList<SideBySideItem> sbsItems = xyPlot.getSbsItems();
			// The band 0.8 wide, centred on zero, is split evenly between slots. With 4 slots
			// delta is 0.2, and slot 1 gets [-0.2, 0]. The index comes from SideBySideItem.equals,
			// so a stacked series takes its group's shared slot.
			double delta = 0.8 / sbsItems.size();
			leftLimit = -0.4 + sbsItems.indexOf(new SideBySideItem(series))
					* delta;
			rightLimit = leftLimit + delta;
		} else {
			leftLimit = -0.4;
			rightLimit = 0.4;
		}
		double value = xyPlot.getMinXDistance();
		// Double.MAX_VALUE becomes 1, so the range is scaled by the smallest X spacing when one is
		// known.
		value = value == Double.MAX_VALUE ? 1 : value;
		return new DoubleRange(leftLimit * value, rightLimit * value);
	}

	/**
	 * Adds up, at the same argument, the same-sign values of stacked series in the same group that
	 * come before this series in chart order. The point's own value is added when unwrap is set.
	 * For A=3, B=-2 and C=5 in that order, C gets 3, or 8 when unwrapped.
	 */
	public static float getStackedValue(Series series, SeriesPoint point,
			int index, boolean unwrap) {
		String argument = point.getArgument();
		double value = point.valueAt(index);
		float delta1 = 0;
		if (unwrap)
			delta1 += value;
		String group = series.getStackGroup();

		float delta2 = 0;
		// Only the first point with a matching argument counts for each series, because continue
		// out moves on to the next series.
		out: for (Series s : series.getChart().getDataSeries()) {
			if (series.equals(s)) {
				// delta2 is added only when this series is reached in the list. If it is never
				// reached, the result is the unwrapped value or zero.
				delta1 += delta2;
				break;
			}

			String compareGroup = s.getStackGroup();
			if (((IXYSeriesView) s.getSeriesView()).isStacked())
				if (compareGroup.compareTo(group) == 0) {
					for (SeriesPoint cp : s.getActualPoints()) {
						if (argument.compareTo(cp.getArgument()) == 0) {
							double cv = cp.valueAt(index);
							if (value >= 0 && cv >= 0) {
								delta2 += cv;
							} else if (value < 0 && cv < 0) {
								delta2 += cv;
							}
							continue out;
						}
					}
				}
		}
		return delta1;
	}
}
