/*
 * An eagerly created singleton that holds the current share-selection listener and a weak
 * reference to an Activity, so both can be fetched later without this holder keeping the Activity
 * alive. Nothing here resets them automatically; clear drops both.
 */
package com.galnovex.sns.im.listener;

import android.app.Activity;

import com.galnovex.sns.im.entity.IUserSelectListener;

import java.lang.ref.WeakReference;

/**
 * 分享操作管理
 */
public class ShareCustomClickManager {
    private static final ShareCustomClickManager instance = new ShareCustomClickManager();
    // 自定义分享选择监听
    private IUserSelectListener shareCustomClick;
    // 创建分享的Activity
    private WeakReference<Activity> reference;

    private ShareCustomClickManager() {
    }

    public static ShareCustomClickManager getInstance() {
        return instance;
    }

    public IUserSelectListener getShareCustomClick() {
        return shareCustomClick;
    }

    public void setShareCustomClick(IUserSelectListener shareCustomClick) {
        this.shareCustomClick = shareCustomClick;
    }

    public WeakReference<Activity> getReference() {
        return reference;
    }

    public void setReference(WeakReference<Activity> reference) {
        this.reference = reference;
    }

    public Activity getActivity() {
        // Returns null both when no reference was ever set and when the Activity has already been
        // garbage collected.
        if(reference != null){
            return reference.get();
        }
        return null;
    }

    public void setActivity(Activity activity) {
        // The old reference is cleared before being replaced; a new reference is made even for a
        // null activity, and getActivity then returns null.
        if(reference != null){
            reference.clear();
            reference = null;
        }
        reference = new WeakReference<Activity>(activity);
    }

    public void clear(){
        shareCustomClick = null;
        if(reference != null){
            reference.clear();
            reference = null;
        }
    }
}
