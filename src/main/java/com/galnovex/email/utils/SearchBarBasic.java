/*
 * An abstract search bar that inflates the search layout into itself and connects its cancel text,
 * clear icon and edit field to hooks that subclasses fill in. The constructor runs initView at
 * once, so isCancle and setHintContent are asked during construction. Each edit to the field
 * reports the whole current text to afterKeywordChanged. An Enter press hides the soft keyboard
 * and passes the text to onEnterDown.
 */
package com.galnovex.email.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.galnovex.email.R;

public abstract class SearchBarBasic extends LinearLayout {

	private Context mContext;
	private EditText mSearchEdit;
	private TextView mTVCancle;
	protected ImageView mClearImage;

	@RequiresApi
	public SearchBarBasic(Context context) {
		super(context);
		this.mContext = context;
		// initView runs inside the super constructor chain here, so subclass overrides of isCancle
		// and setHintContent are called before the subclass's own field initialisers have run.
		this.initView();
	}

	/**
	 * 将此布局的 xml 文件加载进来
	 */
	@RequiresApi
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.search, this);

		mTVCancle = (TextView)view.findViewById(R.id.cancle);
		// The default cancel action finishes the hosting screen, which needs mContext to be an
		// Activity; setCancelClickListener replaces this listener.
		mTVCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
		// isCancle is read only once, at construction; later changes go through setShowCancel.
		if (!isCancle()) {
			mTVCancle.setVisibility(View.GONE);
		}
		mClearImage = (ImageView) view.findViewById(R.id.clear);
		mSearchEdit = (EditText) view.findViewById(R.id.app_list_search);
		// setHintContent must return a string resource id, because it is passed to the resource-id
		// overload of setHint.
		mSearchEdit.setHint(setHintContent());
		mSearchEdit.setBackgroundResource(R.drawable.app_search_bg);
		// 点击键盘事件 - “搜索”键
		mSearchEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The key listener sees both the down and the up event, so checking ACTION_DOWN
				// makes one Enter press call onEnterDown once; returning false still lets the
				// field handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 虚拟键盘搜索完毕需要隐藏掉
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					onEnterDown(mSearchEdit.getText().toString());
				}
				return false;
			}
		});
		// 添加字符输入监听事件
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// The field is read again rather than using s; both hold the same edited content.
				String searchText = mSearchEdit.getText().toString();
				afterKeywordChanged(searchText);
			}
		});
		// 点击 - “清除输入内容”
		mClearImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing goes through setText, so the text watcher above reports the now empty
				// keyword to afterKeywordChanged.
				mSearchEdit.setText("");
			}
		});
	}

	/**
	 * 设置是否显示取消按钮
	 * @param show
	 */
	public void setShowCancel(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		mTVCancle.setVisibility(visibility);
	}
	
	/**
	 * 清除输入内容
	 */
	public void clearEditText() {
		mSearchEdit.setText("");
	}
	
	public void setCancelClickListener(OnClickListener onClickListener) {
		mTVCancle.setOnClickListener(onClickListener);
	}

	public abstract boolean isCancle();
	
	public abstract int setHintContent();

	/**
	 * 点击回车时调用
	 *
	 * @param searchText
	 */
	protected abstract void onEnterDown(String searchText);

	/**
	 * 输入文字改变后
	 *
	 * @param searchText
	 */
	protected abstract void afterKeywordChanged(String searchText);
}
