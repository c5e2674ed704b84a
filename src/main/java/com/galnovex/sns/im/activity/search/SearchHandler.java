/*
 * Turns MESSAGE_SEARCH messages into background searches. Each message must carry a SearchEntity
 * whose key is non-empty, and it is handed to SearchPresenter.searchInternal.
 */
package com.galnovex.sns.im.activity.search;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchHandler extends Handler {

	private SearchPresenter searchPresenter;

	/**
	 * 创建单线程线程池对象。
	 */
	private ExecutorService singleThreadPoolExecutor = Executors
			.newSingleThreadExecutor();
	/**
	 * 消息标志。
	 */
	public static final int MESSAGE_SEARCH = 1;

	/**
	 * 创建处理器。
	 * 
	 * @param searchPresenter
	 *            实例。
	 */
	public SearchHandler(SearchPresenter searchPresenter) {
		this.searchPresenter = searchPresenter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MESSAGE_SEARCH) {
			if (msg.obj != null) {
				final SearchEntity searchEntity = (SearchEntity) msg.obj;
				if (!TextUtils.isEmpty(searchEntity.getKey())) {
					// One worker thread runs the submitted searches one at a time, in the order
					// they were submitted, so a later search never overlaps an earlier one.
					// Messages of another type, a null payload or an empty key are dropped without
					// any work.
					singleThreadPoolExecutor.submit(new Runnable() {
						@Override
						public void run() {
							searchPresenter.searchInternal(searchEntity);
						}
					});
				}
			}
		}
	}
}
