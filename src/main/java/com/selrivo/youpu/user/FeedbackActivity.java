/*
 * Collects feedback text and images and posts them, with device and network details, to the
 * suggestion API. Images come from a bottom dialog offering camera or gallery. Camera shots go to
 * a temp file whose path is kept in photoPath until the capture result returns. ImageGridAdapter2
 * holds the chosen local paths and shows an extra add tile after them: tapping that tile opens the
 * dialog, and tapping an image opens a browser whose returned list replaces the paths. Results are
 * told apart by request codes 4369 (gallery), 4370 (camera) and 4374 (browser). A successful send
 * shows a notice and closes the screen about a second later.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.ActionSheet;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.SquareImageView;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈
 */

public class FeedbackActivity extends MFragmentActivity2 implements MAsyncTask.OnTaskListener, ActionSheet.ActionSheetListener {
    MAsyncTask task;
    private ImageGridAdapter2 imageAdapter;
    private Context context;
    private EditText contentEdit;
    private AvatarDialog avatarDialog;
    /**
     * photoPath and photoFile are set together by takePhoto and read when the capture or
     * permission result returns. photoPath stays null until the first photo file is created.
     */
    private String photoPath;
    File photoFile = null;

    /*
    *
    * 界面跳转至FeedbackActivity
    * */
    public static void start3(Activity mContext) {
        Intent intent = new Intent(mContext, FeedbackActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * Shared by the nav bar and the AvatarDialog entries, so one listener routes submit, back,
     * camera, gallery and cancel by view id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int id = v.getId();

            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.nav_right_tv) {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken())));
                // Empty content stops the submit with a toast before any request is sent.
                if (!TextUtils.isEmpty(contentEdit.getText())) {
                    param.add(new BasicNameValuePair("content", String.valueOf(contentEdit.getText())));
                } else {
                    ToastUtil.showToast(context, getString(R.string.feedback_not_null));
                    return;
                }
                param.add(new BasicNameValuePair("brand", SystemUtil.getBrand()));
                param.add(new BasicNameValuePair("model", SystemUtil.getModel()));
                param.add(new BasicNameValuePair("system", SystemUtil.getOsVersion()));
                param.add(new BasicNameValuePair("appVersion", SystemUtil.getAppVersionName(context)));
                String netStat = "";
                int netState = SystemUtil.getNetStat(context);
                // getNetStat 0 is reported as the mobile-network string; every other value is sent
                // as "wifi".
                if (netState == 0) {
                    netStat = getString(R.string.mobile_network);
                } else {
                    netStat = "wifi";
                }
                param.add(new BasicNameValuePair("networkEnv", netStat));
                // Each local image path goes as its own attachment_image pair, so three images
                // give three pairs with the same name.
                List<String> pathList = imageAdapter.getPaths();
                for (int i = 0; i < pathList.size(); i++) {
                    param.add(new BasicNameValuePair("attachment_image", pathList.get(i)));
                }
                // The activity is the task listener, so onPreExecute and onPostExecute below drive
                // the progress dialog and handle the reply.
                task = MAsyncTask.mutilsInvokeApi(ESNConstants.InvokeRequestCategory.SUGGESTION, ESNConstants.RequestInterface.INVOKE_SUGGESTION_SUGGEST, FeedbackActivity.this, param.toArray(new NameValuePair[]{}));
            } else if (id == R.id.tv_take_photo) {
                openImageSource(0);
            } else if (id == R.id.tv_select_picture) {
                //从相册选择
                openImageSource(1);
            } else if (id == R.id.tv_avatar_cancel) {
                if (avatarDialog != null)
                    avatarDialog.dismissDialog();
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        context = this;
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setRightText(true, getResources().getColor(R.color.color_fa4f52));
        navBar.setOnClickListener(clickListener);
        GridView gv = (GridView) findViewById(R.id.gridview_img_id);
        imageAdapter = new ImageGridAdapter2(this);
        gv.setAdapter(imageAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断当前点的是否最后项
                if (position == (imageAdapter.getCount() - 1)) {
                    // The last position is always the add tile, because getCount is the path count
                    // plus one.
                    showAvatarDialog();
                } else {
                    Intent intent = new Intent();
                    // The cast holds because the adapter's list starts as an ArrayList and
                    // setPaths receives the browser's ArrayList.
                    intent.putStringArrayListExtra("key_all_model_files_info", (ArrayList<String>) imageAdapter.getPaths());
                    intent.putExtra("key_current_display_index", position);
                    intent.setClass(context, ImageBrowserActivity.class);
                    startActivityForResult(intent, 4374);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns here and leaves the grid as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 4369:
                // Gallery picks arrive as a string array under all_path and are appended after the
                // existing paths.
                String[] pathArray = data.getStringArrayExtra("all_path");
                List<String> paths = new ArrayList<>();
                for (String string : pathArray) {
                    paths.add(string);
                }
                imageAdapter.addPaths(paths);
                break;
            case 4370:
                // photoPath is null when no temp file was ever created, so there is no photo to
                // add.
                if (photoPath == null) {
                    return;
                }
                String absolutePath = new String(photoPath);

                imageAdapter.addPath(absolutePath);
                // Scanning the new file makes the photo visible to the media store.
                MediaScannerConnection.scanFile(this, new String[]{photoPath},
                        null, null);

                break;
            case 4374:
                // The browser returns the list to keep under data. A missing list leaves the paths
                // unchanged.
                List<String> pathList = data.getStringArrayListExtra("data");
                if (pathList != null) {
                    imageAdapter.setPaths(pathList);
                    imageAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * A new dialog is built on each tap. The field keeps the latest one so the listener can
     * dismiss it.
     */
    private void showAvatarDialog() {
        avatarDialog = new AvatarDialog(this, clickListener);
        avatarDialog.showDialog();
    }

    /**
     * requesrcode 0 means camera and 1 means gallery. getCount includes the add tile: 9 images
     * give 10 and are blocked, while 8 images give 9 and allow another. The dialog is closed
     * afterwards in either case, even if creating the photo file fails.
     */
    private void openImageSource(int requesrcode) {
        if (imageAdapter.getCount() > 9) {
            ToastUtil.showToast(context, getString(R.string.most_nine));
            return;
        }
        if (requesrcode == 0) {
            try {
                takePhoto();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requesrcode == 1) {
            openGallery();
        }
        if (avatarDialog != null)
            avatarDialog.dismissDialog();
    }


    /**
     * selectnum carries getCount() - 1, the number of images already chosen.
     */
    void openGallery() {
        Intent intent = new Intent(this, CustomGalleryActivity.class);
        intent.setAction("action_multiple_pick");
        intent.putExtra("selectnum", imageAdapter.getCount() - 1);
        startActivityForResult(intent, 4369);
    }

    void takePhoto() throws IOException {
        try {
            // The temp file sits in the app's external Pictures folder. If getExternalFilesDir
            // returns null, File.createTempFile uses the system temp directory instead.
            photoFile = File.createTempFile(Util.createFileName(16), ".jpg",
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the method returns before photoPath is updated, so no capture is started.
            return;
        }
        photoPath = photoFile.getAbsolutePath();
        // The file and result code 4370 go to ToolsPagerView.checkPersimission, and
        // onActivityResult reads the capture result under 4370.
        ToolsPagerView.checkPersimission(this, photoFile, 4370);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 16 is handled, and only its first grant result is checked.
        if (requestCode == 16 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Without a photo path there is no file to continue the capture with.
                if (TextUtils.isEmpty(photoPath)) {
                    return;
                }
                // Granted: the capture resumes with the same file and code 4370. Denied:
                // ToolsPagerView shows its settings dialog.
                ToolsPagerView.finishPersimission(this, photoFile, 4370);
            } else {
                ToolsPagerView.showSettingDialog(this);
            }
        }
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
        // Shows the sending dialog for every request, since the submit is the only request started
        // on this screen.
        showProgressDialog(R.string.feed_sending);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
        // The dialog is dismissed before parsing, so a parse exception can't leave it on screen.
        dismissProgressDialog();
        try {
            Jmodel jmodel = GsonUtils.getJmodel(result, null);
            switch (requestInterface) {
                case INVOKE_SUGGESTION_SUGGEST:
                    // Error code "0" is success. The notice lasts 1000 ms, and a background thread
                    // calls finish after the same one-second sleep.
                    if ("0".equals(jmodel.getError_code())) {
                        showCustomDialog(getString(R.string.send_success), 1000L);
                        //一秒钟之后finish
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(1000);
                                    finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();
                    } else {
                        // Other codes show the server's error description as a toast.
                        ToastUtil.showToast(context, jmodel.getError_description());
                    }
                    break;
            }
        } catch (Exception e) {
            // Parse errors are only printed, and the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * The ActionSheet callbacks take no action on this screen.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

    }

    /**
     * Bottom sheet with camera, album and cancel entries; each entry calls the listener passed in,
     * which the activity routes by view id. Bottom gravity, full width and content height make it
     * sit like an action sheet.
     */
    class AvatarDialog extends DialogAdapter {
        private View.OnClickListener clickListener;

        public AvatarDialog(Context mContext, View.OnClickListener clickListener) {
            super(mContext);
            this.clickListener = clickListener;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }


        @Override
        public View getContentView() {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_avatar, null);
            TextView takePhotoView = (TextView) view.findViewById(R.id.tv_take_photo);
            takePhotoView.setText(FeedbackActivity.this.getString(R.string.text_take_picture));
            takePhotoView.setOnClickListener(clickListener);

            TextView selectPictureView = (TextView) view.findViewById(R.id.tv_select_picture);
            selectPictureView.setText(FeedbackActivity.this.getString(R.string.select_from_album));
            selectPictureView.setOnClickListener(clickListener);

            TextView cancelView = (TextView) view.findViewById(R.id.tv_avatar_cancel);
            cancelView.setText(FeedbackActivity.this.getString(R.string.cancel));
            cancelView.setOnClickListener(clickListener);

            return view;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        @Override
        public int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        public int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }


    /**
     * Keeps local image paths and shows them as square tiles, with one extra add tile after the
     * last path.
     */
    class ImageGridAdapter2 extends BaseAdapter {
        private Context context;
        private List<String> imagePaths;
        DisplayImageOptions displayOptions;

        public ImageGridAdapter2(Context context) {
            this.context = context;
            imagePaths = new ArrayList<String>();
            displayOptions = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
        }

        public void setPaths(List<String> imagePaths) {
            // A null list becomes an empty one, so getCount returns 1 and only the add tile shows.
            this.imagePaths = (imagePaths == null ? new ArrayList<String>()
                    : imagePaths);
            notifyDataSetChanged();
        }

        public List<String> getPaths() {
            // Returns the live list, not a copy. Changes the caller makes show in the grid after
            // the next refresh.
            return imagePaths;
        }

        public void addPaths(List<String> imagePaths) {
            this.imagePaths.addAll(imagePaths);
            notifyDataSetChanged();
        }


        public void addPath(String path) {
            imagePaths.add(path);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count is the number of paths plus one for the add tile, so 3 paths give 4 cells.
            return imagePaths == null ? 0 : imagePaths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return getPath(position);
        }

        public String getPath(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SquareImageView imageView;
            if (convertView == null) {
                imageView = new SquareImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new GridView.LayoutParams(
                        GridView.LayoutParams.MATCH_PARENT,
                        GridView.LayoutParams.MATCH_PARENT));
            } else {
                imageView = (SquareImageView) convertView;
            }

            // A position equal to the path count is the add tile. Cancelling the pending load
            // stops an image still loading into a recycled view from replacing the add icon.
            if (position == imagePaths.size()) {
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(R.drawable.add_black);
                imageView.setBackgroundResource(R.drawable.bg_attachment_media_add);
            } else {
                // The add tile's background and scale type are cleared in case this view was
                // recycled from it.
                imageView.setBackgroundResource(0);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage("file://" + getPath(position), imageView, displayOptions);
            }
            return imageView;
        }


    }

}
