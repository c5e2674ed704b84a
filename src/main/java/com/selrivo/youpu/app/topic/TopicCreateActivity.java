/*
 * Walks the user through creating a topic across the pages of a ViewAnimator. Page 0 takes the
 * name and is only left when the name is non-empty. Page 2 is the logo page, where the next button
 * submits instead of flipping, and any other page is advanced without checks. The logo comes from
 * a gallery pick or a camera photo, and both end up in selectedImagePath. On submit, a chosen logo
 * is uploaded first and the server path from that response is fed into the create call; without a
 * logo the topic is created directly. Both requests report back through onPreExecute and
 * onPostExecute, and a successful create opens the topic detail page, whose return closes this
 * screen.
 */
package com.selrivo.youpu.app.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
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
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.PickPhotoDialog;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 话题创建页面
 */
public class TopicCreateActivity extends MFragmentActivity2 {

    //流程翻页
    private static final int STEP_TOPIC_NAME = 0;
    /**
     * Index of the logo page in vf_steps; on this page the next button submits the topic instead
     * of flipping to another page.
     */
    private static final int STEP_TOPIC_LOGO = 2;

    private ViewAnimator stepViewFlipper;
    private EditText topicNameEdit;
    private EditText topicDescEdit;
    private TextView charCountView;
    private ImageView logoImageView;

    private PickPhotoDialog photoDialog;
    /**
     * File path of the camera photo; written into the saved state so the camera result can still
     * find the file after the activity is recreated.
     */
    private String savedImagePath;

    /**
     * Local path of the logo to upload, set by either the gallery result or the camera result;
     * while it is empty, submitting creates the topic without a logo.
     */
    private String selectedImagePath;

