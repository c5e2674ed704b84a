package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.internal.IntervalIterator;

/**
 * Maps axis values to a share of the axis (0 at its start, 1 at its end) and lists its grid
 * values from min to max by step.
 */
public class AxisMapping {

	private final double min;
	private final double max;
	private final double step;
	private final double last;

	public AxisMapping(double min, double max, double step) {
		this(min, max, step, max);
	}

	/**
	 * last: the final grid value, for axes whose end is not a grid value of its own (an angular
	 * axis ends where it starts).
	 */
	public AxisMapping(double min, double max, double step, double last) {
		this.min = min;
		this.max = max;
		this.step = step;
		this.last = last;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getStep() {
		return step;
	}

	public float valueToCoefficient(double value) {
		return max == min ? 0 : (float) ((value - min) / (max - min));
	}

	public IntervalIterator createIterator() {
		return new IntervalIterator(min, last, step);
	}
}
