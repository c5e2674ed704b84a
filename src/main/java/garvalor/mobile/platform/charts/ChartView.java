/*
 * Hosts a ChartControl inside a relative layout, draws it through an inner full-size view, and
 * routes touches into scrolling and point selection. On each onDraw the inner view asks the chart
 * for a draw command, runs it on a Graphics2D bound to the canvas, then notifies the did-draw
 * listener. As the chart's host view it relays custom-draw callbacks and point hits to the
 * registered listeners, each of which is optional. A point selected on an XY plot is also reported
 * as an "onselect" event through mControl, carrying the point's argument, values and id.
 */
package garvalor.mobile.platform.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.Graphics2D;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class ChartView extends RelativeLayout implements UMControl, IHostView {
	private ChartPainterView _chartPainterView;
	private ChartControl chart;
	private SurfaceHolder holder;
	private OnCustomDrawSeriesListener _customDrawSeriesListener;
	private OnCustomDrawSeriesPointListener _customDrawSeriesPointListener;
	private OnDidSeriesPointHitedListener _didSeriesPointHitedListener;
	private OnDidDrawChartListener _didDrawChartListener;

	/**
	 * For XY plots, drags along the x axis (the y axis when rotated) scroll the plot and a release
	 * selects the nearest point; for other plots a press clears highlighting and a release
	 * highlights the nearest point.
	 */
	private android.view.View.OnTouchListener _chartOnTouchListener = new View.OnTouchListener() {
		// start is the press coordinate on the scroll axis; lastOffset is the committed scroll
		// offset carried across drags.
		private float lastOffset = 0, start = 0;

		public boolean onTouch(View view, MotionEvent event) {
			ChartView chartView = (ChartView) view;
			if (chartView.getChart().getPlot() instanceof XYPlot) {
				XYPlot plot = ((XYPlot) chartView.getChart().getPlot());
				float offset = 0f;
				if (plot.isRotated()) {
					offset = event.getY() - start;
				} else {
					offset = event.getX() - start;
				}
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					if (plot.isRotated()) {
						start = event.getY();
					} else {
						start = event.getX();
					}
					return true;
				} else if (action == MotionEvent.ACTION_MOVE) {
					if (!plot.isEnableScrolling())
						return true;
					// During a drag the offset is the movement since the press plus the committed
					// offset.
					offset += lastOffset;

				} else if (action == MotionEvent.ACTION_UP) {
					// On release the drag is committed, so a committed offset of -40 plus a drag
					// of -30 gives -70.
					if (plot.isEnableScrolling())
						lastOffset += offset;
					offset = lastOffset;
					ChartView.this.chart.removeAllPointHighlighting();
					SeriesPoint t = chartView.getChart()
							.bestMatchPointInSeries(null, event.getX(),
									event.getY());
					if (t != null) {
						UMEventArgs args = new UMEventArgs(
								(UMActivity) mContext);
						args.put("argument", t.getArgument());
						args.put("values", t.getValues());
						args.put("id", t.getId());
						mControl.onEvent("onselect", ChartView.this, args);
						ChartView.this.chart.setPointHighlighting(t, true);
						chartView.didSeriesPointHited(t);
					}
				} else {
					// Other actions, such as cancel, set the offset to 0, and the clamp below then
					// also resets lastOffset to 0.
					offset = 0;
				}

				RectF totalRect = plot.getSeriesBounds();
				RectF rtVisualSeries = plot.getVisualSeriesBounds();
				// Clamps the offset to the range from -(visual width - series width) to 0 and
				// stores the clamped value as committed; with series width 300, visual width 500
				// and offset -250, 250 + 300 ≥ 500, so the offset becomes -200.
				if (offset >= 0) {
					offset = 0;
					lastOffset = offset;
				} else if (Math.abs(offset) + totalRect.width() >= rtVisualSeries
						.width()) {
					offset = -Math.abs(rtVisualSeries.width()
							- totalRect.width());
					lastOffset = offset;
				}
				// The scroll offset is truncated to an int.
				plot.setScrollOffset((int) offset);
				chartView.invalidate();
				return true;
			}

			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				ChartView.this.chart.removeAllPointHighlighting();
				return true;
			} else if (action == MotionEvent.ACTION_UP) {

				// On non-XY plots the nearest point is found before highlighting is cleared, then
				// that point alone is highlighted and reported.
				SeriesPoint t = chartView.getChart().bestMatchPointInSeries(
						null, event.getX(), event.getY());
				ChartView.this.chart.removeAllPointHighlighting();

				if (t != null) {
					ChartView.this.chart.setPointHighlighting(t, true);
					chartView.didSeriesPointHited(t);
				}
			}

			chartView.invalidate();
			return true;

		}
	};

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	/**
	 * Field initializers run before each constructor body, so this null default does not overwrite
	 * the context assigned in the constructors.
	 */
	private Context mContext = null;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public ChartView(Context context) {
		super(context);
		mContext = context;
		CommonUtils.setContext(mContext);
		initView();
	}

	private void initView() {

		// The chart gets this view as its host, so its custom-draw callbacks reach the listeners
		// registered here.
		this.chart = new ChartControl(this);
		_chartPainterView = new ChartPainterView(getContext(), this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(_chartPainterView, params);
		setOnTouchListener(_chartOnTouchListener);
	}

	/**
	 * 用于注册图表Chart中的数据点被单击的响应事件。
	 * 
	 * @param listener
	 */
	public void setOnDidSeriesPointHitedListener(
			OnDidSeriesPointHitedListener listener) {
		this._didSeriesPointHitedListener = listener;
	}

	public OnDidSeriesPointHitedListener getOnDidSeriesPointHitedListener() {
		return _didSeriesPointHitedListener;
	}

	/**
	 * 用于注册图表Chart的完成绘制后的响应事件。
	 */
	public OnDidDrawChartListener getDidDrawChartListener() {
		return _didDrawChartListener;
	}

	public void setDidDrawChartListener(OnDidDrawChartListener listener) {
		this._didDrawChartListener = listener;
	}

	/**
	 * 用于注册图表Chart中的 Series 系列的绘制事件的响应事件。
	 */
	public OnCustomDrawSeriesListener getCustomDrawSeriesListener() {
		return _customDrawSeriesListener;
	}

	public void setCustomDrawSeriesListener(OnCustomDrawSeriesListener listener) {
		this._customDrawSeriesListener = listener;
	}

	/**
	 * 用于注册图表Chart中的 SeriesPoint 数据点的绘制事件的响应事件。
	 */
	public OnCustomDrawSeriesPointListener getCustomDrawSeriesPointListener() {
		return _customDrawSeriesPointListener;
	}

	public void setCustomDrawSeriesPointListener(
			OnCustomDrawSeriesPointListener listener) {
		this._customDrawSeriesPointListener = listener;
	}

	/**
	 * 获得图表显示的ChartControl图表类
	 * 
	 * @return
	 */
	public ChartControl getChart() {
		return chart;
	}

	public interface OnDidSeriesPointHitedListener {
		public void onDidSeriesPointHited(ChartView sender,
				SeriesPoint dataPoint);
	}

	public interface OnDidDrawChartListener {
		public void onDidDrawChart(ChartView sender);
	}

	public interface OnCustomDrawSeriesListener {
		public void onCustomDrawSeries(ChartView sender,
				CustomDrawSeriesEventArgs e);
	}

	public interface OnCustomDrawSeriesPointListener {
		public void onCustomDrawSeriesPoint(ChartView sender,
				CustomDrawSeriesPointEventArgs e);
	}

	/**
	 * Called from the touch handler after a point is highlighted; does nothing without a listener.
	 */
	@Override
	public void didSeriesPointHited(SeriesPoint dataPoint) {
		if (_didSeriesPointHitedListener != null)
			_didSeriesPointHitedListener.onDidSeriesPointHited(this, dataPoint);
	}

	@Override
	public void didInvalidate() {
		invalidate();
	}

	class ChartPainterView extends View {
		private ChartView _chartView;

		public ChartPainterView(Context context, ChartView view) {
			super(context);
			_chartView = view;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (canvas != null) {
				RectF rtBounds = new RectF(getPaddingLeft(),
						getPaddingBottom(),
						getWidth() - getPaddingLeft() - getPaddingRight(),
						getHeight() - getPaddingTop() - getPaddingBottom());
				DrawCommand drawCommand = _chartView.chart
						.createDrawCommand(rtBounds);

				if (drawCommand != null) {
					Graphics2D g2D = new Graphics2D();
					g2D.setGraphics(canvas);
					g2D.hostView = _chartView;
					drawCommand.execute(g2D);
				}

				// Fires even when the draw command was null and nothing was painted.
				if (_didDrawChartListener != null) {
					_didDrawChartListener.onDidDrawChart(_chartView);
				}

				// 请求下一次重绘
				invalidate();
			}
		}
	}

	/**
	 * Bridges this view to the UM framework: events registered through setEvent are raised through
	 * it, as "onselect" is in the touch handler.
	 */
	public ThirdControl mControl = new ThirdControl(this);

	@Override
	public void init() {
	}

	@Override
	public void setup() {
	}

	@Override
	public void setProperty(UMAttributeSet attrset) {
	}

	@Override
	public String getProperty(String propertyName) {
		// No properties are exposed, so the result is always null.
		return null;
	}

	@Override
	public void setProperty(String strPropertyName, String strPropertyValue) {
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	@Override
	public void customDrawSeries(CustomDrawSeriesEventArgs e) {
		if (_customDrawSeriesListener != null)
			_customDrawSeriesListener.onCustomDrawSeries(this, e);
	
	}

	@Override
	public void customDrawSeriesPoint(CustomDrawSeriesPointEventArgs e) {
		if (_customDrawSeriesPointListener != null)
			_customDrawSeriesPointListener.onCustomDrawSeriesPoint(this, e);
		
	}

	@Override
	public void setEvent(String event, OnEventListener listener) {
		mControl.setEvent(event, listener);
	}

}
