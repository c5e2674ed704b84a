package garvalor.mobile.platform.charts.appearance;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.LineDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Settings of a line (series lines, grid lines): its thickness in pixels.
 */
public class LineStyle extends ChartElement {

	private int thickness = 1;

	public LineStyle() {
	}

	public LineStyle(ChartElement owner) {
		super(owner);
	}

	public LineStyle(ChartElement owner, int thickness) {
		super(owner);
		this.thickness = thickness;
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	/**
	 * A straight line from p1 to p2.
	 */
	public static DrawCommand createDrawCommand(PointF p1, PointF p2, DrawColor color, int thickness) {
		return new LineDrawCommand(p1, p2, color, thickness);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new LineStyle();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof LineStyle) {
			thickness = ((LineStyle) obj).thickness;
		}
	}
}
