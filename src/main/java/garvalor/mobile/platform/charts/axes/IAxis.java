package garvalor.mobile.platform.charts.axes;

/**
 * An axis of a plot.
 */
public interface IAxis {

	boolean isVisible();
}
