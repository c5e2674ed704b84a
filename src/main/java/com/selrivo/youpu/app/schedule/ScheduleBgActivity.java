/*
 * Lets the user choose a schedule background: one of the built-in drawables picked in a grid, an
 * image from a gallery picker, or a camera photo. The choice is kept in SharedPreferences.
 * "new_schedule_bg_pos" holds a built-in index, with -1 for none, and "new_sd_card_path" holds an
 * image path; saving one kind resets the other. Each save also posts a `ScheduleUpdateEvent` with
 * `bgChange` set, then finishes with `RESULT_OK`. The files named by the big and small
 * cached-picture keys are deleted whenever a new image is applied or a grid cell is tapped.
 */
package com.selrivo.youpu.app.schedule;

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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.events.ScheduleUpdateEvent;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ScheduleBgActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener {
    /**
     * The index into this array is what gets saved as the background position, so reordering
     * entries changes which drawable a saved index refers to.
     */
    public static final Integer[] BG_DRAWABLES = {
            R.drawable.schedule_bg_white, R.drawable.def_02, R.drawable.def_03,
            R.drawable.def_04, R.drawable.def_05, R.drawable.def_06,
            R.drawable.def_07, R.drawable.def_08, R.drawable.def_09
    };

    /**
     * Grid index of the built-in background marked as chosen; -1 means none.
     */
    private int selectedPos;
    File cameraFile = null;
    private String tempPath;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule_bg);

        initViews();
    }

    private void initViews() {
        GridView gridView = (GridView) findViewById(R.id.gv_bg_pic);
        RelativeLayout rlSelectCar = (RelativeLayout) findViewById(R.id.rl_select_camera);
        RelativeLayout rlSelectPhoto = (RelativeLayout) findViewById(R.id.rl_select_photo);
        rlSelectCar.setOnClickListener(clickListener);
        rlSelectPhoto.setOnClickListener(clickListener);
        View nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setOnClickListener(clickListener);
        ScheduleBgAdapter adapter = new ScheduleBgAdapter(this, Arrays.asList(BG_DRAWABLES), R.layout.grid_item_pic_bg);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Parsed from the stored string. This class only ever writes integer strings there, and
        // the default is "-1".
        selectedPos = Integer.parseInt(SharedPreferencesUtil.getString(this, "new_schedule_bg_pos", "-1"));
    }

    /**
     * Creates an empty .jpg in the app's external pictures directory for the camera to fill. Its
     * path is kept in `tempPath` for the result under request code 37121. If creation fails,
     * nothing is launched.
     */
    private void takePhoto() {
        try {
            cameraFile=File.createTempFile(Util.createFileName(16)
                    , ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        tempPath = cameraFile.getAbsolutePath();
        if(TextUtils.isEmpty(tempPath))return;
        ToolsPagerView.checkPersimission(this, cameraFile, 37121);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant for request 16, the capture continues with the file created in `takePhoto`; a
        // denial shows the settings dialog.
        if (requestCode == 16 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (TextUtils.isEmpty(tempPath))return;
                ToolsPagerView.finishPersimission(this,cameraFile,37121);
            } else {
                // Permission Denied
                ToolsPagerView.showSettingDialog(this);
            }
        }
    }


    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.nav_right_tv) {// 确定
                // Confirming saves only when a built-in cell is marked; otherwise the screen
                // closes with nothing changed.
                if (selectedPos >= 0) {
                    saveBgSelection();
                } else {
                    onBackPressed();
                }
            } else if (id == R.id.rl_select_photo) {// 从手机相册选择
                pickPhoto();
            } else if (id == R.id.rl_select_camera) {// 拍照选择
                takePhoto();

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera leaves all stored settings untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 4097:// 相册返回
            case 37121:// 拍照返回
                Intent intent = new Intent();
                String bgPath = "";
                // The gallery result yields its first path, or null when the array is missing or
                // empty. The camera result uses the file path created in `takePhoto`.
                if (requestCode == 4097) {
                    String[] mResults = data.getStringArrayExtra("all_path");
                    bgPath = mResults != null && mResults.length > 0 ? mResults[0] : null;
                }else{
                    if (TextUtils.isEmpty(tempPath)) {
                        break;
                    }
                    bgPath=tempPath;
                }
                    // Deletes any cached big and small files and clears their keys.
                    File bigBgFile = null;
                    String spBigPicPath = SharedPreferencesUtil.getString(ScheduleBgActivity.this, "new_sp_bg_pic_big_path", "");
                    if (!TextUtils.isEmpty(spBigPicPath)) {
                        bigBgFile = new File(spBigPicPath);
                        if (bigBgFile != null && bigBgFile.exists()) {
                            bigBgFile.delete();
                        }
                    }
                    File smallBgFile = null;
                    String spSmallPicPath = SharedPreferencesUtil.getString(ScheduleBgActivity.this, "new_sp_bg_pic_small_path", "");
                    if (!TextUtils.isEmpty(spSmallPicPath)) {
                        smallBgFile = new File(spSmallPicPath);
                        if (smallBgFile != null && smallBgFile.exists()) {
                            smallBgFile.delete();
                        }
                    }
                    SharedPreferencesUtil.saveString(this, "new_sp_bg_pic_big_path", "");
                    SharedPreferencesUtil.saveString(this, "new_sp_bg_pic_small_path", "");
                    SharedPreferencesUtil.saveString(this, "new_sd_card_path", bgPath);
                    // The position is reset to -1 so that the stored image path, not a built-in
                    // index, is the active background.
                    SharedPreferencesUtil.saveString(ScheduleBgActivity.this, "new_schedule_bg_pos", "-1");
                    postUpdateEvent();
                    setResult(RESULT_OK);
                    finish();
                break;
            default:
                break;
        }
    }

    private void postUpdateEvent() {
        ScheduleUpdateEvent updateEvent = new ScheduleUpdateEvent();
        updateEvent.setBgChange(true);
        EventBus.getDefault().post(updateEvent);
    }

    /**
     * 切换背景成（自定义/自带）时，需清除缓存数据
     */
    private void clearBgCache() {
        File bigBgFile = null;
        String spBigPicPath = SharedPreferencesUtil.getString(this, "new_sp_bg_pic_big_path", "");
        if (!TextUtils.isEmpty(spBigPicPath)) {
            bigBgFile = new File(spBigPicPath);
            if (bigBgFile != null && bigBgFile.exists()) {
                bigBgFile.delete();
            }
        }
        File smallBgFile = null;
        String spSmallPicPath = SharedPreferencesUtil.getString(this, "new_sp_bg_pic_small_path", "");
        if (!TextUtils.isEmpty(spSmallPicPath)) {
            smallBgFile = new File(spSmallPicPath);
            if (smallBgFile != null && smallBgFile.exists()) {
                smallBgFile.delete();
            }
        }
        SharedPreferencesUtil.saveString(this, "new_sp_bg_pic_big_path", "");
        SharedPreferencesUtil.saveString(this, "new_sp_bg_pic_small_path", "");
    }

    /**
     * 从手机相册选择
     */
    public void pickPhoto() {
        Intent intent = new Intent(this, CustomGalleryActivity.class);
        intent.setAction("action_pick");
        intent.putExtra("new_flag_change_bg", "new_flag_change_bg");
        startActivityForResult(intent, 4097);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cached files are removed as soon as a cell is tapped, before the choice is confirmed.
        clearBgCache();
        if (selectedPos != -1) {
            // getChildAt counts visible children, so the adapter position is offset by the first
            // visible position; an off-screen cell is refreshed when it is bound again.
            View itemView = parent.getChildAt(selectedPos - parent.getFirstVisiblePosition());
            if (itemView != null) {
                itemView.findViewById(R.id.iv_selected).setVisibility(android.view.View.INVISIBLE);
            }
        }
        // Only the check mark and `selectedPos` change on a tap; nothing is stored until confirm.
        view.findViewById(R.id.iv_selected).setVisibility(android.view.View.VISIBLE);
        selectedPos = position;
    }

    private class ScheduleBgAdapter extends CommonAdapter<Integer> {

        public ScheduleBgAdapter(Context context, List<Integer> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, Integer item, int position) {
            bindItem(viewHolder, item, position);
        }

        public void bindItem(ViewHolder viewHolder, Integer item, int position) {
            View gridItem = viewHolder.getView(R.id.rl_grid_item);
            int count = getCount();
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) gridItem.getLayoutParams();
            // Cells are square. Their side is (window width minus (count + 1) gaps of 10dp) / 2.5.
            // With 9 items, a 1080px window, and 10dp converting to 30px, that is (1080 - 300) /
            // 2.5 = 312px.
            params.width = params.height = (int) ((Util.getWindowWidth(mContext) - ((count + 1) * Util.dip2px(mContext,10))) / 2.5);
            gridItem.setLayoutParams(params);
            viewHolder.setImageResource(R.id.iv_schedule_bg, item);
            // Recycled cells can carry a mark from another position, so the check mark is set or
            // cleared on every bind.
            if (position == selectedPos) {
                viewHolder.getConvertView().findViewById(R.id.iv_selected).setVisibility(android.view.View.VISIBLE);
            } else {
                viewHolder.getConvertView().findViewById(R.id.iv_selected).setVisibility(android.view.View.INVISIBLE);
            }
        }

    }


    /**
     * 确定进行切换
     */
    private void saveBgSelection() {
        // Stores the index as a string and clears the image path, so the built-in background takes
        // effect.
        SharedPreferencesUtil.saveString(this, "new_schedule_bg_pos", selectedPos + "");
        SharedPreferencesUtil.saveString(this, "new_sd_card_path", "");
        postUpdateEvent();
        setResult(RESULT_OK);
        finish();
    }
}
