/*
 * Ties one fragment, looked up by tag in a FragmentManager, to the current circle id and forwards
 * events to it when it implements the matching nested interface. dispatchChange records a new qzId
 * and calls update when the id changed or a refresh is pending. update notifies the fragment
 * through QzChange, then the optional QzChangeListener with the tag. If no fragment is attached
 * under mTag, the fragment calls do nothing, but the listener is still told.
 */
package com.galnovex.chaoke.base.esn;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galnovex.chaoke.base.esn.log.EsnLogger;

public class QzModule<T extends Fragment> {
    private static final String TAG = "QzModule";
    public final String mTag;
    public final Class<?> mClass;
    /**
     * Starts at 0, so a first dispatchChange with any non-zero id counts as a change.
     */
    private int mCurrentQzId;
    private FragmentManager mFragmentManager;
    // 是否需要刷新
    private boolean mNeedRefresh;
    private QzChangeListener mQzChangeListener;

    public QzModule(FragmentManager fragmentManager, String tag, Class<T> clazz) {
        this.mFragmentManager = fragmentManager;
        this.mTag = tag;
        this.mClass = clazz;
    }

    public void updateAppNum() {
        Fragment fragment = mFragmentManager.findFragmentByTag(mTag);
        if (fragment != null && fragment instanceof AppNuberChange) {
            ((AppNuberChange) fragment).updateAppNum();
        }
    }

    /**
     * Example: with mCurrentQzId 5, dispatchChange(5) updates only if refresh was called before,
     * while dispatchChange(7) stores 7 and updates.
     */
    public void dispatchChange(int qzId) {
        if (mCurrentQzId != qzId) {
            mCurrentQzId = qzId;
            mNeedRefresh = true;
        }
        if (mNeedRefresh) {
            update();
        }
    }

    /**
     * 分发触发相应事件的接口
     */
    public void dispatchChange(int qzId, boolean needRefresh) {
        if (mCurrentQzId != qzId) {
            mCurrentQzId = qzId;
            needRefresh = true;
        }
        if (needRefresh) {
            update();
        }
    }

    public void update() {
        // Cleared before notifying, so a refresh requested inside the callbacks stays pending for
        // the next dispatch.
        mNeedRefresh = false;
        Fragment fragment = mFragmentManager.findFragmentByTag(mTag);
        if (fragment != null && fragment instanceof QzChange) {
            ((QzChange) fragment).updateQz();
        }
        if (mQzChangeListener != null) {
            mQzChangeListener.updateQz(mTag);
        }
    }

    /**
     * Only marks the module; the fragment is not told until update runs, which the one-argument
     * dispatchChange does whenever this flag is set.
     */
    public void refresh() {
        mNeedRefresh = true;
    }

    public void dispatchClickEvent(View view) {
        Fragment fragment = mFragmentManager.findFragmentByTag(mTag);
        if (fragment instanceof View.OnClickListener) {
            ((View.OnClickListener) fragment).onClick(view);
        }
    }

    public void dispatchHostTabDoubleTapEvent() {
        Fragment fragment = mFragmentManager.findFragmentByTag(mTag);
        if (fragment instanceof HostTabDoubleTapListener) {
            ((HostTabDoubleTapListener) fragment).onDoubleTapEvent();
        }
    }

    /**
     * @return the current fragment
     */
    @Nullable
    public T getFragment() {
        T fragment = null;
        try {
            // The cast to T is unchecked because of erasure, so a fragment of another type under
            // this tag is not caught here; the ClassCastException appears where the caller uses it
            // as T.
            fragment = (T) mFragmentManager.findFragmentByTag(mTag);
        } catch (Exception e) {
            EsnLogger.e(TAG, String.format("getFragment error, mTag=%s", mTag), e);
        }
        return fragment;
    }

    public void setOnQzChangeListener(QzChangeListener QzChangeListener) {
        mQzChangeListener = QzChangeListener;
    }

    @Override
    public String toString() {
        return "QzModule{" +
                "mTag='" + mTag + '\'' +
                ", mClass=" + mClass +
                ", mCurrentQzId=" + mCurrentQzId +
                ", mFragmentManager=" + mFragmentManager +
                ", mNeedRefresh=" + mNeedRefresh +
                ", mQzChangeListener=" + mQzChangeListener +
                '}';
    }

    /**
     * Implemented by the tagged fragment to receive updateAppNum forwarded by this module.
     */
    public interface AppNuberChange {
        void updateAppNum();
    }

    /**
     * Implemented by the tagged fragment to be told, through update, that the circle changed or a
     * refresh was requested.
     */
    public interface QzChange {
        void updateQz();
    }

    /**
     * 圈子变更时的监听器
     */
    public interface QzChangeListener {
        /**
         * 圈子变更时的触发事件
         */
        void updateQz(String tag);
    }

    /**
     * 主Tab点击两次的监听
     */
    public interface HostTabDoubleTapListener {
        void onDoubleTapEvent();
    }
}
