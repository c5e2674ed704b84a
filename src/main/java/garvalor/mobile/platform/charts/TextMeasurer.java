package garvalor.mobile.platform.charts;

import android.graphics.Paint;

/**
 * Measures one line of text with a paint: its advance width and the font's line height.
 */
public class TextMeasurer {

	public static Dimension measureString(String text, Paint font) {
		Paint.FontMetrics metrics = font.getFontMetrics();
		return new Dimension(font.measureText(text), metrics.descent - metrics.ascent);
	}

	public Dimension measure(String text, Paint font) {
		return measureString(text, font);
	}
}
