package garvalor.mobile.platform.charts.draw;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import java.util.WeakHashMap;

import garvalor.mobile.platform.charts.graphics.Graphics2D;

/**
 * Grows its children (a bar) out of a base point to their final rect. The base point is given in
 * fractions of the rect: (0.5, 1) is the middle of the bottom edge, (0, 0.5) the middle of the
 * left edge. Over DURATION ms from the host view's first frame (the view builds new commands every
 * frame, so the start time is kept per host view, not per command) the canvas is scaled about that point from 0
 * to 1 along the axis the bar grows in, then drawn as is. While growing it asks the host view for
 * the next frame.
 */
public class RectAnimationDrawCommand extends DrawCommand {

	private static final long DURATION = 600;

	private final RectF finalRect;
	private final PointF basePoint;
	private static final WeakHashMap<View, Long> startTimes = new WeakHashMap<>();
	private int saveCount;

	public RectAnimationDrawCommand(RectF finalRect, PointF basePoint) {
		this.finalRect = finalRect;
		this.basePoint = basePoint;
	}

	public RectF getFinalRect() {
		return finalRect;
	}

	@Override
	protected void executeInternal(Graphics2D g) {
		long now = SystemClock.uptimeMillis();
		Long startTime = startTimes.get(g.hostView);
		if (startTime == null) {
			startTimes.put(g.hostView, startTime = now);
		}
		float progress = Math.min(1f, (now - startTime) / (float) DURATION);
		saveCount = g.getGraphics().save();
		if (progress < 1f) {
			float pivotX = finalRect.left + basePoint.x * finalRect.width();
			float pivotY = finalRect.top + basePoint.y * finalRect.height();
			// a base in the middle of an axis means the bar does not grow along that axis
			float sx = basePoint.x == 0.5f ? 1f : progress;
			float sy = basePoint.y == 0.5f ? 1f : progress;
			g.getGraphics().scale(sx, sy, pivotX, pivotY);
			if (g.hostView != null) {
				g.hostView.postInvalidate();
			}
		}
	}

	@Override
	protected void afterChildren(Graphics2D g) {
		g.getGraphics().restoreToCount(saveCount);
	}
}
