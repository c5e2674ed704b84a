package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.internal.TextPainter;

/**
 * One axis text placed at a point. createTextPainter measures it; layout moves it to a point with
 * alignments (see TextPainter).
 */
public abstract class AxisLabelItemBase {

	protected final AxisLabel label;
	protected final PointF point;
	protected final double value;
	protected final String text;
	private Alignment horizontalAlignment = Alignment.Center;
	private Alignment verticalAlignment = Alignment.Center;
	private TextPainter textPainter;

	protected AxisLabelItemBase(AxisLabel label, PointF point, double value, String text) {
		this.label = label;
		this.point = point;
		this.value = value;
		this.text = text;
	}

	/**
	 * The axis value of the item (for an argument axis, the argument's index).
	 */
	public double getIndex() {
		return value;
	}

	public String getText() {
		return text;
	}

	public void createTextPainter() {
		textPainter = new TextPainter(text, TextMeasurer.measureString(text, label.getFont()), label,
				new RectF(point.x, point.y, point.x, point.y), horizontalAlignment, verticalAlignment);
	}

	public RectF getBounds() {
		return textPainter.getBounds();
	}

	public void layout(float x, float y, Alignment horizontalAlignment, Alignment verticalAlignment) {
		point.set(x, y);
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;
		createTextPainter();
	}

	public DrawCommand createDrawCommand() {
		return textPainter.createDrawCommand(label.actualTextColor());
	}
}
