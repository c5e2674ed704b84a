/*
 * Lets the user pick a chat background from three built-in drawables, the photo album or the
 * camera. Each choice is not saved here but handed to a preview screen. initView loads the current
 * setting through ImSetBackGroundPresenter, and initSettingView maps it to a grid position on the
 * main thread. Grid clicks, the confirm button and returned photos all go through uploadImage,
 * which packs a ChatBgBean as JSON and starts FontSizeActivity in preview mode. When that screen
 * returns a true RESULT, this activity finishes too. Position -1 means no built-in cell is
 * highlighted, as after a custom photo.
 */
package com.galnovex.sns.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.PermissionUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.ChatBgBean;
import com.galnovex.sns.im.presenter.ImSetBackGroundPresenter;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SetChatBackGroundActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener {

    /**
     * Request code for the album picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 0x1001;

    public static final String FLAG_CHANGE_BG = "new_flag_change_bg";
    public static final String SELECT_ENABLE = "select_bg_enable";
    /**
     * Request code for the preview screen; its boolean RESULT extra decides whether this activity
     * closes.
     */
    public static final int CODE_PREVIEW_BG = 1000;
    /**
     * Intent extra keys read in initView; the preview intent built in uploadImage uses its own
     * literal keys, such as personal_set instead of PERSONAL_SETTING.
     */
    public static final String CHAT_TYPE = "chat_type";
    public static final String CHAT_ID = "chat_id";
    public static final String QZ_ID = "qz_id";
    public static final String PERSONAL_SETTING = "personal_setting";

    public static final int CHANGEBG_CODE = 1;
    public static final String RESULT = "result";
    private String mCurrentPhotoPath;
    /**
     * Grid index whose check mark is shown: -1 for none, 0 for the empty cell, 1 and 2 for the two
     * images.
     */
    private int mSelectedPosition = -1;
    /**
     * Value copied back into mSelectedPosition by onResume; only initSettingView sets it, so
     * coming back from a preview that was not confirmed restores the loaded setting's highlight.
     */
    private int mChoosedPosition = -1;
    private int orifinalPosition = -1;
    private String chatId;
    private String chatType;
    private String qzId;
    private boolean personalSet;
    private int selectType;
    private String selectPath;
    private boolean selectBgEnable;
    private SelectBgAdapter mAdapter;
    /**
     * Grid data in display order; the index is also the position that IndexToName and nameToIndex
     * translate, so index 0 is the no-background cell.
     */
    public static final Integer[] mResourceIds = {R.drawable.chat_set_bg_empty_bg,
            R.drawable.chat_image1,
            R.drawable.chat_image2};
    NavBar mNavBar;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_set_bg);
        initView();
    }

    private void initView() {
        GridView gridView = (GridView) findViewById(R.id.gv_bg_pic);
        RelativeLayout llSelectPhoto = (RelativeLayout) findViewById(R.id.rl_select_camera);
        RelativeLayout llSelectCamera = (RelativeLayout) findViewById(R.id.rl_select_photo);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);

        llSelectPhoto.setOnClickListener(mAntiFastClickListener);
        llSelectCamera.setOnClickListener(mAntiFastClickListener);
        findViewById(R.id.nav_bar).setOnClickListener(mAntiFastClickListener);

        mAdapter = new SelectBgAdapter(this, Arrays.asList(mResourceIds), R.layout.chat_set_bg_grid_item);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);

        //初始化数据
        chatId = getIntent().getStringExtra(CHAT_ID);
        qzId = getIntent().getStringExtra(QZ_ID);
        chatType = getIntent().getStringExtra(CHAT_TYPE);
        personalSet = getIntent().getBooleanExtra(PERSONAL_SETTING, false);
        // initSettingView posts its work to the main handler, so the thread this callback runs on
        // does not matter; on error nothing is set and every position stays -1.
        ImSetBackGroundPresenter.getChatBg(chatId, chatType, personalSet, new YYIMCallBack<ChatBgBean>() {
            @Override
            public void onSuccess(ChatBgBean bgBean) {

                initSettingView(bgBean);
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }

    /**
     * Inverse of IndexToName: chat_image1 gives 1, chat_image2 gives 2, and any other name, null
     * included, gives 0, the empty cell.
     */
    private int nameToIndex(String name) {
        if (TextUtils.equals(name, "chat_image1")) {
            return 1;
        } else if (TextUtils.equals(name, "chat_image2")) {
            return 2;
        }
        return 0;
    }

    private void initSettingView(ChatBgBean bgBean) {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bgBean != null) {
                    if (bgBean.backgroundEnable) {
                        // Type 0 means a built-in drawable name, for example chat_image2 gives 2;
                        // any other type is a custom image with no grid cell, hence -1; a disabled
                        // or missing background selects cell 0.
                        if (bgBean.backgroundType == 0) {
                            mSelectedPosition = nameToIndex(bgBean.builtInName);
                        } else {
                            mSelectedPosition = -1;
                        }
                    } else {
                        mSelectedPosition = 0;
                    }
                    orifinalPosition = mSelectedPosition;
                    mAdapter.notifyDataSetChanged();
                    mNavBar.setRightMode(NavBar.RightMode.DISABLED);
                } else {
                    mSelectedPosition = 0;
                    orifinalPosition = mSelectedPosition;
                    mAdapter.notifyDataSetChanged();
                    mNavBar.setRightMode(NavBar.RightMode.DISABLED);
                }
                // Remember the loaded position so onResume can restore it after each preview.
                mChoosedPosition = mSelectedPosition;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSelectedPosition = mChoosedPosition;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Temp photo file shared between takePhoto and the permission callback, which passes it on
     * again.
     */
    File file = null;

    private void takePhoto() {
        try {
            // createTempFile appends a unique part and .jpg to the generated prefix inside the
            // app's external pictures directory; on failure the capture is abandoned.
            file = File.createTempFile(Util.createFileName(16), ".jpg",
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mCurrentPhotoPath = file.getAbsolutePath();
        if (TextUtils.isEmpty(mCurrentPhotoPath)) {
            return;
        }
        // The same 37121 value is handled in onActivityResult, where the photo at
        // mCurrentPhotoPath is sent to preview.
        ToolsPagerView.checkPersimission(this, file, 37121);
    }

    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.nav_left_bt) {
                onBackPressed();
                return;
            }
            // Confirm sends the highlighted built-in cell; position 0 or -1 maps to an empty name,
            // which uploadImage turns into backgroundEnable false.
            if (v.getId() == R.id.nav_right_tv) {
                uploadImage(IndexToName(mSelectedPosition), 0);
                return;
            }
            if (v.getId() == R.id.rl_select_photo) {
                addPicture();
                return;
            }

            if (v.getId() == R.id.rl_select_camera) {
                takePhoto();
                return;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            //相机请求码
            case 16:
                // Code 16 is handled as the camera permission request: on grant, capture continues
                // with the same file and 37121 code, otherwise a dialog pointing to settings is
                // shown.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (TextUtils.isEmpty(mCurrentPhotoPath)) {
                        return;
                    }
                    ToolsPagerView.finishPersimission(this, file, 37121);
                } else {
                    ToolsPagerView.showSettingDialog(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled picker or preview, leaves the state untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 37121:
                if (mCurrentPhotoPath == null || context == null) {
                    break;
                }
                // A custom photo has no grid cell, so the highlight is cleared before the preview
                // opens.
                mSelectedPosition = -1;
                mAdapter.notifyDataSetChanged();
                uploadImage(mCurrentPhotoPath, 1);
                break;
            case REQUEST_CODE_SELECT_PHOTO:
                // The album screen returns the chosen item as a serializable YYMediaItem under
                // ALBUM_PHOTO.
                YYMediaItem selectPhoto = (YYMediaItem) data.getSerializableExtra("ALBUM_PHOTO");
                if (selectPhoto == null || TextUtils.isEmpty(selectPhoto.getMediaPath())) {
                    break;
                }
                mCurrentPhotoPath = selectPhoto.getMediaPath();
                mSelectedPosition = -1;
                mAdapter.notifyDataSetChanged();
                uploadImage(mCurrentPhotoPath, 1);
                break;
            case CODE_PREVIEW_BG:
                boolean result = data.getBooleanExtra(RESULT, false);
                // A false result keeps the user here, and onResume then restores the highlight.
                if (result) {
                    finish();
                }
                break;
        }
    }


    public void addPicture() {
        // Without read-storage permission nothing happens; the album opens in single-image mode
        // with at most one picture and no videos.
        if (PermissionUtils.checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(this, AlbumPhotoActivity.class);
            intent.putExtra("IS_SHOWVIDEO", false);
            intent.putExtra("EXTRA_TYPE", "TYPE_SINGLE");
            intent.putExtra("EXTRA_MAX_IMAGE_SELECT_NUM", 1);
            intent.putExtra("EXTRA_SHOW_FOLDER", true);
            intent.putExtra("EXTRA_RIGHT_BTN_TEXT", getString(R.string.ok));
            intent.putExtra("EXTRA_SHOW_PREVIEW_BTN", false);
            startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
        }
    }


    /**
     * Type 0 stores bgPath as a built-in name, any other type as backgroundUrl; for example
     * "chat_image2" with type 0 gives builtInName chat_image2 and backgroundEnable true, while an
     * empty path gives backgroundEnable false.
     */
    private void uploadImage(String bgPath, int type) {
        ChatBgBean bean = new ChatBgBean();
        if (TextUtils.isEmpty(bgPath)) {
            bean.backgroundEnable = false;
        } else {
            bean.backgroundEnable = true;
        }
        if (type == 0) {
            bean.builtInName = bgPath;
        } else {
            bean.backgroundUrl = bgPath;
        }
        bean.backgroundType = type;
        Intent intent = new Intent(SetChatBackGroundActivity.this, FontSizeActivity.class);
        intent.putExtra("mode", "back_ground_preview");
        intent.putExtra("chat_id", chatId);
        intent.putExtra("chat_type", chatType);
        intent.putExtra("personal_set", personalSet);
        intent.putExtra("back_ground_data", GsonUtils.toJson(bean));
        startActivityForResult(intent, CODE_PREVIEW_BG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The old check mark is hidden directly on its child view and the new one shown, so the
        // grid updates without notifyDataSetChanged.
        if (mSelectedPosition != -1) {
            parent.getChildAt(mSelectedPosition).findViewById(R.id.iv_selected)
                    .setVisibility(View.INVISIBLE);
        }
        view.findViewById(R.id.iv_selected)
                .setVisibility(View.VISIBLE);
        mSelectedPosition = position;
        // Choosing a cell opens the preview at once; index 0 yields an empty name, meaning no
        // background.
        uploadImage(IndexToName(mSelectedPosition), 0);

    }

    /**
     * Maps a grid index to a drawable name: 1 and 2 give the image names, and every other index, 0
     * and -1 included, gives an empty string.
     */
    private String IndexToName(int index) {
        String bgName = "";
        switch (index) {
            case 1:
                bgName = "chat_image1";
                break;
            case 2:
                bgName = "chat_image2";
                break;
            default:
                bgName = "";
                break;
        }
        return bgName;
    }

    private class SelectBgAdapter extends CommonAdapter<Integer> {


        public SelectBgAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        public SelectBgAdapter(Context context, List<Integer> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void convert(ViewHolder holder, Integer item, int position) {

            //设置图片的宽高
            View rlGridItem = holder.getView(R.id.rl_grid_item);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) rlGridItem.
                    getLayoutParams();
            // Cells are square: the window width minus 2×5dp and 2×12dp of spacing, split into
            // three columns; if 5dp and 12dp convert to 15px and 36px, a 1080px width gives (1080
            // − 30 − 72) / 3 = 326px.
            params.width = (params.height = (Util.getWindowWidth(mContext) - 2 * Util.dip2px(mContext, 5)
                    - 2 * Util.dip2px(mContext, 12)) / 3);

            rlGridItem.setLayoutParams(params);
            holder.setImageResource(R.id.iv_schedule_bg, item);

            if (position == 0) {
                ImageView imageView = (ImageView) holder.getConvertView().findViewById(R.id.iv_schedule_bg);
            }
            // Both branches are needed so a reused cell does not keep a stale check mark.
            if (position == mSelectedPosition) {
                holder.getConvertView().findViewById(R.id.iv_selected).
                        setVisibility(View.VISIBLE);
            } else {
                holder.getConvertView().findViewById(R.id.iv_selected).
                        setVisibility(View.INVISIBLE);
            }
        }

    }
}
