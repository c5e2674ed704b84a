package garvalor.mobile.platform.charts.appearance;

/**
 * Look of funnel series in an appearance.
 */
public class FunnelTypeAppearance extends SeriesTypeAppearance {

	public FunnelTypeAppearance(FillStyle fillStyle, SeriesLabelAppearance labelAppearance) {
		super(fillStyle, labelAppearance);
	}
}
