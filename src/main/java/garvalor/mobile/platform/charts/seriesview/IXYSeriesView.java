package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.axes.Axis;
import garvalor.mobile.platform.charts.internal.DoubleRange;

/**
 * A series view drawn against an argument axis and a value axis.
 */
public interface IXYSeriesView {

	Axis getAxisX();

	Axis getAxisY();

	boolean isSideBySide();

	boolean isStacked();

	DoubleRange getXRange();

	DoubleRange getYRange();
}
