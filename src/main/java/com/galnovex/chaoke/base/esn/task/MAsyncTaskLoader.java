package com.galnovex.chaoke.base.esn.task;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * 保存结果的 AsyncTaskLoader：已有结果时直接交付，内容变化（onContentChanged）或还没有结果时重新加载
 */
public abstract class MAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    private D mData;

    public MAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        if (isReset()) {
            return;
        }
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mData = null;
    }
}