    /**
     * One listener serves the next button and nav bar of every page plus the logo image; it
     * dispatches by view id and, for next, by the index of the page currently shown.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int step = stepViewFlipper.getDisplayedChild();
            int id = v.getId();
            if (id == R.id.next_step) {
                if (step == STEP_TOPIC_LOGO) {
                    //点击完成
                    String selectedPath = selectedImagePath;
                    // With a logo, the create call waits until the upload returns in
                    // onPostExecute; without one, the topic is created at once and no filepath is
                    // sent.
                    if (!TextUtils.isEmpty(selectedPath)) {
                        uploadTopicLogo(selectedPath);
                    } else {
                        createTopic("");
                    }
                } else if (step == STEP_TOPIC_NAME) {
                    // The name page only advances when the name field is non-empty; otherwise the
                    // hint toast is shown and the page stays.
                    validateNameAndNext();
                } else {
                    goToNextStep();
                }
            } else if (id == R.id.nav_left_bt) {
                // The left nav button goes through onBackPressed, so it steps back one page rather
                // than always closing.
                onBackPressed();
            } else if (id == R.id.iv_topic_upload_logo) {
                // The dialog is kept in photoDialog so a later camera result can read the photo
                // path it produced.
                photoDialog = new PickPhotoDialog(TopicCreateActivity.this);
                photoDialog.show();
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_create);

        stepViewFlipper = (ViewAnimator) findViewById(R.id.vf_steps);
        int flipViewCount = stepViewFlipper.getChildCount();
        // Each page is searched in its own subtree because every page carries its own next_step
        // and nav_bar views with the same ids.
        for (int i = 0; i < flipViewCount; i++) {
            stepViewFlipper.getChildAt(i).findViewById(R.id.next_step).setOnClickListener(clickListener);
            stepViewFlipper.getChildAt(i).findViewById(R.id.nav_bar).setOnClickListener(clickListener);
        }
        // Shows the empty-name hint at startup whenever the first page is displayed, before the
        // user has typed anything.
        if (stepViewFlipper.getDisplayedChild() == STEP_TOPIC_NAME) {
            showNameEmptyToast();
        }
        topicNameEdit = (EditText) findViewById(R.id.et_topic_name);
        topicDescEdit = (EditText) findViewById(R.id.et_topic_desc);
        logoImageView = (ImageView) findViewById(R.id.iv_topic_upload_logo);

        //生成随机图标背景色
        int[] iconColors = new int[]{R.color.topic_icon_bg_1, R.color.topic_icon_bg_2, R.color.topic_icon_bg_3, R.color.topic_icon_bg_4, R.color.topic_icon_bg_5, R.color.topic_icon_bg_6};
        Random random = new Random();
        // nextInt(6) gives an index from 0 to 5 within the six colours.
        int radomIndex = random.nextInt(6);
        logoImageView.setBackgroundColor(Util.getMColor(getResources(), iconColors[radomIndex]));

        charCountView = (TextView) findViewById(R.id.tv_topic_desc_char_count);


        //add listener
        logoImageView.setOnClickListener(clickListener);

        // The label starts at 0 of 50; the same limit of 50 is used by the text watcher below.
        charCountView.setText(String.format(getString(R.string.group_desc_char_count), 0, 50 ));

        LinearLayout headLayout = (LinearLayout) findViewById(R.id.topic_create_head_layout);
        int windowWidth = Util.getWindowWidth(this);
        // The window width is used for both dimensions, so the header is a square; for example, a
        // 1080 px wide window gives a 1080 by 1080 header.
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(windowWidth, windowWidth);
        headLayout.setLayoutParams(headParams);

        topicDescEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Only lengths up to 50 refresh the label, so past that it keeps its last value;
                // pasting text that takes the length from 10 to 60 leaves the label at 10.
                if (len <= 50) {
                    charCountView.setText(String.format(
                            getString(R.string.group_desc_char_count),
                            len, 50));
                }
            }
        });


        // Only a non-empty saved path is restored, so a fresh start or a bundle with no path
        // leaves the field as it is.
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(savedInstanceState.getString("save_image_path"))) {
                savedImagePath = savedInstanceState.getString("save_image_path");
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the path is part of the bundle handed back on recreation.
        outState.putString("save_image_path", savedImagePath);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 16: on grant, a temp .jpg is created in the app's external Pictures
        // directory and handed to the camera launch with request code 37121, which
        // onActivityResult handles; on denial the settings dialog is shown; an empty grant array,
        // as for a cancelled request, does nothing.
        switch (requestCode) {
            case 16:
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // create a temp file for the camera photo
                        File tempImage = File.createTempFile(Util.createFileName(16), ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                        // Stored before the camera launch so both the 37121 result and
                        // onSaveInstanceState see it.
                        savedImagePath = tempImage.getAbsolutePath();
                        if (TextUtils.isEmpty(savedImagePath)) {return;}
                        ToolsPagerView.finishPersimission(this, tempImage, 37121);
                    } catch (IOException e) {
                        // If the temp file cannot be created, the error is only logged and the
                        // camera is not launched.
                        e.printStackTrace();
                    }
                } else {
                    ToolsPagerView.showSettingDialog(this);
                }
                break;
        }
    }

    private void validateNameAndNext() {
        String topicName = topicNameEdit.getText().toString();
        if (TextUtils.isEmpty(topicName)) {
            showNameEmptyToast();
        } else {
            goToNextStep();
        }
    }

    /**
     * Inflates the shared toast layout with its icon hidden and the empty-name text, and places it
     * 48 dp below the top of the screen.
     */
    private void showNameEmptyToast() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_search,
                (ViewGroup) findViewById(R.id.ll_toast));

        TextView textView = (TextView) layout.findViewById(R.id.toast_txt);
        textView.setTextSize(18);
        textView.setPadding(0, 10, 0, 10);
        textView.setText(getResources().getString(R.string.topic_name_null));

        View icon = layout.findViewById(R.id.toast_icon);
        icon.setVisibility(View.GONE);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, Util.dip2px(this, 48));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Sends name and desc, plus filepath only when it is non-empty; filepath is the server path
     * returned by an upload. The reply comes back to onPostExecute as INVOKE_TOPIC_CREATE_SUBJECT.
     */
    private void createTopic(String logoPath) {
        String topicName = topicNameEdit.getText().toString();
        String topicDesc = topicDescEdit.getText().toString();
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("name", topicName);
        if (!TextUtils.isEmpty(logoPath)) {
            p.put("filepath", logoPath);
        }
        p.put("desc", topicDesc);

        MAsyncTask.invokeApi(null, ESNConstants.InvokeRequestCategory.TOPIC, ESNConstants.RequestInterface.INVOKE_TOPIC_CREATE_SUBJECT, p, this);
    }

    /**
     * Uploads the local file as the multipart field file_upload; the reply comes back to
     * onPostExecute as ACTION_ONLY_UPLOAD_FILE. An empty path sends nothing.
     */
    private void uploadTopicLogo(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            List<NameValuePair> nameValuePairList = new ArrayList();
            nameValuePairList.add(new BasicNameValuePair("file_upload", filePath));
            MAsyncTask.mutilsInvokeApi(null, ESNConstants.URL_INVOKE, ESNConstants.InvokeRequestCategory.FILESYS, ESNConstants.RequestInterface.ACTION_ONLY_UPLOAD_FILE, this, nameValuePairList);
        }
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface type) {
        super.onPreExecute(taskMessage, type);
        // Each request type gets its own progress text; the dialog is dismissed at the start of
        // onPostExecute.
        switch (type) {
            case INVOKE_TOPIC_CREATE_SUBJECT:
                showProgressDialog(getString(R.string.feed_creting_object));
                break;
            case ACTION_ONLY_UPLOAD_FILE:
                showProgressDialog(getString(R.string.feed_uploading_logo));
                break;
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface type, String jsonData) {
        super.onPostExecute(msg, type, jsonData);
        // Dismissed first for either request type, so an upload followed by a create shows two
        // dialogs in turn.
        dismissProgressDialog();
        Jmodel<TopicInfo> topicInfoJmodel = null;
        Jmodel<FileInfo> uploadFileJmodel = null;
        switch (type) {
            case INVOKE_TOPIC_CREATE_SUBJECT:
                topicInfoJmodel = GsonUtils.getJmodel(jsonData, new TypeToken<TopicInfo>() {
                }.getType());
                // Only error code "0" opens the detail page, with request code 4; onActivityResult
                // then finishes this screen.
                if ("0".equals(topicInfoJmodel.getError_code())) {
                    //go to the topic detail page
                    TopicInfo topicInfo = topicInfoJmodel.getData();
                    TopicDetailActivity.startTopicDetailForResult(this, topicInfo.getId(), topicInfo.getName(), topicInfo.getIs_subject() > 0, 4);
                }
                break;
            case ACTION_ONLY_UPLOAD_FILE:
                uploadFileJmodel = GsonUtils.getJmodel(jsonData, FileInfo.class);
                // A successful upload chains straight into createTopic with the server-side path,
                // which opens the next progress dialog.
                if ("0".equals(uploadFileJmodel.getError_code())) {
                    FileInfo fileInfo = uploadFileJmodel.getData();
                    createTopic(fileInfo.getPath());
                }
                break;
        }

        // Whichever reply was parsed is passed to showErrorByTipLevel after the switch, whatever
        // its error code.
        if (topicInfoJmodel != null) {
            HttpResultUtil.showErrorByTipLevel(this, topicInfoJmodel);
        } else if (uploadFileJmodel != null) {
            HttpResultUtil.showErrorByTipLevel(this, uploadFileJmodel);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1: the picked content URI is resolved to a file path for the upload,
            // and the URI itself is used for the preview; a null intent, as on cancel, is ignored.
            case 1:
                if (data == null) {
                    break;
                }
                Uri originalUri = data.getData();
                selectedImagePath = BitmapUtils.getRealPathFromURI(this, originalUri);
                String logoUri = originalUri.toString();
                ImageLoader.getInstance().displayImage(logoUri, logoImageView, ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
                break;
            // Request code 4 is the detail page opened after a create; its return closes this
            // screen with RESULT_OK whatever result it sent.
            case 4:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 37121:
                // Request code 37121 is the camera launch. A non-OK result stops here, the
                // dialog's own photo path replaces the saved one when a dialog exists, and a null
                // path stops as well.
                if (resultCode != Activity.RESULT_OK) return;
                if (photoDialog != null) {
                    savedImagePath = photoDialog.getTakePhotoPath();
                }
                if (savedImagePath == null) return;

                selectedImagePath = savedImagePath;
                String filePath = "file://" + savedImagePath;
                ImageLoader.getInstance().displayImage(filePath, logoImageView, ImageLoaderUtil.getCommonSimpleDisplayImageOptions());

                BitmapUtils.insertImageFileToMedia(this, savedImagePath, "image/jpeg");
                break;
        }

    }

    /**
     * Hides the keyboard, then flips forward with the slide-left animation pair; clearAnimation
     * stops any running animation before the new ones are set.
     */
    private void goToNextStep() {

        hideInput();

        stepViewFlipper.clearAnimation();
        stepViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_to_left));
        stepViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left));
        stepViewFlipper.showNext();

    }

    private void hideInput() {
        // Without a focused view there is no window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Mirrors goToNextStep with the slide-right pair and flips back one page; the keyboard is left
     * as it is.
     */
    private void goToPreviousStep() {
        stepViewFlipper.clearAnimation();
        stepViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_to_right));
        stepViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right));
        stepViewFlipper.showPrevious();

    }

    @Override
    public void onBackPressed() {
        // The first page closes the screen; any later page steps back one page, and fields already
        // filled keep their text.
        if (stepViewFlipper.getDisplayedChild() == 0) {
            finish();
        } else {
            goToPreviousStep();
        }
    }
}
