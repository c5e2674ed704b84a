/*
 * Lets a user who has no company space choose between creating one in a web page and joining one
 * through JoinCompanyActivity. The typeFrom extra decides which credentials init reads and which
 * ones startTargetActivity forwards. It also decides what back does: leaving from login,
 * registration or company detail logs the user out first.
 */
package com.selrivo.youpu.reg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selrivo.youpu.LoginActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.manager.UserLogoutManager;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

public class CreateOrJoinCompanyActivity extends MFragmentActivity2{
	
	private String typeFrom;
	private String realName;
	private String userName;
	private String password;
	private String token;
	private Context context;
	
	/**
	 * Filters fast repeated taps; the nav-bar ids go back, and the two buttons open the create
	 * page or the join screen.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		public void onValidClick(View v) {
			int id = v.getId();
			if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
				CreateOrJoinCompanyActivity.this.onBackPressed();
			} else if (id == R.id.btn_create_company) {
				// The create-space link is the constant URL with this screen's name appended.
				String createLink = ESNConstants.CREATE_COMPANY_GROUP_URL+"CreateOrJoinCompanyActivity";
				Intent intent = new Intent(context,WebBrowserActivity.class);
				intent.putExtra("nav_title", R.string.create_space);
				intent.putExtra("supportHorizontal", "0");
				intent.putExtra("url", createLink);
				CreateOrJoinCompanyActivity.this.startTargetActivity(WebBrowserActivity.class,intent);
			} else if (id == R.id.btn_join_company) {
				CreateOrJoinCompanyActivity.this.startTargetActivity(JoinCompanyActivity.class,null);
			}
		}
	};
	
	@Override
	protected void init(Bundle savedInstanceState) {
		typeFrom = getIntent().getStringExtra("typeFrom");
		// fromLogin supplies user name, password and token; fromReg supplies real name and
		// password; any other source leaves all of them null.
		if("fromLogin".equals(typeFrom)){
			userName = getIntent().getStringExtra("userName");
			password = getIntent().getStringExtra("password");
			token = getIntent().getStringExtra("token");
		}else if("fromReg".equals(typeFrom)){
			realName = getIntent().getStringExtra("realName");
			password = getIntent().getStringExtra("password");
		}
		initViews();
	}
	
	protected void initViews(){
		setContentView(R.layout.activity_create_or_join_company);
		
		Button createBtn = (Button) findViewById(R.id.btn_create_company);
		Button joinBtn = (Button) findViewById(R.id.btn_join_company);
		createBtn.setOnClickListener(clickListener);
		joinBtn.setOnClickListener(clickListener);
		findViewById(R.id.nav_bar).setOnClickListener(clickListener);
		// Assigned after the listeners are attached, but read only when the create button is
		// clicked.
		context = this;
	}
	
	/**
	 * Builds an intent for cls when none is given and adds the stored credentials. userName and
	 * password are always added, even when null, while token or realName are added only for their
	 * matching source.
	 */
	@SuppressWarnings("rawtypes")
	private void startTargetActivity(Class cls,Intent i){
		if(i==null){
			i = new Intent(this,cls);
		}
		i.putExtra("userName", userName);
		i.putExtra("password", password);
		if("fromLogin".equals(typeFrom)){
			i.putExtra("typeFrom", "fromLogin");
			i.putExtra("token", token);
		}else if("fromReg".equals(typeFrom)){
			i.putExtra("typeFrom", "fromReg");
			i.putExtra("realName", realName);
			i.putExtra("password", password);
		}
		this.startActivity(i);
	}
	
	@Override
	public void onBackPressed() {
		// Both sign-up paths log out and then go back normally.
		if("fromLogin".equals(typeFrom)||"fromReg".equals(typeFrom)){
			logoutUser();
			super.onBackPressed();
		}else if("fromCompanyDetail".equals(typeFrom)){
			logoutUser();
			returnToLogin();
			finish();
		}else{
			super.onBackPressed();
		}
		
	}
	
	private void returnToLogin(){
		Intent i = new Intent(this,LoginActivity.class);
		// NEW_TASK with CLEAR_TASK drops every activity in the current task, leaving the login
		// screen as the only one.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
    }
	
	/**
	 * Clears the session in both managers.
	 */
	private void logoutUser(){
		UserLogoutManager.INSTANCE.logout(this);
		UserInfoManager.getInstance().logout();
	}
}
