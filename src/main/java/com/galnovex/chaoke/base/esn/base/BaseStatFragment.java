package com.galnovex.chaoke.base.esn.base;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.log.EsnLogger;

/**
 * 统计页面停留的 Fragment 基类：每次 onResume 到 onPause 记一条页面停留日志（页面名为类名）
 */
public class BaseStatFragment extends Fragment {

    private static final String TAG = "PageStat";

    private long resumeTime;

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * 页面仍挂在一个未结束的 Activity 上 (异步结果回来时先检查)
     */
    public boolean isActivityExist() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resumeTime > 0) {
            EsnLogger.i(TAG, String.format("page=%s, duration=%sms", getPageName(), SystemClock.elapsedRealtime() - resumeTime), true);
            resumeTime = 0;
        }
    }
}
