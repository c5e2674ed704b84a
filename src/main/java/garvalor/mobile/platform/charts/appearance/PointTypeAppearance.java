package garvalor.mobile.platform.charts.appearance;

/**
 * Look of point series in an appearance.
 */
public class PointTypeAppearance extends SeriesTypeAppearance {

	public PointTypeAppearance(FillStyle fillStyle, SeriesLabelAppearance labelAppearance) {
		super(fillStyle, labelAppearance);
	}
}
