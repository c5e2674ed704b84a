package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.Graphics2D;

/**
 * Turns the canvas about its origin by an angle in degrees (clockwise on screen).
 */
public class RotateDrawCommand extends DrawCommand {

	private final float degrees;

	public RotateDrawCommand(float degrees) {
		this.degrees = degrees;
	}

	@Override
	protected void executeInternal(Graphics2D g) {
		g.getGraphics().rotate(degrees);
	}
}
