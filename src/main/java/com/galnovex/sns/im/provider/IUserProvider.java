package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.entity.YYSearchEntity;
import com.galnovex.sns.im.entity.YYUser;

import java.util.List;

/**
 * queryUserNotLoad is the variant documented as not loading from the server. Only searchUserByKey
 * and updateUser declare checked exceptions, and updateUserOnMemery does not.
 */
public abstract class IUserProvider {

    /**
     * 由远程搜索用户
     * 
     * @param key
     *            查询的内容
     * @return
     * @throws Exception
     */
    public abstract List<YYSearchEntity> searchUserByKey(String key) throws Exception;

    /**
	 * @param user  用户信息
	 */
	public abstract void updateUser(YYUser user) throws Exception;

	/**
	 * 更新用户信息
	 * @param user  用户信息
	 */
	public abstract void updateUserOnMemery(YYUser user);

    /**
	 * 加载一个用户
	 * @param key  用户关键字
	 */
	public abstract int loadUser(String key);

    /**
	 * 查询个人缓存信息
	 * @param userid 用户Id
	 * @return 缓存在本地的用户
	 */
	public abstract YYUser queryUser(String userid);


    /**
	 * 查询个人缓存信息 不从服务端加载
	 * @param userid  用户Id
	 * @return 缓存在本地的用户
	 */
	public abstract YYUser queryUserNotLoad(String userid);

    /**
	 * 判断用户是否存在
	 * @param userid  用户Id
	 * @return   用户是否存在
	 */
	public abstract boolean isUserExists(String userid);

}
