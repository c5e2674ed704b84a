/*
 * Pairs Android state ids with a SkinColor; getColorList turns each pair into one row of a
 * ColorStateList.
 */
package com.galnovex.chaoke.skinchange.attr;

import com.galnovex.chaoke.skinchange.bean.SkinColor;

import java.util.List;

/**
 * 自定义的StateList类
 */
public class SkinStateColor {

    /**
     * 状态
     */
	public List<Integer> states;

    /**
     * 颜色
     */
	public SkinColor color;

	public List<Integer> getStates() {
		return states;
	}

	public SkinColor getColor() {
		return color;
	}

}
