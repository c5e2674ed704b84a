package com.galnovex.chaoke.base.esn.vo.h5;

import com.google.gson.annotations.SerializedName;

/**
 * Gson uses each field name as its JSON key unless it is annotated, so renaming max_num, nav_title
 * and the others changes the wire format. Absent keys keep the field initial values.
 */
public class SelectMember {

	/** 0位指定人，1为过滤人 */
	protected int type;

	/** 群组id **/
	protected int qzid;

	/** 多选单选 */
	protected String multi;

	/** 最多选择个数 */
	protected int max_num;

	/** 已选择的个数 */
	protected int select_num;

	/** 是否可删除 **/
	private boolean canDel = true;

	/** 列表形式 */
	protected String mode;

	/** 导航条标题 */
	protected String nav_title;

	/** 导航条背景颜色 */
	protected String nav_color;

	/** 是否可以选择以及下级部门；0，就是不可以；1，就是可以 */
	private int isAllSelectDept = 1;

	/** 0,是选择人，1，是需要考勤 */
	private int fromType;

	/**
	 * This is the only field whose JSON key ("filter_condition") differs from its Java name.
	 */
	@SerializedName("filter_condition")
	private String filterCondition;

	/**
	 * 0，人员列表无需userid，1，需要userid
	 */
	private int needYhtUserId;

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	/**
	 * @return isAllSelectDept
	 */
	public int getIsAllSelectDept() {
		// This defaults to 1 (sub-departments selectable) when it is never set or the JSON omits
		// it.
		return isAllSelectDept;
	}

	/**
	 * @param isAllSelectDept
	 *            要设置的 isAllSelectDept
	 */
	public void setIsAllSelectDept(int isAllSelectDept) {
		this.isAllSelectDept = isAllSelectDept;
	}

	/**
	 * @return needYhtUserId
	 */
	public int getNeedYhtUserId() {
		return needYhtUserId;
	}

	/**
	 * @param needYhtUserId
	 *            要设置的 needYhtUserId
	 */
	public void setNeedYhtUserId(int needYhtUserId) {
		this.needYhtUserId = needYhtUserId;
	}

	/**
	 * @return qzid
	 */
	public int getQzid() {
		return qzid;
	}

	/**
	 * @param qzid
	 *            要设置的 qzid
	 */
	public void setQzid(int qzid) {
		this.qzid = qzid;
	}

	/**
	 * @return mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode
	 *            要设置的 mode
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * @return max_num
	 */
	public int getMax_num() {
		return max_num;
	}

	/**
	 * @param max_num
	 *            要设置的 max_num
	 */
	public void setMax_num(int max_num) {
		this.max_num = max_num;
	}

	/**
	 * @return select_num
	 */
	public int getSelect_num() {
		return select_num;
	}

	/**
	 * @param select_num
	 *            要设置的 select_num
	 */
	public void setSelect_num(int select_num) {
		this.select_num = select_num;
	}

	/**
	 * @return nav_title
	 */
	public String getNav_title() {
		return nav_title;
	}

	/**
	 * @param nav_title
	 *            要设置的 nav_title
	 */
	public void setNav_title(String nav_title) {
		this.nav_title = nav_title;
	}

	/**
	 * @return nav_color
	 */
	public String getNav_color() {
		return nav_color;
	}

	/**
	 * @param nav_color
	 *            要设置的 nav_color
	 */
	public void setNav_color(String nav_color) {
		this.nav_color = nav_color;
	}

	/**
	 * @return multi
	 */
	public String getMulti() {
		return multi;
	}

	/**
	 * @param multi
	 *            要设置的 multi
	 */
	public void setMulti(String multi) {
		this.multi = multi;
	}

	/**
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            要设置的 type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return canDel
	 */
	public boolean isCanDel() {
		// This defaults to true, so selected members stay removable unless it is switched off.
		return canDel;
	}

	/**
	 * @param canDel
	 *            要设置的 canDel
	 */
	public void setCanDel(boolean canDel) {
		this.canDel = canDel;
	}

	/**
	 * @return filterCondition
	 */
	public String getFilterCondition() {
		return filterCondition;
	}

	/**
	 * @param filterCondition
	 *            要设置的 filterCondition
	 */
	public void setFilterCondition(String filterCondition) {
		this.filterCondition = filterCondition;
	}
}
