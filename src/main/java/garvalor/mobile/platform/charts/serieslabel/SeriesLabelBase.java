package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.text.DecimalFormat;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.SeriesPointData;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * Text shown at each point of a series. The text comes from textPattern, where {A} stands for the
 * point's argument and {V} for its first value (whole numbers without decimals). It is drawn in
 * the label appearance's text colour, or in the point's colour when that is empty.
 */
public abstract class SeriesLabelBase extends ChartElement implements ITextPropertiesProvider {

	private static final DecimalFormat VALUE_FORMAT = new DecimalFormat("#.##");

	protected Alignment hAlignment = Alignment.Center;

	protected Alignment vAlignment = defaultVAlignment();

	private boolean visible = true;

	private String textPattern = "{V}";

	private final Paint font;

	protected SeriesLabelBase() {
		font = new Paint(Paint.ANTI_ALIAS_FLAG);
		font.setTextSize(CommonUtils.getPx2dp(12));
	}

	protected SeriesLabelBase(SeriesView seriesView) {
		this();
		setOwner(seriesView);
	}

	protected Alignment defaultVAlignment() {
		return Alignment.Center;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getTextPattern() {
		return textPattern;
	}

	public void setTextPattern(String textPattern) {
		this.textPattern = textPattern;
	}

	public Alignment getHAlignment() {
		return hAlignment;
	}

	public void setHAlignment(Alignment hAlignment) {
		this.hAlignment = hAlignment;
	}

	public Alignment getVAlignment() {
		return vAlignment;
	}

	public void setVAlignment(Alignment vAlignment) {
		this.vAlignment = vAlignment;
	}

	public Paint getFont() {
		return font;
	}

	@Override
	public Paint getTextPaint() {
		return font;
	}

	public String getSeriesPointLable(SeriesPoint seriesPoint) {
		String argument = seriesPoint.getArgument() == null ? "" : seriesPoint.getArgument();
		return textPattern.replace("{A}", argument).replace("{V}",
				VALUE_FORMAT.format(seriesPoint.firstValue()));
	}

	protected String getActualLabelText(SeriesPointLayout seriesPointLayout) {
		return getSeriesPointLable(seriesPointLayout.seriesPoint());
	}

	protected SeriesLabelAppearance labelAppearance() {
		MainAppearance appearance = CommonUtils.getActualAppearance(this);
		return appearance == null ? null : appearance.labelAppearance();
	}

	protected TextPainter createTextPainter(String text, RectF bounds, Alignment horizontalAlignment,
			Alignment verticalAlignment) {
		TextPainter painter = new TextPainter(text, TextMeasurer.measureString(text, font), this, bounds,
				horizontalAlignment, verticalAlignment);
		SeriesLabelAppearance appearance = labelAppearance();
		if (appearance != null) {
			painter.setTextColor(appearance.getTextColor());
		}
		return painter;
	}

	/**
	 * The label placed against the point's box with this label's alignments.
	 */
	public SeriesLabelLayout calculateLayout(SeriesPointLayout seriesPointLayout) {
		SeriesPoint point = seriesPointLayout.seriesPoint();
		if (!point.isShowLabel()) {
			return null;
		}
		String text = getActualLabelText(seriesPointLayout);
		if (text == null || text.length() == 0) {
			return null;
		}
		TextPainter painter = createTextPainter(text, seriesPointLayout.getPointRect(), hAlignment, vAlignment);
		DrawOptions options = point.getPointData().getDrawOptions();
		return new SeriesLabelLayout(point, options.getColor(), null, painter);
	}

	/**
	 * The label placed at the last of points with the given alignments; with two or more points
	 * a connector runs through them from the first (on the point) to the label.
	 */
	public SeriesLabelLayout calculateLayout(SeriesPointData pointData, PointF[] points, String text,
			Alignment horizontalAlignment, Alignment verticalAlignment) {
		PointF anchor = points[points.length - 1];
		TextPainter painter = createTextPainter(text, new RectF(anchor.x, anchor.y, anchor.x, anchor.y),
				horizontalAlignment, verticalAlignment);
		ConnectorPainter connector = points.length > 1 ? new ConnectorPainter(points) : null;
		DrawColor color = pointData.getDrawOptions().getColor();
		return new SeriesLabelLayout(pointData.getSeriesPoint(), color, connector, painter);
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof SeriesLabelBase) {
			SeriesLabelBase from = (SeriesLabelBase) obj;
			hAlignment = from.hAlignment;
			vAlignment = from.vAlignment;
			visible = from.visible;
			textPattern = from.textPattern;
			font.set(from.font);
		}
	}
}
