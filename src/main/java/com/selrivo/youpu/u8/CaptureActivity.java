/*
 * Scans product codes with the camera and lets the user edit the returned product fields, using
 * EventBus messages to talk to code outside this activity. Each decoded code or manually typed
 * code is posted as a POST_PARAMS U8ProductEvent, and a progress dialog stays up until the reply
 * arrives. A GET_CONTENT event fills the RecyclerView, and a Jmodel event shows an error and
 * empties it. Quantity and price edits update the item, then post a CELL_CHECK event. The camera
 * follows the activity lifecycle: onResume builds a CameraManager and waits for the preview
 * surface, initCamera opens it and computes the crop rectangle, and onPause releases it.
 * Dismissing any scan progress dialog restarts the preview.
 */
package com.selrivo.youpu.u8;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.adapter.ProductDetailAdapter;
import com.selrivo.youpu.u8.func.CaptureBackBtnFunc;
import com.selrivo.youpu.u8.func.PhoneFlashFunc;
import com.selrivo.youpu.u8.func.U8ManualInputFunc;
import com.selrivo.youpu.u8.zxing.camera.CameraManager;
import com.selrivo.youpu.u8.zxing.utils.BeepManager;
import com.selrivo.youpu.u8.zxing.utils.CaptureActivityHandler;
import com.selrivo.youpu.u8.zxing.utils.InactivityTimer;
import com.galnovex.chaoke.base.esn.data.U8ProductData;
import com.galnovex.chaoke.base.esn.data.U8ProductData.ContentBean;
import com.galnovex.chaoke.base.esn.events.U8ProductEvent;
import com.galnovex.chaoke.base.esn.events.U8ProductEvent.CLASSTYPE;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.activity.SimpleTopbarActivity;
import com.galnovex.sns.im.util.common.DensityUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.zxing.Result;

/**
 * Runs a full-screen scanner with a product list below it, and receives surface lifecycle
 * callbacks for the preview SurfaceView.
 */
