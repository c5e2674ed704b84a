package garvalor.mobile.platform.charts.spec.cardex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One card of UFChartCardexView: a tag strip on top holding the section title, then the card's
 * content, added by the adapter with setContentView. index is the card's position in the adapter.
 */
public class UFChartCardexItem extends LinearLayout
{
	private static final int	TAG_HEIGHT_DP	= 30;

	public FrameLayout			tag;
	public TextView				title;
	private int					index;

	public UFChartCardexItem(Context context)
	{
		this(context, null);
	}

	public UFChartCardexItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		int tagHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAG_HEIGHT_DP,
				getResources().getDisplayMetrics());
		tag = new FrameLayout(context);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER_VERTICAL);
		tag.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tag, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tagHeight));
	}

	public void setContentView(View content)
	{
		if (getChildCount() > 1)
		{
			removeViews(1, getChildCount() - 1);
		}
		addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}
}
