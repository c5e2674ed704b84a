package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.Graphics2D;

/**
 * Groups commands; draws nothing itself.
 */
public class ContainerDrawCommand extends DrawCommand {

	@Override
	protected void executeInternal(Graphics2D g) {
	}
}
