package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Look of axes in an appearance: the axis colour and its grid lines.
 */
public class AxisAppearance {

	private final DrawColor color;

	private final GridLinesAppearance lineAppearance;

	public AxisAppearance(DrawColor color, GridLinesAppearance lineAppearance) {
		this.color = color;
		this.lineAppearance = lineAppearance;
	}

	public DrawColor getColor() {
		return color;
	}

	public GridLinesAppearance getLineAppearance() {
		return lineAppearance;
	}
}
