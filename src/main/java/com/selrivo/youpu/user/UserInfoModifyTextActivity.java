/*
 * Edits one text field of the user's profile, chosen by the "model" intent extra, and saves it
 * with a single edit request. init decides which of two input boxes is shown: the phone box for
 * model 6 and the general box for every other model. It prefills that box from the "info" extra
 * and attaches per-model hints, titles, length counters and watchers. The nav bar's right button
 * validates the value, maps it to one request key and calls MAsyncTask.invokeApi with this
 * activity as the listener. onPostExecute then hands the saved value back to the caller in the
 * "data" result extra. The delete button's visibility follows whichever box holds text, through
 * the watchers, the focus listener and the delete click.
 */
package com.selrivo.youpu.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

public class UserInfoModifyTextActivity extends MFragmentActivity2 implements View.OnFocusChangeListener{
	/**
	 * Values are 1 name, 2 nickname, 3 company, 4 department (sent as "duty"), 5 personal intro, 6
	 * work phone, 7 work email and 8 job title. It decides both which box is read and which key is
	 * sent.
	 */
	private int modelType;// 编辑信息的类型
	private EditText inputEdit;// 填写输入框
	private TextView indicatorView;// 右下角标识
	private View deleteButton;// 右侧删除按钮
	
	/**
	 * Shown and read only when modelType is 6; otherwise it is hidden and inputEdit holds the
	 * value.
	 */
	private EditText phoneEdit;
	
