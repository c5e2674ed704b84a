/*
 * Shows one field check-in record. On creation it reads the record id from the launching intent,
 * asks the checking API for the record, and fills the text views from the returned bean. If the
 * record has a photo address, a worker thread downloads the bytes, writes them to a file, decrypts
 * them into a second file and decodes that into the shared bitmap field. A main-thread handler
 * then puts the bitmap on screen. Tapping the loaded photo swaps the detail layout for a
 * full-screen view, and the back button or back key swaps it back.
 */
package com.selrivo.youpu.app.checking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.OutCheckinBean;
import com.selrivo.youpu.app.checking.files.CheckingStorageDir;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestGetLegwork;
import com.selrivo.youpu.app.checking.http.response.ResponseGetLegwork;
import com.selrivo.youpu.app.checking.widget.RadiuImageView;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 签到详情界面
 */
public class OutCheckingDetailActivity extends CheckingBaseActivity implements View.OnClickListener {

    private LinearLayout mainLayout;
    private RelativeLayout bigPictureLayout;
    private ImageView bigPictureBackView;
    private ImageView bigPictureView;
    private OutCheckinBean legworkBean;
    private String actId;
    private boolean showingBigPicture = false;
    /**
     * Every branch first dismisses the progress dialog that requestLegwork showed. A reply that is
     * not OK shows the network-disconnected text, flag 0 stores the bean and fills the views, and
     * any other flag shows the server's message.
     */
    private ResponseCallback<ResponseGetLegwork> responseCallback = new ResponseCallback<ResponseGetLegwork>() {
        @Override
        public void onSuccess(ResponseGetLegwork response) {
            dismissProgressDialog();

            if (response.isResponseOK()) {
                if (response.flag == 0) {
                    legworkBean = response.getBean();

                    fillData();
                } else {
                    ToastUtil.showShort(OutCheckingDetailActivity.this, response.getResMessage());
                }
            } else {
                ToastUtil.showShort(OutCheckingDetailActivity.this, getResources().getString(R.string.net_disconnect));
            }
        }

        // Left empty because requestLegwork shows the progress dialog itself before it sends.
        @Override
        public void onStart() {

        }
    };
    //显示
    private TextView nameView;
    private TextView uploadDateView;
    private TextView locationView;
    private TextView explainView;
    private TextView clientView;
    private TextView orgView;
    private TextView checkinDateView;
    private TextView reasonView;
    private TextView projectNameView;
    private TextView projectDateView;
    private RadiuImageView photoView;
    private Bitmap bitmap;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity. The download thread posts here so that the view is only touched on that thread. It
     * reads the bitmap field that the thread set just before sending the message.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(bitmap);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_outcheckin_detail);

        // Must run before initViews, which attaches the click listener to the photoView found
        // here.
        bindViews();

        initViews();

        initData();
    }

    private void bindViews(){
        nameView = (TextView) findViewById(R.id.tv_personName);
        uploadDateView = (TextView) findViewById(R.id.tv_uoloadDate);
        locationView = (TextView) findViewById(R.id.tv_locationInfo);
        explainView = (TextView) findViewById(R.id.tv_outCheckinExplain);
        clientView = (TextView) findViewById(R.id.tv_client);
        orgView = (TextView) findViewById(R.id.tv_org);
        checkinDateView = (TextView) findViewById(R.id.tv_addCheckin_date);
        reasonView = (TextView) findViewById(R.id.tv_addCheckin_reason);
        projectNameView = (TextView) findViewById(R.id.tv_project_name);
        projectDateView = (TextView) findViewById(R.id.tv_project_checkin_date);
        photoView = (RadiuImageView) findViewById(R.id.iv_photo);
    }

    private void initData() {
        // The record id from the caller, under the key actid. If the extra is missing, the value
        // is null and is still sent.
        actId = getIntent().getStringExtra("actid");

        requestLegwork();
    }

    @Override
    public void initViews() {
        super.initViews();

        titleView.setText("外勤详情");

        mainLayout = (LinearLayout) findViewById(R.id.ll_mainLayout);
        bigPictureLayout = (RelativeLayout) findViewById(R.id.rl_showPicture);
        bigPictureBackView = (ImageView) findViewById(R.id.iv_bigPicture_back);
        bigPictureView = (ImageView) findViewById(R.id.iv_bigPicture);

        photoView.setOnClickListener(this);
        bigPictureBackView.setOnClickListener(this);
    }

    private void requestLegwork() {
        showProgressDialog("");

        RequestGetLegwork requestGetLegwork = new RequestGetLegwork();

        requestGetLegwork.setUid(CheckinUserInfo.getUid());
        requestGetLegwork.setActid(actId);
        requestGetLegwork.setVersion(Util.getVersionName(this));

        CheckingApi.getInstance().requestLegwork(requestGetLegwork, responseCallback);
    }

    private void fillData() {
        nameView.setText(legworkBean.getName());
        uploadDateView.setText(legworkBean.getTime());
        locationView.setText(legworkBean.getAddress());
        explainView.setText(legworkBean.getSubject());
        clientView.setText(legworkBean.getPmpCustomer());
        orgView.setText(legworkBean.getPmpOrg());
        checkinDateView.setText(legworkBean.getGap());
        reasonView.setText(legworkBean.getReason());
        projectNameView.setText(legworkBean.getPmpName());

        // Nothing is downloaded unless the photo value is non-empty and contains the '|'
        // separator.
        String string = legworkBean.getLegworkurl();
        if (!StringUtils.isNullOrEmpty(string) && string.contains("|")) {
            String url;
            // 截掉末尾的分隔符, 或截掉最后一个 http 地址及其前面的分隔符
            if (string.substring(5).contains("http")) {
                url = string.substring(0, string.lastIndexOf("http") - 1);
            } else {
                url = string.substring(0, string.length() - 1);
            }
            downloadImage(url);
        }
    }

    /**
     * Keeps download, decryption and decoding off the main thread. If decryptToFile returns an
     * empty path, nothing is posted and the photo stays unset.
     */
    private void downloadImage(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ImageLoaderUtil.downloadUrlToStream(url, baos);

                String inEncryptImage = decryptToFile(baos);
                if (!StringUtils.isNullOrEmpty(inEncryptImage)) {
                    // This field is written here and read by the handler, the photo click and
                    // onDestroy.
                    bitmap = BitmapFactory.decodeFile(inEncryptImage);

                    imageHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Writes the downloaded bytes to a fixed file in the checking storage directory, has
     * EncryptUtil.decrypt write its output to a second fixed file, and returns that second path.
     * Both names are reused on every call, so each download overwrites the last one. Any exception
     * is printed and yields an empty string, which the caller treats as no image.
     */
    private String decryptToFile(ByteArrayOutputStream output) {
        File encryptImageFile = null, targetDecryptFile = null;
        FileOutputStream os = null;
        try {
            encryptImageFile = new File(CheckingStorageDir.getPath(), "encryptBaseImage.jpg");
            if (!encryptImageFile.exists()) {
                encryptImageFile.createNewFile();
            }

            targetDecryptFile = new File(CheckingStorageDir.getPath(), "encryptTartgetImage.jpg");
            if (!targetDecryptFile.exists()) {
                targetDecryptFile.createNewFile();
            }

            // FileOutputStream truncates the existing file, so no bytes of an earlier, longer
            // image remain.
            os = new FileOutputStream(encryptImageFile);
            os.write(output.toByteArray(), 0, output.toByteArray().length);

            EncryptUtil.decrypt(encryptImageFile.getAbsolutePath(), targetDecryptFile.getAbsolutePath());

            return targetDecryptFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and failure paths; a failure to close is only printed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null and isRecycled checks let this run whether or not a photo ever loaded.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                // The tap does nothing until the download thread has set a bitmap.
                if (null != bitmap) {
                    showBigPicture();
                }
                break;

            case R.id.iv_bigPicture_back:
                hideBigPicture();
                break;
        }
    }

    /**
     * Hides the detail layout rather than overlaying it, and records the state so that
     * onBackPressed closes the picture instead of the activity.
     */
    private void showBigPicture() {
        mainLayout.setVisibility(View.GONE);
        bigPictureLayout.setVisibility(View.VISIBLE);

        bigPictureView.setImageBitmap(bitmap);
        showingBigPicture = true;
    }

    private void hideBigPicture() {
        bigPictureView.clearColorFilter();
        mainLayout.setVisibility(View.VISIBLE);
        bigPictureLayout.setVisibility(View.GONE);
        showingBigPicture = false;
    }

    @Override
    public void onBackPressed() {
        // While the large picture is shown, back only returns to the detail layout.
        if (showingBigPicture) {
            hideBigPicture();
        } else {
            super.onBackPressed();
        }
    }

}
