/*
 * Hosts a ViewPager of expression pages from ExpressPagerAdapter, with three dot views as a page
 * indicator. Every constructor calls init, which inflates the layout, sets the adapter and
 * registers this view as the page-change listener. onPageScrolled then moves the focused dot.
 * setOnExpressionSelectListener passes the caller's selection listener straight to the adapter.
 */
package com.galnovex.chaoke.base.esn.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.adapter.ExpressPagerAdapter;

public class ExpressContainerView extends LinearLayout implements ViewPager.OnPageChangeListener
{

	private ViewPager expressVp;

	private ExpressPagerAdapter expressPagerAdapter;

	/**
	 * Fixed at three dots, indexed by page position.
	 */
	private View[] dots;
	private int oldPosition = 0;

	public ExpressContainerView(Context context)
	{
		super(context);
		init(context);
	}

	public ExpressContainerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	@TargetApi(11)
	public ExpressContainerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.ckp_express_container, this, true);
		expressVp = (ViewPager) findViewById(R.id.express_vp);
		expressPagerAdapter = new ExpressPagerAdapter(context);
		expressVp.setAdapter(expressPagerAdapter);
		expressVp.setOnPageChangeListener(this);
		dots = new View[3];
		dots[0] = findViewById(R.id.v_dot0);
		dots[1] = findViewById(R.id.v_dot1);
		dots[2] = findViewById(R.id.v_dot2);
	}

	public void setOnExpressionSelectListener(ExpressPagerAdapter.OnExpressionSelectListener listener)
	{
		expressPagerAdapter.SetOnExpressionSelectListener(listener);
	}

	/**
	 * position is the page at the left edge during a swipe, so dragging from page 0 toward page 1
	 * keeps dot 0 focused until page 1 fills the view. The bounds checks skip pages past index 2,
	 * which have no dot, so no dot is focused while such a page is shown.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		if (oldPosition < dots.length)
		{
			dots[oldPosition].setBackgroundResource(R.drawable.dot_normal);
		}

		if (position < dots.length)
		{
			dots[position].setBackgroundResource(R.drawable.dot_focused);
		}
		oldPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onPageSelected(int position)
	{

	}
}
