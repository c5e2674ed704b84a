package garvalor.mobile.platform.charts;

/**
 * Side of a reference point or line on which a text is placed.
 */
public enum NearTextPosition {
	Top, Right, Bottom, Left
}
