/*
 * Builds a tab bar from app and theme JSON configs. Each entry of the app "sheets" array becomes
 * one MLTabbarButton, paired by index with the theme's entry, and the "sheetTheme" objects supply
 * the background color. Callers attach one click listener across all buttons, select a tab by
 * index, query the pressed tab and set badge counts. Badge updates are posted to a Handler bound
 * to the thread that constructed the bar, which applies them to the indexed button.
 */
package com.draveto.summer.control.molibar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galnovex.emm.util.ResourceUtil;
import com.galnovex.emm.util.ToastUtils;
import com.draveto.summer.core2.SuperSummerFragment;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜单控制
 */
public class MoliTabBar {
	private static final String WEB_TAG = "webfragment";
	/**
	 * 分类菜单的资源ID
	 */
	@IdRes
	private static final int ID_TABBAR = 0x57D9BA9;
	/**
	 * 分类菜单对应的Fragment容器
	 */
	@IdRes
	private static final int ID_CONTENT = 2131427439;
	
	/**
	 * Holds the buttons in sheet order, so a child index equals the sheet index and the position
	 * reported on click.
	 */
	private MLPSheets tabbar = null;
	
	//操作Fragment使用
	private FragmentManager frManager = null;
			
	/**
	 * 当前tab标识
	 */
	protected Fragment mContent;
	
	private Context ctx;
	
	private JSONObject appConfig;
	private JSONObject themeConfig;
	
	private String tabsBackgroundColor;
	
	/**
	 * 标识标签栏是否在配置中
	 */
	protected boolean isControlConfigure = false;
	
	public MoliTabBar(Context ctx, JSONObject appConfig, JSONObject themeConfig) {
		this.ctx = ctx;
		this.appConfig = appConfig;
		this.themeConfig = themeConfig;
		// initControl catches its own exceptions, so this catch only applies to overrides of
		// initViews.
		try {
			initViews();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected void initViews() throws IOException {
		initControl();
	}
	
	/**
	 * 初始化控件
	 * @throws IOException 
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public void initControl() throws IOException {
		// 初始化底部分类菜单
		tabbar = new MLPSheets(ctx);
 		
		try {
			JSONArray controlConfigs = appConfig.optJSONArray("sheets");
			JSONArray themeConfigArray = themeConfig.optJSONArray("sheets");
			// A missing "sheets" array is raised as IOException and caught below, leaving an empty
			// bar.
			if(controlConfigs == null) throw new IOException("\u4e0d\u6b63\u786e\u7684app.configure\u6587\u4ef6");
			JSONObject tabsBack = appConfig.optJSONObject("sheetTheme");
			JSONObject tabsBackTheme = themeConfig.optJSONObject("sheetTheme");
			// The app sheetTheme backgroundColor wins when non-empty; otherwise the theme's is
			// used if present, and 0 stays when neither sheetTheme exists.
			int back = 0;
			if(tabsBack != null){
				back = ResourceUtil.getColor(tabsBack.optString("backgroundColor"));
				if(TextUtils.isEmpty(tabsBack.optString("backgroundColor"))){
					if(tabsBackTheme != null)
						back = ResourceUtil.getColor(tabsBackTheme.optString("backgroundColor"));
				}
			}else{
				if(tabsBackTheme != null)
					back = ResourceUtil.getColor(tabsBackTheme.optString("backgroundColor"));
			}
			tabbar.setBackgroundColor(back);
			// Theme entries are matched by index, so the theme array needs at least as many
			// entries. A shortage or missing array throws, and the catch keeps the buttons built
			// so far.
			for(int i = 0; i < controlConfigs.length(); i ++) {
				createModelByConfig(controlConfigs.getJSONObject(i), themeConfigArray.getJSONObject(i));
			}			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到指定索引页面
	 * @param index 页面索引
	 */
	public void toIndexPage(int index) {
		// callOnClick runs the empty listener from createModelByConfig rather than onTouch, so the
		// tab listener is not notified; the button is then marked pressed without resetting the
		// others.
		if(tabbar.getChildCount() > 0) {
			if(Build.VERSION.SDK_INT>=15){
				tabbar.getChildAt(index).callOnClick();
			}
			((MLTabbarButton) tabbar.getChildAt(index)).setChkStatus(MLTabbarButton.PRESS);
		}
	}

	
	/**
	 * 通过节点动态生成相应的控件
	 * @param configure 按钮配置节点
	 * @param themeConfigure 主题配置节点
	 */
	
	public void createModelByConfig(JSONObject configure, JSONObject themeConfigure) {
		MLTabbarButton itemButton = new MLTabbarButton(ctx, configure, themeConfigure);
		// Setting a listener makes the button clickable and gives callOnClick something to run.
		itemButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		tabbar.bindItem(itemButton);
	}
	
	/**
	 * 创建Fragment对象
	 * @param pagesConfig 页面配置节点
	 * @return Fragment对象
	 */
	private Fragment createFragment(JSONObject pagesConfig) {
		return SuperSummerFragment.newInstance();
	}
	
	/**
	 * 获得分类菜单对象
	 * @return 分类菜单
	 */
	public MLPSheets getTabbarView() {
		// The background string and the fixed view ID are applied each time the view is fetched.
		tabbar.setThemeConfigure(tabsBackgroundColor);
		tabbar.setId(ID_TABBAR);
		
		return tabbar;
	}
	

	/**
	 * Created on the constructing thread, so badge updates sent from other threads run on that
	 * thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Only what == 1 is handled. A bad index or non-numeric count throws inside and is
			// reported with a short toast.
			if(msg.what==1){
				try{
					Bundle bundle = msg.getData();
					int index = bundle.getInt("index");
					String number = bundle.getString("num");
					((MLTabbarButton)tabbar.getChildAt(index)).setTabBtnNum(number);
				}catch (Exception e){
					e.printStackTrace();
					ToastUtils.showShort(ctx, "\u6309\u94ae\u672a\u521b\u5efa\uff0c\u65e0\u6cd5\u663e\u793a\u6570\u5b57\u89d2\u6807");
				}
			}
		}
	};
	
	/**
	 * Index is the child position in the bar and num a numeric string; for example,
	 * setTabbarNum(2, "120") shows "..." on the third tab.
	 */
	public void setTabbarNum(int index, String num){
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putString("num", num);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	public void closeKeyBoard(Context context, EditText et){
		// Any failure here, such as a null EditText, is only printed.
		try{
			InputMethodManager im = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void showKeyBoard(Context context, EditText et){
		try{
			InputMethodManager im = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
			im.showSoftInput(et, InputMethodManager.SHOW_FORCED);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Must run after the buttons are built; each button gets its own child index as its reported
	 * position.
	 */
	public void setOnTabbarClickListener(MLTabbarButton.OnTabbarClickListener tabbarClickListener){
		for(int i=0; i<tabbar.getChildCount(); i++){
			((MLTabbarButton) tabbar.getChildAt(i)).setOnTabbarClickListener(tabbarClickListener, i);
		}
	}

	/**
	 * Returns the first pressed button, or 0 when none is pressed or the bar is empty, so a result
	 * of 0 alone does not mean the first tab is pressed.
	 */
	public int getSelectedBtn() {
		for(int i=0; i<tabbar.getChildCount(); i++){
			if(((MLTabbarButton) tabbar.getChildAt(i)).getChkStatus().equals(MLTabbarButton.PRESS)){
				return i;
			}
		}
		return 0;
	}
}
