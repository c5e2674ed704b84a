package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Look of grid lines in an appearance.
 */
public class GridLinesAppearance {

	private final DrawColor color;

	public GridLinesAppearance(DrawColor color) {
		this.color = color;
	}

	public DrawColor getColor() {
		return color;
	}
}
