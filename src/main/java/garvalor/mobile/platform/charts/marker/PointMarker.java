package garvalor.mobile.platform.charts.marker;

import garvalor.mobile.platform.charts.ChartElement;

/**
 * A marker drawn at one point of a series, of a given size in pixels.
 */
public abstract class PointMarker extends MarkerBase {

	private int size = 10;

	protected PointMarker() {
	}

	protected PointMarker(ChartElement owner) {
		super(owner);
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof PointMarker) {
			size = ((PointMarker) obj).size;
		}
	}
}
