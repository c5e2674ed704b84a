package garvalor.mobile.platform.charts;

import android.graphics.RectF;

/**
 * A width and a height in pixels.
 */
public class Dimension {

	public float width;

	public float height;

	public Dimension() {
	}

	public Dimension(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public Dimension(RectF rect) {
		this(rect.width(), rect.height());
	}
}
