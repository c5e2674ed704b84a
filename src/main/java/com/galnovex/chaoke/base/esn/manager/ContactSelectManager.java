package com.galnovex.chaoke.base.esn.manager;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选人流程的中转：发起方 startSelect 登记本次选人的参数（按处理 id），选人页读取参数、
 * 把结果 dispatchData 回来，已注册的 SelectWatcher 按过滤条件认领结果。
 */
public class ContactSelectManager {

	private static final ContactSelectManager instance = new ContactSelectManager();

	private final List<SelectWatcher> watchers = new ArrayList<>();
	private final Map<String, ContactSelectInput> inputs = new HashMap<>();
	private final Map<String, ContactSelectOutput> outputs = new HashMap<>();
	/** 处理 id -> 发起选人的观察者 id */
	private final Map<String, String> stamps = new HashMap<>();
	/** 网页选人时的过滤条件 */
	private String filterCondition;

	private ContactSelectManager() {
	}

	public static ContactSelectManager getInstance() {
		return instance;
	}

	public static ContactSelectOutput getContactSelectOutput(String procId) {
		return instance.getOutPut(procId);
	}

	public synchronized void regist(SelectWatcher watcher) {
		if (!watchers.contains(watcher)) {
			watchers.add(watcher);
		}
	}

	public synchronized void unregist(SelectWatcher watcher) {
		watchers.remove(watcher);
	}

	/**
	 * 登记一次选人
	 *
	 * @param stamp  发起方观察者的 id
	 * @param procId 本次选人的处理 id，选人页以 extra_selector_id 取得
	 */
	public synchronized void startSelect(String stamp, String procId, ContactSelectInput input) {
		stamps.put(procId, stamp);
		inputs.put(procId, input);
		outputs.put(procId, new ContactSelectOutput());
	}

	public synchronized ContactSelectInput getInput(String procId) {
		return inputs.get(procId);
	}

	public synchronized ContactSelectOutput getOutPut(String procId) {
		ContactSelectOutput output = outputs.get(procId);
		if (output == null) {
			output = new ContactSelectOutput();
			outputs.put(procId, output);
		}
		return output;
	}

	/** 把一个结果交给认领它的观察者；没有后续结果时结束本次选人 */
	public void dispatchData(ISelectUser user, String procId, boolean hasMore) {
		List<SelectWatcher> targets;
		String stamp;
		synchronized (this) {
			targets = new ArrayList<>(watchers);
			stamp = stamps.get(procId);
		}
		for (SelectWatcher watcher : targets) {
			if (watcher.getProcesser() == null) {
				continue;
			}
			if (watcher.getFilter() == null || watcher.getFilter().filt(procId, stamp)) {
				watcher.getProcesser().process(user, hasMore, procId);
			}
		}
		if (!hasMore) {
			synchronized (this) {
				inputs.remove(procId);
				stamps.remove(procId);
			}
		}
	}

	/** 选中的群组、部门在后台逐个送达，最后一个送达时结束本次选人 */
	public void asyncGetGroupMembers(String type, final String procId, final List<SelectGroupData> groups) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < groups.size(); i++) {
					SelectGroupData group = groups.get(i);
					SelectBean bean = new SelectBean();
					bean.setId(group.getId());
					bean.setName(group.getName());
					bean.setTotal(group.getCount());
					dispatchData(bean, procId, i < groups.size() - 1);
				}
			}
		});
	}

	public String getFilterCondition() {
		return filterCondition;
	}

	public void setFilterCondition(String filterCondition) {
		this.filterCondition = filterCondition;
	}

	/** 有过滤条件时按条件筛选人员 */
	public boolean useFilter(String condition) {
		return !TextUtils.isEmpty(condition);
	}
}
