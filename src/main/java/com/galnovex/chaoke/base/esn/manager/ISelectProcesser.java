package com.galnovex.chaoke.base.esn.manager;

import com.galnovex.chaoke.base.esn.data.ISelectUser;

/**
 * 处理选人结果
 */
public interface ISelectProcesser {

	/**
	 * @param user    选中的人员（或群组、部门）
	 * @param hasMore 后面是否还有结果（例如群组成员随后异步送达）
	 * @param key     本次选人的处理 id
	 */
	void process(ISelectUser user, boolean hasMore, String key);
}
