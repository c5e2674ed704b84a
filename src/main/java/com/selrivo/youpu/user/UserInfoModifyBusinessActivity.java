/*
 * Shows a member's business profile inside one space or group: contact fields, up to five custom
 * fields, department and duty rows, and any supplier, conference and customer entries. init reads
 * the intent extras, binds the views, builds the avatar manager and starts a member-info request.
 * The request callback stores the parsed parts in fields and posts showCompanyInfo to the main
 * handler, which fills every section and calls addDeptItem for each department or duty row. The
 * edit button opens a web page with request code 0, and returning from it repeats the request.
 * Only companyUser is carried across saved instance state.
 */
package com.selrivo.youpu.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.adapter.ConferenceNameAdapter;
import com.selrivo.youpu.app.adapter.CustomerCategoryAdapter;
import com.selrivo.youpu.app.adapter.SupplierCategoryAdapter;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.SegmentTitleView;
import com.galnovex.chaoke.base.esn.vo.CompanyUser;
import com.galnovex.chaoke.base.esn.vo.CompanyUserContainMailListBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.MemberInfoInQzConference;
import com.galnovex.chaoke.base.esn.vo.MemberInfoInQzCustomer;
import com.galnovex.chaoke.base.esn.vo.MemberInfoInQzSupplier;
import com.galnovex.chaoke.base.esn.vo.User;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.entity.avatar.IUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务信息
 */
@Deprecated
public class UserInfoModifyBusinessActivity extends MFragmentActivity2 {

    /**
     * Log tag, used only when a request error carries an exception.
     */
    private final String tag = UserInfoModifyBusinessActivity.class.getSimpleName();

    /**
     * Space id from the "id" extra, or 0 when absent; it is sent as the crossSpaceId header and as
     * the qzid query value of the edit URL.
     */
    private int spaceId;

    private NavBar navBar; // 头部navbar
    private SegmentTitleView segmentTitle; // 所在空间/所在群组
    private LinearLayout companyInfoLayout; // 所在空间title
    private RelativeLayout groupLayout; // 所在群组title

    /*基本信息*/
    private View nameLayout;    //姓名
    private TextView nameText;    //姓名Text
    private TextView empNoText;    //工号Text
    private TextView workEmailText;    //企业邮箱Text
    private TextView phoneText;    //电话
    private TextView addressText;   //地址
    private TextView resumeText;    //简介
    private ImageView avatarView; // 头像

    /*头部*/
    private ImageView logoView; // 企业头像
    private TextView headerAdmin;   // 管理员
    private TextView headerName;    // 公司名

    /*业务信息*/
    private LinearLayout businessLayout; // 业务信息容器
    /**
     * Five fixed custom-field rows from the layout; each row has a layout, a label, a value and a
     * divider.
     */
    private RelativeLayout extentLayout1, extentLayout2, extentLayout3, extentLayout4, extentLayout5; //扩展字段
    private TextView extentLabel1, extentLabel2, extentLabel3, extentLabel4, extentLabel5;   //扩展字段（标题）
    private TextView extentValue1, extentValue2, extentValue3, extentValue4, extentValue5;   //扩展字段（内容）
    private View extentLine1, extentLine2, extentLine3, extentLine4, extentLine5;   //分割线
    /**
     * The four lists hold row 1 through row 5 in the same order, so index j addresses all four
     * views of the same row.
     */
    private List<RelativeLayout> extentLayouts;
    private List<TextView> extentLabels;
    private List<TextView> extentValues;
    private List<View> extentLines;

    // 部门职务
    private LinearLayout dutyLayout; // 部门职务容器
    private LinearLayout mainDutyLayout; // 主部门职务容器

