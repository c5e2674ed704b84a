package garvalor.mobile.platform.charts.axes;

import java.text.DecimalFormat;

import garvalor.mobile.platform.charts.internal.IntervalIterator;

/**
 * The grid values of an axis and their texts: for an argument axis each argument at its index,
 * for a value axis each grid step formatted as a number.
 */
public class AxisGridTextAndValues {

	private static final DecimalFormat VALUE_FORMAT = new DecimalFormat("#.##");

	private final AxisGridTexts gridTexts = new AxisGridTexts();

	public AxisGridTextAndValues(RadarAxis axis) {
		String[] arguments = axis.getArguments();
		if (arguments != null) {
			for (int i = 0; i < arguments.length; i++) {
				gridTexts.getItems().add(new AxisTextItem(arguments[i], i));
			}
		} else {
			IntervalIterator iter = axis.getAxisMapping().createIterator();
			do {
				gridTexts.getItems().add(new AxisTextItem(VALUE_FORMAT.format(iter.current()), iter.current()));
			} while (iter.next());
		}
	}

	public AxisGridTexts getGridTexts() {
		return gridTexts;
	}
}
