/*
 * Holds the draw settings for point series, adding a marker to the base DrawOptions. The public
 * constructors clone the view's marker rather than share it, and the protected constructor serves
 * createObjectForClone, after which assign copies the marker across.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.marker.MarkerBase;

public class PointDrawOptions extends DrawOptions {
	private MarkerBase marker;

	protected PointDrawOptions() {

	}

	public PointDrawOptions(PointSeriesView psv) {
		super(psv);
		this.marker = (MarkerBase) psv.marker.clone();
	}

	public PointDrawOptions(RadarPointSeriesView psv) {
		super(psv);
		this.marker = (MarkerBase) psv.getMarker().clone();
	}

	public MarkerBase getMarker() {
		return marker;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PointDrawOptions();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);

		if (this.getClass().isInstance(obj)) {
			PointDrawOptions from = (PointDrawOptions) obj;

			// A freshly created copy has no marker yet, so one is cloned from the source;
			// otherwise the existing marker takes the source's values through assign.
			if (this.marker == null)
				this.marker = (MarkerBase) from.marker.clone();
			else
				this.marker.assign(from.marker);
		}
	}

}
