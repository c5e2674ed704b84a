/*
 * Shows an empty-state panel with a tip text, an optional image, a description line, a left image,
 * a right indicator and an action button, all inflated from ckp_base_empty_view into this
 * LinearLayout. The XML constructor reads styled attributes into fields, and the code-only
 * constructor fills them from defaults. onFinishInflate then looks up the child views and applies
 * those fields. Every setter works on the child view fields, so it needs onFinishInflate to have
 * run first. Clicks reach the caller's listener only through the action button.
 */
package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;

public class EmptyView extends LinearLayout
{

	private TextView tipTV;
	private Drawable image;
	private String text;
	private int textColor;
	private ImageView imageView;
	private ImageView indicatorIV;
	private Button actionBtn;
	private String action;
	private float textSize;
	private float textDescSize;
	private String emptyDesc;
	private ImageView ivLeftImage;
	private LinearLayout llContent;
	private TextView tvEmptyDesc;
	/**
	 * Caller's listener, stored by setOnClickListener and run only from mAntiFastClickListener,
	 * which is attached to the action button.
	 */
	private View.OnClickListener listener;
	
	/**
	 * Attached to actionBtn in onFinishInflate; each click that AntiFastClickListener passes on to
	 * onValidClick is forwarded to listener, and nothing happens while listener is null.
	 */
	private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
		@Override
		public void onValidClick(View v) {
			if (listener != null) {
				listener.onClick(v);
			}
		}
	};

	public EmptyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, 0, 0);
		image = a.getDrawable(R.styleable.EmptyView_none_image);
		text = StringUtil.toString(a.getText(R.styleable.EmptyView_tip));
		// Without this attribute emptyDesc stays null, and tvEmptyDesc is later given that null
		// text.
		if (a.hasValue(R.styleable.EmptyView_empty_desc)) {
			emptyDesc = StringUtil.toString(a.getText(R.styleable.EmptyView_empty_desc));
		}
		textColor = a.getColor(R.styleable.EmptyView_text_color, getResources().getColor(R.color.color_ccc));

		// Sizes are read as whole pixels and later applied with COMPLEX_UNIT_PX, so they are not
		// scaled a second time.
		textSize = a.getDimensionPixelSize(R.styleable.EmptyView_text_size, getResources().getDimensionPixelSize(R.dimen.font_14));
		textDescSize = a.getDimensionPixelSize(R.styleable.EmptyView_text_desc_size, getResources().getDimensionPixelSize(R.dimen.topic_empty_desc_size));
		if (a.hasValue(R.styleable.EmptyView_action)) {
			action = StringUtil.toString(a.getText(R.styleable.EmptyView_action));
		}
		// Inflating with attachToRoot true makes the layout's views children of this view; the
		// framework then calls onFinishInflate, which relies on the fields read above.
		LayoutInflater.from(context).inflate(R.layout.ckp_base_empty_view, this, true);
		a.recycle();
	}

	/**
	 * Code-only path: it sets no image, description or action, and the tip color defaults to
	 * color_ad rather than the XML default color_ccc.
	 */
	public EmptyView(Context context, String text)
	{
		super(context);

		this.text = text;
		textColor = getResources().getColor(R.color.color_ad);
		textSize = getResources().getDimensionPixelSize(R.dimen.font_14);
		textDescSize = getResources().getDimensionPixelSize(R.dimen.topic_empty_desc_size);
		LayoutInflater.from(context).inflate(R.layout.ckp_base_empty_view, this, true);
		// Called by hand so the child lookups and field values are applied, since no inflater
		// calls it for a view built in code.
		onFinishInflate();
	}

	public void setTipImg(int resID)
	{
		imageView.setImageResource(resID);
	}
	public void setAction(String action)
	{
		this.action = action;
		if (TextUtils.isEmpty(action))
			actionBtn.setVisibility(GONE);
		else
		{
			actionBtn.setVisibility(VISIBLE);
			actionBtn.setText(action);
		}
	}
	
	/**
	 * Does not call super, so the panel itself gets no click handler; the listener runs only when
	 * the action button is clicked.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.listener = l;
	}
	/**
	 * size is in pixels, like the text_size attribute.
	 */
	public void setTextSize(int size)
	{
		tipTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}


	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		imageView = (ImageView) findViewById(R.id.iv_image);
		tipTV = (TextView) findViewById(R.id.tv_text);
		ivLeftImage = (ImageView) findViewById(R.id.iv_left_image);
		indicatorIV = (ImageView) findViewById(R.id.indicator_right);
		tipTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		tvEmptyDesc = (TextView) findViewById(R.id.tv_desc);
		tipTV.setTextColor(textColor);
		// Runs after setTextColor, so any color DarkModeUtil sets here replaces textColor.
		DarkModeUtil.setTextViewColor(tipTV,R.color.color_ccc,R.color.color_737577);
		actionBtn = (Button) findViewById(R.id.btn_action);

		imageView.setImageDrawable(image);
		tipTV.setText(text);
		tvEmptyDesc.setText(emptyDesc);
		tvEmptyDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textDescSize);
		if (TextUtils.isEmpty(action))
			actionBtn.setVisibility(GONE);
		else
		{
			actionBtn.setVisibility(VISIBLE);
			actionBtn.setText(action);
		}
		actionBtn.setOnClickListener(mAntiFastClickListener);
	}
	/**
	 * Needs llContent's layout params to be RelativeLayout.LayoutParams, or the cast throws.
	 * Passing 0 removes CENTER_IN_PARENT and leaves only horizontal centering, so the vertical
	 * position then comes from the top margin set by setContentMarginTop.
	 */
	public void setContentCenterH() {
		RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) llContent.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Reassigning the params makes the parent lay the content out again.
		llContent.setLayoutParams(layoutParams);
	}
	public void setContentMarginTop(int topMargin) {
		RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) llContent.getLayoutParams();
		layoutParams.topMargin=topMargin;
		llContent.setLayoutParams(layoutParams);
	}

	/**
	 * Takes a color resource id, not a color value, and resolves it here.
	 */
	public void setTextColor(int textColorR) {
		tipTV.setTextColor(getResources().getColor(textColorR));
	}

	public void setTipImage(int resId){
		imageView.setImageResource(resId);
	}

	/**
	 * Also makes the left image visible; nothing in this class hides it again.
	 */
	public void setLeftImage(int imageId) {
		ivLeftImage.setVisibility(VISIBLE);
		ivLeftImage.setImageDrawable(Util.getMDrawable(getResources(), imageId));
	}

	public void setEmptyDesc(String emptyDesc) {
		tvEmptyDesc.setText(emptyDesc);
	}

	public void showEmptyDesc() {
		tvEmptyDesc.setVisibility(VISIBLE);
	}
	
	public void hideEmptyDesc() {
		tvEmptyDesc.setVisibility(GONE);
	}

	public void setEmptyDesc(int emptyDescId) {

		tvEmptyDesc.setText(emptyDescId);
	}

	public void setTipText(String tipText){
		tipTV.setText(tipText);
	}
	public void setTipText(CharSequence tipText){
		tipTV.setText(tipText);
	}
	public void setTipTextId(int textId){
		tipTV.setText(textId);
	}

	public void setIndicator(int imgId){
		indicatorIV.setVisibility(VISIBLE);
		indicatorIV.setImageResource(imgId);
	}

	public void setIndicatorVisibility(int visibility){
		indicatorIV.setVisibility(visibility);
	}

	public void setActionBtnVisibility(int visibility){
		actionBtn.setVisibility(visibility);
	}

}
