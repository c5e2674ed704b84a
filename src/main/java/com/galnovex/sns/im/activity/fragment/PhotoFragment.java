package com.galnovex.sns.im.activity.fragment;

import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.entity.IPhotoSeclectListener;

/**
 * 相册各页面 Fragment 的基类，选中状态由宿主（IPhotoSeclectListener）统一保存。
 */
public abstract class PhotoFragment extends BaseFragment {

    private IPhotoSeclectListener photoSelectListener;

    /**
     * 未单独设置时，宿主 Activity 实现了 IPhotoSeclectListener 就用宿主
     */
    public IPhotoSeclectListener getPhotoSelectListener() {
        if (photoSelectListener == null && getActivity() instanceof IPhotoSeclectListener) {
            return (IPhotoSeclectListener) getActivity();
        }
        return photoSelectListener;
    }

    public void setPhotoSelectListener(IPhotoSeclectListener photoSelectListener) {
        this.photoSelectListener = photoSelectListener;
    }

    /**
     * 某一项的选中状态变化后调用
     */
    public abstract void dataChange(YYMediaItem item);
}
