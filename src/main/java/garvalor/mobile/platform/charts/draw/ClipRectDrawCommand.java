package garvalor.mobile.platform.charts.draw;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.graphics.Graphics2D;

/**
 * Limits its children's drawing to a rectangle; the clip is lifted after them.
 */
public class ClipRectDrawCommand extends DrawCommand {

	private final RectF rect;
	private int saveCount;

	public ClipRectDrawCommand(RectF rect) {
		this.rect = rect;
	}

	@Override
	protected void executeInternal(Graphics2D g) {
		saveCount = g.getGraphics().save();
		g.getGraphics().clipRect(rect);
	}

	@Override
	protected void afterChildren(Graphics2D g) {
		g.getGraphics().restoreToCount(saveCount);
	}
}
