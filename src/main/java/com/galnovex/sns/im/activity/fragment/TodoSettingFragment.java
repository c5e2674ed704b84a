package com.galnovex.sns.im.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;

/**
 * 待办相关设置
 *
 */
public class TodoSettingFragment extends BaseFragment {

	/* 免打扰按钮 */
	private Switch noMessageBtn;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_todo_setting;
	}

	@Override
	protected void initView(LayoutInflater inflater, View mainView) {
		noMessageBtn = (Switch) mainView.findViewById(R.id.todo_no_message);
		noMessageBtn.setChecked(YYIMSettings.getInstance().isTodoNodisturb());
		noMessageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every tap toggles the switch, so every tap is sent.
				processNoMessageEvent(noMessageBtn.isChecked());
			}
		});
	}

	/**
	 * 设置新消息免打扰
	 * 
	 * @param isChecked
	 */
	private void processNoMessageEvent(boolean isChecked) {
		// Success needs no handling because the switch already shows the new state.
		ToDoCenterHandler.getInstance().setTodoMute(isChecked,
				new YYIMCallBack() {

					@Override
					public void onError(int code, String description) {
						getFragmentActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Flipping the current state undoes the tap's change so the switch
								// matches the server again after a failure.
								noMessageBtn.setChecked(!noMessageBtn
										.isChecked());
							}
						});

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onSuccess(Object data) {
						
					}
				});
	}

	/**
	 * 获取待办当前的完成状态
	 */
	public int getDoneStatus() {
		// Returns 0 when the arguments hold no done_status value.
		return getArguments().getInt("done_status", 0);
	}

}
