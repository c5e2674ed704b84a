package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.axes.AxisX;
import garvalor.mobile.platform.charts.axes.AxisY;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.internal.SideBySideItem;
import garvalor.mobile.platform.charts.internal.XYPlotViewData;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;

/**
 * Plot with an argument axis and a value axis. Points sit at their index along the argument axis.
 * Rotated, the argument axis runs vertically. With a visible point count set and more points than
 * that, the series area is wider than the plot (visualSeriesBounds) and scrolls by scrollOffset
 * pixels (0 down to minus the overflow).
 */
public class XYPlot extends ChartPlot implements IXYPlot {

	private final AxisX axisX = new AxisX(this);

	private final AxisY axisY = new AxisY(this);

	private boolean rotated;

	private boolean enableScrolling = true;

	private int scrollOffset;

	private int visiblePointCount;

	private RectF visualSeriesBounds = new RectF();

	private final ArrayList<SideBySideItem> sbsItems = new ArrayList<SideBySideItem>();

	private DoubleRange argumentRange = new DoubleRange(-0.5, 0.5);

	private DoubleRange valueRange = new DoubleRange(0, 1);

	@Override
	public AxisX getAxisX() {
		return axisX;
	}

	@Override
	public AxisY getAxisY() {
		return axisY;
	}

	@Override
	public boolean isRotated() {
		return rotated;
	}

	public void setRotated(boolean rotated) {
		this.rotated = rotated;
	}

	public boolean isEnableScrolling() {
		return enableScrolling;
	}

	public void setEnableScrolling(boolean enableScrolling) {
		this.enableScrolling = enableScrolling;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	public void setScrollOffset(int scrollOffset) {
		this.scrollOffset = scrollOffset;
	}

	/**
	 * Points shown at once along the argument axis; 0 shows all.
	 */
	public int getVisiblePointCount() {
		return visiblePointCount;
	}

	public void setVisiblePointCount(int visiblePointCount) {
		this.visiblePointCount = visiblePointCount;
	}

	public RectF getVisualSeriesBounds() {
		return visualSeriesBounds;
	}

	public void setVisualSeriesBounds(RectF visualSeriesBounds) {
		this.visualSeriesBounds = visualSeriesBounds;
	}

	/**
	 * The visual series area moved by the scroll offset along the argument axis: what point
	 * coordinates are computed against.
	 */
	public RectF getTransformBounds() {
		RectF bounds = new RectF(visualSeriesBounds);
		if (rotated) {
			bounds.offset(0, scrollOffset);
		} else {
			bounds.offset(scrollOffset, 0);
		}
		return bounds;
	}

	public DoubleRange getArgumentRange() {
		return argumentRange;
	}

	public void setArgumentRange(DoubleRange argumentRange) {
		this.argumentRange = argumentRange;
	}

	public DoubleRange getValueRange() {
		return valueRange;
	}

	public void setValueRange(DoubleRange valueRange) {
		this.valueRange = valueRange;
	}

	/**
	 * One slot per side-by-side series (stacked series of a group share one).
	 */
	public ArrayList<SideBySideItem> getSbsItems() {
		return sbsItems;
	}

	/**
	 * Smallest distance between two arguments: 1 when a series has two or more points, else
	 * Double.MAX_VALUE.
	 */
	public double getMinXDistance() {
		for (Series series : getVisibleSeries()) {
			if (series.getActualPoints().size() > 1) {
				return 1;
			}
		}
		return Double.MAX_VALUE;
	}

	/**
	 * Gives views without axes this plot's axes, and rebuilds the side-by-side slots.
	 */
	@Override
	public void updateSeriesDiagramInteraction() {
		sbsItems.clear();
		for (Series series : getVisibleSeries()) {
			SeriesView view = series.getSeriesView();
			if (view instanceof XYSeriesView) {
				XYSeriesView xyView = (XYSeriesView) view;
				if (xyView.getAxisX() == null) {
					xyView.setAxisX(axisX);
				}
				if (xyView.getAxisY() == null) {
					xyView.setAxisY(axisY);
				}
			}
			if (view instanceof IXYSeriesView && ((IXYSeriesView) view).isSideBySide()) {
				SideBySideItem item = new SideBySideItem(series);
				if (!sbsItems.contains(item)) {
					sbsItems.add(item);
				}
			}
		}
	}

	@Override
	public PlotViewData createViewData(TextMeasurer textMeasurer, RectF bounds, ArrayList<SeriesData> seriesDataList) {
		return new XYPlotViewData(textMeasurer, this, bounds, seriesDataList);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new XYPlot();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof XYPlot) {
			XYPlot from = (XYPlot) obj;
			axisX.assign(from.axisX);
			axisY.assign(from.axisY);
			rotated = from.rotated;
			enableScrolling = from.enableScrolling;
			visiblePointCount = from.visiblePointCount;
		}
	}
}
