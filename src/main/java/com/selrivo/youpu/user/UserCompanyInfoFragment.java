/*
 * Shows one member's company profile inside the space given by qzId, hosted by an activity that is
 * cast to UserInfoActivity. onCreateView inflates a fixed shell, initViews pre-inflates one
 * detached container per optional row, and then two loads start. loadAppAuthorize feeds the honor
 * counter through requestAuthCode. loadMemberInfo stores the server response in
 * containMailListInfo and memberInfo and calls bindCompanyInfo, which fills the supplier,
 * conference and customer lists, appends row containers to infoContainer in the order the server's
 * field list gives, and finally reports the measured content height to the host. The shared click
 * and long-click listeners read memberInfo at tap time to dial, mail, copy text or open other
 * screens, so they only act after a successful load.
 */
package com.selrivo.youpu.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.app.adapter.ConferenceNameAdapter;
import com.selrivo.youpu.app.adapter.CustomerCategoryAdapter;
import com.selrivo.youpu.app.adapter.ParttimeAdapter;
import com.selrivo.youpu.app.adapter.SupplierCategoryAdapter;
import com.selrivo.youpu.contacts.ContactsGroupActivity;
import com.selrivo.youpu.contacts.ContactsGroupMemberActivity;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.adapter.UserCompanyInfoExtendAdapter;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.vo.MemberCardRespBean;
import com.selrivo.youpu.contacts.vo.MemberInfoInQzRespBean;
import com.selrivo.youpu.contacts.vo.MemberInfoInQzRespContainMailListBean;
import com.selrivo.youpu.user.adapter.PostDescDialog;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.util.WatermarkUtil;
import com.selrivo.youpu.view.UserInfoRow;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.UserCompanyInfoLoadFinishEvent;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.HonorManager;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.CopyUtil;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.ExpandableHeightListView;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;
import com.galnovex.chaoke.base.esn.vo.AppAuthorizeData;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are built once per instance and kept in fields; row containers stay detached until
 * binding, so a row whose field the server omits never appears.
 */
public class UserCompanyInfoFragment extends BaseStatFragment {

    /**
     * Member and space ids read back from the arguments in onCreate; both go into the requests and
     * into the screens opened from rows.
     */
    private int memberId;
    private int qzId;
    /**
     * When true the info block wraps its content with the fully rounded background; otherwise it
     * uses the bottom-rounded one and may shrink to a 4 dp strip.
     */
    private boolean hideTab;
    /**
     * Only echoed in the UserCompanyInfoLoadFinishEvent posted when the member load returns.
     */
    private int tabPosition;

    /**
     * Holds the ordered profile rows; bindCompanyInfo clears it and adds the containers again on
     * every call.
     */
    private LinearLayout infoContainer;
    private LinearLayout moreDeptLayout;

    /**
     * Each container is inflated without a parent in initViews and wraps its UserInfoRow; the
     * container, not the row, is what gets added to infoContainer.
     */
    private ViewGroup nameRowContainer;
    private ViewGroup englishNameContainer;
    private ViewGroup otherNameContainer;
    private ViewGroup workPhoneContainer;
    private ViewGroup workPhone2Container;
    private ViewGroup workEmailContainer;
    private ViewGroup mainCompanyContainer; //主部门信息
    private ViewGroup mainDeptContainer;
    private ViewGroup mainPostContainer;
    private ViewGroup moreDeptContainer; //多部门
    private ViewGroup jobLevelContainer;
    private ViewGroup jobNumberContainer;
    private ViewGroup workTelContainer;
    private ViewGroup officeDeskContainer;
    private ViewGroup workAddressContainer;
    private ViewGroup superiorContainer;
    private ViewGroup subordinateContainer;
    private ViewGroup extendContainer;
    private RelativeLayout officeCardLayout;
    private ImageView officeCardImage;
    private ViewGroup officeCardContainer;
    /**
     * Hosts partTimeRecyclerView and is added only for a non-empty part-time list.
     */
    private ViewGroup baseRecyclerContainer; //兼职
    private View photoBottomDivider;

    /**
     * The supplier, conference and customer blocks live in the inflated shell and are only shown
     * or hidden, never added or removed.
     */
    private RecyclerView supplierRecyclerView;  //供货
    private LinearLayout supplierContainer;
    private LinearLayout conferenceContainer;
    private RecyclerView conferenceRecyclerView;
    private UserInfoRow officeDeskRow;

    private UserInfoRow uirNameRow;
    private UserInfoRow englishNameRow;
    private UserInfoRow otherNameRow;
    private UserInfoRow jobLevelRow;
    private UserInfoRow jobNumberRow;
    private UserInfoRow workPhoneRow;
    private UserInfoRow workPhone2Row;
    private UserInfoRow workTelRow;
    private UserInfoRow workEmailRow;
    private UserInfoRow workAddressRow;
    private UserInfoRow superiorRow;
    private UserInfoRow subordinateRow;
    private UserInfoRow mainCompanyRow;
    private UserInfoRow mainDeptRow;
    private UserInfoRow mainPostRow;

    /**
     * Both are set only by a successful loadMemberInfo; memberInfo is the staff_info part of
     * containMailListInfo and is null until then, which the listeners check before use.
     */
    private MemberInfoInQzRespBean memberInfo;
    private MemberInfoInQzRespContainMailListBean containMailListInfo;
    /**
     * Set through setDefaultVisibleAndQz and kept across state saves; when defaultVisible is true
     * and defaultQzId equals qzId, the work mobile, work email, main company and main department
     * rows are hidden.
     */
    private int defaultQzId;
    private boolean defaultVisible = false;
    private TextView honorCountText;
    private View honorView;
    private View scheduleView;
    private View hisSpeechView;
    /**
     * Given by newInstance and held only in this field, not in the arguments Bundle; it decides
     * the schedule and count blocks and supplies id, phone and name for the speech screen.
     */
    private MemberCardRespBean memberCard;

    private RecyclerView customerRecyclerView;
    private LinearLayout customerContainer;
    private RecyclerView partTimeRecyclerView;

    /**
     * Result of loadAppAuthorize, read later by loadHonorCount and openAuthorizeWebPage.
     */
    private AppAuthorizeData.AppAuthorizeInfo authorizeInfo;
    private LinearLayout countLayout;
    private ViewGroup orgLeaderContainer;

    /**
     * Lists the filtered extend entries; its container is added only when the extend field is
     * listed.
     */
    private ExpandableHeightListView extendListView;  //扩展视图

    private ViewGroup deptBranchLeaderContainer;
    private UserInfoRow deptBranchLeaderRow;
    private UserInfoRow orgLeaderRow;

    private UserInfoRow deptManagerRow;
    private ViewGroup deptManagerContainer;

    /**
     * Receives every dial request from the mobile, telephone and extend rows; when it is null
     * those taps do nothing.
     */
    private PhoneActionCallback numberCallback;

    /**
     * One popup shared by every copyable row; showCopyMenu swaps its item listener before each
     * show.
     */
    private QuickAction copyMenu;


    /**
     * Set just before a dial callback: MOBILE for either work mobile row, TEL for the work
     * telephone.
     */
    private UserInfoActivity.NumberType numberType;
    private RotateTextView waterMarkText;

