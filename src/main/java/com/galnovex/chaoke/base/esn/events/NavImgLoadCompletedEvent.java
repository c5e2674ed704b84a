package com.galnovex.chaoke.base.esn.events;

/**
 * 侧滑栏图片加载完毕事件
 *
 */
public class NavImgLoadCompletedEvent {
	
	
}
