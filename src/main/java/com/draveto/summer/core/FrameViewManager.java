package com.draveto.summer.core;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个窗口里按 frame id 登记的页面容器
 */
public class FrameViewManager {
    private final Context mContext;
    private final Map<String, FrameView> mFrames = new LinkedHashMap<>();

    public FrameViewManager(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** 同一 id 再登记时替换原来的 frame */
    public void addFrame(String id, FrameView frame) {
        mFrames.put(id, frame);
    }

    /** 没有该 id 时返回 null */
    public FrameView getFrame(String id) {
        return mFrames.get(id);
    }

    public FrameView removeFrame(String id) {
        return mFrames.remove(id);
    }
}
