/*
 * Holds the views of a mini program share row, looked up once by id so binding does not search the
 * layout each time.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.miniprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

public class MiniProgramViewHolder extends BaseRowViewHolder{

	public TextView appTitle;
	public TextView appDesc;	
	public ImageView appIcon;
	public ImageView appImage;
	public View rootView;
	public MiniProgramViewHolder(View view) {
		super(view);
		appTitle = (TextView) view.findViewById(R.id.app_title);
		appDesc = (TextView) view.findViewById(R.id.app_prompt);
		appIcon = (ImageView) view.findViewById(R.id.app_icon);
		appImage = (ImageView) view.findViewById(R.id.app_image);
		// The ll_container view is where the bound row attaches its click handler.
		rootView = view.findViewById(R.id.ll_container);
	}

}