    /**
     * Must be called before onCreateView for the schedule button, whose visibility is decided only
     * there.
     */
    public void setMemberCard(MemberCardRespBean memberCard) {
        this.memberCard = memberCard;
    }

    /**
     * Ids, hideTab and the tab position go into the arguments Bundle under the keys onCreate
     * reads, while the member card and phone callback are set straight on the instance. Example:
     * newInstance(1, 7, 42, cb, false, card) stores qz_id 7, member_id 42, isHideTab false and
     * tab_postion 1.
     */
    public static UserCompanyInfoFragment newInstance(int position, int qzId, int memberId, PhoneActionCallback listener, boolean hideTab, MemberCardRespBean memberCardRespBean) {
        UserCompanyInfoFragment fragment = new UserCompanyInfoFragment();
        Bundle args = new Bundle();
        args.putInt("qz_id", qzId);
        args.putInt("member_id", memberId);
        args.putBoolean("isHideTab", hideTab);
        args.putInt("tab_postion", position);

        fragment.setArguments(args);
        fragment.setMemberCard(memberCardRespBean);
        fragment.setNumberListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment has to be built through
        // newInstance; absent keys read as 0 or false.
        qzId = getArguments().getInt("qz_id");
        memberId = getArguments().getInt("member_id");
        hideTab = getArguments().getBoolean("isHideTab");
        tabPosition = getArguments().getInt("tab_postion");

    }

