package garvalor.mobile.platform.charts;

/**
 * Placement along one axis: at the start (left or top), in the middle, or at the end.
 */
public enum Alignment {
	Near, Center, Far
}
