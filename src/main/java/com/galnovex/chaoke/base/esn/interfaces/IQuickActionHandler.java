package com.galnovex.chaoke.base.esn.interfaces;

import android.view.View;
import android.widget.TextView;

/**
 * 快捷操作面板的宿主：提供锚点视图、免打扰提示视图，接收面板实例
 */
public interface IQuickActionHandler<T> {

	View getAddBtn();

	TextView getSilenceTipView();

	void onSilenceModeToggle();

	void onResult(T panel);
}