    /**
     * Cached so that a later onCreateView returns the same tree instead of inflating again.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the listeners, bound rows and started loads of the first pass are
        // reused as they are; nothing is reloaded.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_user_company_info, container, false);
        infoContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);
        waterMarkText = (RotateTextView) rootView.findViewById(R.id.uwater_mark);

        supplierContainer = (LinearLayout) rootView.findViewById(R.id.ll_supplier);
        conferenceContainer = (LinearLayout) rootView.findViewById(R.id.ll_conference);
        conferenceRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_conference);
        supplierRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_supplier);
        countLayout = (LinearLayout) rootView.findViewById(R.id.ll_count);
        honorCountText = (TextView) rootView.findViewById(R.id.tv_honor_num);
        hisSpeechView = rootView.findViewById(R.id.ll_his_speech);
        honorView = rootView.findViewById(R.id.ll_honor);
        scheduleView = rootView.findViewById(R.id.ll_schedule);
        // Honor, schedule and speech blocks share clickListener, which tells them apart by view
        // id.
        honorView.setOnClickListener(clickListener);
        scheduleView.setOnClickListener(clickListener);
        hisSpeechView.setOnClickListener(clickListener);


        // Speech and count blocks start visible; onMemberInfoResult later hides the count block
        // unless memberCard reports a shared company.
        hisSpeechView.setVisibility(View.VISIBLE);
        countLayout.setVisibility(View.VISIBLE);

        // The schedule entry shows only when a member card exists and allows it; without a card it
        // is gone.
        if(memberCard!=null && memberCard.isShowShcedule()){
            scheduleView.setVisibility(View.VISIBLE);
        }else {
            scheduleView.setVisibility(View.GONE);
        }

        customerContainer = (LinearLayout) rootView.findViewById(R.id.ll_customer);
        customerRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_customer);

        // Row containers and the copy menu must exist before the loads start, because the result
        // callbacks bind into them and the listeners use them.
        initViews();
        setupCopyMenu();
        this.loadAppAuthorize();
        this.loadMemberInfo();
        return rootView;
    }

    /**
     * Inflates every optional row into its own parent-less container and wires the shared
     * listeners. The mobile, second mobile, email, telephone, superior, department manager and
     * subordinate rows and the office card image take the click listener; plain text rows take the
     * long-click copy listener.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null root keeps each container detached so bindCompanyInfo can attach it later;
        // Android refuses to add a view that already has a parent, so each container can be added
        // only once per bind.
        nameRowContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_name, null);
        uirNameRow = (UserInfoRow) nameRowContainer.findViewById(R.id.uir_name);
        uirNameRow.setOnLongClickListener(longClickListener);

        englishNameContainer = (ViewGroup) inflater.inflate(R.layout.info_english_name, null);
        englishNameRow = (UserInfoRow) englishNameContainer.findViewById(R.id.english_name);
        englishNameRow.setOnLongClickListener(longClickListener);

        otherNameContainer = (ViewGroup) inflater.inflate(R.layout.info_other_name, null);
        otherNameRow = (UserInfoRow) otherNameContainer.findViewById(R.id.other_name);
        otherNameRow.setOnLongClickListener(longClickListener);

        workPhoneContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_work_phone, null);
        workPhoneRow = (UserInfoRow) workPhoneContainer.findViewById(R.id.uir_work_phone);
        workPhoneRow.setOnClickListener(clickListener);
        workPhoneRow.setOnLongClickListener(longClickListener);

        workPhone2Container = (ViewGroup) inflater.inflate(R.layout.info_work_phone2, null);
        workPhone2Row = (UserInfoRow) workPhone2Container.findViewById(R.id.work_phone2);
        workPhone2Row.setOnClickListener(clickListener);
        workPhone2Row.setOnLongClickListener(longClickListener);

        workEmailContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_work_email, null);
        workEmailRow = (UserInfoRow) workEmailContainer.findViewById(R.id.uir_work_email);
        workEmailRow.setOnClickListener(clickListener);
        workEmailRow.setOnLongClickListener(longClickListener);

                // 主部门
        mainCompanyContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_main_company, null);
        mainCompanyRow = (UserInfoRow) mainCompanyContainer.findViewById(R.id.uir_main_company);

        mainDeptContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_main_dept, null);
        mainDeptRow = (UserInfoRow) mainDeptContainer.findViewById(R.id.uir_main_dept);

        mainPostContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_main_post, null);
        mainPostRow = (UserInfoRow) mainPostContainer.findViewById(R.id.uir_main_post);

        // 多部门
        moreDeptContainer = (ViewGroup) inflater.inflate(R.layout.info_ll_more_dept, null);
        moreDeptLayout = (LinearLayout) moreDeptContainer.findViewById(R.id.ll_more_dept);

        jobLevelContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_job_level, null);
        jobLevelRow = (UserInfoRow) jobLevelContainer.findViewById(R.id.uir_job_level);
        jobLevelRow.setOnLongClickListener(longClickListener);

        jobNumberContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_job_number, null);
        jobNumberRow = (UserInfoRow) jobNumberContainer.findViewById(R.id.uir_job_number);
        jobNumberRow.setOnLongClickListener(longClickListener);

        workTelContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_work_tel, null);
        workTelRow = (UserInfoRow) workTelContainer.findViewById(R.id.uir_work_tel);
        workTelRow.setOnClickListener(clickListener);
        workTelRow.setOnLongClickListener(longClickListener);

        officeDeskContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_office_desk, null);
        officeDeskRow = (UserInfoRow) officeDeskContainer.findViewById(R.id.uir_office_desk);
        officeDeskRow.setOnLongClickListener(longClickListener);

        workAddressContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_work_address, null);
        workAddressRow = (UserInfoRow) workAddressContainer.findViewById(R.id.uir_work_address);
        workAddressRow.setOnLongClickListener(longClickListener);

        // Superior, department manager and subordinate rows open screens on tap and have no copy
        // action.
        superiorContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_superior, null);
        superiorRow = (UserInfoRow) superiorContainer.findViewById(R.id.uir_superior);
        superiorRow.setOnClickListener(clickListener);

        deptManagerContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_dept_manager, null);
        deptManagerRow = (UserInfoRow) deptManagerContainer.findViewById(R.id.uir_dept_manager);
        deptManagerRow.setOnClickListener(clickListener);

        subordinateContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_subordinate, null);
        subordinateRow = (UserInfoRow) subordinateContainer.findViewById(R.id.uir_subordinate);
        subordinateRow.setOnClickListener(clickListener);
        // 扩展
        extendContainer = (ViewGroup) inflater.inflate(R.layout.info_lv_extend, null);
        extendListView = (ExpandableHeightListView) extendContainer.findViewById(R.id.lv_extend);

        // 名片
        officeCardContainer = (ViewGroup) inflater.inflate(R.layout.info_rl_office_card, null);
        officeCardLayout = (RelativeLayout) officeCardContainer.findViewById(R.id.rl_office_card);
        officeCardImage = (ImageView) officeCardContainer.findViewById(R.id.iv_office_card);
        photoBottomDivider = officeCardContainer.findViewById(R.id.photo_bottom_divider);
        officeCardImage.setOnClickListener(clickListener);

        orgLeaderContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_org_leader, null);
        orgLeaderRow = (UserInfoRow) orgLeaderContainer.findViewById(R.id.uir_org_leader);
        orgLeaderRow.setOnLongClickListener(longClickListener);

        deptBranchLeaderContainer = (ViewGroup) inflater.inflate(R.layout.info_uir_dept_branch_leader, null);
        deptBranchLeaderRow = (UserInfoRow) deptBranchLeaderContainer.findViewById(R.id.uir_dept_branch_leader);
        deptBranchLeaderRow.setOnLongClickListener(longClickListener);

        // Wrapped in a generic recycler layout; the adapter is created only during binding.
        baseRecyclerContainer = (ViewGroup) inflater.inflate(R.layout.base_recycler_view, null);
        partTimeRecyclerView = (RecyclerView) baseRecyclerContainer.findViewById(R.id.rv_base_recycler_view);
    }

    /**
     * Fetches the honor authorize data on the common thread pool, then posts the outcome to the
     * main handler so views may be touched. The result is dropped when the fragment has no
     * activity or checkStatusAndResponse rejects it; otherwise it is stored in authorizeInfo and
     * passed on to updateHonorVisibility.
     */
    private void loadAppAuthorize() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HonorManager.getAppAuthorizeInfo(getActivity(), ESNConstants.HONOR_COIN, false, qzId, memberId, new ResultCallback() {
                    @Override
                    public void onResult(int status, Object response) {
                        // The response is cast to AppAuthorizeData without a check, so the
                        // callback is expected to deliver that type.
                        onAuthorizeResult(status, (AppAuthorizeData) response);
                    }

                    @SuppressWarnings("ConstantConditions")
                    public void onAuthorizeResult(final int status, final AppAuthorizeData response) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have lost its activity while the request ran on
                                // the pool.
                                if (getActivity() == null) {
                                    return;
                                }

                                if (!ResponseHelper.checkStatusAndResponse(getActivity(), status, response, true)) {
                                    return;
                                }

                                authorizeInfo = response.getData();
                                updateHonorVisibility(authorizeInfo);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * An empty power list hides the honor block at once; a non-empty one starts
     * requestAuthCode(1), whose code leads to loadHonorCount, which shows the block only on a zero
     * return code. Example: a list with two entries triggers the code request, while an empty list
     * never reaches the network.
     */
    private void updateHonorVisibility(AppAuthorizeData.AppAuthorizeInfo info) {
        boolean visible = info.getPower_qz_list().length > 0; //是否有权限
        if (visible) {
            requestAuthCode(1);  //获取荣誉币
        } else {
            honorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the member's profile in this space and binds it. The count block is decided before the
     * activity check, and the finish event is posted before the status check, so the event fires
     * for failed loads too.
     */
    private void loadMemberInfo() {
        ContactsManager.getInstance().getMemberInfoInQzFor519(qzId, memberId, new ExecCallback() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int status, Object response) {
                onMemberInfoResult(status, (BaseObjResBean<MemberInfoInQzRespContainMailListBean>) response);
            }

            public void onMemberInfoResult(int status, BaseObjResBean<MemberInfoInQzRespContainMailListBean> response) {
                // Decides the count block on every result, overriding the VISIBLE set in
                // onCreateView.
                if (memberCard != null && memberCard.isHaveSameCompany()) {
                    countLayout.setVisibility(View.VISIBLE);
                } else {
                    countLayout.setVisibility(View.GONE);
                }
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // Posted with tabPosition whenever the activity is still present, whether or not
                // the response passes the check below.
                EventBus.getDefault().post(new UserCompanyInfoLoadFinishEvent(tabPosition));

                if (!ResponseHelper.checkStatusAndResponse(activity, status, response)) {
                    return;
                }

                containMailListInfo = response.getData();
                // A success without data leaves both fields null and shows a toast instead of
                // binding.
                if (containMailListInfo == null) {
                    ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.contacts_no_contacts_info);
                    return;
                }
                // Only staff_info drives the rows; the outer bean keeps the supplier, conference
                // and custom lists and the message flag.
                memberInfo = containMailListInfo.staff_info;
                bindCompanyInfo();
            }
        });
    }

    /**
     * Rebuilds the visible profile from containMailListInfo and memberInfo, so it needs a
     * successful load first. The three category lists are handled on their own. infoContainer is
     * then cleared and refilled by walking getFieldOrderInfo: each known field name adds its
     * container only when the matching value is present, so the screen order follows the server
     * list and unknown names are skipped. Example: ["job_number", "mp_name"] with both values set
     * shows the job number row above the name row.
     */
    public void bindCompanyInfo() {
        // Each list block hides when its wrapper is null or its list empty; otherwise a new
        // adapter and layout manager replace any earlier ones.
        if (containMailListInfo.supplier == null || CollectionsUtil.isListEmpty(containMailListInfo.supplier.list)) {
            supplierContainer.setVisibility(View.GONE);
        } else {
            supplierContainer.setVisibility(View.VISIBLE);
            SupplierCategoryAdapter adapter = new SupplierCategoryAdapter(getContext(),containMailListInfo.supplier.list);
            supplierRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            supplierRecyclerView.setAdapter(adapter);
        }

        if (containMailListInfo.conference == null || CollectionsUtil.isListEmpty(containMailListInfo.conference.list)) {
            conferenceContainer.setVisibility(View.GONE);
        } else {
            conferenceContainer.setVisibility(View.VISIBLE);
            ConferenceNameAdapter adapter = new ConferenceNameAdapter(getContext(),containMailListInfo.conference.list);
            conferenceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            conferenceRecyclerView.setAdapter(adapter);
        }

        if (containMailListInfo.custom == null || CollectionsUtil.isListEmpty(containMailListInfo.custom.list)) {
            customerContainer.setVisibility(View.GONE);
        } else {
            customerContainer.setVisibility(View.VISIBLE);
            CustomerCategoryAdapter adapter = new CustomerCategoryAdapter(getContext(),containMailListInfo.custom.list);
            customerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            customerRecyclerView.setAdapter(adapter);
        }

        // Clearing first detaches every container from the previous bind so they can be added
        // again.
        infoContainer.removeAllViews();

        // With hideTab the block always wraps its content, even when no field is listed.
        if (hideTab) {
            ViewGroup.LayoutParams layoutParams = infoContainer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            infoContainer.setLayoutParams(layoutParams);
            infoContainer.setBackgroundResource(R.drawable.me_userinfo_round_bg);
        } else {
            // With no field order nothing is added below, so the block is pinned to 4 dp,
            // converted by dip2px; with fields it wraps its content.
            if (memberInfo == null || CollectionsUtil.isListEmpty(memberInfo.getFieldOrderInfo())) {
                ViewGroup.LayoutParams layoutParams = infoContainer.getLayoutParams();
                layoutParams.height = Util.dip2px(getContext(), 4.0F);
                infoContainer.setLayoutParams(layoutParams);
            }else {
                ViewGroup.LayoutParams layoutParams = infoContainer.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                infoContainer.setLayoutParams(layoutParams);
            }
            infoContainer.setBackgroundResource(R.drawable.me_userinfo_round_bg_bottom);
        }

        // info stays null when memberInfo or its base info is missing; every branch below tests it
        // before reading.
        MemberInfoInQzRespBean.QzBaseInfoBean info = memberInfo != null ? memberInfo.getQzBaseInfo() : null;

        // Each name is compared against fixed keys. The first six form one else-if chain and the
        // rest are separate ifs, but every key differs, so at most one branch runs per name. A
        // name listed twice would add the same container twice.
        if(memberInfo != null && memberInfo.getFieldOrderInfo() != null && memberInfo.getFieldOrderInfo().size() > 0){
            List<String> fieldOrderInfo = memberInfo.getFieldOrderInfo();
            for (int i = 0; i < fieldOrderInfo.size(); i++) {
                String fieldName = fieldOrderInfo.get(i);
                if("mp_name".equals(fieldName)){
                    if (info != null && !TextUtils.isEmpty(info.getMpName())) {
                        uirNameRow.setSubStr(info.getMpName());
                        uirNameRow.setVisibility(View.VISIBLE);
                        infoContainer.addView(nameRowContainer);
                    }
                }else if("foreign_name".equals(fieldName)){
                    if (info != null && !TextUtils.isEmpty(info.getEnglishName())) {
                        englishNameRow.setSubStr(info.getEnglishName());
                        englishNameRow.setVisibility(View.VISIBLE);
                        infoContainer.addView(englishNameContainer);
                    }
                }else if("english_nickname".equals(fieldName)){
                    if (info != null && !TextUtils.isEmpty(info.getOtherName())) {
                        otherNameRow.setSubStr(info.getOtherName());
                        otherNameRow.setVisibility(View.VISIBLE);
                        infoContainer.addView(otherNameContainer);
                    }
                }else if("work_mobile".equals(fieldName)) {
                    if(info != null && !TextUtils.isEmpty(info.getWorkMobile())) {
                        // In the hidden case the row is set GONE and its container is not added at
                        // all.
                        if (defaultQzId == qzId && defaultVisible) {
                            workPhoneRow.setVisibility(View.GONE);
                        } else {
                            workPhoneRow.setSubStr(info.getWorkMobile());
                            workPhoneRow.setVisibility(View.VISIBLE);
                            infoContainer.addView(workPhoneContainer);
                        }
                    }
                }else if("work_mobile_2".equals(fieldName)){
                    if(info != null && !TextUtils.isEmpty(info.getWorkMobile2())) {
                        workPhone2Row.setSubStr(info.getWorkMobile2());
                        workPhone2Row.setVisibility(View.VISIBLE);
                        infoContainer.addView(workPhone2Container);
                    }
                }else if("work_email".equals(fieldName)) {
                    if(info != null && !TextUtils.isEmpty(info.getWorkEmail())) {
                        if (defaultQzId == qzId && defaultVisible) {
                            workEmailRow.setVisibility(View.GONE);
                        } else {
                            workEmailRow.setSubStr(info.getWorkEmail());
                            workEmailRow.setVisibility(View.VISIBLE);
                            infoContainer.addView(workEmailContainer);
                        }
                    }
                }
                if("job_level".equals(fieldName)) {
                    if(info != null && !TextUtils.isEmpty(info.getJobLevel())) {
                        jobLevelRow.setSubStr(info.getJobLevel());
                        jobLevelRow.setVisibility(View.VISIBLE);
                        infoContainer.addView(jobLevelContainer);
                    }
                }
                if("job_number".equals(fieldName)) {
                    if(info != null && !TextUtils.isEmpty(info.getJobNumber())) {
                        jobNumberRow.setSubStr(info.getJobNumber());
                        jobNumberRow.setVisibility(View.VISIBLE);
                        infoContainer.addView(jobNumberContainer);
                    }
                }

                if("work_telphone".equals(fieldName)) {
                    if(info != null && !TextUtils.isEmpty(info.getWorkTelphone())) {
                        workTelRow.setSubStr(info.getWorkTelphone());
                        workTelRow.setVisibility(View.VISIBLE);
                        infoContainer.addView(workTelContainer);
                    }
                }

                if("office_desk".equals(fieldName)) {
                    if(info != null && !TextUtils.isEmpty(info.getOfficeDesk())) {
                        officeDeskRow.setSubStr(info.getOfficeDesk());
                        officeDeskRow.setVisibility(View.VISIBLE);
                        infoContainer.addView(officeDeskContainer);
                    }
                }

                // The "position" key fills workAddressRow, whose long-press copies the same
                // getPosition value.
                if("position".equals(fieldName)) {
                    if(info != null && !TextUtils.isEmpty(info.getPosition())) {
                        workAddressRow.setSubStr(info.getPosition());
                        workAddressRow.setVisibility(View.VISIBLE);
                        infoContainer.addView(workAddressContainer);
                    }
                }
                if("superior_info".equals(fieldName)) {
                    // Needs isShowSuperiorSubordinate. A superior without a name adds no row, yet
                    // one that is not clickable still loses its click listener and indicator.
                    if(info != null && info.isShowSuperiorSubordinate()) {
                        // 上级
                        MemberInfoInQzRespBean.QzBaseInfoBean.SuperiorInfoBean superiorInfo = info.getSuperiorInfo();
                        if (superiorInfo != null) {
                            if (!TextUtils.isEmpty(superiorInfo.getMemberName())) {
                                this.superiorRow.setLabelText(getResources().getString(R.string.superior));
                                this.superiorRow.setSubStr(superiorInfo.getMemberName());
                                this.superiorRow.setVisibility(View.VISIBLE);
                                infoContainer.addView(superiorContainer);
                            }
                            if (!superiorInfo.isSuperiorCanClick()) {
                                this.superiorRow.setOnClickListener(null);
                                this.superiorRow.setIndicatorVisible(false);
                            }
                        }
                    }
                }
                // Unlike the superior and subordinate rows, this row does not depend on
                // isShowSuperiorSubordinate.
                if("dept_manager".equals(fieldName)) {
                    if(info != null) {
                        // 部门主管
                        MemberInfoInQzRespBean.QzBaseInfoBean.SuperiorInfoBean deptManagerInfo = info.getDeptManager();
                        if (deptManagerInfo != null) {
                            if (!TextUtils.isEmpty(deptManagerInfo.getMemberName())) {
                                this.deptManagerRow.setLabelText(getResources().getString(R.string.department_manager));
                                this.deptManagerRow.setSubStr(deptManagerInfo.getMemberName());
                                this.deptManagerRow.setVisibility(View.VISIBLE);
                                infoContainer.addView(deptManagerContainer);
                            }
                            if (!deptManagerInfo.isSuperiorCanClick()) {
                                this.deptManagerRow.setOnClickListener(null);
                                this.deptManagerRow.setIndicatorVisible(false);
                            }
                        }
                    }
                }
                if("subordinate_count".equals(fieldName)) {
                    if(info != null && info.isShowSuperiorSubordinate()) {
                        // 下级
                        int subordinateCount = info.getSubordinateCount();
                        if (subordinateCount > 0) {
                            this.subordinateRow.setLabelText(getResources().getString(R.string.subordinate));
                            this.subordinateRow.setSubStr(String.valueOf(subordinateCount));
                            this.subordinateRow.setVisibility(View.VISIBLE);
                            infoContainer.addView(subordinateContainer);
                        }
                    }
                }

                if("extend".equals(fieldName)) {
                    if(info != null) {
                        // 扩展信息
                        List<MemberInfoInQzRespBean.QzBaseInfoBean.ExtendBean> extend = info.getExtend();
                        if (extend != null && extend.size() > 0) {
                            // Entries that are null or lack a name or value are dropped; the size
                            // check above ran on the unfiltered list, so the container is added
                            // even when every entry is dropped.
                            List<MemberInfoInQzRespBean.QzBaseInfoBean.ExtendBean> extendTemp = new LinkedList<>();
                            for (MemberInfoInQzRespBean.QzBaseInfoBean.ExtendBean temp : extend) {
                                if (temp != null && !TextUtils.isEmpty(temp.getName()) && !TextUtils.isEmpty(temp.getValue())) {
                                    extendTemp.add(temp);
                                }
                            }

                            // The adapter calls isTelephone with a field's name and value, which
                            // go to numberCallback with NumberType.UNKNOWN and the field name in
                            // place of a person's name. memberInfo is read again at tap time
                            // rather than through the captured info.
                            UserCompanyInfoExtendAdapter adapter = new UserCompanyInfoExtendAdapter(getContext(), new UserCompanyInfoExtendAdapter.ExtendCallback() {
                                @Override
                                public void isTelephone(String name, String value) {
                                    MemberInfoInQzRespBean.QzBaseInfoBean info = memberInfo.getQzBaseInfo();
                                    if (info == null) {
                                        return;
                                    }
                                    if (numberCallback != null) {
                                        numberCallback.onNumberClick(value, UserInfoActivity.NumberType.UNKNOWN, name, info.getDuduPowerStatus());
                                    }
                                }
                            });
                            // A fresh adapter replaces the old one on each bind, and is set before
                            // its data.
                            extendListView.setAdapter(adapter);
                            adapter.setData(extendTemp);
                            extendListView.setVisibility(View.VISIBLE);
                            infoContainer.addView(extendContainer);
                        }
                    }
                }

                if("work_photo".equals(fieldName)) {
                    if(info != null && !TextUtils.isEmpty(info.getWorkPhoto())) {
                        // 名片
                        this.officeCardLayout.setVisibility(View.VISIBLE);
                        // The divider is shown unless work_photo is the last listed field.
                        // Example: with five names and work_photo at index 4 it is hidden; at
                        // index 2 it shows.
                        if (i == memberInfo.getFieldOrderInfo().size()-1) {
                            this.photoBottomDivider.setVisibility(View.GONE);
                        } else {
                            this.photoBottomDivider.setVisibility(View.VISIBLE);
                        }
                        infoContainer.addView(officeCardContainer);
                        // Loaded by ImageLoader with a circular displayer and the default avatar
                        // drawable passed into the display options.
                        ImageLoader.getInstance().displayImage(info.getWorkPhoto(), this.officeCardImage, ImageLoaderUtil.getDisplayImageOptions(R.drawable.employee_avatar_default, new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer()));
                    }
                }

                if("org_leader".equals(fieldName)) {
                    if(info != null && info.getOrgLeader() != null && !TextUtils.isEmpty(info.getOrgLeader().getMemberName())) {
                        this.orgLeaderRow.setSubStr(info.getOrgLeader().getMemberName());
                        this.orgLeaderRow.setVisibility(View.VISIBLE);
                        infoContainer.addView(orgLeaderContainer);
                        // The click listener and indicator are set both ways here, so a rebind can
                        // make the row clickable again.
                        if (info.getOrgLeader().isSuperiorCanClick()) {
                            this.orgLeaderRow.setOnClickListener(clickListener);
                            this.orgLeaderRow.setIndicatorVisible(true);
                        } else {
                            this.orgLeaderRow.setOnClickListener(null);
                            this.orgLeaderRow.setIndicatorVisible(false);
                        }
                    }
                }

                if("dept_branch_leader".equals(fieldName)) {
                    if(info != null && info.getDeptBranchLeader() != null && !TextUtils.isEmpty(info.getDeptBranchLeader().getMemberName())) {
                        this.deptBranchLeaderRow.setSubStr(info.getDeptBranchLeader().getMemberName());
                        this.deptBranchLeaderRow.setVisibility(View.VISIBLE);
                        infoContainer.addView(deptBranchLeaderContainer);
                        if (info.getDeptBranchLeader().isSuperiorCanClick()) {
                            this.deptBranchLeaderRow.setOnClickListener(clickListener);
                            this.deptBranchLeaderRow.setIndicatorVisible(true);
                        } else {
                            this.deptBranchLeaderRow.setOnClickListener(null);
                            this.deptBranchLeaderRow.setIndicatorVisible(false);
                        }
                    }
                }

                if("parttime".equals(fieldName)) {
                    if(info != null && !CollectionsUtil.isListEmpty(info.getParttime())) {

                        // The container is added before the adapter is set; the adapter also
                        // receives qzId.
                        infoContainer.addView(baseRecyclerContainer);
                        ParttimeAdapter adapter = new ParttimeAdapter(getContext(),info.getParttime(), qzId);
                        partTimeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        partTimeRecyclerView.setAdapter(adapter);
                    }
                }

                // Here the container is added even in the hidden case, where only the row goes
                // GONE; the work mobile and email branches skip the container instead. The
                // long-press copies the company name captured from this bind.
                if("main_company_name".equals(fieldName)) {
                    if(info != null && info.getMainOrgInfo() != null  && !TextUtils.isEmpty(info.getMainOrgInfo().getCompanyName())) {
                        final MemberInfoInQzRespBean.MultiDeptInfoBean mainOrg = info.getMainOrgInfo();
                        if (defaultQzId == qzId && defaultVisible) {
                            this.mainCompanyRow.setVisibility(View.GONE);
                        } else {
                            this.mainCompanyRow.setVisibility(View.VISIBLE);
                        }
                        this.mainCompanyRow.setIndicatorVisible(false);
                        this.mainCompanyRow.setMaxLine(3);
                        this.mainCompanyRow.setLabelText(getString(R.string.organization));
                        this.mainCompanyRow.setSubStr(mainOrg.getCompanyName());
                        infoContainer.addView(mainCompanyContainer);

                        this.mainCompanyRow.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showCopyMenu(mainCompanyRow, mainOrg.getCompanyName());
                                return true;
                            }
                        });
                    }
                }
                if("main_dept_name".equals(fieldName)) {
                    if (info != null && info.getMainOrgInfo() != null  && !TextUtils.isEmpty(info.getMainOrgInfo().getDeptName())) {

                        final MemberInfoInQzRespBean.MultiDeptInfoBean mainOrg = info.getMainOrgInfo();

                        if (defaultQzId == qzId && defaultVisible) {
                            this.mainDeptRow.setVisibility(View.GONE);
                        } else {
                            this.mainDeptRow.setVisibility(View.VISIBLE);
                        }
                        // Tells the host whether the department has sub-departments; the host has
                        // to be a UserInfoActivity for this cast.
                        if (getActivity() != null) {
                            ((UserInfoActivity) getActivity()).setFromGroup(mainOrg.isHaveSub());
                        }
                        this.mainDeptRow.setMaxLine(3);
                        this.mainDeptRow.setLabelText(getString(R.string.department));
                        this.mainDeptRow.setSubStr(mainOrg.getDeptName());
                        infoContainer.addView(mainDeptContainer);

                        this.mainDeptRow.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showCopyMenu(mainDeptRow, mainOrg.getDeptName());
                                return true;
                            }
                        });

