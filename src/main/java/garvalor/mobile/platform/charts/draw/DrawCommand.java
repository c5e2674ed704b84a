package garvalor.mobile.platform.charts.draw;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.graphics.Graphics2D;

/**
 * One step of drawing a chart. A command draws itself, then its children in the order they were
 * added, then undoes what it set up for them (afterChildren).
 */
public abstract class DrawCommand {

	private final List<DrawCommand> children = new ArrayList<DrawCommand>();

	/**
	 * Null commands are skipped, so callers can pass the result of a factory that drew nothing.
	 */
	public void addChildCommand(DrawCommand command) {
		if (command != null) {
			children.add(command);
		}
	}

	public List<DrawCommand> getChildCommands() {
		return children;
	}

	public void execute(Graphics2D g) {
		executeInternal(g);
		for (DrawCommand child : children) {
			child.execute(g);
		}
		afterChildren(g);
	}

	protected abstract void executeInternal(Graphics2D g);

	protected void afterChildren(Graphics2D g) {
	}
}
