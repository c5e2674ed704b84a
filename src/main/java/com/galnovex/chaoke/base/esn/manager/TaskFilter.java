package com.galnovex.chaoke.base.esn.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.galnovex.chaoke.base.esn.interfaces.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务过滤（防抖）：连续加入的任务在停顿 minInterval 后才执行，
 * 但从第一个待执行任务算起最多等待 timeout 就会执行。
 * onlyLast 为 true 时只执行最后加入的任务，否则按加入顺序执行全部待执行任务。
 * 回调在过滤器自己的工作线程上执行。
 */
public class TaskFilter<T> {

	private final long minInterval;
	private final long timeout;
	private final boolean onlyLast;
	private final ICallback<T> callback;
	private final HandlerThread thread;
	private final Handler handler;
	private final List<T> pending = new ArrayList<>();
	private long firstPendingTime;

	private final Runnable runTasks = new Runnable() {
		@Override
		public void run() {
			List<T> tasks;
			synchronized (pending) {
				tasks = new ArrayList<>(pending);
				pending.clear();
				firstPendingTime = 0;
			}
			for (T task : tasks) {
				callback.onResult(task);
			}
		}
	};

	public TaskFilter(long minInterval, long timeout, boolean onlyLast, ICallback<T> callback) {
		this.minInterval = minInterval;
		this.timeout = timeout;
		this.onlyLast = onlyLast;
		this.callback = callback;
		thread = new HandlerThread("TaskFilter");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public void addTask(T task) {
		long now = SystemClock.uptimeMillis();
		long delay;
		synchronized (pending) {
			if (onlyLast) {
				pending.clear();
			}
			pending.add(task);
			if (firstPendingTime == 0) {
				firstPendingTime = now;
			}
			delay = Math.min(minInterval, Math.max(0, firstPendingTime + timeout - now));
		}
		handler.removeCallbacks(runTasks);
		handler.postDelayed(runTasks, delay);
	}

	/** 丢弃待执行任务并结束工作线程 */
	public void stop() {
		handler.removeCallbacks(runTasks);
		synchronized (pending) {
			pending.clear();
		}
		thread.quit();
	}
}