	/**
	 * Shared by the nav bar and the delete button; AntiFastClickListener forwards accepted taps
	 * here, and the branches route by the id of the tapped view.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		
		@Override
		public void onValidClick(View v) {
			int id = v.getId();
			if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
				onBackPressed();
			} else if (id == R.id.nav_right_tv) {
				String value = "";
				// Only non-phone input is trimmed, so whitespace-only text in those models counts
				// as empty and is rejected, while phone text is sent exactly as typed.
				if(modelType == 6){
					value = phoneEdit.getText().toString();
				}else{
					value = inputEdit.getText().toString().trim();
				}
				if(TextUtils.isEmpty(value)){
					ToastUtil.showToast(UserInfoModifyTextActivity.this, getString(R.string.input_not_null));
					return;
				}
				Map<String, String> info = new HashMap<String, String>();
				switch(modelType){
				case 1:// 更改姓名
					// The limit is checked on the trimmed length: a 31-character name is rejected
					// with a toast and nothing is sent.
					if(value.length() > 30){
						ToastUtil.showToast(UserInfoModifyTextActivity.this, getString(R.string.input_thirty_most));
						return;
					}
					info.put("name", value);
					break;
				case 2:// 更改昵称
					info.put("nickname", value);
					break;
				case 3:// 所在公司
					if(value.length() > 20){
						ToastUtil.showToast(UserInfoModifyTextActivity.this, getString(R.string.input_thirty_most));
						return;
					}
					info.put("company", value);
					break;
				case 4:// 所在部门
					if(value.length() > 20){
						ToastUtil.showToast(UserInfoModifyTextActivity.this, getString(R.string.input_thirty_most));
						return;
					}
					info.put("duty", value);
					break;
				case 5:// 个人介绍
					info.put("desc", value);
					break;
				case 6://工作电话
					info.put("phone", value);
					break;
				case 7://工作邮箱
					// Only model 7 checks the format; the other models accept any non-empty text.
					if(Util.isValidEmail(value) == false){
						ToastUtil.showToast(context, getString(R.string.input_error));
						return;
					}
					info.put("work_email", value);
					break;
				case 8://工作职称
					info.put("office_desk", value);
					break;
				}
				
				// The TaskMessage carries the submitted value as its obj, so onPostExecute can
				// return it to the caller without reading the box again.
				MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, value), 
						ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_EDIT_CROSS_MEMBER, 
						info, UserInfoModifyTextActivity.this);
			} else if (id == R.id.iv_delete1) {//删除数据
				// Clears whichever box this model uses and hides the button at once, without
				// waiting for a watcher.
				if(modelType == 6){
					phoneEdit.setText("");
				}else{
					inputEdit.setText("");
				}
				deleteButton.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Attached to inputEdit for models 2, 7 and 8. It caps the text at 50 characters and shows or
	 * hides the delete button.
	 */
	TextWatcher inputWatcher = new TextWatcher() {
		private CharSequence text;
		private int selStart;
		private int selEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the pre-edit CharSequence for the length check in afterTextChanged.
			text = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			selStart = inputEdit.getSelectionStart();
			selEnd = inputEdit.getSelectionEnd();
			// Over the cap, it deletes from one before the selection start up to the selection
			// end. It then sets the trimmed text back on the box and restores the cursor to the
			// saved start.
			if (text.length() > 50) {
				ToastUtil.showToast(context, getString(R.string.input_fifty_most));
				s.delete(selStart - 1, selEnd);
				int tempSelection = selStart;
				inputEdit.setText(s);
				inputEdit.setSelection(tempSelection);
			}
			if (StringUtil.isNotEmptyOrNull(inputEdit.getText().toString())) {
				deleteButton.setVisibility(View.VISIBLE);
			}else{
				deleteButton.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Same logic as inputWatcher but bound to phoneEdit, and attached only for model 6.
	 */
	TextWatcher phoneWatcher = new TextWatcher() {
		private CharSequence text;
		private int selStart;
		private int selEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			text = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			selStart = phoneEdit.getSelectionStart();
			selEnd = phoneEdit.getSelectionEnd();
			if (text.length() > 50) {
				ToastUtil.showToast(context, getString(R.string.input_fifty_most));
				s.delete(selStart - 1, selEnd);
				int tempSelection = selStart;
				phoneEdit.setText(s);
				phoneEdit.setSelection(tempSelection);
			}
			if (StringUtil.isNotEmptyOrNull(phoneEdit.getText().toString())) {
				deleteButton.setVisibility(View.VISIBLE);
			}else{
				deleteButton.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void init(Bundle savedInstanceState) {
		// "info" is the current value used to prefill the box; "model" defaults to 1 (name) when
		// the extra is absent.
		String info = getIntent().getStringExtra("info");
		modelType = getIntent().getIntExtra("model", 1);//得到传递过来的类型
		setContentView(R.layout.user_info_modify_name);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setRightText(true,getResources().getColor(R.color.color_fa4f52));
		inputEdit = (EditText) findViewById(R.id.et);
		phoneEdit = (EditText)findViewById(R.id.et_phone);
		inputEdit.setOnFocusChangeListener(this);
		phoneEdit.setOnFocusChangeListener(this);
		deleteButton = findViewById(R.id.iv_delete1);
		deleteButton.setOnClickListener(clickListener);
		// Only one box is visible at a time, so the reads in onValidClick and the watchers always
		// target the shown box.
		if(modelType == 6){
			if(!TextUtils.isEmpty(info)){
				phoneEdit.setText(info);	
			}
			inputEdit.setVisibility(View.GONE);
			phoneEdit.setVisibility(View.VISIBLE);
		}else{
			if(!TextUtils.isEmpty(info)){
				inputEdit.setText(info);	
			}
			phoneEdit.setVisibility(View.GONE);
			inputEdit.setVisibility(View.VISIBLE);
			
		}
		indicatorView = (TextView) findViewById(R.id.tv_indicator);
		
		if(!TextUtils.isEmpty(info)){
			inputEdit.setText(info);	
		}
		
		// Name mode uses its own watcher: a 30-character cap, an "n/30" counter and the
		// delete-button toggle. Example: typing a 31st character at the end gives selStart 31, so
		// index 30 is deleted and the counter shows 30/30.
		if(modelType == 1){//姓名
			findViewById(R.id.tv_alert).setVisibility(View.VISIBLE);
			inputEdit.setHint(getString(R.string.please_input_name));
			inputEdit.addTextChangedListener(new TextWatcher() {
				private int selStart;
				private int selEnd;
				String text;

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					text = s.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					selStart = inputEdit.getSelectionStart();
					selEnd = inputEdit.getSelectionEnd();
					if (text.length() > 30) {
						ToastUtil.showToast(context, getString(R.string.input_thirty_most));
						s.delete(selStart - 1, selEnd);
					}
		            indicatorView.setText(s.length() + "/30");
					if (StringUtil.isNotEmptyOrNull(inputEdit.getText().toString())) {
						deleteButton.setVisibility(View.VISIBLE);
					}else{
						deleteButton.setVisibility(View.GONE);
					}
				}
			});
		}else if(modelType == 2){//昵称
			findViewById(R.id.tv_alert).setVisibility(View.VISIBLE);
			inputEdit.setHint(getString(R.string.please_input_nickname));
			// The LengthFilter keeps nicknames at most 30 characters, tighter than the 50 cap in
			// inputWatcher.
			inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			inputEdit.addTextChangedListener(inputWatcher);
			findViewById(R.id.tv_alert).setVisibility(View.GONE);
		}else if(modelType == 6){//工作电话
			navBar.setTitle(getString(R.string.user_tel));
			phoneEdit.setHint(getString(R.string.please_input_work_phone));
			phoneEdit.addTextChangedListener(phoneWatcher);
			findViewById(R.id.tv_alert).setVisibility(View.GONE);
		}else if(modelType == 7){
			navBar.setTitle(getString(R.string.user_work_email));
			inputEdit.setHint(getString(R.string.please_input_work_email));
			inputEdit.addTextChangedListener(inputWatcher);
			findViewById(R.id.tv_alert).setVisibility(View.GONE);
		}else if(modelType == 8){
			navBar.setTitle(getString(R.string.user_work_pos));
			inputEdit.setHint(getString(R.string.please_input_work_pos));
			inputEdit.addTextChangedListener(inputWatcher);
			findViewById(R.id.tv_alert).setVisibility(View.GONE);
		}else if(modelType == 3){//公司
			navBar.setTitle(getString(R.string.user_company));
			inputEdit.setHint(getString(R.string.please_input_company));
			indicatorView.setVisibility(View.VISIBLE);
			// The counter is seeded from the prefilled value (e.g. "Acme" shows 4/20) and then
			// updated on every change. This watcher only counts, so the 20-character limit is
			// enforced on submit.
			if(!TextUtils.isEmpty(info)) indicatorView.setText(info.length() + "/20");
			inputEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}
				
				@Override
				public void afterTextChanged(Editable s) {
		            indicatorView.setText(s.length() + "/20");
				}
			});	
		}else if(modelType == 4){//部门
			navBar.setTitle(getString(R.string.user_dp));
			inputEdit.setHint(getString(R.string.please_input_work_db));
			indicatorView.setVisibility(View.VISIBLE);
			// Same counter scheme as company: seeded from "info", refreshed in afterTextChanged,
			// with the limit checked on submit.
			if(!TextUtils.isEmpty(info)) indicatorView.setText(info.length() + "/20");
			inputEdit.setMaxEms(20);
			inputEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}
				
				@Override
				public void afterTextChanged(Editable s) {
		            indicatorView.setText(s.length() + "/20");
				}
			});	
		}else if(modelType == 5){//简历
			// Intro mode sets only the title and adds no watcher, so its delete button changes
			// only through focus and delete clicks.
			navBar.setTitle(getString(R.string.resume));
		}
		
		navBar.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
	}


	@Override
	public void onPostExecute(MAsyncTask.TaskMessage msg,
			ESNConstants.RequestInterface requestInterface, String result) {
		super.onPostExecute(msg, requestInterface, result);
		// Success means error_code "0": the value from msg.obj (e.g. "Acme") is returned as "data"
		// with RESULT_OK and the screen closes. Any other code toasts the server's
		// error_description and keeps the screen open.
		Jmodel model = GsonUtils.getJmodel(result, null);
		if(model.getError_code().equals("0")){
			ToastUtil.showToast(this, getString(R.string.save_success));
			Intent intent = new Intent();
			intent.putExtra("data", (String)msg.obj);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			ToastUtil.showToast(this, model.getError_description());
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus only ever shows the button, and only when the focused box has text; hiding is left
		// to the watchers and the delete click.
		if(hasFocus){
			int id = v.getId();
			if (id == R.id.et) {
				if(!TextUtils.isEmpty(inputEdit.getText().toString())){
					deleteButton.setVisibility(View.VISIBLE);
				}
			} else if (id == R.id.et_phone) {
				if(!TextUtils.isEmpty(phoneEdit.getText().toString())){
					deleteButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
}
