package garvalor.mobile.platform.charts.seriesview;

/**
 * Layout of what a series draws as a whole (a line through its points, an area), built after its
 * point layouts.
 */
public class WholeSeiesLayout {

	public final SeriesLayout seriesLayout;

	public WholeSeiesLayout(SeriesLayout seriesLayout) {
		this.seriesLayout = seriesLayout;
	}
}
