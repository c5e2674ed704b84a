package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * The colours a series or one of its points is drawn with in a frame. color is the main colour,
 * color2 the end of a gradient, color3 a further shade some views use.
 */
public class DrawOptions extends ChartElement {

	/**
	 * Side of a pie where the selection pointer sits.
	 */
	public enum PointerLocation {
		Left, Top, Right, Bottom
	}

	private DrawColor color = DrawColor.EMPTY;

	private DrawColor color2 = DrawColor.EMPTY;

	private DrawColor color3 = DrawColor.EMPTY;

	protected DrawOptions() {
	}

	public DrawOptions(SeriesView seriesView) {
		super(seriesView);
		color = seriesView.actualColor();
		color2 = seriesView.actualColor2();
		color3 = color2;
	}

	public DrawColor getColor() {
		return color;
	}

	public void setColor(DrawColor color) {
		this.color = color;
	}

	public DrawColor getColor2() {
		return color2;
	}

	public void setColor2(DrawColor color2) {
		this.color2 = color2;
	}

	public DrawColor getColor3() {
		return color3;
	}

	public void setColor3(DrawColor color3) {
		this.color3 = color3;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new DrawOptions();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof DrawOptions) {
			DrawOptions from = (DrawOptions) obj;
			color = from.color;
			color2 = from.color2;
			color3 = from.color3;
		}
	}
}
