package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.Graphics2D;

/**
 * Moves the canvas origin by (dx, dy).
 */
public class TranslateDrawCommand extends DrawCommand {

	private final float dx;
	private final float dy;

	public TranslateDrawCommand(float dx, float dy) {
		this.dx = dx;
		this.dy = dy;
	}

	@Override
	protected void executeInternal(Graphics2D g) {
		g.getGraphics().translate(dx, dy);
	}
}
