/*
 * Holds a context and menu type and builds the tab's view once, inside the constructor, by calling
 * the subclass's createView; the selection and destroy hooks do nothing unless overridden.
 */
package com.selrivo.youpu.app.toutiao.news;

import android.content.Context;
import android.view.View;

public abstract class BaseTab {
	public Context context;
	public int menuType;
	private View view;
	
	public BaseTab(Context context, int menuType){
		this.context = context;
		this.menuType = menuType;
		view = createView();
	}
	
	public abstract View createView();
	
	public View getView(){
		return view;
	}
	
	public void onTabSelected(int classId){
		
	}
	
	public void onDestroy(){
		
	}
}
