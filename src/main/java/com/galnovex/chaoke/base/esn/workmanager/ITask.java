package com.galnovex.chaoke.base.esn.workmanager;

/**
 * 任务链中的一步：接收上一步的输出，返回交给下一步的数据
 */
public interface ITask {

	WorkData run(WorkData input);
}
