/*
 * Builds a tab bar from two JSON files read through ConfiguerLoader: application.json names a
 * theme file and lists "sheet" entries, and the theme supplies the background colour and one
 * "tabs" object per entry. The constructor runs initViews and then initControl, which adds one
 * YYTabbarButton per sheet entry and selects the first. A parsing error is printed and keeps the
 * buttons added so far. The remaining methods address buttons by child index for badges, click
 * listeners and finding the selected tab.
 */
package com.draveto.summer.control.tabbar;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galnovex.emm.util.ToastUtils;
import com.draveto.summer.core2.SuperSummerFragment;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompleTabbar{
	@IdRes
	private final static int ID_CONTENT=2131427439;
	@IdRes
	private final static int ID_TABBAR=92117929;
	private final static String WEB_TAG="webfragment";
	private YYPTabbar tabbar=null;
	private Context ctx=null;
	private FragmentManager fragmentManager=null;
	protected JSONArray jsonArr;
	private String tabsBackgroundColor;
	
	public CompleTabbar(Context ctx){
		this.ctx=ctx;
		try {
			initViews();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected void initViews() throws IOException{
		initControl();
	}

	/**
	 * Never read or changed in this class.
	 */
	protected boolean isControlConfigure=false;
	
	protected Fragment mContent;
	
	public void initControl() throws IOException{
		tabbar=new YYPTabbar(ctx);
		try {
			JSONObject appconf = ConfiguerLoader.getConfigure(ctx, "application.json");
			JSONObject themeConfig = ConfiguerLoader.getConfigure(ctx, appconf.optString("theme"));
			tabsBackgroundColor = themeConfig.optString("tabsBackgroundColor");
			tabbar.setBackgroundDefaulDrawable(tabsBackgroundColor);
			jsonArr= appconf.optJSONArray("sheet");
			JSONArray configJsonTabs = themeConfig.optJSONArray("tabs");
			// A missing "sheet" array throws, and the catch below absorbs it, which leaves the tab
			// bar empty.
			if(jsonArr==null){
				throw new IOException("不正确的app.configure文件");
			}
			for(int i=0;i<jsonArr.length();i++){
				JSONObject jSENGINE = jsonArr.getJSONObject(i);
				// Tabs are paired by position, so "tabs" needs at least as many entries as
				// "sheet". A shorter array throws and stops the loop, keeping the earlier buttons.
				JSONObject tabsJSONObject = configJsonTabs.getJSONObject(i);
                createModelByConfig(jSENGINE,tabsJSONObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a failed parse; toIndexPage skips an empty bar.
		toIndexPage(0);
	}
	
	/**
	 * Besides the click, this sets status "1" (PRESS), which is what getSelectedBtn looks for.
	 */
	protected void toIndexPage(int index){
		if(tabbar.getChildCount()>0){
			if(Build.VERSION.SDK_INT>=15){
			    tabbar.getChildAt(index).callOnClick();
			}
			((YYTabbarButton)tabbar.getChildAt(index)).setChkStatus("1");
		}
	}
	
	public void createModelByConfig(JSONObject obj,JSONObject tabobj){
		YYTabbarButton thistab=new YYTabbarButton(ctx, tabobj);
		thistab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		} );
		tabbar.bindItem(thistab);
	}

	private Fragment createFragment(JSONObject configure){
		return SuperSummerFragment.newInstance();
	}
	
	/**
	 * Applies the theme colour and the fixed id each time it is called, so the caller can find the
	 * bar by that id.
	 */
	public YYPTabbar  getTabbarView(){
		tabbar.setThemeConfigure(tabsBackgroundColor);
		tabbar.setId(ID_TABBAR);
		return tabbar;
	}

	/**
	 * An index with no button, or a bar not yet built, is caught here and shows a short toast
	 * instead of crashing.
	 */
	public void setTabbarNum(int index,String numStr){
		try{

			YYTabbarButton btn = (YYTabbarButton)tabbar.getChildAt(index);
			btn.setTabBtnNum(numStr);
		}catch(Exception e){
			e.printStackTrace();
			ToastUtils.showShort(ctx, "按钮未创建，无法显示数字角标");
		}
	}
	public void closeKeyBoard(Context ctx,EditText editText){
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showKeyBoard(Context ctx,EditText editText){
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 显示软键盘
			inputMethodManager.showSoftInput(editText,InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each button gets its own index, which it later passes to the listener. Buttons added after
	 * this call get no listener.
	 */
	public void setOnTabbarClickListener(YYTabbarButton.OnTabbarClickListener l){
		for(int i=0;i<tabbar.getChildCount();i++){
			YYTabbarButton btn = (YYTabbarButton)tabbar.getChildAt(i);
			btn.setOnTabbarClickListener(l,i);
		}
	}

	/**
	 * Returns the first button with status "1". It also returns 0 when none is selected, which
	 * looks the same as the first tab being selected.
	 */
	public int getSelectedBtn(){
		for(int i=0;i<tabbar.getChildCount();i++){
			YYTabbarButton btn = (YYTabbarButton)tabbar.getChildAt(i);
			String chkStatus = btn.getChkStatus();
			if(chkStatus.equals("1")){
				return i;
			}
		}
		return 0;
	}

}
