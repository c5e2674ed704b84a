package com.galnovex.chaoke.base.esn.workmanager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 串行任务链：beginWith 设定第一步，then 追加后续步骤，enqueue 开始执行。
 * 每一步在指定线程（主线程或工作线程）上、按指定延迟运行，上一步的返回值作为下一步的输入。
 * 每次 getInstance 得到一条新的任务链；clear/stop 取消尚未执行的步骤。
 */
public class WorkManager {

	private static final ExecutorService WORKER = Executors.newCachedThreadPool();
	private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

	private final List<Work> works = new ArrayList<>();
	private volatile boolean cancelled;
	private boolean enqueued;

	private static class Work {
		final WorkType type;
		final ITask task;
		final long delay;

		Work(WorkType type, ITask task, long delay) {
			this.type = type;
			this.task = task;
			this.delay = delay;
		}
	}

	public static WorkManager getInstance() {
		return new WorkManager();
	}

	public WorkManager beginWith(WorkType type, ITask task)
			throws FirstWorkAlreadyExistException, FirstWorkIsEmptyExistException, TooMuchWorkHeadException {
		return beginWith(type, task, 0);
	}

	public WorkManager beginWith(WorkType type, ITask task, long delay)
			throws FirstWorkAlreadyExistException, FirstWorkIsEmptyExistException, TooMuchWorkHeadException {
		if (!works.isEmpty()) {
			throw new FirstWorkAlreadyExistException("beginWith called twice on one work chain");
		}
		works.add(new Work(type, task, delay));
		return this;
	}

	public WorkManager then(WorkType type, ITask task)
			throws FirstWorkAlreadyExistException, FirstWorkIsEmptyExistException, TooMuchWorkHeadException {
		return then(type, task, 0);
	}

	public WorkManager then(WorkType type, ITask task, long delay)
			throws FirstWorkAlreadyExistException, FirstWorkIsEmptyExistException, TooMuchWorkHeadException {
		if (works.isEmpty()) {
			throw new FirstWorkIsEmptyExistException("then called before beginWith");
		}
		works.add(new Work(type, task, delay));
		return this;
	}

	public void enqueue()
			throws FirstWorkAlreadyExistException, FirstWorkIsEmptyExistException, TooMuchWorkHeadException {
		enqueue(null);
	}

	public void enqueue(WorkData data)
			throws FirstWorkAlreadyExistException, FirstWorkIsEmptyExistException, TooMuchWorkHeadException {
		if (works.isEmpty()) {
			throw new FirstWorkIsEmptyExistException("enqueue called before beginWith");
		}
		if (enqueued) {
			throw new TooMuchWorkHeadException("work chain already enqueued");
		}
		enqueued = true;
		cancelled = false;
		runStep(0, data);
	}

	/** 取消尚未执行的步骤 */
	public void clear() {
		cancelled = true;
		UI_HANDLER.removeCallbacksAndMessages(this);
	}

	/** 停止任务链，同 clear */
	public void stop() {
		clear();
	}

	private void runStep(final int index, final WorkData input) {
		if (cancelled || index >= works.size()) {
			return;
		}
		final Work work = works.get(index);
		final Runnable step = new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				WorkData output = work.task.run(input);
				runStep(index + 1, output);
			}
		};
		if (work.type == WorkType.UI_THREAD) {
			UI_HANDLER.postAtTime(step, this, android.os.SystemClock.uptimeMillis() + work.delay);
		} else if (work.delay > 0) {
			UI_HANDLER.postAtTime(new Runnable() {
				@Override
				public void run() {
					WORKER.execute(step);
				}
			}, this, android.os.SystemClock.uptimeMillis() + work.delay);
		} else {
			WORKER.execute(step);
		}
	}
}
