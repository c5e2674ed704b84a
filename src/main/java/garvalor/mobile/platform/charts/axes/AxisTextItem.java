package garvalor.mobile.platform.charts.axes;

/**
 * One text of an axis and the axis value it stands at.
 */
public class AxisTextItem {

	private final String text;

	private final double value;

	public AxisTextItem(String text, double value) {
		this.text = text;
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public double getValue() {
		return value;
	}
}
