/*
 * A search bar layout that inflates an input box with cancel, clear and voice buttons and passes
 * typed keywords and Enter presses to subclass callbacks. Subclasses choose whether cancel shows,
 * the hint text and voice support through overridable methods. Voice input first checks the
 * record-audio permission; without it, requestPermission is called with a cached callback, and
 * subclasses must override that method because the version here does nothing. A flag shared by the
 * text watcher and the recognizer listener drops recognition results once the text has changed.
 * Call onDestroy to stop a running recognizer.
 */
package com.galnovex.sns.im.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.events.SearchBarCancelEvent;
import com.galnovex.chaoke.base.esn.util.PermissionUtils;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.sns.im.log.YYIMLogger;

import de.greenrobot.event.EventBus;

public abstract class SearchBarBasic extends LinearLayout {
	/**
	 * 权限申请返回码
	 */
	public static final int REQUEST_RECORD_PERMISSION = 20111;

	private Context mContext;

	/**
	 * 输入框
	 */
	private EditText mSearchEdit;

	private TextView mTVCancle;

	protected ImageView mClearImage;

	protected ImageView mVoiceImage;

	protected VoiceRecognize mVoiceRecognize;

	/**
	 * Set true each time startVoiceInput runs and cleared by any text change, including
	 * programmatic setText; a recognition result is applied only while it is true.
	 */
	private boolean voiceInputEnable = true;

	private PermissionCallBack permissionCallback;

	public abstract boolean isCancle();

	public abstract int setHintContent();

	protected abstract void onEnterDown(String ketword);

	protected abstract void afterKeywordChanged(String keyword);

	protected boolean isVoiceInput() {
		return false;
	}

	protected String getSearchHint() {
		return mContext.getString(R.string.search);
	}

	public SearchBarBasic(Context context) {
		super(context);

		mContext = context;

		// initView calls isCancle, isVoiceInput and setHintContent from this constructor, before
		// subclass fields are initialized, so overrides must not depend on their own instance
		// fields.
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.search_bar_layout, this);

		mTVCancle = (TextView) v.findViewById(R.id.cancle);
		mVoiceImage = (ImageView) v.findViewById(R.id.record_voice_btn);
		mTVCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires the context to be an Activity; any other context throws
				// ClassCastException after the event is posted.
				EventBus.getDefault().post(new SearchBarCancelEvent());
				((Activity) mContext).finish();
			}
		});

		mVoiceImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (PermissionUtils.checkPermission(Manifest.permission.RECORD_AUDIO)) {
					startVoiceInput();
				} else {
					// The callback is built once and reused for later permission requests.
					if (permissionCallback == null) {
						permissionCallback = new PermissionCallBack() {
							@Override
							public void permissionResult(String[] permissionGranteds, String[] permissionDenieds) {
								// Only the first granted permission is checked, so voice input
								// starts only when it is RECORD_AUDIO.
								if (permissionGranteds != null && permissionGranteds.length > 0 && Manifest.permission.RECORD_AUDIO.equals(permissionGranteds[0])) {
									startVoiceInput();
								}
							}
						};
					}
					requestPermission(permissionCallback);
				}
			}
		});

		if (!isCancle()) { // 是否显示为取消按钮
			mTVCancle.setVisibility(View.GONE);
		}
		if (isVoiceInput()) {
			mVoiceImage.setVisibility(View.VISIBLE);
		} else {
			mVoiceImage.setVisibility(View.GONE);
		}

		mClearImage = (ImageView) v.findViewById(R.id.clear);

		mSearchEdit = (EditText) v.findViewById(R.id.app_list_search);
		// A return of 0 means no string resource, so the hint falls back to getSearchHint.
		if (setHintContent() != 0) {
			mSearchEdit.setHint(setHintContent());
		} else {
			mSearchEdit.setHint(getSearchHint());
		}

		mSearchEdit.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {// 回车键
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					onEnterDown(mSearchEdit.getText().toString());
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets
				// Enter after onEnterDown runs.
				return false;
			}
		});

		mSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				voiceInputEnable = false;
				// The voice button comes back only when the box is empty and the subclass enables
				// voice input.
				if (TextUtils.isEmpty(arg0.toString()) && isVoiceInput()) {
					mVoiceImage.setVisibility(View.VISIBLE);
				} else {
					mVoiceImage.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String str = mSearchEdit.getText().toString();
				afterKeywordChanged(str);
			}
		});

		mClearImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchEdit.setText("");
			}
		});
	}

	/**
	 * 设置输入框的内容
	 */
	public void setDefautText(CharSequence c) {
		mSearchEdit.setText(c);
		if (!TextUtils.isEmpty(c)) {
			// Moves the caret to the end of the new text, e.g. after index 5 for "hello".
			Selection.setSelection(mSearchEdit.getText(), c.length());
		}
	}

	public void onDestroy() {
		try {
			// The recognizer is nulled after stopping, so a later startVoiceInput builds a new
			// one.
			if (mVoiceRecognize != null) {
				mVoiceRecognize.stopRecognize();
				mVoiceRecognize = null;
			}
		} catch (Exception e) {
			// A failure while stopping is logged and not rethrown.
			YYIMLogger.e("SearchBarBasic", e.getMessage());
		}
	}

	public void startVoiceInput() {
		// The recognizer and its listener are created lazily and only once.
		if (mVoiceRecognize == null) {
			mVoiceRecognize = new VoiceRecognize(getContext());
			mVoiceRecognize.setResultWithBiaodian(false);
			mVoiceRecognize.setOnRecognizeListener(new VoiceRecognize.VoiceRecognizeListener() {
				@Override
				public void onRecognize(String content) {
					if (!voiceInputEnable) {
						YYIMLogger.e("SearchBarBasic",
								"text changed since last voice recognize, drop the result.");
						return;
					}

					if (!TextUtils.isEmpty(content)) {
						// \p{P} removes punctuation characters, so "hello, world." becomes "hello
						// world".
						String str = content.replaceAll("\\p{P}", "");
						setDefautText(str);
					}
				}
			});
		}

		// Re-enabled on every start so the result of this session passes the check in onRecognize.
		voiceInputEnable = true;

		mVoiceRecognize.startRecognize();
	}

	/**
	 * 得到编辑框
	 */
	public EditText getEditText() {
		return mSearchEdit;
	}

	/**
	 * 请求麦克风权限
	 */
	protected void requestPermission(PermissionCallBack permissionCallback) {
	}

}
