package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * Base of the axes: whether the axis, its labels and its grid lines show, and its colour (empty:
 * the appearance's axis colour).
 */
public abstract class Axis extends ChartElement implements IAxis {

	private boolean visible = true;

	private boolean gridLinesVisible = true;

	private DrawColor color = DrawColor.EMPTY;

	private int thickness = 1;

	protected Axis() {
	}

	protected Axis(ChartElement owner) {
		super(owner);
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isGridLinesVisible() {
		return gridLinesVisible;
	}

	public void setGridLinesVisible(boolean gridLinesVisible) {
		this.gridLinesVisible = gridLinesVisible;
	}

	public DrawColor getColor() {
		return color;
	}

	public void setColor(DrawColor color) {
		this.color = color;
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public DrawColor actualColor() {
		if (!DrawColor.isEmpty(color)) {
			return color;
		}
		MainAppearance appearance = CommonUtils.getActualAppearance(this);
		return appearance == null ? DrawColor.GRAY : appearance.getAxisColor();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof Axis) {
			Axis from = (Axis) obj;
			visible = from.visible;
			gridLinesVisible = from.gridLinesVisible;
			color = from.color;
			thickness = from.thickness;
		}
	}
}
