package garvalor.mobile.platform.charts.draw;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.Gradient;
import garvalor.mobile.platform.charts.graphics.Graphics2D;

/**
 * Fills a path and outlines it. With a gradient fill style the fill runs from color to the
 * style's color2 across the path's bounds; a null fill style or an empty colour leaves the inside
 * unfilled, a null or hidden border draws no outline.
 */
public class PathDrawCommand extends DrawCommand {

	private final Path path;
	private final DrawColor color;
	private final FillStyle fillStyle;
	private final BorderStyle border;

	public PathDrawCommand(Path path, DrawColor color, FillStyle fillStyle, BorderStyle border) {
		this.path = path;
		this.color = color;
		this.fillStyle = fillStyle;
		this.border = border;
	}

	@Override
	protected void executeInternal(Graphics2D g) {
		if (!DrawColor.isEmpty(color) && !color.isTransparent()) {
			ChartBrush brush = new ChartBrush(color);
			if (fillStyle != null && fillStyle.getFillMode() == FillMode.Gradient
					&& !DrawColor.isEmpty(fillStyle.getColor2())) {
				brush.setGradient(new Gradient(color, fillStyle.getColor2(),
						fillStyle.getGradientMode()));
			}
			RectF bounds = new RectF();
			path.computeBounds(bounds, true);
			g.getGraphics().drawPath(path, brush.getPaint(bounds));
		}
		if (border != null && border.isVisible() && !DrawColor.isEmpty(border.getColor())
				&& border.getThickness() > 0) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(border.getThickness());
			paint.setColor(border.getColor().getRGB());
			g.getGraphics().drawPath(path, paint);
		}
	}
}
