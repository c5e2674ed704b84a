/*
 * A tab-bar button drawn as a TextView with an icon above its label. On construction it resolves
 * icon paths, text colors and label from a per-button JSON config, falling back field by field to
 * a theme config, then paints the normal state. setChkStatus switches between the normal and
 * pressed color and icon, and adds a red count badge when a number is set. On a touch release near
 * the press point, it resets every sibling in the owning MLPSheets, marks itself pressed and
 * reports its stored position; setTabbar and setOnTabbarClickListener must be called first for
 * that.
 */
package com.draveto.summer.control.molibar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnovex.emm.util.DensityUtil;
import com.galnovex.emm.util.ResourceUtil;
import com.galnovex.emm.util.image.YYBitmapUtil;
import com.draveto.summer.util.FileUtils;

import org.json.JSONObject;

/**
 * 分类菜单按钮控制类
 */
public class MLTabbarButton extends TextView implements View.OnTouchListener{
	
	// 正常状态
	public static final String NORMAL = "0";
	// 按下状态
	public static final String PRESS = "1";
	
	// 每个页面对应的Fragment对象
	private Fragment relativeFragment = null;
	
	/**
	 * Owning bar; when set, a tap casts every child to MLTabbarButton, so all children must be
	 * this type.
	 */
	private MLPSheets tabbar;
	
	private JSONObject configure = null;
	private JSONObject themeConfigure = null;
	private Bitmap iconPressImg;
	private Bitmap iconImg;
	
	/**
	 * Badge text; it is parsed as an int when drawn, so it must be numeric.
	 */
	private String tabBtnNum;
	
	/**
	 * Touch-down coordinates kept from ACTION_DOWN until ACTION_UP to measure movement.
	 */
	private float oldx = 0;
	private float oldy = 0;
	
	/**
	 * Index reported to the click listener; set in setOnTabbarClickListener, otherwise 0.
	 */
	private int position;
	
	private int iconWidth = 0;
	private int iconHeight = 0;
	
	private int textColor;
	private int textPressColor;
	
	/**
	 * Last non-empty status; refresh redraws using it.
	 */
	private String chkStatus;
	
	private OnTabbarClickListener tabbarClickListener;
	
	public interface OnTabbarClickListener{
		public void onTabbarClick(int index);
	}
	
	public Fragment getRelativeFragment() {
		return relativeFragment;
	}

	public void setRelativeFragment(Fragment relativeFragment) {
		this.relativeFragment = relativeFragment;
	}

	public MLTabbarButton(Context context, JSONObject configure, JSONObject themeConfigure) {
		super(context);
		this.configure = configure;
		this.themeConfigure = themeConfigure;
		init();
		
	}

	private void init() {
		this.setOnTouchListener(this);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		this.setGravity(Gravity.CENTER);
		this.setTextSize(12);
		this.setBackgroundColor(Color.TRANSPARENT);
		initConfig();
		
	}
	
	private void initConfig() {
		String iconUrl = "";
		// Each field prefers the button config and falls back to the theme when the value is
		// empty; optString returns "" for a missing key.
		if(!TextUtils.isEmpty(configure.optString("icon"))){
			iconUrl = configure.optString("icon");
		}else{
			iconUrl = themeConfigure.optString("icon");
		}
		// Icon paths are relative and are appended to the personal "file" directory path.
		iconImg = YYBitmapUtil.getBitmap(this.getContext(), FileUtils.getPersonalPath(this.getContext(), "file") + iconUrl);

		String iconActUrl = "";
		if(!TextUtils.isEmpty(configure.optString("iconActive"))){
			iconActUrl = configure.optString("iconActive");
		}else{
			iconActUrl = themeConfigure.optString("iconActive");
		}
		iconPressImg = YYBitmapUtil.getBitmap(this.getContext(), FileUtils.getPersonalPath(this.getContext(), "file") + iconActUrl);
		
		// The icon is 25dp square, and the canvas and badge sizes below are derived from it.
		iconWidth = DensityUtil.dip2px(this.getContext(), 25);
		iconHeight = DensityUtil.dip2px(this.getContext(), 25);

		String textColorStr = "";
		// Colors fall back when the button color resolves to 0, not when the string is empty, so
		// any color ResourceUtil.getColor maps to 0 also takes the theme value.
		if(ResourceUtil.getColor(configure.optString("color")) != 0){
			textColorStr = configure.optString("color");
		}else{
			textColorStr = themeConfigure.optString("color");
		}

		textColor = ResourceUtil.getColor(textColorStr);

		String textPressColorStr = "";
		if(ResourceUtil.getColor(configure.optString("colorActive")) != 0){
			textPressColorStr = configure.optString("colorActive");
		}else{
			textPressColorStr = themeConfigure.optString("colorActive");
		}
		textPressColor = ResourceUtil.getColor(textPressColorStr);

		String text = "";
		if(!TextUtils.isEmpty(configure.optString("text"))){
			text = configure.optString("text");
		}else{
			text = themeConfigure.optString("text");
		}
		this.setText(text);
			
		// 绘制默认背景
		this.setChkStatus(NORMAL);
	}
	
