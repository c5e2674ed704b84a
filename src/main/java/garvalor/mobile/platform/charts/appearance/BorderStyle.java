package garvalor.mobile.platform.charts.appearance;

import android.graphics.Path;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Outline of an area: colour, thickness in pixels, and whether it is drawn.
 */
public class BorderStyle extends ChartElement {

	private DrawColor color = DrawColor.EMPTY;

	private int thickness = 1;

	private boolean visible;

	public BorderStyle() {
	}

	public BorderStyle(ChartElement owner) {
		super(owner);
	}

	public DrawColor getColor() {
		return color;
	}

	public void setColor(DrawColor color) {
		this.color = color;
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Outlines rect in color with the given thickness, or draws nothing when this border is
	 * hidden.
	 */
	public DrawCommand createDrawCommand(RectF rect, DrawColor color, int thickness) {
		BorderStyle border = new BorderStyle();
		border.setColor(color);
		border.setThickness(thickness);
		border.setVisible(visible);
		Path path = new Path();
		path.addRect(rect, Path.Direction.CW);
		return new PathDrawCommand(path, DrawColor.EMPTY, null, border);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new BorderStyle();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof BorderStyle) {
			BorderStyle from = (BorderStyle) obj;
			color = from.color;
			thickness = from.thickness;
			visible = from.visible;
		}
	}
}
