package garvalor.mobile.platform.charts.graphics;

/**
 * How a brush image fills its area.
 */
public enum ImageMode {
	NORMAL, STRETCH, TILE, CENTER
}
