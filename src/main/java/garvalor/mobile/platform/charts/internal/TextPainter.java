package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Unrotated text placed against a reference box: on each axis Near puts it before the box (left,
 * above), Far after it (right, below) and Center centres it on the box. A box of zero size is a
 * reference point.
 */
public class TextPainter extends TextPainterBase {

	private final RectF reference;
	private final Alignment horizontalAlignment;
	private final Alignment verticalAlignment;
	private DrawColor textColor = DrawColor.EMPTY;

	public TextPainter(String text, Dimension size, ITextPropertiesProvider properties, RectF reference,
			Alignment horizontalAlignment, Alignment verticalAlignment) {
		super(text, size, properties);
		this.reference = new RectF(reference);
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;
	}

	/**
	 * Text drawn in its own colour when one is set, else in fallback.
	 */
	public void setTextColor(DrawColor textColor) {
		this.textColor = textColor;
	}

	public DrawColor getTextColor(DrawColor fallback) {
		return DrawColor.isEmpty(textColor) ? fallback : textColor;
	}

	@Override
	protected RectF calculateAcutalBounds() {
		float left;
		switch (horizontalAlignment) {
		case Near:
			left = reference.left - width;
			break;
		case Far:
			left = reference.right;
			break;
		default:
			left = reference.centerX() - width / 2;
			break;
		}
		float top;
		switch (verticalAlignment) {
		case Near:
			top = reference.top - height;
			break;
		case Far:
			top = reference.bottom;
			break;
		default:
			top = reference.centerY() - height / 2;
			break;
		}
		return new RectF(left, top, left + width, top + height);
	}

	@Override
	public void offset(float x, float y) {
		reference.offset(x, y);
		calculateBounds();
	}

	@Override
	public DrawCommand createDrawCommand(DrawColor color) {
		return createDrawCommandInternal(getBounds(), color);
	}
}
