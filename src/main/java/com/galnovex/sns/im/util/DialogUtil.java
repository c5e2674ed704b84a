/*
 * Builds pre-styled Dialog objects: a full-screen progress dialog, a centred list dialog fed by
 * OPDialogAdapter, and a bottom-anchored menu dialog around a caller's view. No method shows its
 * dialog; the caller gets the Dialog back and calls show() and dismiss() itself.
 */
package com.galnovex.sns.im.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.sns.im.adapter.OPDialogAdapter;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.util.List;

/**
 * 控制界面拉起dialog的相关方法
 */
public class DialogUtil {

    public static final int TEXT_LAYOUT_LEFT = 0;
    public static final int TEXT_LAYOUT_CENTER = 1;

    /**
     * Created when the class first loads; the no-argument Handler binds to that thread's Looper,
     * so DialogUtil must first be touched on a thread that has one, normally the main thread.
     */
    public static final Handler handler = new Handler();

    /**
     * 获得不可取消的进度条dialog
     *
     * @param theme 未使用
     */
    public static Dialog getProgressDialog(Context context, int theme) {
        // The theme argument is ignored; both overloads use FullScreenDialog and differ only in
        // whether back can cancel.
        Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_progress_dialog);
        return dialog;
    }

    /**
     * 获得可取消的进度条dialog
     */
    public static Dialog getProgressDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_progress_dialog);
        return dialog;
    }

    public static Dialog getListDialog(Context context, List<String> texts, OnItemClickListener listener) {
        // Defaults the item text layout to TEXT_LAYOUT_LEFT.
        return getListDialog(context, texts, TEXT_LAYOUT_LEFT, listener);
    }

    public static Dialog getListDialog(Context context, List<String> texts, int layout, OnItemClickListener listener) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_photo_view_op, null, false);
        ListView listView = view.findViewById(R.id.dialog_list);
        listView.setAdapter(new OPDialogAdapter(texts, context, layout));
        listView.setOnItemClickListener(listener);
        dialog.setContentView(view);
        LayoutParams params = dialog.getWindow().getAttributes();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Width is 70% of the screen width, e.g. 1080 px gives 756; the window is centred and a
        // touch outside dismisses it.
        params.width = (int) (DensityUtils.getScreenWidth(context) * 0.7);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static Dialog getMenuDialog(Activity context, View view) {
        Dialog menuDialog = new Dialog(context, R.style.MenuDialogStyle);
        menuDialog.setContentView(view);
        Window dialogWindow = menuDialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width and bottom gravity make the menu span the screen bottom, animated by
        // MenuDialogAnimation.
        lp.width = DensityUtils.getScreenWidth(context); // 设置宽度
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 添加动画
        dialogWindow.setWindowAnimations(R.style.MenuDialogAnimation);
        return menuDialog;
    }
}