    //所在供应商
    private LinearLayout supplierLayout;
    private LinearLayout conferenceLayout;
    private LinearLayout customerLayout;
    private RecyclerView supplierRecycler;
    private RecyclerView conferenceRecycler;
    private RecyclerView customerRecycler;
    /**
     * Written in the request callback just before showCompanyInfo is posted, and read there; a
     * null or empty list hides the matching section.
     */
    private MemberInfoInQzSupplier supplierInfo;
    private MemberInfoInQzConference conferenceInfo;
    private MemberInfoInQzCustomer customerInfo;
    /**
     * Staff record for this space; when it is null showCompanyInfo fills only the three list
     * sections. It is the only field saved and restored with instance state.
     */
    private CompanyUser companyUser;
    /**
     * Kept in a field because the anonymous IUser in showCompanyInfo reads it each time one of its
     * getters is called.
     */
    private CompanyUser.CompanyBaseInfo companyBaseInfo;
    private CompanyUserContainMailListBean userInfoBean;
    /**
     * From the "isDiworkGroup" extra, default false; updateTitle uses it to pick the title and
     * which header layout is shown.
     */
    private boolean isGroup;
    // 头像
    private AvatarManager avatarManager;

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra gives spaceId 0 and a non-group page.
        spaceId = getIntent().getIntExtra("id", 0);
        isGroup = getIntent().getBooleanExtra("isDiworkGroup", false);
        setContentView(R.layout.user_info_modify_business);
        navBar = findViewById(R.id.nav_bar);
        //所在空间
        companyInfoLayout = findViewById(R.id.ll_companyinfo);
        segmentTitle = findViewById(R.id.stv_title);
        //所在群组
        groupLayout = findViewById(R.id.rl_group);

        //部门职务
        dutyLayout = findViewById(R.id.ll_duty);
        mainDutyLayout = findViewById(R.id.ll_main_duty);

        //logo
        logoView = findViewById(R.id.logo);
        //管理员
        headerAdmin = findViewById(R.id.header_admin);
        //公司
        headerName = findViewById(R.id.header_name);
        //姓名
        nameLayout = findViewById(R.id.name_rl);
        nameText = findViewById(R.id.tv_name);

        //电话
        phoneText = findViewById(R.id.tv_phone);
        //工号
        empNoText = findViewById(R.id.tv_empno);

        //简介
        resumeText = findViewById(R.id.tv_resume);
        businessLayout = findViewById(R.id.ll_business);
        //邮箱
        workEmailText = findViewById(R.id.tv_work_email);
        addressText = findViewById(R.id.tv_work_address);
        //个人头像
        avatarView = findViewById(R.id.employee_avatar_iv);
        // The listener below chooses its action by the clicked view's id: the back button or the
        // edit text.
        navBar.setOnClickListener(clickListener);

        // Filled below in row order 1 to 5, which the index-based loop in showCompanyInfo depends
        // on.
        extentLayouts = new ArrayList<>();
        extentLabels = new ArrayList<>();
        extentValues = new ArrayList<>();
        extentLines = new ArrayList<>();
        //扩展字段布局
        extentLayout1 = findViewById(R.id.rt_extent1);
        extentLayout2 = findViewById(R.id.rt_extent2);
        extentLayout3 = findViewById(R.id.rt_extent3);
        extentLayout4 = findViewById(R.id.rt_extent4);
        extentLayout5 = findViewById(R.id.rt_extent5);
        //扩展字段（标题）
        extentLabel1 = findViewById(R.id.tv_extent1_label);
        extentLabel2 = findViewById(R.id.tv_extent2_label);
        extentLabel3 = findViewById(R.id.tv_extent3_label);
        extentLabel4 = findViewById(R.id.tv_extent4_label);
        extentLabel5 = findViewById(R.id.tv_extent5_label);
        //扩展字段（内容）
        extentValue1 = findViewById(R.id.tv_extent1);
        extentValue2 = findViewById(R.id.tv_extent2);
        extentValue3 = findViewById(R.id.tv_extent3);
        extentValue4 = findViewById(R.id.tv_extent4);
        extentValue5 = findViewById(R.id.tv_extent5);
        //扩展字段（分割线）
        extentLine1 = findViewById(R.id.line_extent1);
        extentLine2 = findViewById(R.id.line_extent2);
        extentLine3 = findViewById(R.id.line_extent3);
        extentLine4 = findViewById(R.id.line_extent4);
        extentLine5 = findViewById(R.id.line_extent5);

