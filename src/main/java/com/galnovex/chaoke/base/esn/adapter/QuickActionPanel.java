package com.galnovex.chaoke.base.esn.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galnovex.chaoke.base.esn.view.QuickActionZone;

/**
 * 加号弹出的快捷操作面板：上方为消息类操作（发起聊天、扫一扫……），下方为应用插件。
 * 两个区域的内容和点击处理由 IProvider 提供。
 */
public class QuickActionPanel extends PopupWindow {

	public interface IProvider {

		BaseAdapter getImZoneAdapter();

		BaseAdapter getAppZoneAdapter();

		QuickActionZone.OnActionItemClickListener getImItemClickListener();

		QuickActionZone.OnActionItemClickListener getAppItemClickListener();
	}

	private final View anchor;
	private final QuickActionZone imZone;
	private final QuickActionZone appZone;
	private final View divider;
	private BaseAdapter imAdapter;
	private BaseAdapter appAdapter;

	/**
	 * @param anchor 加号按钮，面板显示在其下方；为空时显示在页面顶部
	 */
	public QuickActionPanel(Activity activity, View anchor) {
		super(activity);
		this.anchor = anchor;
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		content.setPadding(0, 16, 0, 16);
		imZone = new QuickActionZone(activity);
		appZone = new QuickActionZone(activity);
		divider = new View(activity);
		divider.setBackgroundColor(0xFFE5E5E5);
		content.addView(imZone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		content.addView(appZone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setProvider(IProvider provider) {
		imAdapter = provider.getImZoneAdapter();
		appAdapter = provider.getAppZoneAdapter();
		imZone.setAdapter(imAdapter);
		imZone.setOnActionItemClickListener(provider.getImItemClickListener());
		appZone.setAdapter(appAdapter);
		appZone.setOnActionItemClickListener(provider.getAppItemClickListener());
		updateAppZone();
	}

	private void updateAppZone() {
		boolean hasApps = appAdapter != null && appAdapter.getCount() > 0;
		appZone.setVisibility(hasApps ? View.VISIBLE : View.GONE);
		divider.setVisibility(hasApps ? View.VISIBLE : View.GONE);
	}

	/** 面板数据变化后刷新 */
	public void notifyDataChanged() {
		if (imAdapter != null) {
			imAdapter.notifyDataSetChanged();
		}
		if (appAdapter != null) {
			appAdapter.notifyDataSetChanged();
		}
		updateAppZone();
	}

	public void show(View location, Activity activity) {
		if (activity.isFinishing()) {
			return;
		}
		if (anchor != null) {
			showAsDropDown(anchor);
		} else {
			showAtLocation(location, Gravity.TOP, 0, 0);
		}
	}
}
