package garvalor.mobile.platform.charts.axes;

import android.graphics.Paint;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * The texts along an axis; an empty colour takes the appearance's text colour.
 */
public class AxisLabel extends ChartElement implements ITextPropertiesProvider {

	private boolean visible = true;

	private DrawColor textColor = DrawColor.EMPTY;

	private final Paint font = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AxisLabel() {
		font.setTextSize(CommonUtils.getPx2dp(10));
	}

	public AxisLabel(ChartElement owner) {
		this();
		setOwner(owner);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public DrawColor getTextColor() {
		return textColor;
	}

	public void setTextColor(DrawColor textColor) {
		this.textColor = textColor;
	}

	public DrawColor actualTextColor() {
		if (!DrawColor.isEmpty(textColor)) {
			return textColor;
		}
		MainAppearance appearance = CommonUtils.getActualAppearance(this);
		return appearance == null ? DrawColor.GRAY : appearance.getTextColor();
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
		return new AxisLabel();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof AxisLabel) {
			AxisLabel from = (AxisLabel) obj;
			visible = from.visible;
			textColor = from.textColor;
			font.set(from.font);
		}
	}
}
