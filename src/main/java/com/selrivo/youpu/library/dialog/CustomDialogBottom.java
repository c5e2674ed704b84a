/*
 * Dialog that inflates a caller-given layout, pins its window to the bottom of the screen at the
 * width from UtlsTools.getwidth, and lets callers append option rows and label a cancel button.
 * Any layout passed in must contain views with the ids groups and cancel, because addButton and
 * setCancelButton use them without a null check.
 */
package com.selrivo.youpu.library.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.utilties.UtlsTools;

public class CustomDialogBottom extends Dialog {

	private static int default_width = 250; // 默认宽度
	private static int default_height = 170;// 默认高度
	private LinearLayout groups;
	private Context context;

	public CustomDialogBottom(Context context, int layout, int style) {
		this(context, default_width, default_height, layout, style);
	}

	@SuppressLint("InflateParams")
	public void addButton(String str, android.view.View.OnClickListener listener, boolean show) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View views = inflater.inflate(R.layout.custom_dialog_item, null);
		TextView item = (TextView) views.findViewById(R.id.title);
		item.setText(str);
		item.setOnClickListener(listener);
		TextView line = (TextView) views.findViewById(R.id.line);
		if (show) {
			line.setVisibility(View.VISIBLE);
		}else {
			line.setVisibility(View.GONE);
		}
		groups.addView(views);
	}

	/**
	 * Finds the cancel view in the dialog's own layout, which the constructor has already set as
	 * the content view.
	 */
	public void setCancelButton(String str, android.view.View.OnClickListener listener) {
		TextView item = (TextView) this.findViewById(R.id.cancel);
		item.setText(str);
		item.setOnClickListener(listener);
	}

	public CustomDialogBottom(Context context, int width, int height, int layout, int style) {
		super(context, style);
		this.context = context;
		// The content view must be set before findViewById can locate groups, which is why groups
		// is read right after this call.
		setContentView(layout);
		groups = (LinearLayout) findViewById(R.id.groups);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		getDensity(context);
		lp.width = UtlsTools.getwidth(context);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		window.setAttributes(lp);
		// Gravity.BOTTOM places the window at the screen bottom, and R.style.DialogBottomStyle
		// supplies its enter and exit animations.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogBottomStyle);
	}

	private float getDensity(Context context) {
		DisplayMetrics dp = context.getResources().getDisplayMetrics();
		return dp.density;
	}

}
