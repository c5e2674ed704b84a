/*
 * Shows the circle list (Quanzi items) in an expandable list backed by QzSwitchExpandableAdapter,
 * loads it through QzAPIManager and reports taps to an OnQzItemClickListener. The constructor
 * inflates the layout and wires the adapter and both click listeners. requestQzs then fills the
 * adapter whenever the view or its window turns visible, following the rule kept by the two
 * visibility flags. A progress dialog, held only weakly, is shown while loading and dismissed when
 * the result arrives. getDefaultResultCallBack supplies a switch callback that dismisses the same
 * dialog and redraws the adapter when a circle switch succeeds.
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
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.SwitchQz;

import java.lang.ref.WeakReference;
import java.util.List;

public class QzListView extends RelativeLayout implements ExpandableListView.OnChildClickListener,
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
     * Passed to the adapter only when a list loads, so it must be set before requestQzs runs to
     * affect that load.
     */
    private boolean needShowQzRedDot = false;

    /**
     * Weak so this view does not keep the dialog's owner alive; every use goes through
     * getIProgressDialog, which yields null before any dialog is set or once the referent is
     * cleared.
     */
    private WeakReference<IProgressDialog> dialogWeakReference;
    /**
     * onVisible and onWindowVisible record which visibility callback started loading; once one is
     * set, the other callback stops requesting. Neither is ever reset, and the callback that set
     * its flag keeps requesting on each later change to VISIBLE.
     */
    private boolean onVisible;
    private boolean onWindowVisible;
    private OnQzItemClickListener onQzItemClickListener;

    public QzListView(Context context, IProgressDialog iProgressDialog) {
        // Delegates to the three-argument constructor, so the dialog is stored only after
        // inflation and adapter setup have finished.
        this(context, null, 0);
        setIProgressDialog(iProgressDialog);
    }

    public QzListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QzListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attaching to this RelativeLayout makes the inflated layout its child; the list is then
        // looked up inside that content.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_qz_list, this, true);
        expandableLv = (ExpandableListView)contentView.findViewById(R.id.expandable_lv);
        expandableAdapter = new QzSwitchExpandableAdapter(context);
        expandableLv.setAdapter(expandableAdapter);
        expandableLv.setOnGroupClickListener(this);
        expandableLv.setOnChildClickListener(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Loads on each change to VISIBLE unless the window callback has already started loading;
        // for example, if the window turns visible first, onWindowVisible is set and later view
        // visibility changes no longer request.
        if (!onWindowVisible && visibility == View.VISIBLE) {
            requestQzs();
            onVisible = true;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Mirror of onVisibilityChanged: once a view visibility change has started loading, window
        // visibility changes no longer request.
        if (!onVisible && visibility == View.VISIBLE) {
            requestQzs();
            onWindowVisible = true;
        }
    }

    public void setTopMargin(int topMargin) {
        // The inner LayoutParams name resolves to RelativeLayout.LayoutParams, so the cast holds
        // only when the list sits directly in a RelativeLayout; the margin is written into the
        // existing params object.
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
        // here without a null check.
        getIProgressDialog().showProgressDialog(context.getResources().getString(R.string.swiping));
    }

    public void onQzSwitched() {
        // Only redraws the rows from the adapter's current data; nothing is reloaded.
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
     * Static, so it reaches the view only through its explicit field.
     */
    private static class DefaultQzSwitchResultCallBack implements ResultCallback<SwitchQz> {

        private QzListView qzListView;

        public DefaultQzSwitchResultCallBack(QzListView qzListView) {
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
            // A null response that gets past the helper check is still treated as a failed switch
            // and shows the swiping_fail toast.
            if (response == null) {
                ToastUtil.showToast(qzListView.context, R.string.swiping_fail);
                return;
            }
            // Success only redraws; the adapter's list is not replaced here.
            qzListView.expandableAdapter.notifyDataSetChanged();
        }
    }

    public interface OnQzItemClickListener {
        public void onItemClick(Quanzi quanzi);
    }

    /**
     * 请求网络获取圈子数据
     */
    public void requestQzs() {
        QzAPIManager.getInstance().getQzList(new RequestCallback<Jmodel>() {

            @Override
            public void onStart() {
                // The load_data dialog is shown only if a dialog is reachable when the request
                // starts.
                if (getIProgressDialog() != null) {
                    getIProgressDialog().showProgressDialog(context.getResources().getString(R.string.load_data));
                }
            }

            @Override
            public void onResult(int statusCode, Jmodel jmodel) {
                // Dismissed before any check so a failed request never leaves the dialog open.
                if (getIProgressDialog() != null) {
                    getIProgressDialog().dismissProgressDialog();
                }
                if (!ResponseHelper.checkStatusCode(context, statusCode)) {
                    return;
                }
                if (jmodel == null) {
                    return;
                }
                // Error code "0" marks success; the data is cast unchecked to a list of Quanzi,
                // and a null list leaves the adapter's current rows unchanged.
                if ("0".equals(jmodel.getError_code())) {
                    List<Quanzi> qzList = (List<Quanzi>)jmodel.getData();
                    if (qzList != null) {
                        expandableAdapter.setQzs(qzList, needShowQzRedDot);
                    }
                } else {
                    // Any other code is reported through HttpResultUtil by its tip level, and the
                    // adapter keeps its rows.
                    HttpResultUtil.showErrorByTipLevel(context, jmodel);
                }
            }
        });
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
}
