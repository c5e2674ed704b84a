package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.axes.IAxis;

/**
 * A plot with an argument axis and a value axis.
 */
public interface IXYPlot {

	IAxis getAxisX();

	IAxis getAxisY();

	boolean isRotated();
}
