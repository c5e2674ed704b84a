package garvalor.mobile.platform.charts.draw;

import android.graphics.Paint;
import android.graphics.PointF;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.Graphics2D;

/**
 * A straight line between two points. An empty or transparent colour or a thickness below 1
 * draws nothing.
 */
public class LineDrawCommand extends DrawCommand {

	private final PointF p1;
	private final PointF p2;
	private final DrawColor color;
	private final int thickness;

	public LineDrawCommand(PointF p1, PointF p2, DrawColor color, int thickness) {
		this.p1 = p1;
		this.p2 = p2;
		this.color = color;
		this.thickness = thickness;
	}

	@Override
	protected void executeInternal(Graphics2D g) {
		if (DrawColor.isEmpty(color) || color.isTransparent() || thickness < 1) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(thickness);
		paint.setColor(color.getRGB());
		g.getGraphics().drawLine(p1.x, p1.y, p2.x, p2.y, paint);
	}
}
