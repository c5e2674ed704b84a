package garvalor.mobile.platform.charts.internal;

/**
 * Walks the values min, min + step, ... up to max (included, with a little rounding slack).
 */
public class IntervalIterator {

	private final double max;
	private final double step;
	private double current;

	public IntervalIterator(double min, double max, double step) {
		this.current = min;
		this.max = max;
		this.step = step;
	}

	public double current() {
		return current;
	}

	/**
	 * Moves to the next value; false when there is none.
	 */
	public boolean next() {
		if (step <= 0 || current + step > max + step * 1e-6) {
			return false;
		}
		current += step;
		return true;
	}
}
