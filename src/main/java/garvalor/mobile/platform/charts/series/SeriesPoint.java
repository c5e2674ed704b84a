package garvalor.mobile.platform.charts.series;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.internal.SeriesPointData;

/**
 * One data point of a series: an argument (category) and one or more values. xValue and yValue,
 * when set, place the point at explicit coordinates; Float.MAX_VALUE means not set. The owner is
 * the series the point belongs to.
 */
public class SeriesPoint extends ChartElement {

	private String argument;

	private double[] values;

	private String id;

	private float xValue = Float.MAX_VALUE;

	private float yValue = Float.MAX_VALUE;

	private boolean showLabel = true;

	private int index;

	private SeriesPointData pointData;

	protected SeriesPoint() {
	}

	public SeriesPoint(String argument, double... values) {
		this.argument = argument;
		this.values = values;
	}

	public SeriesPoint(String id, String argument, double... values) {
		this(argument, values);
		this.id = id;
	}

	public String getArgument() {
		return argument;
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}

	public double[] getValues() {
		return values;
	}

	public void setValues(double... values) {
		this.values = values;
	}

	/**
	 * The value of the given dimension; 0 when the point has fewer values.
	 */
	public double valueAt(int dimension) {
		return dimension < values.length ? values[dimension] : 0;
	}

	public double firstValue() {
		return valueAt(0);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getXValue() {
		return xValue;
	}

	public void setXValue(float xValue) {
		this.xValue = xValue;
	}

	public float getYValue() {
		return yValue;
	}

	public void setYValue(float yValue) {
		this.yValue = yValue;
	}

	public boolean isShowLabel() {
		return showLabel;
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	/**
	 * Position of the point among its series' actual points, set when the series lists them.
	 */
	public int index() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Draw data of the point for the frame being laid out.
	 */
	public SeriesPointData getPointData() {
		return pointData;
	}

	public void setPointData(SeriesPointData pointData) {
		this.pointData = pointData;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new SeriesPoint();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof SeriesPoint) {
			SeriesPoint from = (SeriesPoint) obj;
			argument = from.argument;
			values = from.values == null ? null : from.values.clone();
			id = from.id;
			xValue = from.xValue;
			yValue = from.yValue;
			showLabel = from.showLabel;
		}
	}
}
