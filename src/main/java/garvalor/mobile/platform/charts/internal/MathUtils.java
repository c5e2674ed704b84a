package garvalor.mobile.platform.charts.internal;

/**
 * Numeric helpers of the chart layouts.
 */
public final class MathUtils {

	private MathUtils() {
	}

	/**
	 * Real roots of a x^2 + b x + c = 0: two roots, one (a double root, or a linear equation when
	 * a is 0), or null when there is none.
	 */
	public static double[] solveQuadratic(double a, double b, double c) {
		if (a == 0) {
			if (b == 0) {
				return null;
			}
			return new double[] { -c / b };
		}
		double discriminant = b * b - 4 * a * c;
		if (discriminant < 0) {
			return null;
		}
		if (discriminant == 0) {
			return new double[] { -b / (2 * a) };
		}
		double sqrt = Math.sqrt(discriminant);
		return new double[] { (-b + sqrt) / (2 * a), (-b - sqrt) / (2 * a) };
	}

	/**
	 * A round grid step: 1, 2 or 5 times a power of ten, the smallest not below rough.
	 */
	public static double niceStep(double rough) {
		double power = Math.pow(10, Math.floor(Math.log10(rough)));
		double fraction = rough / power;
		if (fraction <= 1) {
			return power;
		} else if (fraction <= 2) {
			return 2 * power;
		} else if (fraction <= 5) {
			return 5 * power;
		}
		return 10 * power;
	}
}
