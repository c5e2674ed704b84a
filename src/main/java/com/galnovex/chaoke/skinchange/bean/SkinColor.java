/*
 * Names each skin key; colorName is the key used to look up a value in skin data and resources.
 * Each declared constant uses the String constructor, so stateColors stays null until
 * setStateColor is called. The setters change a constant for every user in the process.
 */
package com.galnovex.chaoke.skinchange.bean;

import com.galnovex.chaoke.skinchange.attr.SkinStateColor;

import java.util.List;

public enum SkinColor {

	/**
	 * 主题色
	 */
	MAIN_COLOR("mainColor"),

	COLOR_1("c1"),

	COLOR_2("c2"),

	COLOR_3("c3"),

	COLOR_4("c4"),

	COLOR_5("c5"),

	/**
	 * 导航栏图片
	 */
	NAV_IMG("navImg"),

	/**
	 * 导航栏色
	 */
	NAV_COLOR("navColor"),

	/**
	 * 我页导航栏
	 */
	MY_IMG("myImg"),

	/**
	 * 应用页导航栏图片
	 */
	APP_IMG("appImg"),

	APP_NAV_COLOR("appNavColor"),

	/**
	 * 哑光图片
	 */
	MATTE_IMG("matteImg"),

	MULTI_STATE_COLOR("multiStateColor");
	
	private String colorName;
	
	/**
	 * getColorList reads this list when a color counts as multi-state.
	 */
	private List<SkinStateColor> stateColors;
	
	private SkinColor(String name) {
		this.colorName = name;
	}
	
	private SkinColor(List<SkinStateColor> stateColors) {
		this.colorName = "multiStateColor";
		this.stateColors = stateColors;
	}
	
	public String getColorName() {
		return this.colorName;
	}
	
	public void setColorName(String colorName) {
		this.colorName = colorName;
	}
	
	public List<SkinStateColor> getStateColor() {
		return this.stateColors;
	}
	
	public void setStateColor(List<SkinStateColor> stateColors) {
		this.stateColors = stateColors;
	}
	
}
