package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;

/**
 * The value axis of an XY plot (along the left, or the bottom when the plot is rotated).
 */
public class AxisY extends Axis2D {

	public AxisY() {
		super(AxisPosition.Left);
	}

	public AxisY(ChartElement owner) {
		super(owner, AxisPosition.Left);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new AxisY();
	}
}
