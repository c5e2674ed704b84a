package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;

/**
 * The argument axis of an XY plot (along the bottom, or the left when the plot is rotated).
 */
public class AxisX extends Axis2D {

	public AxisX() {
		super(AxisPosition.Bottom);
	}

	public AxisX(ChartElement owner) {
		super(owner, AxisPosition.Bottom);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new AxisX();
	}
}
