package garvalor.mobile.platform.charts.draw;

import android.graphics.Paint;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.Graphics2D;

/**
 * Draws one line of text left aligned in rect, its ascent at the rect's top.
 */
public class TextDrawCommand extends DrawCommand {

	private final String text;
	private final RectF rect;
	private final Paint paint;
	private final DrawColor color;

	public TextDrawCommand(String text, RectF rect, Paint paint, DrawColor color) {
		this.text = text;
		this.rect = rect;
		this.paint = paint;
		this.color = color;
	}

	@Override
	protected void executeInternal(Graphics2D g) {
		if (DrawColor.isEmpty(color) || color.isTransparent()) {
			return;
		}
		Paint p = new Paint(paint);
		p.setColor(color.getRGB());
		p.setTextAlign(Paint.Align.LEFT);
		g.getGraphics().drawText(text, rect.left, rect.top - p.ascent(), p);
	}
}
