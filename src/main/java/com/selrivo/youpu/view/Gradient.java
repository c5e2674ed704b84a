/*
 * Stacks image views full-size on top of one another and cross-fades through them on a repeating
 * main-thread timer. setImageViews adds the views, builds one fade-out and one fade-in animation
 * per view and starts GradientCycleTask. Each run of that task decides which view is clickable,
 * starts fades and reposts itself after interval. Attach and detach pause and resume the same
 * task.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class Gradient extends RelativeLayout {

	private GradientListener listener;

	private Handler handler;

	/**
	 * Needs at least one view; an empty list makes currentIndex % size divide by zero in the cycle
	 * task.
	 */
	private List<ImageView> imageViews;

	/**
	 * Counts steps since the first start and is never reset, so restarting continues from the same
	 * page.
	 */
	private int currentIndex;

	private List<Animation> fadeOutAnimations;

	private List<Animation> fadeInAnimations;

	/**
	 * Milliseconds between steps. The fade durations take this value only when createAnimations
	 * runs, so setTime must come before setImageViews for them to match.
	 */
	private long interval = 3000; // 间隔时间

	private GradientCycleTask cycleTask;

	@SuppressWarnings("unused")
	private Context context;

	public Gradient(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Bound to the main looper, so the cycle task and its view updates run on the UI thread.
		this.handler = new LooperHandler(Looper.getMainLooper());
		this.context = context;
	}

	/**
	 * 放置图片控件列表
	 * 
	 * @param imageViews
	 */
	public void setImageViews(List<ImageView> imageViews) {
		this.imageViews = imageViews;
		for (int i = 0; i < imageViews.size(); i++) {
			LayoutParams params = new LayoutParams
					(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.addView(imageViews.get(i), params);
		}
		// Animations read imageViews and interval, so they are built only after the list is
		// stored.
		this.createAnimations();
		this.start();
	}

	/**
	 * 开始滚动播放
	 */
	private void start() {
		// Removes any previous cycle so that only one task reposts itself at a time.
		stop();
		cycleTask = new GradientCycleTask();
		this.handler.post(cycleTask);
	}

	class GradientCycleTask implements Runnable {

		@Override
		public void run() {
			// For 3 views the clickable index per page is 1, 0, 2. That matches the view uncovered
			// at that step, given that later-added children draw on top.
			int size = imageViews.size();
			int currentPage = currentIndex % size;
			for (int i = 0; i < size; i++) {
				// Only the view revealed by the current step accepts clicks.
				if (i == (2 * size - 2 - currentPage) % size) {
					imageViews.get(i).setClickable(true);
				} else {
					imageViews.get(i).setClickable(false);
				}
			}
			// 普通循环
			if (currentIndex < size) {
				// On the first pass, each step fades out the next view from the top. On the last
				// page, view 0 fades out while the top view fades back in to cover the stack.
				if (currentPage == size - 1) {
					imageViews.get(0).startAnimation(fadeOutAnimations.get(0));
					imageViews.get(size - 1).startAnimation(
							fadeInAnimations.get(size - 1));
				} else {
					imageViews.get(size - 1 - currentPage).startAnimation(
							fadeOutAnimations.get(size - 1 - currentPage));
				}
			} else {
				// After the first pass, view size-2-page also fades back in. Because of fillAfter,
				// the views the first pass left at zero alpha reappear in turn.
				if (currentPage == size - 1) {
					imageViews.get(0).startAnimation(fadeOutAnimations.get(0));
					imageViews.get(size - 1).startAnimation(
							fadeInAnimations.get(size - 1));
				} else {
					imageViews.get(size - 1 - currentPage).startAnimation(
							fadeOutAnimations.get(size - 1 - currentPage));
					imageViews.get(size - 1 - 1 - currentPage).startAnimation(
							fadeInAnimations.get(size - 1 - 1 - currentPage));
				}
			}
			// Reposts with the same Runnable, so stop and onDetachedFromWindow can cancel it by
			// reference.
			currentIndex++;
			handler.postDelayed(this, interval);
		}
	}

	private void createAnimations() {
		fadeOutAnimations = new ArrayList<Animation>();
		fadeInAnimations = new ArrayList<Animation>();
		for (int i = 0; i < imageViews.size(); i++) {
			Animation animation1 = this.fadeOutAnimation();
			// fillAfter keeps each view at its final alpha after the fade ends, so the stacking
			// state carries over to the next step.
			animation1.setFillAfter(true);
			fadeOutAnimations.add(animation1);
			Animation animation2 = this.fadeInAnimation();
			animation2.setFillAfter(true);
			fadeInAnimations.add(animation2);
		}
	}

	/**
	 * 设置滚动间隔时间
	 * 
	 * @param time
	 */
	public void setTime(long time) {
		this.interval = time;
	}

	public void setListner(GradientListener listener) {
		this.listener = listener;
	}

	public interface GradientListener {
	}

	public Animation fadeOutAnimation() {
		AnimationSet as = new AnimationSet(false);
		AlphaAnimation a = new AlphaAnimation(1f, 0f);
		a.setDuration(interval);
		a.setInterpolator(new DecelerateInterpolator());
		as.addAnimation(a);
		return as;
	}

	public Animation fadeInAnimation() {
		AnimationSet as = new AnimationSet(false);
		AlphaAnimation aa = new AlphaAnimation(0f, 1f);
		aa.setDuration(interval);
		aa.setInterpolator(new LinearInterpolator());
		as.addAnimation(aa);
		return as;
	}

	/**
	 * 停止滚动播放
	 */
	public void stop() {
		// Nulling the task also stops onAttachedToWindow from restarting it.
		if (null != cycleTask) {
			this.handler.removeCallbacks(cycleTask);
			cycleTask = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes a task paused by detachment, starting the next step immediately instead of after
		// interval.
		if (null != cycleTask) {
			this.handler.removeCallbacks(cycleTask);
			this.handler.post(cycleTask);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Keeps cycleTask so a later attach resumes it. The task is not nulled here.
		if (null != cycleTask) {
			this.handler.removeCallbacks(cycleTask);
		}
		super.onDetachedFromWindow();
	}

	static class LooperHandler extends Handler {

		public LooperHandler(Looper looper) {
			super(looper);
		}

	}
}
