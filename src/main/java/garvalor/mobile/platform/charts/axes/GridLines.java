package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.GridLinesAppearance;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * The grid lines of an axis; an empty colour takes the appearance's grid colour.
 */
public class GridLines extends ChartElement {

	private boolean visible = true;

	private DrawColor color = DrawColor.EMPTY;

	private final LineStyle lineStyle = new LineStyle(this, 1);

	public GridLines() {
	}

	public GridLines(ChartElement owner) {
		super(owner);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public DrawColor getColor() {
		return color;
	}

	public void setColor(DrawColor color) {
		this.color = color;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public DrawColor getActualColor(GridLinesAppearance appearance) {
		if (!DrawColor.isEmpty(color) || appearance == null) {
			return color;
		}
		return appearance.getColor();
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new GridLines();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof GridLines) {
			GridLines from = (GridLines) obj;
			visible = from.visible;
			color = from.color;
			lineStyle.assign(from.lineStyle);
		}
	}
}
