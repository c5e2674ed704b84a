package garvalor.mobile.platform.charts.marker;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;

/**
 * Base of the marks drawn at series points: whether they show, their fill and their outline.
 */
public abstract class MarkerBase extends ChartElement {

	private boolean visible = true;

	private FillStyle fillStyle = new FillStyle(this);

	private BorderStyle borderStyle = new BorderStyle(this);

	protected MarkerBase() {
	}

	protected MarkerBase(ChartElement owner) {
		super(owner);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof MarkerBase) {
			MarkerBase from = (MarkerBase) obj;
			visible = from.visible;
			fillStyle.assign(from.fillStyle);
			borderStyle.assign(from.borderStyle);
		}
	}
}
