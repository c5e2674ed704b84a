package com.galnovex.chaoke.base.esn.manager;

/**
 * 选人结果观察者：注册到 ContactSelectManager，通过 filter 认领结果，由 processer 处理
 */
public class SelectWatcher {

	private String id;
	private ISelectFilter filter;
	private ISelectProcesser processer;

	public static SelectWatcher newInstance() {
		return new SelectWatcher();
	}

	public static SelectWatcher newInstance(String id) {
		SelectWatcher watcher = new SelectWatcher();
		watcher.id = id;
		return watcher;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ISelectFilter getFilter() {
		return filter;
	}

	public void setFilter(ISelectFilter filter) {
		this.filter = filter;
	}

	public ISelectProcesser getProcesser() {
		return processer;
	}

	public void setProcesser(ISelectProcesser processer) {
		this.processer = processer;
	}
}
