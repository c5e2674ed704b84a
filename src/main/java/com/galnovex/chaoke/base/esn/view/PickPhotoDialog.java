package com.galnovex.chaoke.base.esn.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

import java.io.File;

/**
 * Bottom sheet to get a picture: "take photo" starts the camera writing to a new file in the app's
 * picture folder (result takePhotoRequestCode, the file from getTakePhotoPath), "album" opens the
 * gallery (result albumRequestCode, the picked uri in data).
 */
public class PickPhotoDialog extends Dialog {

    /** Result code of the camera capture. */
    public static final int REQUEST_TAKE_PHOTO = 37121;
    /** Result code of the gallery pick. */
    public static final int REQUEST_ALBUM = 1;

    private final Activity activity;
    private final int takePhotoRequestCode;
    private final int albumRequestCode;
    private String takePhotoPath;

    public PickPhotoDialog(Activity activity) {
        this(activity, REQUEST_TAKE_PHOTO, REQUEST_ALBUM);
    }

    protected PickPhotoDialog(Activity activity, int takePhotoRequestCode, int albumRequestCode) {
        super(activity, R.style.action_sheet);
        this.activity = activity;
        this.takePhotoRequestCode = takePhotoRequestCode;
        this.albumRequestCode = albumRequestCode;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(activity.getResources().getColor(R.color.color_btn_bg));
        TextView take = row(R.string.pick_photo_take_baseview);
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52));
        lp.bottomMargin = 1;
        root.addView(take, lp);
        TextView album = row(R.string.pick_photo_album_baseview);
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                activity.startActivityForResult(intent, albumRequestCode);
            }
        });
        root.addView(album, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
        TextView cancel = row(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52));
        clp.topMargin = dp(8);
        root.addView(cancel, clp);
        return root;
    }

    private TextView row(int textRes) {
        TextView tv = new TextView(activity);
        tv.setText(textRes);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(activity.getResources().getColor(R.color.main_text_color));
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    private void takePhoto() {
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        takePhotoPath = file.getAbsolutePath();
        ToolsPagerView.checkPersimission(activity, file, takePhotoRequestCode);
    }

    /**
     * Path of the file the last "take photo" writes to, or null before one.
     */
    public String getTakePhotoPath() {
        return takePhotoPath;
    }
}
