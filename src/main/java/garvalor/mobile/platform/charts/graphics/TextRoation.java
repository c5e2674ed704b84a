package garvalor.mobile.platform.charts.graphics;

/**
 * Anchor of a text box about which it is rotated.
 */
public enum TextRoation {
	LeftTop, CenterTop, RightTop, LeftCenter, CenterCenter, RightCenter, LeftBottom, CenterBottom,
	RightBottom
}