	/**
	 * Builds a canvas 1.5 icon widths by 1.25 icon heights, draws the icon at a quarter-icon
	 * offset, and leaves the upper-right corner for the badge. For example, iconWidth = iconHeight
	 * = 75 gives a 112x93 canvas with the icon at (18,18)-(93,93). A null bitmap returns early and
	 * keeps the previous drawable.
	 */
	private void drawTextIcon(Bitmap bitmap){

		// 绘制按钮图标
		Canvas canvas;
		if(bitmap == null){
			return;
		}else{
			Bitmap backGround = Bitmap.createBitmap(iconWidth*3/2, iconHeight*5/4, Bitmap.Config.ARGB_8888); 
			Paint grayButtonPaint = new Paint();
			canvas = new Canvas(backGround);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			
			Rect srcRect = new Rect(iconWidth/4, iconHeight*1/4, iconWidth*5/4, iconHeight*5/4);
			canvas.drawBitmap(bitmap, null,  srcRect, grayButtonPaint);
			
			// The badge is drawn after the icon, so it overlaps the icon's top-right corner.
			if(!TextUtils.isEmpty(tabBtnNum)){
				drawIndexNumBitmap(canvas, grayButtonPaint);
			}
			
			// setCompoundDrawables needs explicit bounds, so the drawable is sized to the canvas.
			BitmapDrawable bmpDraw = new BitmapDrawable(backGround);
			bmpDraw.setBounds(0, 0, iconWidth*3/2, iconHeight*5/4);
			this.setCompoundDrawables(null, bmpDraw, null, null);
			
		}
	}
	
	/**
	 * Updates the badge and redraws in the current status without changing it.
	 */
	public void setTabBtnNum(String num){
		tabBtnNum = num;
		this.refresh();
	}

	/**
	 * Draws a red rounded shape from 0.75 to 1.5 icon widths across and 0 to 0.75 icon heights
	 * down, then centers white text in it. With iconWidth = iconHeight = 75, the shape is
	 * (56,0)-(112,56), the text size is 37, and digits are drawn at x 84, y 42.
	 */
	private void drawIndexNumBitmap(Canvas canvas, Paint paint){
		if(paint==null){
			paint = new Paint();
		}
		RectF oval = new RectF(iconWidth*3/4, 0, iconWidth*3/2, iconHeight*3/4);
		paint.setColor(Color.parseColor("#FF3738"));
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		canvas.drawRoundRect(oval, iconWidth, iconHeight,  paint);
		paint.setTextSize(iconHeight*16/32);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		// Non-numeric text throws NumberFormatException here. Counts above 99 show "..." drawn
		// higher, at 13/32 of the icon height instead of 18/32.
		if(Integer.parseInt(tabBtnNum)<=99){
			canvas.drawText(""+tabBtnNum, iconWidth*36/32, iconHeight*18/32, paint);
		}else{
			canvas.drawText("...", iconWidth*36/32, iconHeight*13/32, paint);
		}
	}

	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				oldx = event.getX();
				oldy = event.getY();
			}
			break;
			case MotionEvent.ACTION_UP:
			{
				// 移动距离较小时视为点击
				float offsetx= event.getX() - oldx;
				float offsety= event.getY() - oldy;
				// A release within 90 pixels of the press point on both axes counts as a tap; for
				// example, moving 50 across and 100 down is ignored.
				if(Math.abs(offsetx) < 90 && Math.abs(offsety) < 90){
					if(tabbar!=null){
						//将其余Item重置为正常状态
						for(int i=0; i< tabbar.getChildCount(); i++){
							((MLTabbarButton)tabbar.getChildAt(i)).setChkStatus(NORMAL);
						}
					}
					// Marked pressed after the reset loop, because that loop also resets this
					// button.
					setChkStatus(PRESS);
					if (tabbarClickListener != null) {
						tabbarClickListener.onTabbarClick(position);
					}
				}
			}
			default:
			break;
		}
		// Returning false leaves the event to the TextView's own handling, so a click listener set
		// on it still runs.
		return false;
	}
	
	public void setTabbar(MLPSheets tabbar){
		this.tabbar = tabbar;
	}
	
	public void refresh(){
		this.setChkStatus("");
	}
	
	
	/**
	 * An empty status keeps the stored one and only redraws. Any value other than NORMAL or PRESS
	 * is stored but draws nothing.
	 */
	public void setChkStatus(String chkStatus){
		if(!TextUtils.isEmpty(chkStatus)){
			this.chkStatus = chkStatus;
		}
		
		if(this.chkStatus.equalsIgnoreCase(PRESS)){
			this.setTextColor(textPressColor);
			drawTextIcon(iconPressImg);
		}else if(this.chkStatus.equalsIgnoreCase(NORMAL)){
			this.setTextColor(textColor);
			drawTextIcon(iconImg);
		}
	}
	
	/**
	 * The position is stored with the listener so the button can report its own index.
	 */
	public void setOnTabbarClickListener(OnTabbarClickListener tabbarClickListener, int position){
		this.position = position;
		this.tabbarClickListener = tabbarClickListener;
	}
	
	public String getChkStatus(){
		return this.chkStatus;
	}

}
