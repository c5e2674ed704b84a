/*
 * A tab bar item built on TextView that takes string properties and shows a normal or a pressed
 * look (background colour or image, icon, text colour) depending on whether it is checked, and on
 * tap either runs an action or opens a target view. setProperty handles the keys it knows and
 * passes every other key to a ThirdControl delegate, which also answers getProperty, setEvent and
 * getAllProperty. In the icontext style the icon is painted into an off-screen bitmap with an
 * optional red count badge and set as the top compound drawable; in the icon style onDraw paints
 * the images directly. Touch handling unchecks the other items of the owning UMXTabBar, so
 * setUMTabbar must be called before any touch arrives.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.UMView;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

public class UMXTabBarItem extends TextView implements
		View.OnClickListener, View.OnTouchListener,UMControl {

	/**
	 * text shows only the label; icon hides the label and draws its images in onDraw; icontext
	 * puts a composed icon above the label.
	 */
	public enum ItemStyle {
		text, icon, icontext
	};

	/**
	 * Receives every key and attribute set this class does not handle itself, and answers
	 * getProperty for keys other than "value".
	 */
	private ThirdControl mControl = new ThirdControl(this);

	/**
	 * True until a "target" property is set; after that, clicks open targetWindow instead of
	 * running onclickAction.
	 */
	private boolean isOnclick = true;
	private String targetWindow = "";
	private String onclickAction = "";
	private Context mContext;
	private boolean isChecked = false;
	private String itemText = "";
	/**
	 * Values of 0 or below, including the initial -1, draw no badge.
	 */
	private int tabIndexNum = -1;//角标
	private UMXTabBar tabbar = null;
	private ItemStyle style = ItemStyle.icontext;
	/**
	 * For the four colour fields, 0 means "not set": the checked and touch logic applies a colour
	 * only when it is non-zero.
	 */
	private int pressColor;
	private int background;
	/**
	 * Image names kept for the icon style; onDraw reloads them on every draw.
	 */
	private String imgBackgroundPic;
	private String imgPressPic;

	private BitmapDrawable imgBitmap = null;
	private BitmapDrawable imgPressBitmap = null;
	private Bitmap iconBitmap = null;
	private Bitmap iconPressBitmap = null;

	private Bitmap iconIndexNumBitmap = null;
	private String value;
	private int pressedText = 0;
	private int normalText = 0;
	private BitmapDrawable backgroundImg = null;
	/**
	 * Starts true and is set to false once a touch applies a pressed image or pressed colour;
	 * nothing in this class sets it back to true.
	 */
	private boolean flag = true;
	/**
	 * Icon box size as strings, converted to pixels through UMAttributeHelper.getSize each time an
	 * icon or badge is drawn.
	 */
	private String iconWidth = "25";
	private String iconHeight = "25";
	
	/**
	 * Only this constructor wires the click and touch listeners, centring and top padding; the two
	 * attribute constructors leave them unset.
	 */
	public UMXTabBarItem(Context context) {
		super(context);
		mContext = context;
		setGravity(Gravity.CENTER_HORIZONTAL);
		this.setOnClickListener(this);
		this.setOnTouchListener(this);
		this.setPadding(0, 8, 0, 0);
	}

	public UMXTabBarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public UMXTabBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	

	public String getMValue() {
		return value;
	}

	public boolean checked() {
		return isChecked;
	}
	
	@Override
	public void init() {

	}

	@Override
	public void setup() {
		
	}

	/**
	 * Keys match case-insensitively, and each handled key returns at once. Colours go through
	 * Color.parseColor, which throws IllegalArgumentException on an unparseable string. Set
	 * tabbaritemtype before text and icon keys, because those branches check the style at the time
	 * they run.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setProperty(String key, String value) {
		if (key.equalsIgnoreCase("tabbaritemtype")) {
			if ("text".equals(value)) {
				style = ItemStyle.text;
				this.setGravity(Gravity.CENTER);
			}

			if ("icon".equals(value)) {
				style = ItemStyle.icon;

			}

			if ("icontext".equals(value)) {
				style = ItemStyle.icontext;
			}

			return;
		}

		if (key.equalsIgnoreCase("font-pressed-color")) {

			pressedText = Color.parseColor(value);

			return;
		} else if (key.equalsIgnoreCase("color")) {

			normalText = Color.parseColor(value);

			return;
		}

		if (key.equalsIgnoreCase("text")) {

			itemText = value;

			// Icon-only items keep the text but do not show it.
			if (style != ItemStyle.icon) {
				this.setText(itemText);
				this.setGravity(Gravity.CENTER);
			}
			return;
		}

		if (key.equalsIgnoreCase("pressed-image")) {
			imgPressBitmap = new BitmapDrawable(BitmapUtil.loadIdImage(value,
					this.mContext));

			return;

		}else if (key.equalsIgnoreCase("pressed-color")) {

			pressColor = Color.parseColor(value);

			return;

		}else if (key.equalsIgnoreCase("background-image")) {

			imgBitmap = new BitmapDrawable(BitmapUtil.loadIdImage(value,
					this.mContext));

			this.setBackgroundDrawable(imgBitmap);
			
			backgroundImg = imgBitmap;
			return;
		} else if (key.equalsIgnoreCase("background")) {

			background = Color.parseColor(value);

			return;
		} else if (key.equalsIgnoreCase("icon-width")) {
			
			iconWidth = value;
			
			return;
		} else if (key.equalsIgnoreCase("icon-height")) {
			
			iconHeight = value;
			
			return;
		} else if (key.equalsIgnoreCase("icon-background-image")) {

			// For icon style only the name is stored and onDraw does the work. For icontext the
			// bitmap is loaded now, falls back to an app resource looked up by file name when
			// loading gives null, and is shown at once. The fallback casts the context to
			// UMActivity.
			imgBackgroundPic = value;

			if (style == ItemStyle.icon) {
				invalidate();
			} else if (style == ItemStyle.icontext) {
				
				iconBitmap = BitmapUtil.loadIdImage(value, this.mContext);

				if (iconBitmap == null) {
					UMActivity tmpActivity = (UMActivity) this.getContext();

					int iResID = BitmapUtil.getImageResourceIDByImageFileName(
							tmpActivity, value);

					if (iResID > 0)
						iconBitmap = BitmapUtil.getIdBitmap(tmpActivity,
								iResID);
				}

				drawIconBitmap(iconBitmap);

			}

			return;
		}else if (key.equalsIgnoreCase("icon-pressed-image")) {

			// Loaded the same way as the normal icon but not drawn here; it appears when the item
			// becomes checked or is touched.
			imgPressPic = value;

			if (style == ItemStyle.icon) {
				invalidate();
			} else if (style == ItemStyle.icontext) {

				iconPressBitmap = BitmapUtil.loadIdImage(value, this.mContext);

				if (iconPressBitmap == null) {
					UMActivity tmpActivity = (UMActivity) this.getContext();

					int iResID = BitmapUtil.getImageResourceIDByImageFileName(
							tmpActivity, value);

					if (iResID > 0)
						iconPressBitmap = BitmapUtil.getIdBitmap(tmpActivity,
								iResID);
				}

			}
			
			return;
		}

		else if (key.equalsIgnoreCase("target")) {

			isOnclick = false;
			targetWindow = value;

			return;

		} else if (key.equalsIgnoreCase("onclick")) {

			onclickAction = value;
			return;

		} else if (key.equalsIgnoreCase("checked")) {

			// Boolean.parseBoolean gives true only for "true", ignoring case. When unchecked, the
			// background colour is applied first (0 clears it), then the normal image replaces it
			// if present, followed by the normal icon and text colour.
			isChecked = Boolean.parseBoolean(value);
			
			if (!isChecked) {

				if (background != 0) {

					this.setBackgroundColor(background);
				} else
					this.setBackgroundColor(0);

				if (imgBitmap != null)
					this.setBackgroundDrawable(imgBitmap);
				
				
                if (iconBitmap!=null&&style == ItemStyle.icontext){
                	
                	drawIconBitmap(iconBitmap);
                	
                }

				getProperty("color");

				if (normalText != 0) {

					this.setTextColor(normalText);

				}
			} else if (isChecked) {

				// The pressed image is set after the pressed colour, so when both exist the image
				// wins.
				if (pressColor != 0) {
					this.setBackgroundColor(pressColor);
				}
				if (imgPressBitmap != null)
					this.setBackgroundDrawable(imgPressBitmap);
				
				if (iconPressBitmap!=null&&style == ItemStyle.icontext){
                	
                	drawIconBitmap(iconPressBitmap);
                	
                }
				

				if (pressedText != 0) {

					this.setTextColor(pressedText);

				}
			}

			return;
		} else if (key.equalsIgnoreCase("indexnum")) {
			// An empty value is ignored; a non-numeric one throws NumberFormatException. The icon
			// is then redrawn so the badge appears with it.
			if(TextUtils.isEmpty(value)) {
				return ;
			}
			tabIndexNum = Integer.parseInt(value);	
			//tabStylle为icon时需要直接显示角标
			if (style == ItemStyle.icon) {
				invalidate();
			} else if (style == ItemStyle.icontext) {
				if(isChecked){
					drawIconBitmap(iconPressBitmap);
				}else{
					drawIconBitmap(iconBitmap);					
				}
			}

			return;
		} 

		mControl.setProperty(key, value);

	}

	/**
	 * Only tabbaritemtype goes through the single-key path. Colours and images are stored
	 * directly, and text, icon and checked keys are not handled here; the whole set, handled keys
	 * included, is then passed to mControl.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setProperty(UMAttributeSet attrs) {

		if (attrs.containsKey("tabbaritemtype")) {
			setProperty("tabbaritemtype", attrs.get("tabbaritemtype"));
		}
		
		if (attrs.containsKey("color")) {
			normalText = Color.parseColor(attrs.get("color"));
		}
		
		if (attrs.containsKey("pressed-image")) {
			imgPressBitmap = new BitmapDrawable(BitmapUtil.loadIdImage(
					attrs.get("pressed-image"), this.mContext));
		}
		if (attrs.containsKey("pressed-color")) {
			pressColor = Color.parseColor(attrs.get("pressed-color"));
		}
		if (attrs.containsKey("background-image")) {
			imgBitmap = new BitmapDrawable(BitmapUtil.loadIdImage(
					attrs.get("background-image"), this.mContext));
			this.setBackgroundDrawable(imgBitmap);
			backgroundImg = imgBitmap;
		}

		if (attrs.containsKey("background")) {
			background = Color.parseColor(attrs
					.get("background"));
		}

		mControl.setProperty(attrs);
	}

	@SuppressWarnings("deprecation")
	private void drawIconBitmap(Bitmap bitmap) {
		if (style != ItemStyle.icontext) {
			return;
		}
		Bitmap tmp = null;
		int w = UMAttributeHelper.getSize(iconWidth);
		int h = UMAttributeHelper.getSize(iconHeight);

		if(bitmap==null) {
			return;
		}
		// Off-screen w by h pixel canvas. The early returns above leave the previous compound
		// drawable in place when the style is not icontext or the bitmap is null.
		tmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);

		double width = bitmap.getWidth();
		double height = bitmap.getHeight();
		// 这个图标的rate
		double rate = width / height;
		int bh = (int) (w / rate);

		Paint paint = new Paint();

		Canvas canvas = new Canvas(tmp);

		int n = (h - bh) / 2;

		// The icon is stretched to the full width w and its height scaled by aspect ratio, then
		// centred vertically. For example, with w = h = 50 and a 100x50 source, rate = 2, bh = 25
		// and n = 12, so it lands in (0,12,50,37). A scaled height bh > h gives a negative n, and
		// the canvas clips the overflow.
		canvas.drawBitmap(bitmap, null, new Rect(0, n, w, bh + n), paint);

		// 再绘制角标
		if (tabIndexNum > 0) {
			// Drawn on the same canvas after the icon so the badge sits on top of it.
			drawIndexNumBitmap(canvas, paint);
		}

		Drawable drawable = new BitmapDrawable(tmp);
		drawable.setBounds(0, 0, w, h);
		// setCompoundDrawables uses the drawable's bounds, which is why setBounds comes first; the
		// top slot puts the icon above the text.
		UMXTabBarItem.this.setCompoundDrawables(null, drawable, null, null);

	}

	/**
	 * 绘制角标
	 * 
	 * @param canvas
	 * 
	 * @param paint
	 */
	private void drawIndexNumBitmap(Canvas canvas, Paint paint) {
		// The badge fills the top-right quarter of the icon box, with integer division throughout.
		// For example, with w = h = 50 the rectangle is (25,0,50,25) with radii 12, the text size
		// is 50/7*3 = 21, and the number is centred at x = 36 on baseline y = 18.
		if (paint == null) {
			paint = new Paint();
		}
		int w = UMAttributeHelper.getSize(iconWidth);
		int h = UMAttributeHelper.getSize(iconHeight);
		RectF oval = new RectF(w/2, 0, w, h/2);// 设置个新的长方形
		paint.setColor(Color.RED);
		canvas.drawRoundRect(oval, w/4 , h/4, paint);// 第二个参数是x半径，第三个参数是y半径
		paint.setTextSize(w / 7 * 3);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		canvas.drawText("" + tabIndexNum, w / 4 * 3, h / 8 * 3, paint);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The icon style shows no text. Both images are reloaded on every draw, and the pressed
		// image's size (or the normal one's when there is no pressed image) centres whichever one
		// is drawn. A missing image is not drawn.
		if (style == ItemStyle.icon) {
			this.setText(null);

			Bitmap src = BitmapUtil.loadIdImage(imgBackgroundPic,
					this.mContext);
			Bitmap dst = BitmapUtil.loadIdImage(imgPressPic,
					this.mContext);

			Bitmap ref = dst != null ? dst : src;
			int l = ref == null ? 0 : (this.getMeasuredWidth() - ref.getWidth()) / 2;
			int t = ref == null ? 0 : (this.getMeasuredHeight() - ref.getHeight()) / 2;

			if (isChecked) {
				if (dst != null)
					canvas.drawBitmap(dst, l, t, null);

			} else if (src != null) {
				canvas.drawBitmap(src, l, t, null);
			}
			// The badge uses the icon box at the view's top-left corner, not the image's centred
			// offset l,t.
			if (tabIndexNum > 0) {
				// 绘制角标
				drawIndexNumBitmap(canvas, null);
			}
		}
		// Draws the text layer after the images; for icon style the text was set to null above.
		super.onDraw(canvas);

	}

	@Override
	public String getProperty(String key) {

		if (key.equalsIgnoreCase("value")) {
			return value;
		}

		return mControl.getProperty(key);
	}

	@Override
	public void setEvent(String key, OnEventListener event) {

		mControl.setEvent(key, event);

	}

	@Override
	public void onClick(View view) {
		// The context is cast to UMActivity. An exception while opening the target view is printed
		// and not rethrown.
		UMEventArgs eventArgs = new UMEventArgs((UMActivity) mContext);

		if (isOnclick) {
			ActionProcessor.execView(view, onclickAction, eventArgs);
		} else {
			try {
				eventArgs.put("viewid", targetWindow);
				UMView.open(eventArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN unchecks each other checked sibling through setProperty("checked","false")
		// so it gets back its normal look, then marks this item checked and applies the pressed
		// look. Every child of tabbar is cast to UMXTabBarItem.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < tabbar.getChildCount(); i++) {
				UMXTabBarItem item = (UMXTabBarItem) tabbar
						.getChildAt(i);
				if (item.isChecked && item != v) {
					item.setProperty("checked", "false");
				}
			}
			isChecked = true;

			if (imgPressBitmap != null) {

				// While the pressed image shows, the icon and text are cleared; ACTION_UP puts the
				// text back for non-icon styles.
				this.setCompoundDrawables(null, null, null, null);
				this.setText(null);
				this.setBackgroundDrawable(imgPressBitmap);
				flag = false;
			}

			if (pressColor != 0) {
				this.setBackgroundColor(pressColor);

				flag = false;

			}

			// Reached only while no pressed image or pressed colour has ever been applied.
			// drawIconBitmap does nothing unless the style is icontext.
			if (flag) {
				if (iconPressBitmap != null && style == ItemStyle.icon) {

					for (int i = 0; i < tabbar.getChildCount(); i++) {
						UMXTabBarItem item = (UMXTabBarItem) tabbar
								.getChildAt(i);
						if (item.isChecked && item != v) {
							item.setProperty("checked","false");
							invalidate();
						}
					}
				} else {
					drawIconBitmap(iconPressBitmap);

				}
			}

			if (pressedText != 0) {

				this.setTextColor(pressedText);
			}
			break;
		// ACTION_UP restores the normal background: the colour first (0 clears it), then the
		// normal image if present, else removes the drawable when no colour is set. isChecked
		// stays true and the pressed icon is redrawn, so the item stays selected.
		case MotionEvent.ACTION_UP:
			if (background != 0) {

				this.setBackgroundColor(background);

			} else
				this.setBackgroundColor(0);

			if (backgroundImg != null) {

				this.setBackgroundDrawable(backgroundImg);
			} else if (background == 0) {

				this.setBackgroundDrawable(null);

			}

			if (iconPressBitmap != null && style == ItemStyle.icon) {

				for (int i = 0; i < tabbar.getChildCount(); i++) {
					UMXTabBarItem item = (UMXTabBarItem) tabbar
							.getChildAt(i);
					if (item.isChecked && item != v) {
						item.setProperty("checked", "false");
						invalidate();
					}

				}
			} else {

				drawIconBitmap(iconPressBitmap);
			}
			if (style != ItemStyle.icon) {
				this.setText(itemText);
			}
			break;
		}

		// Returning false lets the view handle the event itself, so onClick still fires after
		// ACTION_UP.
		return false;
	}

	/**
	 * Must be called before the first touch, since onTouch walks this bar's children.
	 */
	public void setUMTabbar(UMXTabBar tabbar) {

		this.tabbar = tabbar;

	}

	@Override
	public String getAllProperty() {
		
		// Gives the delegate's string form; this class adds nothing of its own.
		return mControl.toString();
	}
}
