/*
 * A full-size FrameLayout that shows a web container inside a SystemWebViewBase child, for the
 * fragment and frame id given to newInstance. loadUrl creates the WebContainer on its first call
 * and reuses it afterwards, loading relative URLs from the fragment's Android file path.
 * Lifecycle, menu, permission and activity-result calls are passed to the container once it exists
 * and are ignored before that. setRect, setBackgroundAll, setPreferencesParameter and
 * addEventListener use the container directly, so they rely on loadUrl having run first.
 */
package com.draveto.summer.control.scrollview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.UIContainerListener;
import com.draveto.summer.core.WebContainer;
import com.draveto.summer.core2.SuperSummerFragment;

import org.apache.cordova.CordovaPreferences;

public class YYScrollView extends FrameLayout implements FrameView   {
	private static final String TAG = "com.draveto.summer.control.YYScrollView"; 
	public static final int
	    HEADER = 1,
	    FOTTER = 2;
	/**
	 * Never read or changed in this class.
	 */
	private Rect webRect = new Rect(0,0,0,0);
	private WebContainer web=null;
	private String url;
	private boolean loaded;
	public boolean isLoaded() {
		return loaded;
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	private SuperSummerFragment mFragment=null;
	private String mFrameID;
	private SystemWebViewBase systemWebViewBase= null;
	private CordovaPreferences mCordovaPreferences=null;
	private LinearLayout ll=null;


    /**
     * Private so that newInstance is the only way in; it also sets the fragment and frame id,
     * which loadUrl needs for relative URLs.
     */
    private YYScrollView(Context context) {
        super(context);
        initCtl(context);
    }

    public static YYScrollView newInstance(Activity activity, SuperSummerFragment fragment, String id) {
    	// When no activity is passed, the fragment's context is used, which is also what
    	// getActivity later casts.
    	YYScrollView view = new YYScrollView((activity == null) ? fragment.getContext() : activity);

    	// FrameLayout.LayoutParams extends MarginLayoutParams, which makes the cast in setRect
    	// work until a parent replaces these params.
    	view.setLayoutParams(new FrameLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.mFragment = fragment;
        view.mFrameID = id;
        return view;
    }

	@Override
	public SuperSummerFragment getFragment() {
		return mFragment;
	}

    public Activity getActivity() {
        return (Activity) this.getContext();
    }

    private void initCtl(Context context)
    {    
    	setBackgroundColor(Color.WHITE);
		// systemWebViewBase is created before any URL is known; loadUrl later inserts the web view
		// group into it.
		systemWebViewBase = new SystemWebViewBase(context);
		 addView(systemWebViewBase, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }
    
	@Override
	public WebContainer getWebContainer() {
		return web;
	}

	@Override
	public String getFrameID() {
		return mFrameID;
	}
	public void showWebView() {

	}
	public void setPreferencesParameter(String params)
	{
		// Stores the string under "pageParam" in the container's preferences and caches that
		// preferences object. Until this runs, getPreferencesParameter returns null.
		web.getPreferences().set("pageParam", params);
		mCordovaPreferences = web.getPreferences();
	}
	public CordovaPreferences getPreferencesParameter()
	{
		return mCordovaPreferences;
	}
	public void addEventListener(String event, UIContainerListener listener) {
		web.addEventListener(event, listener);
		
	}
	@Override
	public void setTouchscreenBlocksFocus(boolean touchscreenBlocksFocus){
		super.setTouchscreenBlocksFocus(touchscreenBlocksFocus);
	}
	/**
	 * -1 is the "no colour chosen" marker; setBackgroundAll stores a colour here so that loadUrl
	 * can apply it again after each load.
	 */
	private int backgroundAll=-1;
	public void loadUrl(final String url){

    	if(web==null){
        	// The container is created lazily and only once; later calls take the else branch and
        	// reuse it.
        	web = new WebContainer(this);
            web.initContainer(null);
            if(!url.startsWith("http://")&&!url.startsWith("https://")){
            	web.loadUrl(mFragment.getmAndroidFilePath()+url);
            }else{
            	web.loadUrl(url);
            }
            
    		// Index 1 puts the web view group after the first child, so systemWebViewBase must
    		// already hold at least one child, or addView throws.
    		systemWebViewBase.addView(web.getViewGroup(), 1,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    		systemWebViewBase.setView();
    	}else{
            if(!url.startsWith("http://")&&!url.startsWith("https://")){
            	web.loadUrl(mFragment.getmAndroidFilePath()+url);
            }else{
            	web.loadUrl(url);
            }
    	}
        // Runs after both branches, so a colour set earlier is reapplied whenever a page loads.
        if(backgroundAll!=-1){
        	web.getViewGroup().setBackgroundColor(backgroundAll);
        }

	}


	/**
	 * Margins are always applied. "auto" leaves that dimension as it is, and any other value must
	 * parse as an int, or it throws NumberFormatException. For example, w="auto" and h="300" sets
	 * the height of this view and the web view group to 300 and leaves both widths alone. When
	 * both are "auto", only the margins change.
	 */
	public void setRect(int l, int t, int r,int b,String w,String h){
		MarginLayoutParams lay = (MarginLayoutParams) this.getLayoutParams();
		lay.leftMargin=l;
		lay.topMargin=t;
		lay.rightMargin=r;
		lay.bottomMargin=b;

		int wi=0;
		int heigt=0;
		ViewGroup.LayoutParams webLayoutParams =null;
		if((w.equals("auto")&&!h.equals("auto"))){
			heigt=Integer.parseInt(h);
			lay.height=heigt;

			webLayoutParams = web.getViewGroup().getLayoutParams();
			webLayoutParams.height=heigt;

		}else if((!w.equals("auto")&&h.equals("auto"))){
			wi=Integer.parseInt(w);
			lay.width=wi;
			webLayoutParams = web.getViewGroup().getLayoutParams();
			webLayoutParams.width=wi;
		}else if((!w.equals("auto")&&!h.equals("auto"))){
			wi=Integer.parseInt(w);
			heigt=Integer.parseInt(h);
			lay.width=wi;
			lay.height=heigt;
			webLayoutParams = web.getViewGroup().getLayoutParams();
			webLayoutParams.width=wi;
			webLayoutParams.height=heigt;

		}


	}
	/**
	 * Paints this view, systemWebViewBase and the web view group, and keeps the colour for later
	 * loads.
	 */
	public void setBackgroundAll(int color){
		this.backgroundAll=color;
		YYScrollView.this.setBackgroundColor(color);
		systemWebViewBase.setBackgroundColor(color);
		web.getViewGroup().setBackgroundColor(color);
	}
	
	public void onPause(){
		if(web!=null){
			web.onPause();
		}
	}


	public void onResume(){
		if(web!=null){
			web.onResume();
		}
	}
	public void onStop(){
		if(web!=null){
			web.onStop();
		}
	}
	public void onStart(){
		if(web!=null){
			web.onStart();
		}
	}
	public void onDestroy(){
		if(web!=null){
			web.onDestroy();
		}
	}
	public void startActivityForResult(Intent intent, int requestCode, Bundle options){
		if(web!=null){
			web.startActivityForResult(intent, requestCode, options);
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		if(web!=null){
			web.onActivityResult(requestCode,resultCode,intent);
		}
	}
	public void onPrepareOptionsMenu(Menu menu){
		if(web!=null){
			web.onPrepareOptionsMenu(menu);
		}
	}
	/**
	 * Returns false when no container exists yet, which reports the item as not handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		if(web!=null){
			return web.onOptionsItemSelected(item);
		}else{
			return false;
		}
	}
	public void onSaveInstanceState(Bundle outState){
		if(web!=null){
			web.onSaveInstanceState(outState);
		}
	}
	public void onConfigurationChanged(Configuration newConfig){
		if(web!=null){
			web.onConfigurationChanged(newConfig);
		}
	}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		if(web!=null){
			web.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	@Override
	public View getView() {
		return this;
	}
	public void onRefreshComplete() {

	}


}
