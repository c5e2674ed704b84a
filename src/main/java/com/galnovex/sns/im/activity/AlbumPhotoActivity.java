package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.AlbumPhotoFragment;
import com.galnovex.sns.im.activity.fragment.PhotoFragment;
import com.galnovex.sns.im.entity.IPhotoSeclectListener;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：宿主保存选中的图片与“原图”状态，各相册页（AlbumPhotoFragment、AlbumScrollFragment）共用。
 * 单选（EXTRA_TYPE 为 TYPE_SINGLE，或最多选 1 张）时点图即返回 ALBUM_PHOTO；
 * 多选时点右上角按钮返回 ALBUM_PHOTOS 与 IS_ORIGINAL。
 */
public class AlbumPhotoActivity extends SimpleTopbarActivity implements IPhotoSeclectListener {

    private static final String TAG_ALBUM = "album";
    private static final int DEFAULT_MAX_SELECT = 9;

    private final ArrayList<YYMediaItem> selectItems = new ArrayList<>();
    private boolean original;
    private boolean selectVideo;
    private int maxSelect;
    private TextView sendBtn;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_album_photo);
        Intent intent = getIntent();
        maxSelect = intent.getIntExtra("EXTRA_MAX_IMAGE_SELECT_NUM", DEFAULT_MAX_SELECT);
        if (maxSelect == 1 && TextUtils.isEmpty(intent.getStringExtra("EXTRA_TYPE"))) {
            intent.putExtra("EXTRA_TYPE", "TYPE_SINGLE");
        }
        Serializable selected = intent.getSerializableExtra("EXTRA_SELECTED_ALBUM_LIST");
        if (selected instanceof List) {
            for (Object item : (List<?>) selected) {
                if (item instanceof YYMediaItem) {
                    selectItems.add((YYMediaItem) item);
                }
            }
        }

        // 发送按钮放在顶部栏右侧，返回与标题由顶部栏给出
        sendBtn = (TextView) findViewById(R.id.album_photo_send);
        ((ViewGroup) sendBtn.getParent()).removeView(sendBtn);
        rightFuncZone.addView(sendBtn);
        rightFuncZone.setVisibility(View.VISIBLE);
        sendBtn.setVisibility(isSingleSelect() ? View.GONE : View.VISIBLE);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelected();
            }
        });
        refreshSendBtn();

        if (savedInstanceState == null) {
            AlbumPhotoFragment fragment = new AlbumPhotoFragment();
            Bundle args = new Bundle();
            args.putBoolean("IS_SHOWVIDEO", intent.getBooleanExtra("IS_SHOWVIDEO", true));
            args.putBoolean("IS_SHOWEDIT", intent.getBooleanExtra("IS_SHOWEDIT", false));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.album_photo_container, fragment, TAG_ALBUM).commit();
        }
    }

    private void sendSelected() {
        if (selectItems.isEmpty()) {
            return;
        }
        Intent data = getIntent();
        data.putExtra("ALBUM_PHOTOS", new ArrayList<>(selectItems));
        data.putExtra("IS_ORIGINAL", original);
        // 聊天页按此键读取
        data.putExtra("IS_ORIGANL", original);
        setResult(RESULT_OK, data);
        finish();
    }

    private void refreshSendBtn() {
        String text = getIntent().getStringExtra("EXTRA_RIGHT_BTN_TEXT");
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.im_album_send);
        }
        sendBtn.setText(selectItems.isEmpty() ? text : getString(R.string.im_album_send_count, text,
                selectItems.size(), maxSelect));
        sendBtn.setEnabled(!selectItems.isEmpty());
    }

    private int indexOf(YYMediaItem mediaItem) {
        for (int i = 0; i < selectItems.size(); i++) {
            YYMediaItem item = selectItems.get(i);
            if (item == mediaItem || TextUtils.equals(item.getMediaPath(), mediaItem.getMediaPath())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public List<YYMediaItem> getselectItems() {
        return selectItems;
    }

    @Override
    public boolean isSelected(YYMediaItem mediaItem) {
        return mediaItem != null && indexOf(mediaItem) >= 0;
    }

    @Override
    public void selectedChanged(YYMediaItem mediaItem) {
        if (mediaItem == null) {
            return;
        }
        int index = indexOf(mediaItem);
        if (index >= 0) {
            selectItems.remove(index);
        } else if (selectItems.size() >= maxSelect) {
            ToastUtil.showShort(this, getString(R.string.im_album_select_max, maxSelect));
            return;
        } else {
            selectItems.add(mediaItem);
        }
        refreshSendBtn();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoFragment) {
                ((PhotoFragment) fragment).dataChange(mediaItem);
            }
        }
    }

    @Override
    public boolean isOriginal() {
        return original;
    }

    @Override
    public void originalChanged() {
        original = !original;
    }

    @Override
    public boolean isSingleSelect() {
        return "TYPE_SINGLE".equals(getIntent().getStringExtra("EXTRA_TYPE"));
    }

    /** 当前相册是视频相册时不能多选发送 */
    @Override
    public void setSelectVideo(boolean select) {
        selectVideo = select;
        sendBtn.setVisibility(isSingleSelect() || selectVideo ? View.GONE : View.VISIBLE);
    }

    @Override
    public void changeFragment(PhotoFragment photoFragment, String supertag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.album_photo_container, photoFragment, supertag)
                .addToBackStack(supertag)
                .commit();
    }
}
