package com.galnovex.chaoke.base.esn.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询的状态和结果：pageNumber 从 1 开始；max_id、morid 为服务端分页游标
 */
public class PageHolder {

	private int pageNumber = 1;
	private int pageSize = 20;
	private long max_id;
	private long morid;
	private List dataList = new ArrayList();

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public long getMax_id() {
		return max_id;
	}

	public void setMax_id(long max_id) {
		this.max_id = max_id;
	}

	public long getMorid() {
		return morid;
	}

	public void setMorid(long morid) {
		this.morid = morid;
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}
}
