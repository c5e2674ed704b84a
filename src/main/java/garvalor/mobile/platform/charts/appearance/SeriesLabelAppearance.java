package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Look of series labels in an appearance. An empty text colour draws labels in their point's
 * colour.
 */
public class SeriesLabelAppearance {

	private DrawColor textColor;

	public SeriesLabelAppearance(DrawColor textColor) {
		this.textColor = textColor;
	}

	public DrawColor getTextColor() {
		return textColor;
	}

	public void setTextColor(DrawColor textColor) {
		this.textColor = textColor;
	}
}