        extentLayouts.add(extentLayout1);
        extentLayouts.add(extentLayout2);
        extentLayouts.add(extentLayout3);
        extentLayouts.add(extentLayout4);
        extentLayouts.add(extentLayout5);

        extentLabels.add(extentLabel1);
        extentLabels.add(extentLabel2);
        extentLabels.add(extentLabel3);
        extentLabels.add(extentLabel4);
        extentLabels.add(extentLabel5);

        extentValues.add(extentValue1);
        extentValues.add(extentValue2);
        extentValues.add(extentValue3);
        extentValues.add(extentValue4);
        extentValues.add(extentValue5);

        extentLines.add(extentLine1);
        extentLines.add(extentLine2);
        extentLines.add(extentLine3);
        extentLines.add(extentLine4);
        extentLines.add(extentLine5);


        supplierLayout = findViewById(R.id.ll_supplier);
        conferenceLayout = findViewById(R.id.ll_conference);
        customerLayout = findViewById(R.id.ll_customer);
        conferenceRecycler = findViewById(R.id.recyclerview_conference);
        supplierRecycler = findViewById(R.id.recyclerview_supplier);
        customerRecycler = findViewById(R.id.recyclerview_customer);
        // avatarManager must exist before showCompanyInfo runs, because that method loads the
        // company logo through it. updateTitle depends only on isGroup, so running it after the
        // request starts changes nothing.
        initAvatar();
        loadUserInfo();
        updateTitle();
    }

    /**
     * Switches between group mode and space mode: it sets the nav title and segment title, and
     * shows the group header or the company header but never both.
     */
    private void updateTitle() {
        if (isGroup) {
            navBar.setTitle(R.string.group_info);
            companyInfoLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.VISIBLE);
            segmentTitle.setTitle(getString(R.string.user_this_group));
        } else {
            navBar.setTitle(R.string.room_info);
            companyInfoLayout.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.GONE);
            segmentTitle.setTitle(getString(R.string.user_this_space));
        }

    }

    /**
     * Avatar radius is the menu avatar width dimension, converted to whole pixels by the cast. The
     * default company icon is shown until the real logo loads.
     */
    private void initAvatar() {
        AvatarBuild builder = new AvatarBuild(this);
        int width = (int) getResources().getDimension(R.dimen.menu_avatar_width);
        builder.setAvatarRadius(width);
        avatarManager = builder.build();
        avatarManager.setPreShowBitmap(R.drawable.icon_company_default);
    }

    /**
     * Fills the page from the fields set by the request callback. Each of the three list sections
     * is shown only when its info object is non-null and its list is non-empty, and a new adapter
     * is built on every call. Everything after the companyUser check needs the staff record.
     */
    private void showCompanyInfo() {
        //所在供应商
        if (supplierInfo != null && !CollectionsUtil.isListEmpty(supplierInfo.list)) {
            supplierLayout.setVisibility(View.VISIBLE);
            SupplierCategoryAdapter adapter = new SupplierCategoryAdapter(context, supplierInfo.list);
            adapter.setBackgroundColorRes(R.color.color_ed);
            supplierRecycler.setLayoutManager(new LinearLayoutManager(context));
            supplierRecycler.setAdapter(adapter);
        } else {
            supplierLayout.setVisibility(View.GONE);
        }
        //所在会议
        if (conferenceInfo != null && !CollectionsUtil.isListEmpty(conferenceInfo.list)) {
            conferenceLayout.setVisibility(View.VISIBLE);
            ConferenceNameAdapter adapter = new ConferenceNameAdapter(context, conferenceInfo.list);
            adapter.setBackgroundColorRes(R.color.color_ed);
            conferenceRecycler.setLayoutManager(new LinearLayoutManager(context));
            conferenceRecycler.setAdapter(adapter);
        } else {
            conferenceLayout.setVisibility(View.GONE);
        }
        //所在客户
        if (customerInfo != null && !CollectionsUtil.isListEmpty(customerInfo.list)) {
            customerLayout.setVisibility(View.VISIBLE);
            CustomerCategoryAdapter adapter = new CustomerCategoryAdapter(context, customerInfo.list);
            adapter.setBackgroundColorRes(R.color.color_ed);
            customerRecycler.setLayoutManager(new LinearLayoutManager(context));
            customerRecycler.setAdapter(adapter);
        } else {
            customerLayout.setVisibility(View.GONE);
        }
        // Without a staff record the name, contact, custom-field and department views keep
        // whatever they already show.
        if (companyUser == null) {
            return;
        }
        //获取人名
        companyBaseInfo = companyUser.getCompanyBaseInfo();
        //Title name
        nameText.setText(companyBaseInfo.getMpName());

        headerName.setText(companyBaseInfo.getMpCompany());
        //管理员
        headerAdmin.setText(getString(R.string.zhu_admin) + companyBaseInfo.getCompanyAdmin());

        //显示头像
        avatarManager.loadAvatarOnRoute(new IUser() {
            @Override
            public String getName() {
                return companyBaseInfo.getCompanyName();
            }

            @Override
            public String getId() {
                return String.valueOf(companyBaseInfo.getCompanyId());
            }

            @Override
            public String getIcon() {
                // The logo path gets a thumbnail suffix, so "logo/abc" is requested as
                // "logo/abc.thumb.jpg".
                return companyBaseInfo.getCompanyLogo() + ".thumb.jpg";
            }
        }, AvatarType.user, logoView);

        //地址

        addressText.setText(companyBaseInfo.getOfficeDesk());
        workEmailText.setText(companyBaseInfo.getWorkEmail());

        //电话
        phoneText.setText(companyBaseInfo.getWorkTelphone());
        empNoText.setText(companyBaseInfo.getJobNumber());
        /**
         * 扩展字段
         */

        if (null != companyBaseInfo.getExtend() && companyBaseInfo.getExtend().size() > 0) {
            // size is the smaller of the list length and 5. With 7 entries, rows 1 to 5 get
            // entries 0 to 4 and the last two entries are not shown. With 3 entries, rows 1 to 3
            // are shown and the divider of row 3 is hidden.
            int size;
            if (companyBaseInfo.getExtend().size() < 5) {
                size = companyBaseInfo.getExtend().size();
            } else {
                size = 5;
            }
            // This loop only makes rows visible and hides the last shown row's divider. Rows at
            // index size and above, and the other dividers, keep whatever visibility they already
            // have.
            for (int j = 0; j < size; j++) {
                // The extend list is read as User.ExtendBean entries, whose name goes in the label
                // and whose value goes in the text.
                extentLabels.get(j).setText(((User.ExtendBean) companyBaseInfo.getExtend().get(j)).getName());
                extentValues.get(j).setText(((User.ExtendBean) companyBaseInfo.getExtend().get(j)).getValue());
                extentLayouts.get(j).setVisibility(View.VISIBLE);
                if (j == size - 1) {
                    extentLines.get(j).setVisibility(View.GONE);
                }
            }
        }
        //显示个人头像
        ImageLoader.getInstance().displayImage(companyBaseInfo.getWorkPhoto(), avatarView,
                ImageLoaderUtil.getDisplayImageOptions(R.drawable.employee_avatar_default,
                        new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer()));

        /**
         * 部门职务
         */
        List<CompanyUser.DeptInfo> deptInfoList = companyUser.getDeptInfoList();
        // Both containers are cleared first, so a reload after editing rebuilds the rows instead
        // of adding copies.
        dutyLayout.removeAllViews();
        mainDutyLayout.removeAllViews();
        if (deptInfoList != null && deptInfoList.size() > 0) {
            // Main and part-time rows use separate counters, one per container. Each counter is
            // raised after every row added, so it always equals that container's child count and
            // each row is appended at the end.
            int indexMain = 0;
            int indexOther = 0;
            // For each item, rows are added in this order: company (type 2), department (1), duty
            // (0), position (3), skipping empty fields. For example, a main item with a company
            // and a duty but no department gives company at 0 and duty at 1 in mainDutyLayout.
            for (CompanyUser.DeptInfo item : deptInfoList) {

                //主职
                if (item != null && item.is_main()) {

                    if (item != null && !TextUtils.isEmpty(item.getCompany())) {
                        // 加载企业数据
                        addDeptItem(indexMain, item, 2, true);
                        indexMain++;
                    }

                    if (item != null && !TextUtils.isEmpty(item.getDeptName())) {
                        // 加载部门数据
                        addDeptItem(indexMain, item, 1, true);
                        indexMain++;
                    }
                    if (item != null && !TextUtils.isEmpty(item.getDuty())) {
                        // 加载职位
                        addDeptItem(indexMain, item, 0, true);
                        indexMain++;
                    }
                    if (item != null && !TextUtils.isEmpty(item.getPositionName())) {
                        // 加载岗位
                        addDeptItem(indexMain, item, 3, true);
                        indexMain++;
                    }

                } else if (item != null) {
                    //兼职
                    if (!TextUtils.isEmpty(item.getCompany())) {
                        // 加载企业数据
                        addDeptItem(indexOther, item, 2, false);
                        indexOther++;
                    }
                    if (!TextUtils.isEmpty(item.getDeptName())) {
                        // 加载部门数据
                        addDeptItem(indexOther, item, 1, false);
                        indexOther++;
                    }

                    if (!TextUtils.isEmpty(item.getDuty())) {
                        // 加载职位
                        addDeptItem(indexOther, item, 0, false);
                        indexOther++;
                    }
                    if (!TextUtils.isEmpty(item.getPositionName())) {
                        // 加载岗位
                        addDeptItem(indexOther, item, 3, false);
                        indexOther++;
                    }

                }


            }

        }
    }

    //公共填充部门、职务的数据
    private void addDeptItem(int index, CompanyUser.DeptInfo deptInfo, int type, boolean isMain) {
        // Inflates one label/value row into mainDutyLayout for main items, or into dutyLayout
        // otherwise, and inserts it at index. type selects the field: 0 duty, 1 department, 2
        // company, 3 position. Any other value still adds the row but sets neither text.
        View childView;
        if (isMain) {
            // Inflating against the target parent without attaching gives the row that parent's
            // layout params; it is attached by the addView call below at the requested index.
            childView = LayoutInflater.from(context).inflate(
                    R.layout.user_info_modify_item, mainDutyLayout, false);
        } else {
            childView = LayoutInflater.from(context).inflate(
                    R.layout.user_info_modify_item, dutyLayout, false);
        }
        TextView tvLabel = childView.findViewById(R.id.tv_x_label);
        TextView tvValue = childView.findViewById(R.id.tv_x);
        TextView tvPartTime = childView.findViewById(R.id.tv_jianzhi_label);

        if (isMain) {
            mainDutyLayout.addView(childView, index);
        } else {
            dutyLayout.addView(childView, index);
        }
        // The part-time label appears only on rows for non-main departments.
        if (!isMain) {
            tvPartTime.setVisibility(View.VISIBLE);
        }

        switch (type) {
            case 0:
                // 职位
                tvLabel.setText(context.getResources().getText(
                        R.string.user_dp));
                tvValue.setText(deptInfo.getDuty());
                break;
            case 1:
                // 部门
                tvLabel.setText(context.getResources().getText(
                        R.string.user_dept));
                tvValue.setText(deptInfo.getDeptName());
                break;

            case 2:
                // 企业
                tvLabel.setText(context.getResources().getText(
                        R.string.user_org));
                tvValue.setText(deptInfo.getCompany());
                break;

            case 3:
                // 岗位名称
                tvLabel.setText(context.getResources().getText(
                        R.string.post));
                tvValue.setText(deptInfo.getPositionName());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        companyUser = (CompanyUser) savedInstanceState.getSerializable("user_info");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the edit page started from the nav bar. Any result code from it triggers a
        // fresh request, so edits made in the web page are shown.
        if (requestCode == 0) {
            loadUserInfo();
        }
    }

    //获取用户信息
    private void loadUserInfo() {
        // Only the crossSpaceId header identifies the space; the body is null.
        Map<String, String> headerMaps = new HashMap<>();
        headerMaps.put("crossSpaceId", String.valueOf(spaceId));
        HttpParam httpParam = new HttpParam(UrlConsts.URL_MEMBER_INFO_IN_QZ_FOR_519, headerMaps, null);
        httpParam.setRetry(true);
        // The callback reaches views only through runnables posted to the main handler.
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult r) {


                // A null result shows a load-failure toast and leaves all fields unchanged.
                if (r == null) {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(UserInfoModifyBusinessActivity.this, "获取我的个人资料失败");
                        }
                    });
                    return;
                }

                // The response is parsed as a Jmodel wrapping CompanyUserContainMailListBean. Only
                // the string "0" in error_code counts as success; any other value, including null,
                // is passed to showErrorByTipLevel.
                final Jmodel<CompanyUserContainMailListBean> model = GsonUtils.getJmodel(r.getResult(), CompanyUserContainMailListBean.class);


                if (!"0".equals(model.getError_code())) {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            HttpResultUtil.showErrorByTipLevel(YouPuApplication.getContext(), model);
                        }
                    });
                    return;
                }


                // Success with null data is treated the same way as a null result.
                userInfoBean = model.getData();
                if (userInfoBean == null) {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(UserInfoModifyBusinessActivity.this, "获取我的个人资料失败");
                        }
                    });
                    return;
                }

                // All four fields are assigned before showCompanyInfo is posted, so the posted run
                // sees a complete set from the same response.
                companyUser = userInfoBean.staff_info;
                supplierInfo = userInfoBean.supplier;
                conferenceInfo = userInfoBean.conference;
                customerInfo = userInfoBean.custom;
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showCompanyInfo();
                    }
                });
            }

            @Override
            public void onError(HttpExceptionResult error) {
                // Errors are only logged, and only when an exception is attached; the page keeps
                // whatever it last showed.
                if (error.getException() != null) {
                    MLog.i(tag, "error code is " + error.getException().getErrorCode());
                    // 请求用户数据出错
                }
            }

        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onRestoreInstanceState; only the staff record is written.
        outState.putSerializable("user_info", companyUser);
    }

    /**
     * Handles nav bar clicks through onValidClick; the back button goes back and the edit text
     * opens the edit page.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int i = v.getId();
            if (i == R.id.nav_left_bt) {
                onBackPressed();

            } else if (i == R.id.nav_right_tv) {   // 编辑
                // The edit page is the company-info edit URL with the space id as qzid; for
                // example, spaceId 12 gives the base URL followed by "?qzid=12".
                String editUrl = UrlConsts.getCompanyInfoEditUrl() + "?qzid=" + spaceId;
                Intent intentHtml = new Intent(context, WebBrowserActivity.class);
                intentHtml.putExtra("url", editUrl);
                intentHtml.putExtra("extra_nav_hidden", false);
                // Request code 0 is what onActivityResult checks to reload the data after editing.
                startActivityForResult(intentHtml, 0);

            }

        }

    };

}
