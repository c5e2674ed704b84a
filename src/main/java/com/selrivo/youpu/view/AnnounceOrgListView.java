/*
 * Shows a selectable list of announcement organizations, fetched from one of two endpoints chosen
 * by the mode field, and reports the tapped organization through OrgSelectListener. The
 * constructor inflates the layout and wires the adapter and click handling. A fetch runs when the
 * view-visibility callback sees VISIBLE, unless the window-visibility callback has already
 * fetched, and the reverse also holds; the same callback may fetch again on later VISIBLE events.
 * The request callback keeps its own loaded flag, so once a cached result is on screen, a later
 * response neither shows the spinner nor the empty-list toast. Mode and currentOrgId are read when
 * loadOrgList and its result run, so set them before the view turns visible.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.LoadingView;
import com.galnovex.chaoke.base.esn.vo.AnnounceListOrg;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.ResultData;
import com.selrivo.youpu.app.announce.AnnounceApi;
import com.selrivo.youpu.app.announce.adapter.AnnounceOrgAdapter;
import com.selrivo.youpu.util.ResponseHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 公告组织列表
 */
public class AnnounceOrgListView extends RelativeLayout {

    private Context context;
    /**
     * Held weakly, so this view does not keep the dialog alive; getIProgressDialog returns null if
     * it was never set or has been collected.
     */
    private WeakReference<IProgressDialog> progressDialogRef;
    private View rootView;
    /**
     * Receives the organization for a tapped row; while it is null, taps do nothing.
     */
    private OrgSelectListener eventCallback;
    private AnnounceOrgAdapter adapter;
    private ListView listView;
    private LoadingView loadingView;

    /**
     * Org id to preselect when the list arrives; when it is null or empty, the first row is
     * selected instead.
     */
    private String currentOrgId;

    /**
     * Set once onVisibilityChanged has started a fetch; from then on onWindowVisibilityChanged no
     * longer fetches.
     */
    private boolean loadedOnVisible;
    /**
     * Counterpart of loadedOnVisible: once set, onVisibilityChanged no longer fetches.
     */
    private boolean loadedOnWindowVisible;
    /**
     * Any value other than 0 or 1 leaves the request URL empty.
     */
    private int mode = 0;  // 0:公告列表组织接口 1：发布组织接口

    public String getCurrentOrgId() {
        return currentOrgId;
    }

    public void setCurrentOrgId(String currentOrgId) {
        this.currentOrgId = currentOrgId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Delegates with a null attribute set and default style 0, then stores the dialog weakly.
     */
    public AnnounceOrgListView(Context context, IProgressDialog dialog) {
        this(context, null, 0);
        setIProgressDialog(dialog);
    }

    public AnnounceOrgListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnounceOrgListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Inflates straight into this layout; the adapter stays empty until loadOrgList fills it.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_org_space_list, this, true);
        loadingView = (LoadingView) rootView.findViewById(com.selrivo.youpu.R.id.loading_view);
        loadingView.setOrientation(LoadingView.Orientation.HORIZONTAL);
        loadingView.setMsg(com.selrivo.youpu.R.string.loading_hardly);
        listView = (ListView) rootView.findViewById(R.id.expandable_lv);
        adapter = new AnnounceOrgAdapter(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so in mode 0 position 0 can be the added "all"
                // entry with id "-1".
                AnnounceListOrg org = (AnnounceListOrg) adapter.getItem(position);
                if (eventCallback != null) {
                    eventCallback.onOrgSelected(org);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!loadedOnWindowVisible && visibility == VISIBLE) {
            loadOrgList();
            loadedOnVisible = true;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (!loadedOnVisible && visibility == VISIBLE) {
            loadOrgList();
            loadedOnWindowVisible = true;
        }
    }

    public void setIProgressDialog(IProgressDialog dialog) {
        progressDialogRef = new WeakReference<>(dialog);
    }

    protected IProgressDialog getIProgressDialog() {
        return progressDialogRef != null ? progressDialogRef.get() : null;
    }

    public void setEventCallback(OrgSelectListener eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * 加载组织列表
     */
    private void loadOrgList() {
        String url = "";
        if (mode == 0) {
            url = UrlConsts.ANNOUNCE_LIST_ORG_LIST;
        }else if (mode == 1){
            url = UrlConsts.ANNOUNCE_PUBLISH_ORG_LIST;
        }
        AnnounceApi.getInstance().postAnnounceListOrg(url, new IRequestCallback<BaseListResBean<AnnounceListOrg>>() {
            private boolean loaded;

            @Override
            public void onStart() {
                // After a cached result has filled the list, a later request start shows no
                // spinner over it.
                if (loaded) {
                    return;
                }
                loadingView.show(true);
            }

            @Override
            public void onResult(ResultData<BaseListResBean<AnnounceListOrg>> result) {
                // The spinner is hidden before the check, so it never stays up after a rejected
                // result.
                loadingView.show(false);
                if (!ResponseHelper.checkResultDataBean(getContext(), result, loaded)) {
                    return;
                }
                List<AnnounceListOrg> data = result.getData().getData();
                if (data != null && data.size() > 0) {
                    // 缓存加载完成 直接显示缓存 后面等刷新接口rest
                    if (!loaded) {
                        // Becomes true only for a cached result, so a later fresh result still
                        // replaces the list but cannot raise the empty toast.
                        loaded = result.isFromCache();
                    }
                    // The "all" entry is added only in mode 0 with at least two orgs; e.g. 3 orgs
                    // become 4 rows, while 1 org stays 1 row.
                    if (mode == 0 && data.size() > 1) {
                        data.add(0, new AnnounceListOrg("-1", context.getString(R.string.all)));
                    }
                    adapter.setOrgs(data);
                    // With no current id, row 0 is selected, which is the "all" entry whenever one
                    // was just added.
                    if (TextUtils.isEmpty(currentOrgId)) {
                        adapter.setSelectedOrgId(data.get(0).getOrgId());
                    } else {
                        adapter.setSelectedOrgId(currentOrgId);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (!loaded) {
                        // Shown only while no cached list is displayed.
                        ToastUtil.showShortToast(getContext(), com.selrivo.youpu.R.string.result_is_empty);
                    }
                }
            }
        });
    }


    public interface OrgSelectListener {
        void onOrgSelected(AnnounceListOrg org);
    }
}
