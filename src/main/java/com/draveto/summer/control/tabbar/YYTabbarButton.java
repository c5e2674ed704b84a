/*
 * A tab-bar button that draws its icon above its title as the top compound drawable and switches
 * between a normal and a pressed look through chkStatus ("0" or "1"). The icon files, icon size,
 * text colours and title come from the JSON object given at construction. A touch that ends close
 * to where it started selects this button, clears its siblings in the tab bar set by setTabbar,
 * and reports the position given with the listener. An optional badge number is painted onto the
 * icon bitmap each time the look is redrawn.
 */
package com.draveto.summer.control.tabbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnovex.emm.util.DensityUtil;
import com.galnovex.emm.util.ResourceUtil;
import com.galnovex.emm.util.image.YYBitmapUtil;

import org.json.JSONObject;

public class YYTabbarButton extends TextView implements View.OnTouchListener {
	public static final String 
	NORMAL = "0",PRESS = "1";

	private JSONObject configure=null;
	private String chkStatus;
	private int textColor,textPressColor,position;
	private float oldx=0,oldy=0;
	private int iconWidth=0,iconHeight=0;
	private Bitmap iconImg,iconPressImg;
	private YYPTabbar tabbar;
	private Fragment relativeFragment=null;
	private String tabBtnNum;
	
	public Fragment getRelativeFragment() {
		return relativeFragment;
	}

	public void setRelativeFragment(Fragment relativeFragment) {
		this.relativeFragment = relativeFragment;
	}

	public YYTabbarButton(Context context,JSONObject configure) {
		super(context);
		this.configure=configure;
		init();
	}
	
	private void init(){
		setOnTouchListener(this);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		setGravity(Gravity.CENTER);
		setTextSize(12);
		setBackgroundColor(Color.WHITE);
		ViewGroup.MarginLayoutParams lay = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		// The cast works because LinearLayout.LayoutParams, set just above, extends
		// MarginLayoutParams.
		lay.topMargin=(int)DensityUtil.dip2px(getContext(),4f);
		initConfig();
	}
	
	private void initConfig(){
		iconImg = YYBitmapUtil.getBitmap(getContext(),configure.optString("icon"));
		iconPressImg = YYBitmapUtil.getBitmap(getContext(), configure.optString("selected-icon"));
		
		// A missing or zero size falls back to 25dp; any configured value is used as raw pixels.
		iconWidth=(configure.optInt("iconwidth")==0)?(int)DensityUtil.dip2px(getContext(),25):configure.optInt("iconwidth");
		iconHeight=(configure.optInt("iconheight")==0)?(int)DensityUtil.dip2px(getContext(),25):configure.optInt("iconheight");
		
		// A colour that resolves to 0 counts as unset and falls back to black, or to gray for the
		// pressed colour.
		textColor= (ResourceUtil.getColor(configure.optString("textcolor"))==0)?Color.BLACK:ResourceUtil.getColor(configure.optString("textcolor"));
		textPressColor= (ResourceUtil.getColor(configure.optString("textcolor-selected"))==0)?Color.GRAY:ResourceUtil.getColor(configure.optString("textcolor-selected"));
		setText(configure.optString("title"));
		setChkStatus(NORMAL);
	}
	
	/**
	 * Example with a 40x40 icon: the canvas is 60x50 and the icon fills (10,10)-(50,50), which
	 * leaves room at the top right for the badge. A null icon leaves the current drawable
	 * unchanged.
	 */
	private void drawTextIcon(Bitmap icon){
		if(icon==null){
			return;
		}
		int width=iconWidth*3/2;
		int height=iconHeight*5/4;
		Bitmap emptybp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint=new Paint();
		Canvas canvas=new Canvas(emptybp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		Rect rect=new Rect(iconWidth/4, iconHeight*1/4, iconWidth*5/4,iconHeight*5/4);
		
		canvas.drawBitmap(icon, null, rect, paint);
		if(!TextUtils.isEmpty(tabBtnNum)){
			drawIndexNumBitmap(canvas, paint);
		}

		// Fixed bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, uses the bounds as given.
		Drawable rdrawable =new BitmapDrawable(emptybp);
		rdrawable.setBounds(0, 0, width, height);
		this.setCompoundDrawables(null,rdrawable,null,null);
	}
	/**
	 * An empty or null value removes the badge on the next redraw, since drawTextIcon only draws
	 * it for a non-empty string.
	 */
	public void setTabBtnNum(String tabBtnNum) {
		this.tabBtnNum = tabBtnNum;
		refresh();
	}
	/**
	 * 添加角标数
	 */
	private void drawIndexNumBitmap(Canvas cas,Paint paint){
		if(paint==null){
			paint=new Paint();
		}
		//角标绘制在图标区域的右上角
		RectF oval = new RectF(iconWidth*3/4, 0 , iconWidth*3/2, iconHeight*3/4); 
	
		paint.setColor(Color.parseColor("#FF3738"));
		paint.setAntiAlias(true);
		cas.drawRoundRect(oval, iconWidth, iconHeight, paint);

		paint.setTextSize(iconHeight*16/32);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);

		// The badge must parse as an int, or this throws. Up to 99, the number is centred at
		// (45,22) for a 40x40 icon. Above 99, "..." is drawn higher, at y=16, because the dots sit
		// near the baseline.
		if(Integer.parseInt(tabBtnNum)<=99){
			cas.drawText(""+tabBtnNum, iconWidth*36/32, iconHeight*18/32, paint);
		}else{
			cas.drawText("...", iconWidth*36/32, iconHeight*13/32, paint);
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			oldx=event.getX();
			oldy=event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx=event.getX()-oldx;
			float dy=event.getY()-oldy;
			// The 90 threshold is in raw pixels, not dp. Moves up to that far still count as a
			// tap, and longer drags are ignored.
			if(Math.abs(dx)<90 && Math.abs(dy)<90){
				if(tabbar!=null){
					for(int i=0;i<tabbar.getChildCount();i++){
						((YYTabbarButton)tabbar.getChildAt(i)).setChkStatus(NORMAL);
					}
				}
				setChkStatus(PRESS);
				if(tabbarClickListener!=null){
					tabbarClickListener.onTabbarClick(position);
				}
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}

	public void setTabbar(YYPTabbar tabbar) {
		this.tabbar = tabbar;
	}
	
	/**
	 * Passing an empty string keeps the current status and only redraws it, for example after the
	 * badge changes.
	 */
	public void refresh(){
		setChkStatus("");
	}
	
	public void setChkStatus(String chkStatus){
		// A status other than "0" or "1" is stored but redraws nothing, so the previous icon and
		// text colour remain.
		if(!TextUtils.isEmpty(chkStatus)){
			this.chkStatus = chkStatus;
		}
		if(this.chkStatus.equalsIgnoreCase(PRESS)){
			setTextColor(textPressColor);
			drawTextIcon(iconPressImg);
		}else if(this.chkStatus.equalsIgnoreCase(NORMAL)){
			setTextColor(textColor);
			drawTextIcon(iconImg);
		}
	}

	public interface OnTabbarClickListener{
		void onTabbarClick(int position);
	}
	
	private OnTabbarClickListener tabbarClickListener;
	public void setOnTabbarClickListener(OnTabbarClickListener onTabbarClickListener,int position){
		this.position=position;
		this.tabbarClickListener = onTabbarClickListener;
	}

	public String getChkStatus() {
		return chkStatus;
	}

}
