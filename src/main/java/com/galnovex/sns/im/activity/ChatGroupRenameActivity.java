/*
 * Lets the user edit a group's name and submit it through YYIMChatManager.renameChatGroup. init
 * reads the name and id from the Intent and prefills the field with the cursor at the end. After
 * every later edit it refreshes the top bar function view, whose right-hand item is
 * ChatGroupRenameFunc. Results of the rename callback are posted to a static Handler that holds
 * the activity only weakly. That handler shows an error toast, or on success returns the new name
 * as EXTRA_CHATGROUP_NAME with RESULT_OK and finishes.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.ui.component.topbar.ChatGroupRenameFunc;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 描述：群重命名
 */
public class ChatGroupRenameActivity extends SimpleTopbarActivity {
	public static final String EXTRA_CHATGROUP_NAME = "EXTRA_CHATGROUP_NAME";
	public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
	private String mChatGroupId;
	private String mChatGroupName;
	/**
	 * Message codes passed from the rename callback to ChatGroupInfoHandler.
	 */
	private static final int SHOW_FALIED_MEG = 1;
	private static final int RENAME_SECCESS = 2;
	private static Class<?>[] TopBarRightFuncArray = { ChatGroupRenameFunc.class };

	public EditText mChatGroupNameEV;
	private ImageView mClearIV;
	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, so the
	 * messages are handled on the main thread.
	 */
	private ChatGroupInfoHandler handler = new ChatGroupInfoHandler(this);

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chatgroup_rename);
		mChatGroupNameEV = (EditText) findViewById(R.id.chatgroup_rename);
		mClearIV = (ImageView) findViewById(R.id.clear_text);
		mChatGroupName = getIntent().getStringExtra(EXTRA_CHATGROUP_NAME);
		mChatGroupId = getIntent().getStringExtra(EXTRA_CHAT_GROUP_ID);
		init();
	}

	private void init() {
		resetTopbarTitle(getString(R.string.im_group_name));
		mChatGroupNameEV.setText(mChatGroupName);
		// Places the cursor after the last character of the prefilled name.
		Selection.setSelection(mChatGroupNameEV.getText(), mChatGroupName.length());
		mChatGroupNameEV.requestFocus();
		mClearIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires afterTextChanged, so refreshFuncView runs just as it does for
				// typing.
				mChatGroupNameEV.setText("");
			}
		});

		// The watcher is added after the prefill setText, so the initial name does not trigger a
		// refresh.
		mChatGroupNameEV.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				refreshFuncView();
			}
		});
	}

	public String getOldChatGroupName() {
		return mChatGroupName;
	}

	public String getNewChatGroupName() {
		return mChatGroupNameEV.getText().toString();
	}

	/**
	 * 群组重命名
	 */
	public void reName(final String name) {
		// Empty names return silently, and names over 20 chars show the limit toast. For example,
		// 21 chars stops with a toast while exactly 20 is sent.
		if (name.length() == 0 || name.length() > 20) {
			if (name.length() > 20) {
				ToastUtil.showShort(ChatGroupRenameActivity.this, getString(R.string.im_group_name_limit));
			}
			return;
		}

		YYIMCallBack imCallBackListener = new YYIMCallBack() {
			@Override
			public void onError(int code, final String errorMsg) {
				// Only codes 0, 4001, 2000 and 5003 produce a toast; any other error code is
				// ignored.
				switch (code) {
				case 0:
					handler.obtainMessage(SHOW_FALIED_MEG, getString(R.string.im_unknown_error)).sendToTarget();
					break;
				case 4001:
					handler.obtainMessage(SHOW_FALIED_MEG, getString(R.string.im_disconnect)).sendToTarget();
					break;
				case 2000:
					handler.obtainMessage(SHOW_FALIED_MEG, getString(R.string.im_sever_noresponse)).sendToTarget();
					break;
				case 5003:
					handler.obtainMessage(SHOW_FALIED_MEG, getString(R.string.im_no_right_modify_name)).sendToTarget();
					break;
				default:
					break;
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onSuccess(Object data) {
				// Stored before posting so the success branch returns the new name; afterwards
				// getOldChatGroupName also reports it.
				mChatGroupName = name;
				handler.sendEmptyMessage(RENAME_SECCESS);
			}
		};
		YYIMChatManager.getInstance().renameChatGroup(mChatGroupId, name, imCallBackListener);
	}

	@Override
	protected Object getTopbarTitle() {
		// init replaces this title through resetTopbarTitle with the group-name label.
		return getResources().getString(R.string.chatgroup_info_title, String.valueOf(1000));
	}

	@Override
	protected Class<?>[] getTopbarRightFuncArray() {
		return TopBarRightFuncArray;
	}

	private static class ChatGroupInfoHandler extends Handler {
		WeakReference<ChatGroupRenameActivity> reference;

		ChatGroupInfoHandler(ChatGroupRenameActivity activity) {
			// The weak reference keeps pending messages from holding a finished activity in
			// memory.
			reference = new WeakReference<ChatGroupRenameActivity>(activity);
		}

		ChatGroupRenameActivity getActivity() {
			return reference.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ChatGroupRenameActivity activity = getActivity();
			// The activity has been collected, so the message is dropped.
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case SHOW_FALIED_MEG:
				// obj is the localized text chosen in onError.
				ToastUtil.showLong(activity, msg.obj.toString());
				break;
			case RENAME_SECCESS:
				ToastUtil.showShort(activity, activity.getString(R.string.im_modify_name_success));
				Intent intent=new Intent();
				intent.putExtra(EXTRA_CHATGROUP_NAME, activity.mChatGroupName);
				activity.setResult(RESULT_OK,intent);
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

}
