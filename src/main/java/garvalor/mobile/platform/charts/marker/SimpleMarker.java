package garvalor.mobile.platform.charts.marker;

import garvalor.mobile.platform.charts.ChartElement;

/**
 * A point marker of a plain shape (circle by default).
 */
public class SimpleMarker extends PointMarker {

	public enum MarkerKind {
		Circle, Square, Diamond, Triangle
	}

	private MarkerKind kind = MarkerKind.Circle;

	public SimpleMarker() {
	}

	public SimpleMarker(ChartElement owner) {
		super(owner);
	}

	public MarkerKind getKind() {
		return kind;
	}

	public void setKind(MarkerKind kind) {
		this.kind = kind;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new SimpleMarker();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof SimpleMarker) {
			kind = ((SimpleMarker) obj).kind;
		}
	}
}
