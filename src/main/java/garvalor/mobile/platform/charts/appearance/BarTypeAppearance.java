package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Look of bar series in an appearance; an empty border colour lets each bar derive its border
 * from its fill.
 */
public class BarTypeAppearance extends SeriesTypeAppearance {

	private final DrawColor borderColor;

	public BarTypeAppearance(FillStyle fillStyle, SeriesLabelAppearance labelAppearance, DrawColor borderColor) {
		super(fillStyle, labelAppearance);
		this.borderColor = borderColor;
	}

	public DrawColor getBorderColor() {
		return borderColor;
	}
}
