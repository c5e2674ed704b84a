package garvalor.mobile.platform.charts;

import android.graphics.Paint;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * A line of text above the plot, aligned left (Near), centred or right (Far). An empty colour
 * takes the appearance's text colour.
 */
public class ChartTitle extends ChartElement implements ITextPropertiesProvider {

	private String text;

	private boolean visible = true;

	private Alignment alignment = Alignment.Center;

	private DrawColor textColor = DrawColor.EMPTY;

	private final Paint font = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartTitle() {
		font.setTextSize(CommonUtils.getPx2dp(16));
		font.setFakeBoldText(true);
	}

	public ChartTitle(ChartElement owner, String text) {
		this();
		setOwner(owner);
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public DrawColor getTextColor() {
		return textColor;
	}

	public void setTextColor(DrawColor textColor) {
		this.textColor = textColor;
	}

	public Paint getFont() {
		return font;
	}

	@Override
	public Paint getTextPaint() {
		return font;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new ChartTitle();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof ChartTitle) {
			ChartTitle from = (ChartTitle) obj;
			text = from.text;
			visible = from.visible;
			alignment = from.alignment;
			textColor = from.textColor;
			font.set(from.font);
		}
	}
}
