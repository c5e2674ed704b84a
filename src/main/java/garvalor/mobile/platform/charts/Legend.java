package garvalor.mobile.platform.charts;

import android.graphics.Paint;

import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * The list of series names, each with a sample of its view, drawn at the right of the chart.
 * Hidden by default.
 */
public class Legend extends ChartElement implements ITextPropertiesProvider {

	private boolean visible;

	private final Paint font = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Legend(ChartElement owner) {
		super(owner);
		font.setTextSize(CommonUtils.getPx2dp(12));
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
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
		return new Legend(null);
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof Legend) {
			visible = ((Legend) obj).visible;
			font.set(((Legend) obj).font);
		}
	}
}
