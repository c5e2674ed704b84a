package garvalor.mobile.platform.charts.appearance;

import android.graphics.Path;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;

/**
 * Fill of an area. The first colour comes from the caller (the series or point colour); a
 * gradient runs from it to color2 in gradientMode's direction.
 */
public class FillStyle extends ChartElement {

	private FillMode fillMode = FillMode.None;

	private DrawColor color2 = DrawColor.EMPTY;

	private GradientMode gradientMode = GradientMode.TopToBottom;

	public FillStyle() {
	}

	public FillStyle(ChartElement owner) {
		super(owner);
	}

	public FillMode getFillMode() {
		return fillMode;
	}

	public void setFillMode(FillMode fillMode) {
		this.fillMode = fillMode;
	}

	public DrawColor getColor2() {
		return color2;
	}

	public void setColor2(DrawColor color2) {
		this.color2 = color2;
	}

	public GradientMode getGradientMode() {
		return gradientMode;
	}

	public void setGradientMode(GradientMode gradientMode) {
		this.gradientMode = gradientMode;
	}

	public DrawCommand createDrawCommand(RectF rect, DrawColor color1, DrawColor color2) {
		return createDrawCommand(rect, color1, color2, DrawColor.EMPTY);
	}

	/**
	 * Fills rect with color1, or a gradient from color1 to color2 in gradient mode. color3 is the
	 * gradient's end when color2 is empty.
	 */
	public DrawCommand createDrawCommand(RectF rect, DrawColor color1, DrawColor color2,
			DrawColor color3) {
		FillStyle style = (FillStyle) clone();
		if (DrawColor.isEmpty(color2)) {
			color2 = color3;
		}
		style.setColor2(color2);
		Path path = new Path();
		path.addRect(rect, Path.Direction.CW);
		return new PathDrawCommand(path, color1, style, null);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new FillStyle();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof FillStyle) {
			FillStyle from = (FillStyle) obj;
			fillMode = from.fillMode;
			color2 = from.color2;
			gradientMode = from.gradientMode;
		}
	}
}
