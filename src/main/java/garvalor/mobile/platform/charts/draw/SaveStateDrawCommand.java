package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.Graphics2D;

/**
 * Saves the canvas state before its children and restores it after them, so their transforms
 * stay local.
 */
public class SaveStateDrawCommand extends DrawCommand {

	private int saveCount;

	@Override
	protected void executeInternal(Graphics2D g) {
		saveCount = g.getGraphics().save();
	}

	@Override
	protected void afterChildren(Graphics2D g) {
		g.getGraphics().restoreToCount(saveCount);
	}
}
