package com.galnovex.chaoke.base.esn.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起一次选人并收集结果：通过 ContactSelectManager 登记参数、注册观察者，
 * 选人页送回的人员（群组成员可能分批送达）收齐后以 List&lt;ISelectUser&gt; 交给回调。
 */
public class ContactsSelectHelper {

	private SelectWatcher watcher;
	private final List<ISelectUser> results = new ArrayList<>();

	/**
	 * 打开选人页选人
	 *
	 * @param selectSourceType 选人来源类型
	 * @param spaceId          选人的空间，0 为当前空间
	 * @param timestamp        本次选人的处理 id
	 * @param scope            选人范围
	 */
	public void startSelectUser(Context context, int selectSourceType, int spaceId, String timestamp, int scope,
			ContactSelectInput input, ICallback callback) {
		input.selectSourceType = selectSourceType;
		input.newSelect = true;
		register(timestamp, timestamp, input, callback);
		Bundle bundle = new Bundle();
		bundle.putString("extra_selector_id", timestamp);
		bundle.putInt("extra_select_source_type", selectSourceType);
		bundle.putInt("extra_space_id", spaceId);
		bundle.putInt("extra_scope", scope);
		openSelectPage(context, bundle);
	}

	/**
	 * 打开选人页选人，带初始选中的人员
	 *
	 * @param selectedDel 初始选中的人员能否取消
	 * @param canSelectDept 能否选择部门、群组
	 */
	public void startSelectUser(int selectSourceType, List<ISelectUser> selected, String navTitle, String rightText,
			Context context, boolean selectedDel, boolean canSelectDept, int fromType, ICallback callback) {
		String procId = String.valueOf(System.currentTimeMillis());
		ContactSelectInput input = ContactSelectInput.newInput();
		input.selectSourceType = selectSourceType;
		input.initSelectDatas = selected;
		input.selectedDel = selectedDel;
		input.navTitle = navTitle;
		input.rightText = rightText;
		input.fromType = fromType;
		input.model = ContactSelectInput.SelectModel.MODEL_MULTI_SELECT;
		input.newSelect = true;
		register(procId, procId, input, callback);
		Bundle bundle = new Bundle();
		bundle.putString("extra_selector_id", procId);
		bundle.putInt("extra_select_source_type", selectSourceType);
		bundle.putString("nav_title", navTitle);
		bundle.putString("right_text", rightText);
		bundle.putBoolean("extra_selected_del", selectedDel);
		bundle.putBoolean("canSelectDept", canSelectDept);
		bundle.putInt("extra_from_type", fromType);
		openSelectPage(context, bundle);
	}

	/**
	 * 只登记选人，选人页由调用方以 extra_selector_id = selectorId 打开
	 *
	 * @param selectedDel 1 表示初始选中的人员可以取消
	 */
	public void startSelectUser(int selectSourceType, String selectorId, String timestamp, List<ISelectUser> selected,
			int selectedDel, ICallback callback) {
		ContactSelectInput input = ContactSelectInput.newInput();
		input.selectSourceType = selectSourceType;
		input.initSelectDatas = selected;
		input.selectedDel = selectedDel == 1;
		input.newSelect = true;
		register(timestamp, selectorId, input, callback);
	}

	/** 只登记单选，选人页由调用方打开 */
	public void startSingleSelectUser(int selectSourceType, String selectorId, String timestamp,
			List<ISelectUser> selected, ICallback callback) {
		startSingleSelectUser(selectSourceType, selectorId, timestamp, selected, null, callback);
	}

	/**
	 * 只登记单选，选人页由调用方打开
	 *
	 * @param action 选人页的动作标识，如 ContactSelectInput.SelectAction 中的值
	 */
	public void startSingleSelectUser(int selectSourceType, String selectorId, String timestamp,
			List<ISelectUser> selected, String action, ICallback callback) {
		ContactSelectInput input = ContactSelectInput.newInput();
		input.selectSourceType = selectSourceType;
		input.initSelectDatas = selected;
		input.action = action;
		input.model = ContactSelectInput.SelectModel.MODEL_SINGLE_SELECT;
		input.newSelect = true;
		register(timestamp, selectorId, input, callback);
	}

	/** 注销观察者，丢弃未送达完的结果 */
	public void clear() {
		if (watcher != null) {
			ContactSelectManager.getInstance().unregist(watcher);
			watcher = null;
		}
		synchronized (results) {
			results.clear();
		}
	}

	/** 人员 id 以逗号连接 */
	public static String getMemberIds(List<ISelectUser> users) {
		StringBuilder sb = new StringBuilder();
		if (users != null) {
			for (ISelectUser user : users) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(user.getId());
			}
		}
		return sb.toString();
	}

	public static List<ISelectUser> toSelectUsers(List<UserData> users) {
		List<ISelectUser> selectUsers = new ArrayList<>();
		for (UserData data : users) {
			SimpleSelectUser user = new SimpleSelectUser();
			user.setId(String.valueOf(data.getMuid()));
			user.setName(data.getName());
			user.setAvatar(data.getAvatar());
			selectUsers.add(user);
		}
		return selectUsers;
	}

	private void register(String stamp, final String procId, ContactSelectInput input, final ICallback callback) {
		clear();
		watcher = SelectWatcher.newInstance(stamp);
		watcher.setFilter(new ISelectFilter() {
			@Override
			public boolean filt(String key, String id) {
				return procId.equals(key);
			}
		});
		watcher.setProcesser(new ISelectProcesser() {
			@Override
			public void process(ISelectUser user, boolean hasMore, String key) {
				List<ISelectUser> done = null;
				synchronized (results) {
					if (user instanceof SelectBean && ((SelectBean) user).getUsers() != null) {
						results.addAll(((SelectBean) user).getUsers());
					} else if (user != null) {
						results.add(user);
					}
					if (!hasMore) {
						done = new ArrayList<>(results);
						results.clear();
					}
				}
				if (done != null) {
					ContactSelectManager.getInstance().unregist(watcher);
					callback.onResult(done);
				}
			}
		});
		ContactSelectManager.getInstance().regist(watcher);
		ContactSelectManager.getInstance().startSelect(stamp, procId, input);
	}

	private void openSelectPage(final Context context, Bundle bundle) {
		DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, context, bundle, new IJumpCallBack() {
			@Override
			public void onJump(Intent intent) {
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		});
	}
}
