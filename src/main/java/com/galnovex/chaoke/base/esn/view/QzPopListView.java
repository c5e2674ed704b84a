/*
 * Shows the circle list (Quanzi items) in an expandable list over QzSwitchExpandableAdapter, loads
 * it through QzAPIManager and reports taps through OnQzItemClickListener. Loading starts only when
 * a caller invokes requestQzs, and no progress dialog is shown while that request runs. A
 * successful load replaces the adapter's rows, keeps the list in oldQunziList and hands it to
 * OnCallBackListener. The weakly held dialog is used only by showSwitchProgressDialog and by the
 * switch callback from getDefaultResultCallBack, which dismisses it and redraws the adapter.
 */
package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.adapter.QzSwitchExpandableAdapter;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.SwitchQz;

import java.lang.ref.WeakReference;
import java.util.List;

public class QzPopListView extends RelativeLayout implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * Created in the constructor and visible to subclasses; it receives the loaded list, the
     * red-dot flag and the default circle id.
     */
    protected QzSwitchExpandableAdapter expandableAdapter;

    private ExpandableListView expandableLv;
    private Context context;
    private View contentView;
    /**
     * Optional; receives each successfully loaded list and stays null when the view is built
     * through the XML constructors.
     */
    private OnCallBackListener onCallBackListener;

    /**
     * Passed to the adapter only when a list loads, so it must be set before requestQzs to affect
     * that load.
     */
    private boolean needShowQzRedDot = false;

    /**
     * Weak so this view does not keep the dialog's owner alive; getIProgressDialog yields null
     * before one is set or once it is cleared.
     */
    private WeakReference<IProgressDialog> dialogWeakReference;
    private boolean onVisible;
    private boolean onWindowVisible;
    private OnQzItemClickListener onQzItemClickListener;

    public QzPopListView(Context context, IProgressDialog iProgressDialog, OnCallBackListener onCallBackListener) {
        // Goes through the two-argument constructor, which adds style 0, so the listener and
        // dialog are stored only after inflation and adapter setup.
        this(context, null);
        this.onCallBackListener = onCallBackListener;
        setIProgressDialog(iProgressDialog);
    }

    public QzPopListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QzPopListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attaching to this RelativeLayout makes the inflated pop-list layout its child; the list
        // is looked up inside it.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_qz_pop_list, this, true);
        expandableLv = (ExpandableListView)contentView.findViewById(R.id.expandable_lv);
        expandableAdapter = new QzSwitchExpandableAdapter(context);
        expandableLv.setAdapter(expandableAdapter);
        expandableLv.setOnGroupClickListener(this);
        expandableLv.setOnChildClickListener(this);
    }

    public void setTopMargin(int topMargin) {
        // The inner LayoutParams name resolves to RelativeLayout.LayoutParams, so the cast needs
        // the list to sit directly in a RelativeLayout; the margin is written into the existing
        // params object.
        LayoutParams layoutParams = (LayoutParams)expandableLv.getLayoutParams();
        layoutParams.topMargin = topMargin;
    }

    public void needShowQzRedDot(boolean aNeedShowQzRedDot) {
        needShowQzRedDot = aNeedShowQzRedDot;
    }

    public void setIProgressDialog(IProgressDialog iProgressDialog) {
        dialogWeakReference = new WeakReference<>(iProgressDialog);
    }

    protected IProgressDialog getIProgressDialog() {
        if (dialogWeakReference != null) {
            return dialogWeakReference.get();
        }
        return null;
    }

    public void setOnItemClickListener(OnQzItemClickListener qzItemClickListener) {
        onQzItemClickListener = qzItemClickListener;
    }

    public void showSwitchProgressDialog() {
        // Requires a dialog that was set and is still reachable, since the weak reference is read
        // without a null check.
        getIProgressDialog().showProgressDialog(context.getResources().getString(R.string.swiping));
    }

    public void onQzSwitched() {
        expandableAdapter.notifyDataSetChanged();
    }

    public ResultCallback<SwitchQz> getDefaultResultCallBack() {
        return new DefaultQzSwitchResultCallBack(this);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Quanzi quanzi = expandableAdapter.getGroup(groupPosition);
        if (onQzItemClickListener != null) {
            onQzItemClickListener.onItemClick(quanzi);
        }
        // Returning true consumes the tap, so the list does not expand or collapse the group on
        // its own.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Quanzi quanzi = expandableAdapter.getChild(groupPosition, childPosition);
        if (onQzItemClickListener != null) {
            onQzItemClickListener.onItemClick(quanzi);
        }
        return true;
    }

    /**
     * 设置默认选中的圈子
     *
     * @param qzId
     */
    public void setDefaultQzId(int qzId) {
        // Only forwards the id to the adapter; this method requests no redraw itself.
        expandableAdapter.setDefaultQzId(qzId);
    }

    /**
     * Static, so it reaches the view only through its explicit field.
     */
    private static class DefaultQzSwitchResultCallBack implements ResultCallback<SwitchQz> {

        private QzPopListView qzListView;

        public DefaultQzSwitchResultCallBack(QzPopListView qzListView) {
            this.qzListView = qzListView;
        }

        @Override
        public void onResult(int statusCode, SwitchQz response) {
            if (qzListView == null) {
                throw new IllegalArgumentException("QzListView is null");
            }
            // Dismissal comes first so the dialog closes on every outcome, including a failed
            // status check.
            if (qzListView.getIProgressDialog() != null) {
                qzListView.getIProgressDialog().dismissProgressDialog();
            }
            if (!ResponseHelper.checkStatusAndResponse(qzListView.context, statusCode, response)) {
                return;
            }
            // A null response that gets past the helper check still counts as a failed switch and
            // shows the swiping_fail toast.
            if (response == null) {
                ToastUtil.showToast(qzListView.context, R.string.swiping_fail);
                return;
            }
            qzListView.expandableAdapter.notifyDataSetChanged();
        }
    }

    public interface OnQzItemClickListener {
        public void onItemClick(Quanzi quanzi);
    }

    public interface OnCallBackListener {
        public void onDataRequestSuccess(List<Quanzi> list);
    }

    /**
     * Holds the last successfully loaded list, the same reference passed to setQzs and to the
     * listener; it stays null until a load succeeds.
     */
    public List<Quanzi> oldQunziList;

    /**
     * 请求网络获取圈子数据
     */
    public void requestQzs() {
        QzAPIManager.getInstance().getQzList(new RequestCallback<Jmodel>() {

            // Nothing is shown at start, so this load runs without a progress dialog.
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, Jmodel jmodel) {

                // Only this status check can report a failure; a non-zero error code further down
                // is dropped without a message and the current rows stay.
                if (!ResponseHelper.checkStatusCode(context, statusCode)) {
                    return;
                }

                if (jmodel == null) {
                    return;
                }

                if ("0".equals(jmodel.getError_code())) {
                    List<Quanzi> qzList = (List<Quanzi>)jmodel.getData();
                    if (qzList != null) {
                        // Stored before the adapter update and the listener call, so a listener
                        // reading oldQunziList already sees the new list.
                        oldQunziList = qzList;
                        expandableAdapter.setQzs(qzList, needShowQzRedDot);
                        if (onCallBackListener != null) {
                            onCallBackListener.onDataRequestSuccess(oldQunziList);
                        }
                    }
                }
            }
        });
    }
}
