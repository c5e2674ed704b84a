/*
 * Shows a PDF in a viewer inherited from the iAppPDF activity. Startup waits for three runtime
 * permissions, then fetches a license code from the server, falling back to the saved one, and
 * only then builds the viewer. When the intent marks a document as unfinished and signable,
 * selecting text opens a menu for text signatures, handwritten signatures, text notes and voice
 * notes. Pressing back either uploads the saved PDF as a multipart form to the intent's upload URL
 * or closes it, deletes the local file where stated, and ends the process. Fields filled from the
 * intent are read by every later step.
 */
package com.selrivo.youpu.library.pdf;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kinggrid.iapppdf.ui.viewer.IAppPDFActivity;
import com.kinggrid.iapppdf.ui.viewer.PDFHandWriteView;
import com.kinggrid.iapppdf.ui.viewer.ViewerActivityController;
import com.kinggrid.pdfservice.Annotation;
import com.kinggrid.pdfservice.PageViewMode;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.pdf.dialogs.SignConfigDialog;
import com.selrivo.youpu.library.pdf.popup.OnClickMenuListener;
import com.selrivo.youpu.library.pdf.popup.PdfMenuPopup;
import com.selrivo.youpu.library.pdf.popup.WordSignWindow;
import com.selrivo.youpu.library.pdf.utils.AnnotUtil;
import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.ProgressDialogUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.popup.EasyPopup;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PdfPreviewActivity extends IAppPDFActivity implements ConstantValue {
    private static final String TAG = "PdfPreviewActivity";
    /**
     * Intent extra keys. Of these, initIntent reads only FILE_PATH, FILE_NAME, FILE_TYPE,
     * UPLOAD_URL, ISFINISHED and BE_SIGN.
     */
    public final static String FILE_PATH = "file_path";
    public final static String FILE_NAME = "fileName";
    public final static String FILE_TYPE = "file_type";
    public final static String UPLOAD_URL = "upload_url";
    public static final String ISFINISHED = "isfinished";
    public static final String BE_SIGN = "be_sign";
    public static final String QZ_ID = "qz_id";
    public static final String MODEL = "model";
    public static final String FIDS = "fids";
    public static final String NEED_DOWNLOAD = "need_download";
    public static final String FROMTYPE = "from_type";
    /**
     * Header name that uploadPdf sets to the string built by buildHeaderUserAgent.
     */
    public static final String AGENT = "User-Agent";
    /**
     * Assigned in both onCreateImpl and intView, and used by the anonymous listeners and network
     * callbacks as their Context.
     */
    private Context context;
    private FrameLayout fl_book;
    private String mFilePath;
    private String mFileName;
    private String mFileType;
    private String mUploadUrl;
    private NavBar mNavBar;
    private RelativeLayout mMaskView;
    private ImageView mIvMaskView;
    
    /**
     * Inflated again on each showHandWriteView call; handler message 201 removes it from the PDF
     * view after a save.
     */
    private View mHandwriteViewLayout;
    private PDFHandWriteView full_handWriteView;
    private SignConfigDialog configDialog;
    private AnnotUtil mAnnotUtil;
    /**
     * Together with mBeSign, decides two things: the selection menu is installed only when the
     * document is not finished and can be signed, and the same pair makes back press upload
     * instead of just closing.
     */
    private boolean mIsFinished;
    private boolean mBeSign;
    /**
     * Key in the "user_info" preferences that records that the first-run mask has already been
     * shown.
     */
    private static final String NOFIRSTIN = "nofirstin";
    /**
     * Annotation count taken right after the viewer loads. uploadPdf compares it with the current
     * count to tell whether annotations were removed.
     */
    private int initAnnotationNum;
    /**
     * Created on the first text selection and reused for later ones, so its four menu listeners
     * are attached only once.
     */
    PdfMenuPopup pdfMenuPopup = null;

    /**
     * Set only when the startup callback receives every permission in permissionManifest. Without
     * it, back press skips saving and just ends the process.
     */
    private boolean isHavePremission = false;
    /**
     * Maps a request code to the callback waiting for it. Created lazily by initPermission and
     * read in onRequestPermissionsResult.
     */
    private SparseArray<PermissionCallBack> mPermissionMap;
    /**
     * Shared buffer of granted permissions. It is filled during the pre-check in requestPermission
     * and again by the system result, and cleared once a callback has received it.
     */
    private ArrayList<String> mSuccessList;
    /**
     * Startup only proceeds when all three of these are granted; the callback compares the granted
     * array's length with this array's length.
     */
    private static final String[] permissionManifest = new String[]{Manifest.permission.READ_PHONE_STATE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Guards the one-time max-zoom setup, because the page-loaded callback fires on each page
     * load.
     */
    private boolean hasLoaded = false;
    /**
     * Used both as the HttpParam key for the license request and as the SharedPreferences key
     * under which the last good code is stored.
     */
    public static final String AUTH_CODE_KEY = "auth_code_key";
    public static final String COPY_RIGHT="YOUR_IAPPPDF_COPYRIGHT_KEY";
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_pdf_preview);
        intView();
        requestPermission(1000, permissionManifest, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] yeildPermissions, String[] rejectPermissions) {
                // Needs a granted array as long as the manifest list. Example: two permissions
                // already granted and one newly granted gives three entries, because the
                // pre-checked ones stay in mSuccessList. Any rejection shows the settings notice
                // instead of loading.
                if (yeildPermissions != null && yeildPermissions.length == permissionManifest.length) {
                    isHavePremission = true;
                    initIntent();
                    initNavBar();
                    requestAuthCode();
                } else {
                    permissionNotify();
                }
            }
        });
    }

    /**
     * Extras that are missing leave the strings null and the flags false, which means read-only
     * behaviour and a plain close on back.
     */
    private void initIntent(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            mFileName = bundle.getString(FILE_NAME);
            mFileType = bundle.getString(FILE_TYPE);
            mUploadUrl = bundle.getString(UPLOAD_URL);
            mFilePath = bundle.getString(FILE_PATH);
            mIsFinished = bundle.getBoolean(ISFINISHED);
            mBeSign = bundle.getBoolean(BE_SIGN);
        }
    }

    private void requestAuthCode(){
        HttpParam param = new HttpParam(UrlConsts.URL_PDF_AUTH_CODE,null, AUTH_CODE_KEY );
        param.setEnabled(true);
        HttpManager.doGetAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }
            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                // A network error reuses the code saved by an earlier successful request, or the
                // stored default if none was ever saved.
                copyRight = SharedPreferencesUtil.getString(context,AUTH_CODE_KEY,"");
                loadPdfSdk();
            }

            @Override
            public void onSuccess(HttpResult result) {
                // An empty body, a flag other than "0", or JSON that cannot be parsed falls back
                // to the saved code. loadPdfSdk runs in every case.
                if(result != null && !TextUtils.isEmpty(result.getResult())){
                    try {
                        JSONObject json = JsonUtil.getJsonObject(result.getResult());
                        if(json != null){
                            if("0".equals(json.getString("flag"))){
                                String authCode = json.getString("data");
                                copyRight = authCode;
                                // Stored so that a later failed or rejected request can fall back
                                // to this value.
                                SharedPreferencesUtil.saveString(context,AUTH_CODE_KEY,authCode);
                            }else{
                                copyRight = SharedPreferencesUtil.getString(context,AUTH_CODE_KEY,"");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        copyRight = SharedPreferencesUtil.getString(context,AUTH_CODE_KEY,"");
                    }
                } else {
                    copyRight = SharedPreferencesUtil.getString(context,AUTH_CODE_KEY,"");
                }
                loadPdfSdk();
            }
        });
    }

    /**
     * The HTTP callback may arrive off the main thread, so all viewer work is posted to the UI
     * thread. Parameters must be set before initPDFView, and listeners are attached after it
     * because they need the controller and views it creates.
     */
    private void loadPdfSdk(){
        runOnUiThread(new Runnable()
        {

            @Override
            public void run() {

                initPDFParams();
                PdfPreviewActivity.super.initPDFView(fl_book);
                initParentListener();
                isCyclePage = false;
                // Baseline for uploadPdf's decision. It is taken right after initPDFView, so it
                // reflects the annotations already in the file.
                initAnnotationNum = getAnnotationNum();
            }
        });
    }

    /**
     * Also shows the first-run mask. The flag is written before the user sees the mask, so the
     * mask appears on the very first opening only, even if the activity then closes.
     */
    private void intView() {
        fl_book = (FrameLayout) findViewById(R.id.book_frame);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
        mMaskView = (RelativeLayout) findViewById(R.id.mask_view);
        mIvMaskView = (ImageView) findViewById(R.id.iv_mask_view);

        SharedPreferences p = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        if (!p.getBoolean(NOFIRSTIN, false)){
            mMaskView.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = p.edit();
            editor.putBoolean(NOFIRSTIN, true);
            editor.apply();//应用到内存和文件中
        }
        this.context = this;
    }

    /**
     * 初始化PDf文档参数
     */
    private void initPDFParams() {
        // The SDK's userName field and the user id feed the AnnotUtil that the annotation touch
        // handlers and menu actions use. Because it is created here, those handlers depend on
        // loadPdfSdk having run.
        userName = UserInfoManager.getInstance().getUserName();
        String userId = UserInfoManager.getInstance().getUserInfo().getStrId();
        mAnnotUtil = new AnnotUtil(PdfPreviewActivity.this, userName, userId);

        isFieldEdit = true;
        isSaveVector = true;
        isVectorSign = true;
        // Pages are laid out in one vertical scrolling column.
        pageViewMode = PageViewMode.VSCROLL;
        loadPDFReaderCache = true;
        // Hands the intent's display name to the SDK's fileName field.
        fileName = mFileName;
    }

    private void initNavBar() {
        // The right button is turned off; the nav bar listener below reacts only to the left one.
        mNavBar.setRightMode(NavBar.RightMode.DISABLED);
        mNavBar.setTitle(mFileName);
    }

    /**
     * 对PDf的一些基本操作监听
     */
    private void initParentListener() {
        // This is attached only after the SDK loads, so the first-run mask cannot be dismissed
        // before then.
        mIvMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaskView.setVisibility(View.GONE);
            }
        });

        getController().setLoadPageFinishedListener(new ViewerActivityController.LoadPageFinishedListener() {
            @Override
            public void onLoadPageFinished() {
                EsnLogger.d("tbz", "onLoadPageFinished");
                if (!hasLoaded) {
                    // 双指缩放最大倍数，只在首次加载完成时设置
                    getController().getZoomModel().setMaxZoom(2);
                    hasLoaded = true;
                }
            }
        });

        // 设置单击注释弹出相关页面，不需要可不设置
        super.setOnViewTouchShowAnnotListener(new OnViewTouchShowAnnotListener() {

            @Override
            public void onTouchTextAnnot(Annotation annot) {
                // The finished and signable flags go along, so AnnotUtil can show the note in the
                // matching mode.
                mAnnotUtil.showTextAnnot(fl_book, annot, mIsFinished, mBeSign);
            }

            @Override
            public void onTouchSoundAnnot(Annotation annot) {
                mAnnotUtil.showSoundAnnot(fl_book, annot, mIsFinished, mBeSign);
            }
        });

        if (!mIsFinished && mBeSign) {
            super.setOnSelectStateListener(new SelectStateListener() {

                @Override
                public void onSelectState(boolean state) {
                    // On first use, this builds the popup and wires its four actions. Afterwards a
                    // new selection only moves the popup, and clearing a selection calls
                    // cancelSelect.
                    if (pdfMenuPopup == null) {
                        if (state) {
                            RectF rect = getSelectView().getScreent_rect();
                            pdfMenuPopup = (PdfMenuPopup) new PdfMenuPopup(context).createPopup();
                            // The selection's top in screen coordinates is used as the vertical
                            // offset from the top of the book frame, so the menu lines up with the
                            // selected line.
                            pdfMenuPopup.showAtLocation(fl_book, Gravity.TOP, 0, (int) rect.top);
                            pdfMenuPopup.setWordSignOnClickListener(new OnClickMenuListener() {
                                @Override
                                public void onClickMenu(View rootView, EasyPopup easyPopup) {
                                    easyPopup.dismiss();
                                    showTextAnnotWindow();
                                }
                            });
                            pdfMenuPopup.setHandWriteSignOnClickListener(new OnClickMenuListener() {
                                @Override
                                public void onClickMenu(View m, EasyPopup easyPopup) {
                                    easyPopup.dismiss();
                                    cancelSelect(false, false);
                                    // Any fling still moving the page is stopped before the
                                    // handwriting overlay opens.
                                    if (!getController().getView().isScrollFinished()) {
                                        getController().getView().forceFinishScroll();
                                    }
                                    showHandWriteView();
                                }
                            });
                            pdfMenuPopup.setWordAnnotOnClickListener(new OnClickMenuListener() {
                                @Override
                                public void onClickMenu(View m, EasyPopup easyPopup) {
                                    easyPopup.dismiss();
                                    RectF rect = getSelectView().getDoc_Rect();
                                    String selectedText = getSelectText();
                                    // centerX plus half the width is the selection's right edge.
                                    // Example: left 100 and width 40 give centerX 120, plus 20, so
                                    // x is 140. The note is anchored at that edge and at the
                                    // selection's top, in document coordinates.
                                    mAnnotUtil.addTextAnnot(fl_book, selectedText, rect.centerX() + rect.width() / 2, rect.top);
                                }
                            });
                            pdfMenuPopup.setVoiceAnnotOnClickListener(new OnClickMenuListener() {
                                @Override
                                public void onClickMenu(View m, EasyPopup easyPopup) {
                                    easyPopup.dismiss();
                                    // The rectangle is captured before cancelSelect clears the
                                    // selection, and it is final so the permission callback can
                                    // still use it.
                                    final RectF rect = getSelectView().getDoc_Rect();
                                    cancelSelect(false, false);
                                    PermissionManager.getInstance().requestPermission(PdfPreviewActivity.this, 1001, new PermissionManager.PermissionCallback() {
                                        @Override
                                        public void permissionResult(int requestCode, @androidx.annotation.NonNull List<String> allPermissions, @androidx.annotation.NonNull List<String> yeildPermissions, List<String> rejectPermissions) {
                                            // Only RECORD_AUDIO is requested, so any granted entry
                                            // means recording is allowed.
                                            if (yeildPermissions.size() > 0) {
                                                cancelSelect(false, false);
                                                mAnnotUtil.addSoundAnnot(fl_book, rect.centerX() + rect.width() / 2, rect.centerY());
                                            }
                                        }
                                    }, Manifest.permission.RECORD_AUDIO);
                                }
                            });
                        }
                    } else {
                        if (state) {
                            RectF rect = getSelectView().getScreent_rect();
                            pdfMenuPopup.showAtLocation(fl_book, Gravity.TOP, 0, (int) rect.top);
                        } else {
                            cancelSelect(false, false);
                        }
                    }
                }
            });
        }

        // Only the left button is handled; it goes through onBackPressed, so leaving uploads or
        // deletes in the same way as the system back key.
        mNavBar.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                int id = v.getId();
                if (id == R.id.nav_left_bt) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void onStartImpl() {
        super.onStartImpl();
        // Portrait orientation is applied again each time the activity starts.
        setScreenPort();
    }

    /**
     * Runs on whatever thread starts it. Touch is disabled while annotations from a text file at
     * the external storage root are inserted, and the final 203 message re-enables touch and
     * refreshes the document on the handler's thread.
     */
    public class LoadAnnotations implements Runnable {// 从文件中提取注释

        public void run() {
            touchEnable = false;
            List<Annotation> annotlist;
            String file = Environment.getExternalStorageDirectory().getPath();
            annotlist = mAnnotUtil.importAnnotsFromFile(file + "/ens_annot_import.txt");//根据文件的相应内容解析导出In的注释
            if (annotlist != null) {
                String annotstyle = null;
                int pageNum = 0;
                float x, y;
                String curdate;
                String username = null;
                Annotation annot = null;
                String annotId = null;
                for (int i = 0; i < annotlist.size(); i++) {
                    annot = annotlist.get(i);
                    annotstyle = annot.getStyleName();
                    // Page numbers in the file are 1-based and the SDK expects 0-based; for
                    // example "3" becomes 2.
                    pageNum = Integer.parseInt(annot.getPageNo()) - 1;
                    x = Float.parseFloat(annot.getX());
                    y = Float.parseFloat(annot.getY());
                    username = annot.getAuthorName();
                    curdate = annot.getCreateTime();
                    annotId = annot.getAnnotId();
                    // These three style names are treated as signatures. Content starting with "q"
                    // is inserted as vector drawing data; anything else is inserted as a
                    // handwriting annotation.
                    if ((annotstyle.equals("Stamp")) || (annotstyle.equals("test")) || (annotstyle.equals("unknown"))) {
                        String content = annot.getAnnoContent();
                        if (content.startsWith("q")) {
                            insertVectorAnnotationForNew(pageNum, x, y, Float.parseFloat(annot.getWidth()),
                                    Float.parseFloat(annot.getHeight()), content, username, curdate, 1, annotId);
                        } else {
                            insertHandWriteAnnotation(pageNum, x, y, Float.parseFloat(annot.getWidth()),
                                    Float.parseFloat(annot.getHeight()), content, username, curdate, 1, annotId);
                        }

                    } else if (annotstyle.equals("Text")) {
                        insertTextAnnotation(pageNum, x, y, annot.getAnnoContent(), username, curdate, "", annotId);
                    } else if (annotstyle.equals("Sound")) {
                        insertSoundAnnotation(annot.getUnType(), pageNum, x, y, username, annot.getSoundData(),
                                (int) annot.getSoundRate(), (int) annot.getSoundChannels(),
                                (int) annot.getSoundBitspersample(), curdate);
                    }
                }
            }
            // Sent even when the import returned null, so touch is always restored.
            Message mesg = new Message();
            mesg.what = 203;
            myHandler.sendMessage(mesg);
        }
    }

    @Override
    protected void onDestroyImpl(boolean pause) {
        super.onDestroyImpl(pause);
        // Ends the whole process once the SDK has torn down its state.
        System.exit(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EsnLogger.d("tbz", "onConfigurationChanged");
        // A rotation changes the screen size, so the visible handwriting canvas is resized to the
        // new metrics.
        resetHandwirteView();
    }

    private void resetHandwirteView() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The SDK flag picks which canvas to reset: its own T7-mode view, or this activity's
        // full-screen view. The full-screen view is reset only when it exists and is showing.
        if (isSupportEbenT7Mode) {
            getT7ModePDFHandwriteView().reset(dm.widthPixels, dm.heightPixels);
        } else {
            if (full_handWriteView != null && full_handWriteView.getVisibility() == View.VISIBLE) {
                full_handWriteView.reset(dm.widthPixels, dm.heightPixels);
            }
        }
    }

    /**
     * Order matters: optional read-only marking, then saving pending handwriting, the document and
     * the read settings, and only then closing. The process is killed last, so nothing after this
     * call runs.
     */
    private void saveAndExit() {
        if (this.getIntent().hasExtra("demo_annotprotect")) {
            this.setAllAnnotationsOnlyRead(this.getIntent().getBooleanExtra("demo_annotprotect", false));
        }
        if (isSupportEbenT7Mode){
            doSaveHandwriteInfo(true, false, getT7ModePDFHandwriteView());
        }
        saveDocument();
        if (loadPDFReaderCache) {
            savePDFReadSettings();
        }
        closeDocument();

        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Index 1 of annotInfo is shown, so the array needs at least two entries.
     */
    public void showAnnotInfo(String[] annotInfo, String info) {
        String str = annotInfo[1] + " " + info;
        ToastUtil.showShortToast(this.context, str);
    }

    /**
     * Overrides the SDK's handling entirely. Without permissions the document was never opened, so
     * the activity just finishes. Otherwise a signable, unfinished document is uploaded, and any
     * other document is closed and its local file deleted.
     */
    public void onBackPressed() {
        if(isHavePremission){
            if (!mIsFinished && mBeSign) {
                uploadPdf();
            } else{
                saveFinish(true,null);
            }
        }else{
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 上传文档到指定地址
     */
    private void uploadPdf() {
        // The document is saved before the file is read, so the upload contains the current edits.
        // The loading dialog passes to saveFinish, which stops it on every path.
        final ProgressDialogUtil progressDialog = new ProgressDialogUtil(this);
        progressDialog.showLoading("");
        saveDocument();
        if (loadPDFReaderCache) {
            savePDFReadSettings();
        }
        final int annotationNum = getAnnotationNum();
        // getAnnotationNum and the baseline are never negative, so the upload is skipped only when
        // both are 0. Example: baseline 2 and now 0 uploads, because annotations were removed;
        // baseline 0 and now 0 closes the document and deletes the file.
        if (annotationNum <= 0 && (annotationNum != 0 || initAnnotationNum <= 0)) {
            EsnLogger.d(TAG, "saveFinish");
            saveFinish(true,progressDialog);
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("annotationNum", String.valueOf(annotationNum));
            // The current annotation count travels as a query parameter on the upload URL.
            String uploadUrl = UrlUtils.plusExtendUrlParam(mUploadUrl, param);
            // The intent's file type string becomes the part's media type.
            RequestBody fileBody = RequestBody.create(MediaType.parse(mFileType), new File(mFilePath));
            RequestBody requestBody = null;
            try {
                requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("FileData", URLEncoder.encode(mFileName, "utf-8"), fileBody)
                        .build();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Request request = new Request.Builder()
                    .url(uploadUrl)
                    .addHeader(AGENT, buildHeaderUserAgent())
                    .post(requestBody)
                    .build();
            // Each upload builds its own OkHttp client, and the request is enqueued so it runs off
            // the main thread.
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    EsnLogger.d(TAG,"error response" + e.getMessage());
                    // OkHttp callbacks run on its worker threads, so the toast and teardown go
                    // through the UI thread. A failure passes false, which keeps the local file.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShortToast(context,e.getMessage());
                            saveFinish(false,progressDialog);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    EsnLogger.d(TAG,"correct response" + response.code() + " " +response.message());
                    // isSuccessful is true only for 2xx codes. The status is read here, before
                    // switching threads.
                    final boolean uploaded = response.isSuccessful();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a successful status counts as done and deletes the local
                            // file. Otherwise the file is kept.
                            saveFinish(uploaded,progressDialog);
                        }
                    });
                }
            });
            EsnLogger.d(TAG,"send request" + uploadUrl);
        }
    }

    /**
     * Closes the document before deleting its file. Finishing and then killing the process means
     * no caller code runs after this.
     */
    private void saveFinish(boolean isDeleteFile,ProgressDialogUtil dialog) {
        closeDocument();
        if (isDeleteFile){
            FileUtil.deleteFile(mFilePath);
        }
        if(dialog != null){
            dialog.stopLoading();
        }
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static String buildHeaderUserAgent() {
        // Produces "esn_enterprise_develop/<version> (Android; <manufacturer>; <model>; <OS
        // version>)".
        return "esn_enterprise_develop/" + SystemUtil.getAppVersionName(ESNBaseApplication.getContext())
                + " (Android; " + DeviceInfoUtils.getManufacturer()
                + "; " + DeviceInfoUtils.getPhoneName()
                + "; " + DeviceInfoUtils.getOSVersion()
                + ")";
    }

    /**
     * On M and later, each permission is sorted three ways. Granted ones go to mSuccessList. Ones
     * that need no rationale are requested from the system, with the callback stored under the
     * code. Ones that need a rationale trigger the notice dialog once and are not requested. When
     * nothing needs requesting, the callback runs at once with the granted list. If nothing is
     * granted either, it is not called.
     */
    public void requestPermission(int code, String[] menifestArray, PermissionCallBack callBack) {
        if (callBack == null) return;
        initPermission();
        boolean first = true;
        String[] rejectPermissions = null;
        ArrayList<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : menifestArray) {
                if (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED) {
                    mSuccessList.add(p);
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                    // 没有授权
                    permissionList.add(p);
                } else {
                    if (first) {
                        //已被拒绝要展示提示窗
                        permissionNotify();
                        first = false;
                    }
                }
            }
            if (permissionList.size() > 0) {
                mPermissionMap.put(code, callBack);
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), code);
            } else if (mSuccessList.size() > 0) {
                callBack.permissionResult(mSuccessList.toArray(new String[mSuccessList.size()]), rejectPermissions);
                mSuccessList.clear();
            }
        } else {
            // Before M, permissions are granted at install, so every requested permission is
            // reported as granted.
            callBack.permissionResult(menifestArray, rejectPermissions);
        }
    }

    /**
     * Safe to call repeatedly; the structures are created only on the first call.
     */
    private void initPermission() {
        if (mPermissionMap != null) return;
        mPermissionMap = new SparseArray<>();
        mSuccessList = new ArrayList<>();
    }

    private void permissionNotify() {
        // The only button opens the app's system settings and then finishes and kills the process,
        // so the user must come back after granting.
        new CustomDialog.Builder(this)
                .setTitle(getPermissionTitle())
                .setMessage(getPermissionMessage())
                .setGrivty(Gravity.LEFT)
                .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {
                    @Override
                    public void onValidClick(DialogInterface dialogInterface, int i) {
                        RedirectHelper.startSetting(PdfPreviewActivity.this);
                        dialogInterface.dismiss();
                        PdfPreviewActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).create().show();
    }

    public String getPermissionTitle() {
        return this.getString(BaseResourceIds.StringResources.permission_title);
    }

    public String getPermissionMessage() {
        return this.getString(R.string.pdf_permission_hint);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results are also forwarded to the PermissionManager singleton, which is how the
        // voice-note request (code 1001) gets its answer.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        initPermission();
        String[] yeildPermissions = null;
        String[] rejectPermissions = null;
        ArrayList<String> rejectP = new ArrayList<>();
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (PackageManager.PERMISSION_GRANTED == grantResults[i]) {
                    // mSuccessList may already hold permissions that requestPermission found
                    // granted, so the callback receives both those and the newly granted ones.
                    mSuccessList.add(permissions[i]);
                } else {
                    rejectP.add(permissions[i]);
                }
            }
            PermissionManager.getInstance().permissionResult(requestCode, Arrays.asList(permissions), mSuccessList, rejectP);
            PermissionCallBack callBack = mPermissionMap.get(requestCode);
            // A code with no stored callback, such as one issued through PermissionManager, stops
            // after forwarding.
            if (callBack == null) return;
            if (mSuccessList.size() > 0) {
                yeildPermissions = mSuccessList.toArray(new String[mSuccessList.size()]);
            }
            if (rejectP.size() > 0) {
                rejectPermissions = rejectP.toArray(new String[rejectP.size()]);
            }
            callBack.permissionResult(yeildPermissions, rejectPermissions);
            if (mSuccessList.size() > 0) {
                mSuccessList.clear();
            }
        } else {
            PermissionManager.getInstance().permissionResult(requestCode, Arrays.asList(permissions), mSuccessList, rejectP);
        }
    }

    /**
     * 显示文本签章窗口
     */
    private void showTextAnnotWindow() {
        // The popup gets the selected text, and its save callback places the produced signature
        // image onto the page.
        final WordSignWindow wordSignWindow = (WordSignWindow) new WordSignWindow(this, getSelectText()).createPopup();
        wordSignWindow.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSelect(false, false);
                wordSignWindow.closeWindow();
            }
        });
        wordSignWindow.setSureOnClickListener(new WordSignWindow.OnSaveSignListener() {
            @Override
            public void onSignSave(Bitmap bitmap, String fileID) {
                // The selection is cancelled first and its rectangle read afterwards.
                cancelSelect(true, false);
                RectF rect = getSelectView().getScreent_rect();
                // Centres the image horizontally and uses the selection's top as y, placing the
                // image just above the selection. Example: centre x 200, top 300, image 120x60
                // gives x 140 and a rectangle from (140,240) to (260,300). The width is halved
                // with integer division.
                float x = rect.centerX() - bitmap.getWidth() / 2;
                float y = rect.centerY() - rect.height() / 2;
                RectF drawRect = null;
                // When x or y equals -1, the rectangle stays null.
                if (x != -1 && y != -1)
                    drawRect = new RectF(x, y - bitmap.getHeight(), x + bitmap.getWidth(), y);
                openPNGLocateSignature(bitmap, drawRect);
            }
        });
        // The window is anchored to the bottom of the decor view, over the whole screen.
        wordSignWindow.showAtLocation(super.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void showHandWriteView() {
        // A fresh layout and canvas are inflated on each call; the SDK call then overlays them on
        // the PDF for drawing.
        mHandwriteViewLayout = View.inflate(context, R.layout.layout_handwritten_sign, null);
        full_handWriteView = (PDFHandWriteView) mHandwriteViewLayout.findViewById(R.id.hand_canvas);
        initHandwriteMenuView(mHandwriteViewLayout);
        openHandwriteAnnotation(mHandwriteViewLayout, full_handWriteView);
    }

    private void initHandwriteMenuView(final View rootView) {
        LinearLayout ll_iv_pen = (LinearLayout) rootView.findViewById(R.id.ll_iv_pen);
        LinearLayout ll_iv_undo = (LinearLayout) rootView.findViewById(R.id.ll_iv_undo);
        LinearLayout ll_iv_redo = (LinearLayout) rootView.findViewById(R.id.ll_iv_redo);
        NavBar hand_nav_bar = (NavBar) rootView.findViewById(R.id.hand_nav_bar);
        hand_nav_bar.setTitle(R.string.handwritten_sign);
        if (configDialog == null) {
            // Created once and bound to the canvas that exists at that moment. Later calls reuse
            // the same dialog and its preference keys.
            configDialog = new SignConfigDialog(context, full_handWriteView, "sign_size", "sign_color", "sign_type", 50);
        }
        hand_nav_bar.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                int id = v.getId();
                if (id == R.id.nav_left_tv) {
                    // Cancel discards the overlay and shows the main nav bar again.
                    doCloseHandwriteInfo(rootView, full_handWriteView);
                    mNavBar.setVisibility(View.VISIBLE);
                } else if (id == R.id.nav_right_tv) {
                    if (full_handWriteView.canSave()) {
                        // This SDK flag is nonzero while a vector insert is in progress, and taps
                        // on save are ignored until it clears.
                        if (insertVertorFlag != 0) {
                            return;
                        }
                        final View dialog_view = getLayoutInflater().inflate(R.layout.insert_progress, null);
                        // A progress view is shown over the PDF while the save runs on a new
                        // thread. Message 201 then removes both overlays and restores the nav bar.
                        showViewToPDF(dialog_view);
                        Runnable saveHandwrite = new Runnable() {
                            @Override
                            public void run() {
                                doSaveHandwriteInfo(true, false, full_handWriteView);
                                Message message = new Message();
                                message.what = 201;
                                message.obj = dialog_view;
                                myHandler.sendMessage(message);
                            }
                        };
                        new Thread(saveHandwrite).start();
                    } else {
                        ToastUtil.showLowToast(context, getResources().getString(R.string.no_save_content));
                    }
                }
            }
        });
        ll_iv_pen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pen settings for size, color and type, sized to their content.
                configDialog.showSettingWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        ll_iv_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                full_handWriteView.doUndoHandwriteInfo();
            }
        });
        ll_iv_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                full_handWriteView.doRedoHandwriteInfo();
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread creating
     * the activity. That keeps the view changes for 201 and 203 on the main thread when the worker
     * threads post them.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 201:
                    final View layout = (View) message.obj;
                    hiddenViewFromPDF(layout);
                    hiddenViewFromPDF(mHandwriteViewLayout);
                    mNavBar.setVisibility(View.VISIBLE);
                    break;
                case 203: {
                    // 203 ends an annotation import: touch is turned back on and the document is
                    // redrawn to show the inserted items.
                    if (!touchEnable) {
                        touchEnable = true;
                    }
                    refreshDocument();
                }
            }
        }
    };

    /**
     * Counts the entries the SDK returns for the arguments "" and -1, and treats a null list as 0,
     * so the result is never negative.
     */
    private int getAnnotationNum() {
        int count = 0;
        List<Annotation> oldList = getAnnotationNewList("", -1);
        if (oldList != null) {
            count = oldList.size();
        }
        return count;
    }
}
