package garvalor.mobile.platform.charts.appearance;

/**
 * How an area is filled: not at all (the appearance's fill applies), one colour, or a gradient
 * from the first colour to color2.
 */
public enum FillMode {
	None, Solid, Gradient
}