                        // A tap does anything only when isDeptlistCanClick is true. A department
                        // with sub-departments opens ContactsGroupActivity at that department;
                        // otherwise ContactsGroupMemberActivity lists its members. Both carry type
                        // 4 and this qzId.
                        if (mainOrg.isDeptlistCanClick()) {
                            this.mainDeptRow.setOnClickListener(new AntiFastClickListener() {
                                @Override
                                protected void onValidClick(View v) {
                                    Intent i = new Intent();
                                    if (mainOrg.isHaveSub()) {
                                        i.setClass(getContext(), ContactsGroupActivity.class);
                                        i.putExtra("extra_nav_left_type", "nav_left_type_both");
                                        i.putExtra("type", 4);
                                        i.putExtra("extra_dept_name", mainOrg.getDeptName());
                                        i.putExtra("model", 0);
                                        i.putExtra("id", mainOrg.getDeptId());
                                        i.putExtra("extra_space_id", qzId);
                                    } else {
                                        i.setClass(getContext(), ContactsGroupMemberActivity.class);
                                        i.putExtra("id", mainOrg.getDeptId());
                                        i.putExtra("group_name", mainOrg.getDeptName());
                                        i.putExtra("type", 4);
                                        i.putExtra("extra_space_id", qzId);
                                    }
                                    startActivity(i);
                                }
                            });
                            this.mainDeptRow.setIndicatorVisible(true);
                        } else {
                            this.mainDeptRow.setIndicatorVisible(false);
                        }
                    }
                }

                // Shown whenever a position name exists, with no default-space hiding; a non-empty
                // position description adds an indicator and a tap that opens PostDescDialog.
                if("main_position_name".equals(fieldName)) {
                    if(info != null && info.getMainOrgInfo() != null  && !TextUtils.isEmpty(info.getMainOrgInfo().getPositionName())) {
                        final MemberInfoInQzRespBean.MultiDeptInfoBean mainOrg = info.getMainOrgInfo();

                        this.mainPostRow .setVisibility(View.VISIBLE);
                        this.mainPostRow .setMaxLine(3); //允许换行
                        this.mainPostRow.setLabelText(getString(R.string.post));
                        this.mainPostRow.setSubStr(mainOrg.getPositionName());
                        this.mainPostRow.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showCopyMenu(mainPostRow, mainOrg.getPositionName());
                                return true;
                            }
                        });
                        infoContainer.addView(mainPostContainer);

                        if (TextUtils.isEmpty(mainOrg.getPositionDesc())) {
                            this.mainPostRow.setIndicatorVisible(false);
                        } else {
                            this.mainPostRow.setIndicatorVisible(true);
                            this.mainPostRow.setOnClickListener(new AntiFastClickListener() {
                                @Override
                                protected void onValidClick(View v) {
                                    // showDialog runs before bindPositionInfo, so the dialog is
                                    // filled after it is shown.
                                    PostDescDialog dialog = new PostDescDialog(getActivity());
                                    dialog.showDialog();
                                    dialog.bindPositionInfo(mainOrg);
                                }
                            });
                        }
                    }
                }

            }
        }

        // Shown per space through isShowWaterMark(qzId, 0). The text is the name of the user held
        // by UserInfoManager plus a suffix built from that user's mobile and email, not from the
        // viewed member's.
        if (QzCacheManager.getInstance().isShowWaterMark(qzId, 0)) {
            UserData userData = UserInfoManager.getInstance().getUserInfo();
            String watermarkSuffix = WatermarkUtil.getWatermarkSuffix(userData.getMobilePhone(), userData.getEmail());

            waterMarkText.setText(userData.getName() + watermarkSuffix);
            waterMarkText.setVisibility(View.VISIBLE);
        } else {
            waterMarkText.setVisibility(View.GONE);
        }
        // Runs last so that the measurement includes every row just added.
        reportContentHeight();
    }

    /**
     * Measures the whole content off-screen and passes the height to the host. The width is the
     * screen width minus the tab margin on both sides, given as AT_MOST, and the height is
     * UNSPECIFIED, so the tree reports its natural height. Example: a 1080 px screen with a 32 px
     * margin allows at most 1016 px. A host other than UserInfoActivity gets nothing.
     */
    private void reportContentHeight() {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(SystemUtil.getScreenWidth(getContext()) - this.getResources().getDimensionPixelSize(R.dimen.user_info_tab_margin) * 2, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootView.measure(widthSpec, heightSpec);
        int measuredHeight = rootView.getMeasuredHeight();
        FragmentActivity activity = getActivity();
        if (activity instanceof UserInfoActivity) {
            ((UserInfoActivity) activity).updateContentHeight(measuredHeight);
        }
    }


    /**
     * Always returns true, so the long press is consumed even when data is missing. The view id
     * picks which field of the current base info is copied; it is read at press time, so it
     * matches the latest bind. The main company, department and post rows use their own listeners
     * from bindCompanyInfo instead.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (memberInfo == null) return true;
            MemberInfoInQzRespBean.QzBaseInfoBean qzBaseInfoBean = memberInfo.getQzBaseInfo();
            if (qzBaseInfoBean == null) return true;
            switch (v.getId()) {
                case R.id.uir_name:
                    showCopyMenu(uirNameRow, qzBaseInfoBean.getMpName());
                    break;
                case R.id.english_name:
                    showCopyMenu(englishNameRow, qzBaseInfoBean.getEnglishName());
                    break;
                case R.id.other_name:
                    showCopyMenu(otherNameRow, qzBaseInfoBean.getOtherName());
                    break;
                case R.id.uir_job_number:
                    showCopyMenu(jobNumberRow, qzBaseInfoBean.getJobNumber());
                    break;
                case R.id.uir_work_email:
                    showCopyMenu(workEmailRow, qzBaseInfoBean.getWorkEmail());
                    break;
                case R.id.uir_work_tel:
                    showCopyMenu(workTelRow, qzBaseInfoBean.getWorkTelphone());
                    break;
                case R.id.uir_work_address:
                    showCopyMenu(workAddressRow, qzBaseInfoBean.getPosition());
                    break;
                case R.id.uir_job_level:
                    showCopyMenu(jobLevelRow, qzBaseInfoBean.getJobLevel());
                    break;
                case R.id.uir_work_phone:
                    showCopyMenu(workPhoneRow, qzBaseInfoBean.getWorkMobile());
                    break;
                case R.id.work_phone2:
                    showCopyMenu(workPhone2Row, qzBaseInfoBean.getWorkMobile2());
                    break;
                case R.id.uir_office_desk:
                    showCopyMenu(officeDeskRow, qzBaseInfoBean.getOfficeDesk());
                    break;
                case R.id.uir_org_leader:
                    // Leader rows copy the leader's member name; a missing leader copies nothing.
                    if (qzBaseInfoBean.getOrgLeader() != null) {
                        showCopyMenu(orgLeaderRow, qzBaseInfoBean.getOrgLeader().getMemberName());
                    }
                    break;
                case R.id.uir_dept_branch_leader:
                    if (qzBaseInfoBean.getDeptBranchLeader() != null) {
                        showCopyMenu(deptBranchLeaderRow, qzBaseInfoBean.getDeptBranchLeader().getMemberName());
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Shared by every clickable row and block and dispatched on view id; each branch reads
     * memberInfo again and returns quietly when the data it needs is absent.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.ll_honor:
                    // 打开授权页面
                    requestAuthCode(2);

                    if (isVisible()) {
                        ((MFragmentActivity) getActivity()).setProgressCancelable(true);
                        ((MFragmentActivity) getActivity()).showProgressDialog("");
                    }

                    break;
                case R.id.ll_schedule:

                    // Both the schedule and the speech block need memberCard; without it the tap
                    // does nothing.
                    if(memberCard == null) return;
                    RedirectHelper.startSchedule(getActivity(),memberId);

                    break;

                case R.id.ll_his_speech:
                    if(memberCard == null) return;
                    try {
                    // The speech screen gets the string form of a UserData built from the card's
                    // id, phone and name; a JSONException is only printed.
                    RedirectHelper.startFeed(getActivity(), UserData.newInstance(memberCard.getMemberId(),memberCard.getPhone(),memberCard.getName()).toString());
                    } catch (JSONException e) {
                            e.printStackTrace();
                    }



                    break;
                case R.id.uir_work_phone:
                case R.id.work_phone2:
                    if (memberInfo == null) return;

                    // Both mobile rows share this branch; the view id picks which number is sent,
                    // along with the profile name and the getDuduPowerStatus value.
                    numberType = UserInfoActivity.NumberType.MOBILE;
                    MemberInfoInQzRespBean.QzBaseInfoBean info = memberInfo.getQzBaseInfo();
                    if (info != null && numberCallback != null) {

                        String round = v.getId() == R.id.uir_work_phone ? info.getWorkMobile() : info.getWorkMobile2();
                        numberCallback.onNumberClick(round, numberType, info.getMpName(),info.getDuduPowerStatus());
                    }
                    break;
                case R.id.uir_work_tel:
                    if (memberInfo == null) return;

                    numberType = UserInfoActivity.NumberType.TEL;
                    MemberInfoInQzRespBean.QzBaseInfoBean info1 = memberInfo.getQzBaseInfo();
                    if (info1 != null && numberCallback != null) {
                        numberCallback.onNumberClick(info1.getWorkTelphone(), numberType, info1.getMpName(), info1.getDuduPowerStatus());
                    }
                    break;
                case R.id.uir_work_email:
                    if (memberInfo == null) return;
                    MemberInfoInQzRespBean.QzBaseInfoBean info2 = memberInfo.getQzBaseInfo();
                    if (info2 == null) return;
                    if (TextUtils.isEmpty(info2.getWorkEmail())) {
                        ToastUtil.showToast(getContext(), R.string.work_email_is_empty);
                        return;
                    }
                    // The mail composer opens only when isMessage is true on the loaded bean;
                    // otherwise the tap ends silently.
                    if(!containMailListInfo.isMessage()) return;
                    sendMail();
                    break;
                case R.id.uir_superior:
                    if (memberInfo == null) return;
                    MemberInfoInQzRespBean.QzBaseInfoBean info3 = memberInfo.getQzBaseInfo();
                    if (info3 == null) return;

                    MemberInfoInQzRespBean.QzBaseInfoBean.SuperiorInfoBean superiorInfo = info3.getSuperiorInfo();
                    if(superiorInfo == null) return;
                    // Opens the superior's profile in the same space; the organisation leader,
                    // branch leader and department manager branches below work the same way.
                    UserInfoActivity.startInSpace(getContext(), superiorInfo.getMemberId(), qzId);
                    break;
                case R.id.uir_subordinate:
                    // Opens the member list with type 15 for memberId; this branch does not look
                    // at memberInfo.
                    Intent i = new Intent();
                    i.setClass(getContext(), ContactsGroupMemberActivity.class);
                    i.putExtra("type", 15);
                    i.putExtra("id", memberId);
                    i.putExtra("extra_space_id", qzId);
                    startActivity(i);
                    break;
                case R.id.iv_office_card:
                    if (memberInfo == null) return;
                    MemberInfoInQzRespBean.QzBaseInfoBean info4 = memberInfo.getQzBaseInfo();
                    if (info4 == null) return;
                    // The image browser receives a one-item list holding the work photo URL.
                    Intent i2 = new Intent(getContext(), ImageBrowserActivity.class);
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(info4.getWorkPhoto());
                    i2.putStringArrayListExtra("key_all_model_files_info", imageUrls);
                    i2.putExtra("image_browser_model", 273);
                    i2.putExtra("extra_type", 4371);
                    startActivity(i2);
                    break;
                case R.id.uir_org_leader:
                    if (memberInfo == null) return;
                    if (memberInfo.getQzBaseInfo() == null) return;
                    MemberInfoInQzRespBean.QzBaseInfoBean.OrganizationLeader orgInfo = memberInfo.getQzBaseInfo().getOrgLeader();
                    if (orgInfo == null) return;
                    UserInfoActivity.startInSpace(getContext(), orgInfo.getMemberId(), qzId);
                    break;
                case R.id.uir_dept_branch_leader:
                    if (memberInfo == null) return;
                    if (memberInfo.getQzBaseInfo() == null) return;
                    MemberInfoInQzRespBean.QzBaseInfoBean.DeptBranchLeader branchLeader = memberInfo.getQzBaseInfo().getDeptBranchLeader();
                    if (branchLeader == null) return;
                    UserInfoActivity.startInSpace(getContext(), branchLeader.getMemberId(), qzId);
                    break;
                case R.id.uir_dept_manager:
                    if (memberInfo == null) return;
                    MemberInfoInQzRespBean.QzBaseInfoBean info6 = memberInfo.getQzBaseInfo();
                    if (info6 == null) return;
                    MemberInfoInQzRespBean.QzBaseInfoBean.SuperiorInfoBean deptManager = info6.getDeptManager();
                    if(deptManager == null) return;
                    UserInfoActivity.startInSpace(getContext(), deptManager.getMemberId(), qzId);
                    break;

            }
        }
    };

    /**
     * Builds the single-item copy popup once, with item id 0 and the label from R.string.copy. It
     * needs a context, so it runs from onCreateView.
     */
    private void setupCopyMenu() {
        copyMenu = new QuickAction(getContext());
        copyMenu.addActionItem(new ActionItem(0, getString(R.string.copy), null, false));
        copyMenu.setBackgroundResource(R.drawable.chat_item_copy);
        copyMenu.setAlign(0);
        copyMenu.showTop(true);
        copyMenu.setAnimStyle(5);
    }

    /**
     * Installs a listener that copies text, replacing the previous one, then shows the popup
     * anchored at view. Since the listener is replaced on every show, a tap copies the text of the
     * row that was long-pressed last. The text is handed to CopyUtil unchanged, even when empty.
     */
    private void showCopyMenu(View view, final String text) {
        copyMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                CopyUtil.copyMsg(getContext(), text);
            }
        });
        copyMenu.show(view);
    }

    /**
     * Fetches a code for qzId and routes it by type: 1 loads the honor count, 2 opens the
     * authorize web page; any other type only reaches the error tip.
     */
    private void requestAuthCode(final int type) {
        UserInfoApiManager.getCode(qzId, new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int status, Object response) {
                onCodeResult(status, (Jmodel) response);
            }

            // Results that arrive after the fragment has lost its activity are ignored.
            public void onCodeResult(final int status, Jmodel jmodel) {
                if (getActivity() == null) {
                    return;
                }

                ((MFragmentActivity) getActivity()).dismissProgressDialog();

                // The progress dialog is dismissed before this check, so it closes on failure too.
                if (!ResponseHelper.checkStatusCode(getActivity(), status, true) || jmodel == null) {
                    return;
                }

                // Only error_code "0" counts as success; data is cast to a string map and its
                // "code" entry is forwarded.
                if ("0".equals(jmodel.getError_code())) {
                    Map<String, String> map = (Map<String, String>) jmodel.getData();
                    String code = map.get("code");
                    switch (type) {
                        case 1:
                            loadHonorCount(code);
                            break;
                        case 2:
                            openAuthorizeWebPage(code);
                            break;
                    }
                }

                // Reached for success and failure alike; jmodel is handed over whatever its error
                // code.
                HttpResultUtil.showErrorByTipLevel(getActivity(), jmodel);
            }
        });
    }

    /**
     * Appends uid, code and qzId as query parameters to the user_detail URL and opens it in the
     * web browser. qzId here comes from UserInfoManager, not from this fragment. Example: a base
     * X, memberId 42, code ab1 and a UserInfoManager space of 7 give X?uid=42&code=ab1&qzId=7.
     */
    private void openAuthorizeWebPage(String code) {
        String url = authorizeInfo.getUser_detail();
        StringBuilder builder = new StringBuilder(url)
                .append("?uid=").append(memberId)
                .append("&").append("code=").append(code)
                .append("&qzId=").append(UserInfoManager.getInstance().getQzId());
        RedirectHelper.startWebBrowser(getActivity(), builder.toString(), false);
    }

    /**
     * Returns at once unless languageIsZHCN is true, leaving the honor block as it was. The power
     * list is flattened by stripping the brackets from Arrays.toString, so entries 3 and 7 become
     * "3, 7" with the space kept. The response string is parsed as JSON: code 0 shows the block
     * with the data field as its count, any other code hides it, and a parse error is only
     * printed.
     */
    private void loadHonorCount(String code) {
        if (!MultiLanguageUtil.getInstance().languageIsZHCN()) {
            return;
        }

        String powerList = Arrays.toString(authorizeInfo.getPower_qz_list()).replace("[", "").replace("]", "");
        UserInfoApiManager.getAppInfo(authorizeInfo.getApi_user(), powerList, String.valueOf(memberId), code, new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int status, Object response) {
                // A failed status or a null response leaves the honor block untouched.
                if (!ResponseHelper.checkStatusCode(getActivity(), status, true) || response == null) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject((String) response);
                    String honorCount = json.optString("data");
                    int retCode = json.optInt("code");
                    if (retCode == 0) {
                        honorView.setVisibility(View.VISIBLE);
                        honorCountText.setText(honorCount);
                    } else {
                        honorView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a one-entry recipient list from the string form of a UserData made of the member id,
     * work telephone and profile name, then opens the mail composer. If building the UserData
     * throws, the list stays empty and the composer still opens.
     */
    private void sendMail() {
        if (memberInfo == null) return;
        MemberInfoInQzRespBean.QzBaseInfoBean info = memberInfo.getQzBaseInfo();
        if (info == null) return;
        ArrayList<String> mails = new ArrayList();
        try {
            mails.add(UserData.newInstance(info.getMemberId(), info.getWorkTelphone(), info.getMpName()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RedirectHelper.sendMemail(getContext(), 0, mails, false); //发邮件
    }

    /**
     * Stored directly, so it replaces any callback given to newInstance.
     */
    public void setNumberListener(PhoneActionCallback listener) {
        this.numberCallback = listener;
    }

    /**
     * Implemented by the host to act on a tapped number: type is MOBILE, TEL or UNKNOWN for extend
     * fields, realName is the profile name or the extend field name, and duduPowerStatus2 comes
     * from the base info.
     */
    public interface PhoneActionCallback {
        void onNumberClick(String number, UserInfoActivity.NumberType type, String realName, int duduPowerStatus2);
    }

    /**
     * Null until a successful member load.
     */
    public MemberInfoInQzRespBean getMemberInfo() {
        return memberInfo;
    }

    public MemberInfoInQzRespContainMailListBean getContainMailListInfo() {
        return containMailListInfo;
    }

    /**
     * Returns 0 while the profile or its base info has not loaded.
     */
    public int getDuduPowerStatus2(){
        if(memberInfo != null && memberInfo.getQzBaseInfo() !=null){
            return memberInfo.getQzBaseInfo().getDuduPowerStatus();
        }
        return 0;
    }

    /**
     * Only a later bindCompanyInfo reads these values, so they must be set before the member load
     * completes to affect which rows show.
     */
    public void setDefaultVisibleAndQz(int defaultQzId, boolean defaultVisible) {
        this.defaultQzId = defaultQzId;
        this.defaultVisible = defaultVisible;
    }

    /**
     * Saves the two default values so they survive recreation; the ids come back from the
     * arguments instead.
     */
    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dfVisible", defaultVisible);
        outState.putInt("defaultQzId", defaultQzId);
    }

    @Override
    public void onViewStateRestored(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Without saved state the values from setDefaultVisibleAndQz are kept; with it, missing
        // keys fall back to false and 0.
        if (savedInstanceState != null) {
            defaultVisible = savedInstanceState.getBoolean("dfVisible", false);
            defaultQzId = savedInstanceState.getInt("defaultQzId", 0);
        }
    }
}
