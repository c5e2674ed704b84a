package com.galnovex.sns.im.entity.avatar;

import java.io.Serializable;

/**
 * 用户信息接口
 * 
 */
public interface IUser extends Serializable {

	/**
	 * 返回用户id
	 * 
	 * @return
	 */
	public String getId();

	/**
	 * 返回用户名称
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * 返回用户图标
	 * 
	 * @return
	 */
	public String getIcon();
}
