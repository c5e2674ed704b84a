package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;

/**
 * An axis of a flat (XY) plot, drawn along one side of it.
 */
public abstract class Axis2D extends Axis {

	private AxisPosition position;

	protected Axis2D(AxisPosition position) {
		this.position = position;
	}

	protected Axis2D(ChartElement owner, AxisPosition position) {
		super(owner);
		this.position = position;
	}

	public AxisPosition getAxisPosition() {
		return position;
	}

	public void setAxisPosition(AxisPosition position) {
		this.position = position;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof Axis2D) {
			position = ((Axis2D) obj).position;
		}
	}
}