public final class CaptureActivity extends SimpleTopbarActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Handed to the base activity through getTopbarRightFuncArray, which puts the flash toggle and
     * manual-input actions on the right of the top bar.
     */
    private Class<?>[] topBarRightFuncArray = new Class[]{PhoneFlashFunc.class, U8ManualInputFunc.class};

    /**
     * Returned by getPermissions, so the base activity sees only the camera permission as required
     * here.
     */
    private String[] permissions = {Manifest.permission.CAMERA};

    /**
     * Returns null before initCamera has built the decode handler, and again after onPause has
     * cleared it.
     */
    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    private CameraManager cameraManager;
    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    private LinearLayout mRlCaptureContainer;
    private LinearLayout mLlHandInput;

    private EditText mEtHandContent;
    private TextView mHandInputOk;
    private TextView mTvProductSum;
    private TextView mTvSubmit;

    private LinearLayout mScanCropView;
    private ImageView mIvCropView;
    private SurfaceView mScanPreview;
    private RecyclerView mRvAttachment;
    private ProductDetailAdapter mAdapter;
    private ImageView mScanLine;
    /**
     * True while the preview surface exists, so onResume can open the camera at once instead of
     * waiting for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Stays null until initCrop runs after the camera opens, so getCropRect can return null before
     * then.
     */
    private Rect mCropRect = null;

    /**
     * CELL_CHECK payload; each postCellCheck appends to it, and only the GET_CONTENT and Jmodel
     * handlers clear it, so successive edits accumulate until a reply arrives.
     */
    List<ContentBean> postTmpCellCheckList = new ArrayList<>();
    /**
     * Shared with the adapter; the GET_CONTENT handler replaces it with the event's list, so every
     * change is followed by mAdapter.setItems.
     */
    private List<ContentBean> mDataList = new ArrayList<>();

    /**
     * Attached to each scan progress dialog; on dismissal it sends restart_preview with no delay
     * so decoding resumes after the request finishes.
     */
    DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            restartPreviewAfterDelay(0L);
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        // With SOFT_INPUT_ADJUST_PAN the keyboard pans the window instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_u8_capture);
        mScanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        mScanCropView = (LinearLayout) findViewById(R.id.ll_capture_crop_view);
        mIvCropView = (ImageView) findViewById(R.id.iv_capture_crop_view);
        mRlCaptureContainer = (LinearLayout) findViewById(R.id.ll_capture_container);

        mLlHandInput = (LinearLayout) findViewById(R.id.ll_hand_input);
        mHandInputOk = (TextView) findViewById(R.id.tv_hand_input_ok);
        mEtHandContent = (EditText) findViewById(R.id.et_hand_content);
        mTvProductSum = (TextView) findViewById(R.id.tv_product_sum);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mRvAttachment = (RecyclerView) findViewById(R.id.rv_attachment);

        // Registers a layout listener that sizes the crop image once its layout is known, so it
        // must run after mIvCropView is found.
        setScanContainerHeight();

        mScanLine = (ImageView) findViewById(R.id.iv_capture_scan_line);
        // Moves only on the Y axis, from the top of the parent to 90% of its height; with a 4500
        // ms duration and RESTART mode the line sweeps down and jumps back to the top forever.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f
                , Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f
                , Animation.RELATIVE_TO_PARENT, 0.9f);
        // 动画的执行时间
        translateAnimation.setDuration(4500);
        //重复次数
        translateAnimation.setRepeatCount(Animation.INFINITE);
        //重复模式
        translateAnimation.setRepeatMode(Animation.RESTART);

        mScanLine.startAnimation(translateAnimation);

        // Starts false, so the first onResume takes the addCallback path and the camera opens in
        // surfaceCreated.
        hasSurface = false;

        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        mHandInputOk.setOnClickListener(mClickListener);

        mTvSubmit.setOnClickListener(mClickListener);

        // Registration is what lets the two onEventMainThread methods receive U8ProductEvent and
        // Jmodel posts on the UI thread.
        EventBus.getDefault().register(this);
        // Shows a total of zero products and a zero sum until the first GET_CONTENT event supplies
        // data.getCount and data.getAllIsum.
        mTvProductSum.setText(String.format(Locale.getDefault(), getResources().getString(R.string.u8_product_total), 0, 0));

        mRvAttachment.setLayoutManager(new LinearLayoutManager(context));

        // The adapter is built around the current mDataList reference; later list replacements
        // reach it through setItems.
        if (mAdapter == null) {
            mAdapter = new ProductDetailAdapter(context, mDataList);
        }
        mRvAttachment.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ProductDetailAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, ContentBean contentBean, int position) {
                switch (view.getId()) {
                    case R.id.tv_item_value:
                        showDialog(contentBean, position);
                        break;
                    case R.id.tv_add:
                        // Assumes the item's value is an integer string; for example "3" becomes
                        // "4" before being saved and posted.
                        int add = Integer.parseInt(contentBean.getValue()) + 1;
                        setValueAndPost(contentBean, position, String.valueOf(add));
                        break;
                    case R.id.tv_minus:
                        int count = Integer.parseInt(contentBean.getValue());
                        // Quantity never drops below 1: "2" becomes "1", while a value of 1 only
                        // shows the count prompt.
                        if (count > 1) {
                            setValueAndPost(contentBean, position, String.valueOf(--count));
                        } else {
                            ToastUtil.showShortToast(context, getResources().getString(R.string.u8_input_count_prompt));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds a non-cancelable edit dialog for one item, configured by the item id. For "iquantity"
     * it gives integer input with plus and minus buttons. For "isum" and "iquotedprice" it gives
     * decimal input without them. Any other id keeps the layout defaults. Confirming saves the
     * value through setValueAndPost.
     */
    private void showDialog(final ContentBean data, final int position) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.dialog_u8_edit_layout, null);
        builder.setContentView(dialogView);
        builder.setCancelable(false);
        final CustomDialog customDialog = builder.create();
        customDialog.show();

        TextView tvDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        final TextView addTextView = (TextView) dialogView.findViewById(R.id.tv_add);
        final TextView minusTextView = (TextView) dialogView.findViewById(R.id.tv_minus);
        View leftLineView = dialogView.findViewById(R.id.line_left);
        View rightLineView = dialogView.findViewById(R.id.line_right);
        final EditText etValue = (EditText) dialogView.findViewById(R.id.et_dialog_value);
        // Clearing FLAG_ALT_FOCUSABLE_IM and asking for an always-visible soft input lets the
        // keyboard open for the dialog's EditText as soon as it shows.
        customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        etValue.setText(data.getValue());
        etValue.setLongClickable(false);
        etValue.setFocusableInTouchMode(true);
        etValue.requestFocus();
        // Selecting the whole value means the first keystroke replaces it instead of appending to
        // it.
        Selection.selectAll(etValue.getText());

        switch (data.getId()) {
            case "iquantity":
                tvDialogTitle.setText(getResources().getString(R.string.u8_input_dialog_title_count));
                etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                setDialogView(true, addTextView, minusTextView, leftLineView, rightLineView);

                break;
            case "isum":
                tvDialogTitle.setText(getResources().getString(R.string.u8_input_dialog_title_tax));
                aboutPriceView(addTextView, minusTextView, leftLineView, rightLineView, etValue);
                break;
            case "iquotedprice":
                tvDialogTitle.setText(getResources().getString(R.string.u8_input_dialog_title_quotation));
                aboutPriceView(addTextView, minusTextView, leftLineView, rightLineView, etValue);
                break;
        }

        // Parses the current text as an integer; "5" becomes "6" with the cursor at the end, while
        // empty or decimal text only shows the input-error toast.
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value;
                try {
                    value = Integer.parseInt(etValue.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showShortToast(context, getResources().getString(R.string.u8_input_error_prompt));
                    return;
                }
                int addValue = ++value;
                etValue.setText(String.valueOf(addValue));
                etValue.setSelection(String.valueOf(addValue).length());
            }
        });

        minusTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value;
                try {
                    value = Integer.parseInt(etValue.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showShortToast(context, getResources().getString(R.string.u8_input_error_prompt));
                    return;
                }
                // Same lower bound of 1 as the list's minus button; at 1 only the count prompt
                // appears.
                if (value > 1) {
                    int addValue = --value;
                    etValue.setText(String.valueOf(addValue));
                    etValue.setSelection(String.valueOf(addValue).length());
                } else {
                    ToastUtil.showShortToast(context, getResources().getString(R.string.u8_input_count_prompt));
                }
            }
        });

        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                closeKeyboard(v);
            }
        });

        // Quantity must parse as an integer of at least 1; "0" shows the prompt and keeps the
        // dialog open. Other fields are parsed as double and saved through String.valueOf, so "12"
        // is stored as "12.0" and "12.5" stays "12.5".
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("iquantity".equals(data.getId())) {
                    try {
                        int value = Integer.parseInt(etValue.getText().toString());
                        if (value < 1) {
                            ToastUtil.showShortToast(context, getResources().getString(R.string.u8_input_count_prompt));
                        } else {
                            customDialog.dismiss();
                            closeKeyboard(v);
                            setValueAndPost(data, position, String.valueOf(value));
                        }
                    } catch (NumberFormatException e) {
                        ToastUtil.showShortToast(context, getResources().getString(R.string.u8_input_error_prompt));
                        e.printStackTrace();
                    }
                } else {
                    try {
                        double value = Double.parseDouble(etValue.getText().toString());
                        customDialog.dismiss();
                        closeKeyboard(v);
                        setValueAndPost(data, position, String.valueOf(value));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast(context, getResources().getString(R.string.u8_edit_hint));
                    }
                }
            }
        });
    }

    /**
     * Price fields take decimals and have no plus/minus controls, which this method hides together
     * with their divider lines.
     */
    private void aboutPriceView(TextView addTextView, TextView minusTextView, View leftLineView, View rightLineView, EditText etValue) {
        //金额相关无加减
        setDialogView(false, addTextView, minusTextView, leftLineView, rightLineView);
        etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * A single flag sets all four controls to either VISIBLE or GONE, so they always show or hide
     * together.
     */
    private void setDialogView(boolean visibility, TextView addTextView, TextView minusTextView, View leftLineView, View rightLineView) {
        addTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        minusTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        leftLineView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        rightLineView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Mutates the bean itself, writes it back at its position, refreshes the adapter, then sends
     * the CELL_CHECK request for it.
     */
    private void setValueAndPost(ContentBean data, int position, String value) {
        data.setValue(value);
        mDataList.set(position, data);
        mAdapter.setItems(mDataList);
        postCellCheck(data);
    }

    /**
     * The dismiss listener is set after the dialog is shown, so every dialog opened here restarts
     * the camera preview when it closes.
     */
    private void showScanProgressDialog() {
        showProgressDialog(R.string.load_data);
        setOnDismissListener(mDismissListener);
    }

    /**
     * Only GET_CONTENT is handled; other class types are ignored. A null payload empties the list
     * but leaves the total text as it was, while a non-null payload replaces the list and updates
     * the count and sum.
     */
    public void onEventMainThread(U8ProductEvent event) {
        if (CLASSTYPE.GET_CONTENT == event.getCalssType()) {
            dismissProgressDialog();
            mLlHandInput.setVisibility(View.GONE);
            postTmpCellCheckList.clear();
            if (event.getData() == null) {
                mDataList.clear();
                mAdapter.setItems(mDataList);
            } else {
                // Enables submit and sets its colour the first time content arrives while the
                // button is disabled; later replies leave it untouched.
                if (!mTvSubmit.isEnabled()) {
                    mTvSubmit.setEnabled(true);
                    mTvSubmit.setBackgroundColor(getResources().getColor(R.color.color_47BAEE));
                }
                U8ProductData data = event.getData();
                mDataList = data.getContent();
                mAdapter.setItems(mDataList);
                mTvProductSum.setText(String.format(Locale.getDefault(), getResources().getString(R.string.u8_product_total), data.getCount(), data.getAllIsum()));
            }
        }
    }

    /**
     * Any Jmodel reply counts as a failure: its error description is shown and both the displayed
     * list and the pending CELL_CHECK list are emptied.
     */
    public void onEventMainThread(Jmodel jmodel) {
        dismissProgressDialog();
        ToastUtil.showShortToast(context, jmodel.getError_description());
        mDataList.clear();
        mAdapter.setItems(mDataList);
        postTmpCellCheckList.clear();
    }

    /**
     * 手动输入确认、提交
     */
    AntiFastClickListener mClickListener = new AntiFastClickListener() {

        // Manual input posts the typed code the same way a scan does, while submit posts
        // SUBMIT_ALL and closes the activity right away. Both paths then hide the keyboard.
        @Override
        protected void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.tv_hand_input_ok:
                    if (TextUtils.isEmpty(mEtHandContent.getText())) {
                        ToastUtil.showShortToast(context, getResources().getString(R.string.u8_input_prompt));
                    } else {
                        postProductId(mEtHandContent.getText().toString());
                    }
                    break;
                case R.id.tv_submit:
                    U8ProductEvent event2 = new U8ProductEvent();
                    event2.setCalssType(CLASSTYPE.SUBMIT_ALL);
                    EventBus.getDefault().post(event2);
                    showScanProgressDialog();
                    finish();
                    break;
            }
            closeKeyboard(v);
        }
    };

    /**
     * The payload holds the edited item followed by every item whose id is "cinvcode" in the
     * current list.
     */
    private void postCellCheck(ContentBean data) {
        showScanProgressDialog();
        //add current modify item
        postTmpCellCheckList.add(data);

        for (ContentBean content : mDataList) {
            if ("cinvcode".equals(content.getId())) {
                postTmpCellCheckList.add(content);
            }
        }
        U8ProductEvent event = new U8ProductEvent();
        event.setCalssType(CLASSTYPE.CELL_CHECK);
        event.setPostProductItemList(postTmpCellCheckList);
        EventBus.getDefault().post(event);
        showProgressDialog(R.string.load_data);
    }

    /**
     * Sizes the crop image to the screen width minus 60dp on each side. For example, a 1080 px
     * wide screen at density 3 gives 1080 - 2*180 = 720 px. The listener is never removed, so this
     * runs on every global layout pass.
     */
    private void setScanContainerHeight() {
        ViewTreeObserver vto = mIvCropView.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int mWidth = SystemUtil.getScreenWidth(context) - DensityUtils.dipTopx(context, 60) * 2;
                ViewGroup.LayoutParams params2 = mIvCropView.getLayoutParams();
                params2.height = mWidth;
                mIvCropView.setLayoutParams(params2);

            }
        });
    }

    @Override
    protected Class<?>[] getTopbarRightFuncArray() {
        return topBarRightFuncArray;
    }

    @Override
    protected String[] getPermissions() {
        return permissions;
    }

    /**
     * Launches the scanner from any Context without extra intent data.
     */
    public static void startU8CaptureActivity(Context context) {
        Intent intent = new Intent(context, CaptureActivity.class);
        context.startActivity(intent);
    }

    /**
     * A new CameraManager is made on every resume because onPause closes the driver, and the
     * handler is reset so initCamera builds a new one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getApplication());
        handler = null;

        SurfaceHolder surfaceHolder = mScanPreview.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * Throws on a null holder and does nothing if the camera is already open. An IOException or
     * RuntimeException is only logged, which leaves handler null and mCropRect unset. initCrop
     * runs after openDriver because it needs the camera resolution.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager, 768);
            }
            initCrop();
        } catch (IOException ioe) {
            EsnLogger.w(TAG, ioe);
        } catch (RuntimeException e) {
            EsnLogger.w(TAG, "Unexpected error initializing camera", e);
        }
    }

    /**
     * 初始化截取的矩形区域
     */
    private void initCrop() {
        // Width is taken from the resolution's y and height from its x, so the camera axes are
        // swapped before scaling.
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;

        int[] location = new int[2];
        mScanCropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // The window location is reduced by the status bar height; if reflection fails that height
        // is 0 and no offset is applied.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = mScanCropView.getWidth();
        // The crop height uses the crop image's width, which setScanContainerHeight has also given
        // as its height.
        int cropHeight = mIvCropView.getWidth();

        int containerWidth = mRlCaptureContainer.getWidth();
        int containerHeight = mRlCaptureContainer.getHeight();

        // Scales view pixels to camera pixels, multiplying before dividing to keep integer
        // precision. For example, with a 1280x720 resolution (cameraWidth 720, cameraHeight 1280)
        // and a 1080x1920 container, cropLeft 180 maps to 180*720/1080 = 120 and cropTop 300 maps
        // to 300*1280/1920 = 200.
        int x = cropLeft * cameraWidth / containerWidth;
        int y = cropTop * cameraHeight / containerHeight;

        int width = cropWidth * cameraWidth / containerWidth;
        int height = cropHeight * cameraHeight / containerHeight;

        mCropRect = new Rect(x, y, width + x, height + y);
    }

    public void handleDecode(Result result, Bundle bundle) {
        // The inactivity timer and beep fire for every decode, including ones whose text is then
        // ignored.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        // Only posts when result.getText() returns a non-empty string. The preview stays stopped until
        // the progress dialog opened by postProductId is dismissed.
        if (result.getText() != null && !result.getText().isEmpty() && !TextUtils.isEmpty(result.getText())) {
            postProductId(result.getText());
        }
    }

    /**
     * Shared by scanning and manual input; the progress dialog it opens holds the preview stopped
     * until the reply dismisses it.
     */
    private void postProductId(String productId) {
        U8ProductEvent event = new U8ProductEvent();
        event.setCalssType(CLASSTYPE.POST_PARAMS);
        event.setProductid(productId);
        EventBus.getDefault().post(event);

        showScanProgressDialog();
    }

    /**
     * 延迟重启预览
     *
     * @param delayMS
     */
    public void restartPreviewAfterDelay(long delayMS) {
        // Does nothing when there is no handler, that is before the camera opens or after onPause.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    public Rect getCropRect() {
        return mCropRect;
    }

    /**
     * Reads the status bar dimension id by reflection on an internal resource class, then resolves
     * it to pixels. Any failure returns 0.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes sure a repeated surfaceCreated does not run initCamera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag is cleared; the camera itself is released in onPause.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public LinearLayout getLlHandInput() {
        return mLlHandInput;
    }

    /**
     * Both flash methods do nothing before the first onResume has created cameraManager.
     */
    public void openFlash() {
        if (cameraManager != null) {
            cameraManager.startFlash(true);
        }
    }

    public void closeFlash() {
        if (cameraManager != null) {
            cameraManager.startFlash(false);
        }
    }

    @Override
    protected void onPause() {
        // The decode handler is stopped before the driver closes, and handler is nulled so
        // restartPreviewAfterDelay becomes a no-op while paused.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        // If the surface never appeared, the callback added in onResume is removed so the next
        // onResume does not register it twice.
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = mScanPreview.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer and the endless scan-line animation when the activity is
        // destroyed.
        inactivityTimer.shutdown();
        if (mScanLine != null) {
            mScanLine.clearAnimation();
        }
        super.onDestroy();
    }

    /**
     * 关闭输入键盘
     *
     * @param view
     */
    private void closeKeyboard(View view) {
        // Uses the window token of the given view, so the view must still be attached for the
        // keyboard to hide.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 打开输入键盘
     */
    private void openKeyboard(View view) {
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected Class<?> getTopbarLeftFunc() {
        return CaptureBackBtnFunc.class;
    }

    /**
     * Back is redirected to a confirmation dialog instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    public void showBackDialog() {
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setTitle(this.getResources().getString(R.string.submit))
                .setMessage(this.getResources().getString(R.string.u8_dialog_prompt))
                .setGrivty(Gravity.CENTER)
                .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {
                    @Override
                    public void onValidClick(DialogInterface dialog, int which) {
                        // Confirming posts CANCEL so outside listeners can discard the scan
                        // session, then closes the activity; the cancel button only closes the
                        // dialog.
                        U8ProductEvent event2 = new U8ProductEvent();
                        event2.setCalssType(CLASSTYPE.CANCEL);
                        EventBus.getDefault().post(event2);
                        showProgressDialog(R.string.load_data);
                        dialog.dismiss();
                        CaptureActivity.this.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
}
