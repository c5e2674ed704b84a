/*
 * Base fragment that builds its view through the abstract initView and defers the abstract
 * initData until after onActivityCreated returns. It keeps the host activity as mContext and picks
 * up a DataSelectListener from the attaching context or from a setter. It also manages one
 * progress dialog, and both showing and dismissing it do nothing once the activity is gone or
 * finishing.
 */
package com.selrivo.youpu.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrivo.youpu.library.listener.DataSelectListener;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach when the context implements the interface, and replaced by
     * setDataSelectListener at any later time. It stays null otherwise.
     */
    protected DataSelectListener mDataSelectListener;
    public  Context mContext;
    private ProgressDialog mDialog;
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DataSelectListener)
            mDataSelectListener = (DataSelectListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned only in onCreate, so it is null before that call.
        mContext = getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = initView(inflater);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The posted runnable runs on a later pass of the current thread's message queue, after
        // this lifecycle step has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }
    public void showProgressDialog(Context context,String message) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (context == null) {
            return;
        }
        // A dialog that is still showing is kept as is, so the new message is not displayed.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new ProgressDialog(context, R.style.ckp_FullScreenDialog);
        mDialog.setCancelable(true);
        // The custom layout is set only after show, and the text view is looked up in that layout
        // afterwards.
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(R.layout.galnovex_progress_dialog);
        TextView textView = (TextView) mDialog.findViewById(R.id.dialog_text);
        if (textView != null) {
            if (!TextUtils.isEmpty(message)) {
                textView.setText(message);
            } else {
                // A null or empty message hides the text view instead of showing blank text.
                textView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 设置数据选择监听器
     */
    public void setDataSelectListener(DataSelectListener dataSelectListener) {
        mDataSelectListener = dataSelectListener;
    }
    public void dismissProgressDialog() {
        // Returns early when the activity is null or finishing, so a showing dialog stays up in
        // those cases.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    /**
     * 加载布局
     * @param inflater LayoutInflater
     * @return View 根节点
     */
    abstract public View initView(LayoutInflater inflater);

    /**
     * 加载数据
     */
    abstract public void initData();
}
