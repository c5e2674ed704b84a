package garvalor.mobile.platform.charts.internal;

/**
 * A closed interval [min, max] of values.
 */
public class DoubleRange {

	public double min;

	public double max;

	public DoubleRange(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public double getCenter() {
		return (min + max) / 2;
	}

	public double length() {
		return max - min;
	}

	public boolean contains(double value) {
		return value >= min && value <= max;
	}

	/**
	 * Grows this range so that it also covers range.
	 */
	public void union(DoubleRange range) {
		min = Math.min(min, range.min);
		max = Math.max(max, range.max);
	}
}
