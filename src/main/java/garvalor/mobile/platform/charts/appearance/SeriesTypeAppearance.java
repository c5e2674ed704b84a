package garvalor.mobile.platform.charts.appearance;

/**
 * Look of one kind of series in an appearance: the fill used when the view sets none, and the
 * look of its labels.
 */
public class SeriesTypeAppearance {

	private final FillStyle fillStyle;

	private final SeriesLabelAppearance labelAppearance;

	public SeriesTypeAppearance(FillStyle fillStyle, SeriesLabelAppearance labelAppearance) {
		this.fillStyle = fillStyle;
		this.labelAppearance = labelAppearance;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public SeriesLabelAppearance labelAppearance() {
		return labelAppearance;
	}
}
