package com.galnovex.chaoke.base.esn.view;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.model.MediaModel;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Media panel under an editor: a strip with thumbnails of the media picked for sending, an
 * "original image" switch and a send button that reports to ToolsPagerClickListener.toSend, where
 * the page reads getSelectedMedia() and isOriginal(). The static helpers run the camera capture
 * with its permission check.
 */
public class ToolsPagerView extends LinearLayout {

    /** Request code of the camera permission prompt started by checkPersimission. */
    public static final int REQUEST_CAMERA_PERMISSION = 16;
    /** At most this many images per post, counting those already in the editor. */
    public static final int MAX_SELECT = 9;

    public interface ToolsPagerClickListener {
        void toSend();
    }

    private final List<MediaModel> selectedMedia = new ArrayList<>();
    private final LinearLayout thumbsLl;
    private final CheckBox originalCb;
    private final TextView sendTv;
    private CharSequence sendText;
    private int selectListSize;
    private ToolsPagerClickListener toolsPagerClickListener;

    public ToolsPagerView(Context context) {
        this(context, null);
    }

    public ToolsPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.color_btn_bg));

        HorizontalScrollView scroller = new HorizontalScrollView(context);
        thumbsLl = new LinearLayout(context);
        thumbsLl.setOrientation(HORIZONTAL);
        thumbsLl.setPadding(dp(8), dp(8), dp(8), dp(8));
        scroller.addView(thumbsLl);
        addView(scroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(96)));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(12), 0, dp(12), 0);
        bar.setBackgroundColor(getResources().getColor(R.color.white));
        originalCb = new CheckBox(context);
        originalCb.setText(R.string.tools_pager_original_baseview);
        originalCb.setTextColor(getResources().getColor(R.color.main_text_color));
        bar.addView(originalCb, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendTv = new TextView(context);
        sendTv.setGravity(Gravity.CENTER);
        sendTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        sendTv.setTextColor(getResources().getColor(R.color.white));
        sendTv.setBackgroundColor(getResources().getColor(R.color.laser_color));
        sendTv.setPadding(dp(14), dp(6), dp(14), dp(6));
        sendTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolsPagerClickListener != null && !selectedMedia.isEmpty()) {
                    toolsPagerClickListener.toSend();
                }
            }
        });
        bar.addView(sendTv);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        sendText = getResources().getString(R.string.ok);
        updateMediaModels();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setToolsPagerClickListener(ToolsPagerClickListener listener) {
        this.toolsPagerClickListener = listener;
    }

    public void setSendText(int resId) {
        this.sendText = getResources().getString(resId);
        updateSendText();
    }

    /**
     * Number of images the editor already holds; with them the panel takes at most MAX_SELECT.
     */
    public void setSelectListSize(int size) {
        this.selectListSize = size;
        updateSendText();
    }

    public int getSelectListSize() {
        return selectListSize;
    }

    public void setSelectedMedia(List<MediaModel> media) {
        selectedMedia.clear();
        if (media != null) {
            for (MediaModel model : media) {
                if (selectedMedia.size() + selectListSize >= MAX_SELECT) {
                    break;
                }
                selectedMedia.add(model);
            }
        }
    }

    public List<MediaModel> getSelectedMedia() {
        return new ArrayList<>(selectedMedia);
    }

    public boolean isOriginal() {
        return originalCb.isChecked();
    }

    /**
     * Redraws the thumbnails of the selected media and the count on the send button.
     */
    public void updateMediaModels() {
        thumbsLl.removeAllViews();
        for (MediaModel model : selectedMedia) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(getResources().getColor(R.color.color_ccc));
            Bitmap thumb = thumbnail(model.getUrl(), dp(80));
            if (thumb != null) {
                iv.setImageBitmap(thumb);
            }
            LayoutParams lp = new LayoutParams(dp(80), dp(80));
            lp.rightMargin = dp(6);
            thumbsLl.addView(iv, lp);
        }
        updateSendText();
    }

    private void updateSendText() {
        sendTv.setText(selectedMedia.isEmpty() ? sendText : sendText + "(" + selectedMedia.size() + ")");
        sendTv.setEnabled(!selectedMedia.isEmpty());
        sendTv.setAlpha(selectedMedia.isEmpty() ? 0.5f : 1f);
    }

    private static Bitmap thumbnail(String path, int size) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    // ------------------------------------------------------------ camera capture

    /**
     * Takes a photo into file with the back camera, asking for the camera permission first
     * (request code REQUEST_CAMERA_PERMISSION) when it is missing; the page then calls
     * finishPersimission from onRequestPermissionsResult.
     */
    public static void checkPersimission(Activity activity, File file, int requestCode) {
        checkPersimission(activity, file, 0, requestCode);
    }

    /**
     * @param frontOrRear 1 for the front camera, anything else for the back one
     */
    public static void checkPersimission(Activity activity, File file, int frontOrRear, int requestCode) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        startCapture(activity, file, frontOrRear, requestCode);
    }

    /**
     * The same from a page hosted in a Fragment: the permission answer and the photo come back to
     * the fragment.
     */
    public static void checkPersimission(androidx.fragment.app.Fragment fragment, File file, int frontOrRear, int requestCode) {
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        fragment.startActivityForResult(captureIntent(activity, file, frontOrRear), requestCode);
    }

    /**
     * Starts the camera app writing its photo to file; the result comes back with requestCode.
     */
    public static void finishPersimission(Activity activity, File file, int requestCode) {
        startCapture(activity, file, 0, requestCode);
    }

    private static void startCapture(Activity activity, File file, int frontOrRear, int requestCode) {
        activity.startActivityForResult(captureIntent(activity, file, frontOrRear), requestCode);
    }

    private static Intent captureIntent(Activity activity, File file, int frontOrRear) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (frontOrRear == 1) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        return intent;
    }

    /**
     * Tells the user the camera permission was refused and offers the app's system settings page.
     */
    public static void showSettingDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new CustomDialog.Builder(activity)
                .setTitle(R.string.permission_camera_title_baseview)
                .setMessage(R.string.permission_camera_message_baseview)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.permission_go_setting_baseview, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .create()
                .show();
    }
}
