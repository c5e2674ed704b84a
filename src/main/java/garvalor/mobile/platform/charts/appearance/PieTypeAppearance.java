package garvalor.mobile.platform.charts.appearance;

/**
 * Look of pie series in an appearance.
 */
public class PieTypeAppearance extends SeriesTypeAppearance {

	public PieTypeAppearance(FillStyle fillStyle, SeriesLabelAppearance labelAppearance) {
		super(fillStyle, labelAppearance);
	}
}
