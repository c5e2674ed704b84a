package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Look of the round background of a radar plot.
 */
public class RadarPlotAppearance {

	private final DrawColor backColor;

	private final FillStyle fillStyle;

	private final DrawColor borderColor;

	public RadarPlotAppearance(DrawColor backColor, FillStyle fillStyle, DrawColor borderColor) {
		this.backColor = backColor;
		this.fillStyle = fillStyle;
		this.borderColor = borderColor;
	}

	public DrawColor getBackColor() {
		return backColor;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public DrawColor getBorderColor() {
		return borderColor;
	}
}
