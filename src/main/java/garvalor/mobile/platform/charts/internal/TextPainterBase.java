package garvalor.mobile.platform.charts.internal;

import android.graphics.Paint;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.TextDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * A text of a known size placed on the chart. Subclasses say where it sits
 * (calculateAcutalBounds) and how it is drawn there (createDrawCommand); the bounds are kept up to
 * date for hit testing and overlap checks.
 */
public abstract class TextPainterBase {

	protected final String text;
	protected final float width;
	protected final float height;
	protected final ITextPropertiesProvider properties;
	private RectF bounds;

	protected TextPainterBase(String text, Dimension size, ITextPropertiesProvider properties) {
		this.text = text;
		this.width = size.width;
		this.height = size.height;
		this.properties = properties;
	}

	public String getText() {
		return text;
	}

	/**
	 * The box the drawn text covers, computed on first use.
	 */
	public RectF getBounds() {
		if (bounds == null) {
			calculateBounds();
		}
		return bounds;
	}

	protected void calculateBounds() {
		bounds = calculateAcutalBounds();
	}

	protected abstract RectF calculateAcutalBounds();

	public abstract void offset(float x, float y);

	public abstract DrawCommand createDrawCommand(DrawColor color);

	/**
	 * Draws the text unrotated in rect with the provider's paint.
	 */
	protected DrawCommand createDrawCommandInternal(RectF rect, DrawColor color) {
		Paint paint = properties != null ? properties.getTextPaint() : new Paint(Paint.ANTI_ALIAS_FLAG);
		return new TextDrawCommand(text, rect, paint, color);
	}
}
