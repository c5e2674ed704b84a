/*
 * Shows a form for creating a topic with a required name, an optional description and an optional
 * image. The image comes from the gallery (request 1) or from the camera (request 37121), and the
 * camera path needs permission request 16 to be granted first. On submit, a chosen image is
 * uploaded first and the server path it returns goes to addTopic; without an image, addTopic gets
 * an empty path. A successful create sets RESULT_OK and closes the screen.
 */
package com.selrivo.youpu.app.topic;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.PickPhotoDialog;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.File;
import java.io.IOException;

public class TopicAddActivity extends MFragmentActivity2 {
    private EditText descInput; //话题描述
    private EditText nameInput; //话题名称
    private ImageView iconView; //话题图片

    /**
     * A local file path of the chosen image. It stays empty until an image is picked, and while it
     * is empty, submitting skips the upload.
     */
    private String iconPath;
    /**
     * The camera output file, created once the permission has been granted and read back when the
     * camera result arrives.
     */
    private String takePhotoPath;
    /**
     * Set while the picker dialog is in use; the camera result prefers the dialog's path when the
     * dialog is still set.
     */
    private PickPhotoDialog photoDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_add);
        String nameTip = getString(R.string.feed_topic_name);
        TextView descView = (TextView) findViewById(R.id.tv_topic_name_info);
        // The tip string is parsed as HTML, so markup inside it is rendered.
        descView.setText(Html.fromHtml(nameTip));

        findViewById(R.id.nav_bar).setOnClickListener(clickListener);
        findViewById(R.id.et_topic_add_icon).setOnClickListener(clickListener);
        iconView = (ImageView) findViewById(R.id.iv_topic_add_img);
        iconView.setOnClickListener(clickListener);
        descInput = (EditText) findViewById(R.id.et_topic_add_desc);
        nameInput = (EditText) findViewById(R.id.et_topic_add_name);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 16: //使用拍照
                // An empty result array, for example when the request was interrupted, is ignored.
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // The temporary .jpg is created in the app's external Pictures folder, and
                        // its path is saved before the camera is launched.
                        File tmpFile = File.createTempFile(Util.createFileName(16), ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                        takePhotoPath = tmpFile.getAbsolutePath();
                        if (TextUtils.isEmpty(takePhotoPath)) return;
                        // Clearing the dialog makes the 37121 result use takePhotoPath from this
                        // method rather than a path from the dialog.
                        photoDialog = null;
                        // The camera result is expected back under request code 37121.
                        ToolsPagerView.finishPersimission(this, tmpFile, 37121);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // When permission is denied, the user is shown a dialog for the app settings.
                    ToolsPagerView.showSettingDialog(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The gallery branch checks only for missing data and does not check resultCode.
                if (data == null) return;
                //从相册获取图片
                Uri fileUri = data.getData();
                // The real file path is kept for the upload, while the URI string is used only to
                // display the image.
                iconPath = BitmapUtils.getRealPathFromURI(this, fileUri);
                String path = fileUri.toString();
                ImageLoader.getInstance().displayImage(path, iconView,
                        ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
                // Once an image is shown, the add-image prompt is hidden.
                findViewById(R.id.et_topic_add_icon).setVisibility(View.GONE);
                break;
            case 37121:  //照相
                if (resultCode != RESULT_OK) return;
                if (photoDialog != null) takePhotoPath = photoDialog.getTakePhotoPath();
                if (takePhotoPath == null) return;
                iconPath = takePhotoPath;
                String URI = "file://" + takePhotoPath;
                //显示图片
                ImageLoader.getInstance().displayImage(URI, iconView,
                        ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
                findViewById(R.id.et_topic_add_icon).setVisibility(View.GONE);
                // The new photo is also added to the media store as image/jpeg.
                BitmapUtils.insertImageFileToMedia(this, takePhotoPath, "image/jpeg");
                break;
        }
    }

    AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View view) {
            int checkId = view.getId();
            if (checkId == R.id.nav_left_bt) {
                onBackPressed();
            } else if (checkId == R.id.et_topic_add_icon || checkId == R.id.iv_topic_add_img) {
                photoDialog = new PickPhotoDialog(TopicAddActivity.this);
                photoDialog.show();
            } else if (checkId == R.id.nav_right_tv) {
                // An empty name shows a toast and stops the submit, so nothing is sent.
                if (TextUtils.isEmpty(nameInput.getText())) {
                    ToastUtil.showShortToast(context, getString(R.string.feed_topic_title_not_null));
                    return;
                }
                if (TextUtils.isEmpty(iconPath)) {
                    createTopic("");
                } else {
                    // The progress dialog is shown only on this upload path; createTopic dismisses
                    // it when the create finishes, and a failed upload dismisses it here.
                    TopicRequestManager.getInstance().uploadFile(iconPath, new MAsyncTask.OnTaskListener() {
                        @Override
                        public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
                            showProgressDialog("");
                        }

                        @Override
                        public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String data) {
                            Jmodel jmodel = GsonUtils.getJmodel(data, FileInfo.class);
                            if ("0".equals(jmodel.getError_code())) {
                                FileInfo info = (FileInfo) jmodel.getData();
                                // The server-side path from the upload response becomes the
                                // topic's image path.
                                createTopic(info.getPath());
                            } else {
                                dismissProgressDialog();
                            }
                        }
                    });
                }
            }
        }

        private void createTopic(final String path) {
            TopicRequestManager.getInstance().addTopic(nameInput.getText().toString(), descInput.getText().toString(), path, new MAsyncTask.NewOnTaskListener<Jmodel>() {
                @Override
                public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

                }

                @Override
                public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface, Jmodel jmodel) {
                    dismissProgressDialog();
                    // The error from the response is shown according to its tip level, and the
                    // screen closes only when error_code is "0".
                    HttpResultUtil.showErrorByTipLevel(context, jmodel);
                    if ("0".equals(jmodel.getError_code())) {
                        setResult(RESULT_OK, new Intent());
                        TopicAddActivity.this.finish();
                    }
                }
            });
        }
    };
}
