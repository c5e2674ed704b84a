/*
 * Ties one view to a skin color and attribute type so apply() can later hand both to that type's
 * routine; a null view is logged and skipped.
 */
package com.galnovex.chaoke.skinchange.attr;

import android.view.View;

import com.galnovex.chaoke.skinchange.bean.SkinColor;
import com.galnovex.sns.im.log.YYIMLogger;

/**
 * 每一个皮肤Item
 */
public class SkinItem {

	private static String TAG = "SkinItem";

	private SkinColor color;

	private SkinAttributeType attributeType;

	private View view;

	public SkinItem(View view, SkinColor color, SkinAttributeType attributeType) {
		this.color = color;
		this.view = view;
		this.attributeType = attributeType;
	}

	/**
	 * 将皮肤应用到对应的view
	 */
	public void apply() {
		if (view == null) {
			YYIMLogger.d(TAG, "skip apply skin to view, view is null");
			return;
		} else {
			YYIMLogger.d(TAG, "apply skin to view: " + view.getId());
            attributeType.apply(view, color);
		}
	}

}
