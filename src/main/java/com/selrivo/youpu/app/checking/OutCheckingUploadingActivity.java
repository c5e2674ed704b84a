/*
 * Collects one field check-in and submits it to the server: a picked location, an optional photo,
 * the leader's name, client and organisation text, an optional project and section with a sign
 * type, and an optional date range. onCreate binds the views, reads the start location from the
 * intent, and asks the server for the leader and the sign types. A camera click goes through a
 * permission check to the capture screen; the returned photo is scaled, shown, and saved as a copy
 * on a worker thread, which then sets picReady. On submit, a ready copy sends the flow through
 * uploadHandler: uploadPhoto encrypts and uploads on a thread, message 0 comes back on the main
 * thread, and only a non-empty uploadedImageUrl leads to submitRegister; otherwise submitRegister
 * runs directly. The static projectList is filled by the section response and read when a project
 * comes back from the picker.
 */
package com.selrivo.youpu.app.checking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.CheckingSelectLocationBean;
import com.selrivo.youpu.app.checking.bean.PmpProject;
import com.selrivo.youpu.app.checking.bean.PmpSection;
import com.selrivo.youpu.app.checking.bean.PmpSignType;
import com.selrivo.youpu.app.checking.custom.view.OutCheckingExplainView;
import com.selrivo.youpu.app.checking.custom.view.RelevanceAddCheckingView;
import com.selrivo.youpu.app.checking.custom.view.RelevanceProjectView;
import com.selrivo.youpu.app.checking.files.CheckingStorageDir;
import com.selrivo.youpu.app.checking.files.CheckingUtils;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestGetLeader;
import com.selrivo.youpu.app.checking.http.request.RequestPMPGetSection;
import com.selrivo.youpu.app.checking.http.request.RequestPMPGetSignTypeList;
import com.selrivo.youpu.app.checking.http.request.RequestUpRegister;
import com.selrivo.youpu.app.checking.http.request.RequestUploadImage;
import com.selrivo.youpu.app.checking.http.response.ResponseGetLeader;
import com.selrivo.youpu.app.checking.http.response.ResponsePMPGetSection;
import com.selrivo.youpu.app.checking.http.response.ResponsePMPGetSignTypeList;
import com.selrivo.youpu.app.checking.http.response.ResponseUpRegister;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CharacterView;
import com.galnovex.email.utils.EmailContactUtil;
import com.galnovex.email.utils.ToastUtils;
import com.galnovex.sns.im.base.permission.PermissionsActivity;
import com.galnovex.sns.im.base.permission.PermissionsChecker;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the photo view, the date-range view and the project view,
 * so their events arrive as the callback methods below and update the fields that submitRegister
 * reads.
 */
public class OutCheckingUploadingActivity extends CheckingBaseActivity implements
        OutCheckingExplainView.OnCameraClickListener, RelevanceAddCheckingView.OnCheckingChangeListener,
        RelevanceProjectView.OnSignTypeListener, RelevanceProjectView.OnProjectItemClickListener,
        RelevanceProjectView.OnPmpTypeCheckedListener, PermissionCallBack {
    /**
     * Request code that onActivityResult matches to handle the captured photo.
     */
    private static int REQUEST_PHOTO = 1;
    /**
     * Request code for the map picker; its result reloads the location the same way the starting
     * intent does.
     */
    private static int REQUEST_LOCATION = 2;
    private static int REQUEST_PERMISSION = 1;
    /**
     * Public so the picker screen can receive it as its "TYPE" extra; onActivityResult uses it to
     * tell a project result from a section result.
     */
    public static int REQUEST_PROJECT = 100;
    public static int REQUEST_SECTION = 101;
    /**固定的定位*/
    private CheckingSelectLocationBean selectedLocation;
    private PermissionsChecker permissionsChecker; // 权限检测器

    // view
    private RelativeLayout locationLayout;
    private CharacterView logoView;
    private TextView bossNameView;
    private TextView submitView;
    private TextView locationView;
    private OutCheckingExplainView explainView;
    private Bitmap photoBitmap;// 照片
    private TextView clientNameView; // 客户名称
    private TextView organizationView; // 操作组织
    private RelevanceProjectView projectView; // 工地信息
    private RelevanceAddCheckingView addCheckingView; // 调休

    private String leaderUid; // 领导uid
    private String leaderName; // 领导姓名
    private String dateValue; // 日期
    private String startDateValue; // 日期开始时间
    private String endDateValue; // 日期结束时间
    private String cause = "";// 申请理由
    private String remark = "";// 备注
    private String reasonValue; // 调休理由
    private boolean hasDateRange = false; // 是否包含了调休日期
    /**
     * True while the project sign toggle is on; only then does submitRegister require a project
     * name.
     */
    private boolean signToggleOn = false;
    private List<PmpSignType> signTypes; // 项目标签
    private PmpProject selectedProject; // 项目
    private PmpSection selectedSection; // 当前阶段
    /**
     * Static and shared: sectionCallback replaces it only with a non-empty list, onActivityResult
     * searches it by project name, and onDestroy sets it to null, so readers must handle null.
     */
    public static List<PmpProject> projectList = new ArrayList<>(); // 项目列表
    private String signTypeError = ""; // 获取签到类型错误
    /**
     * Changed by onSignTypeSelected; submitRegister uses it only to pick which prompt to show when
     * no project is chosen.
     */
    private String signTypeCode = "DIC_SignType001";
    /**
     * Set to true by the save thread after the compressed copy is written; together with that file
     * existing, it decides whether submit uploads a photo first.
     */
    private boolean picReady = false; // 图片已准备好
    private int uploadRequestCode = 10010; // 图片处理通知
    /**
     * Stays empty until an upload reply carries a "link"; submitRegister sends it as the photo
     * field, so a submit without a photo sends an empty string.
     */
    private String uploadedImageUrl = ""; // 上传图片后的url值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before init, because loadLocationFromIntent writes to locationView
        // and initExplainView uses explainView, and both are null until they are found.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_outchecking_upload);
        // Registration lets onEventMainThread receive location beans while the screen is alive;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        bindViews();

        init();

        // The sign types are fetched at start without a progress dialog; until they arrive,
        // signTypes is null and both the toggle and project selection refuse to proceed.
        requestSignTypes();
    }

    /**
     * 初始化
     */
    private void init() {
        // 获取地址
        loadLocationFromIntent(getIntent());
        // 拍照
        initExplainView();
        // 获取领导信息
        requestLeader();
        // 创建权限检测器
        permissionsChecker = new PermissionsChecker(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scaled bitmap is recycled only if it exists and is not already recycled, so closing
        // the screen without taking a photo is fine.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        // 删除照片
        File imageFile = new File(explainView.photoPath);
        // Only the capture at explainView.photoPath is deleted here.
        if (imageFile != null && imageFile.exists()) {
            imageFile.delete();
        }
        EventBus.getDefault().unregister(this);
        // Clearing the shared list means a later screen starts with no cached projects until its
        // own section request fills it.
        if (projectList != null) {
            projectList = null;
        }
    }

    /**
     * 从地图页面刷新数据
     */
    public void onEventMainThread(CheckingSelectLocationBean data) {
        selectedLocation = data;
        locationView.setText(selectedLocation.name);
    }

    /**
     * 加载获得的位置信息
     */
    private void loadLocationFromIntent(Intent data) {
        // The intent must carry a CheckingSelectLocationBean under "LOCATION"; a missing extra
        // leaves selectedLocation null and the next line throws.
        Serializable locationData = data.getSerializableExtra("LOCATION");
        selectedLocation = (CheckingSelectLocationBean) locationData;
        locationView.setText(selectedLocation.name);
    }

    /**
     * 拍照
     */
    private void initExplainView() {
        // The request code passed here is the one onActivityResult checks for the photo.
        explainView.setActivity(this, REQUEST_PHOTO);
        explainView.setOnClickCameraListener(this);
    }

    /**
     * 获得各表格项并绑定监听
     */
    protected void bindViews() {
        locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
        logoView = (CharacterView) findViewById(R.id.cv_logo);
        bossNameView = (TextView) findViewById(R.id.tv_bossName);
        submitView = (TextView) findViewById(R.id.tv_submit);
        locationView = (TextView) findViewById(R.id.tv_location);
        clientNameView = (TextView) findViewById(R.id.et_clientName);
        organizationView = (TextView) findViewById(R.id.et_organization);
        addCheckingView = (RelevanceAddCheckingView) findViewById(R.id.relevence_add_checking);
        projectView = (RelevanceProjectView) findViewById(R.id.relevence_projet);
        explainView = (OutCheckingExplainView) findViewById(R.id.outCheckingExplain);
        // Both the location row and the submit button share this listener, which forwards clicks
        // to onViewClick.
        AntiFastClickListener listener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                onViewClick(v);
            }
        };
        // Other clicks on project items and sign types reach this activity through the project
        // view's listener setters below, not through this listener.
        locationLayout.setOnClickListener(listener);
        submitView.setOnClickListener(listener);
        initTitleBar();
        setTitleText("外勤上传");
        addCheckingView.setOnRelevanceAddCheckingListener(this);
        projectView.setOnRelevanceAddCheckingListener(this);
        // 管理项目和阶段点击监听
        projectView.setOnItemClickListener(this);
        // 监听标签类型选项
        projectView.setOnCheckedPmpTypeListener(this);
    }

    /**
     * 各view-监听
     * @param v 控件
     */
    private void onViewClick(View v) {
        int id = v.getId();
        // Opens the map picker with "TYPE" 2; the chosen place comes back under REQUEST_LOCATION
        // and is read with loadLocationFromIntent.
        if (id == R.id.rl_location) {
            // 中地图获取位置
            Intent intent = new Intent(this, OutCheckingLocationActivity.class);
            // 选择地址
            intent.putExtra("TYPE", 2);
            startActivityForResult(intent, REQUEST_LOCATION);
        } else if (id == R.id.tv_submit) {
            // The upload path needs both the saved copy on disk and picReady; if either is
            // missing, for example when no photo was taken or the save thread has not finished,
            // the form is sent straight away with the current uploadedImageUrl.
            File file = new File(CheckingStorageDir.getPath(), "checking_upload.jpg");
            if (file != null && file.exists() && picReady) {
                // 先上传图片
                uploadHandler.sendEmptyMessage(1);
            } else {
                submitRegister();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch requires RESULT_OK, so a cancelled picker or camera leaves the current state
        // unchanged.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            File mImageFile = new File(explainView.photoPath);
            if (mImageFile.exists()) {
                // 压缩bitmap
                photoBitmap = BitmapUtils.getSmallBitmapForPath(this, mImageFile.getAbsolutePath(),
                        DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this));
                explainView.setImageBitmap(photoBitmap);
                // 保存文件到指定路径
                saveBitmapToFile(photoBitmap);
            }
        } else if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
            loadLocationFromIntent(data);
        } else if (requestCode == REQUEST_PROJECT && resultCode == RESULT_OK) {
            // 项目
            selectedProject = (PmpProject) data.getSerializableExtra("DATA");
            selectedSection = null;
            projectView.setProjectName(selectedProject.getProjectName());

            // 重新确定页面，在本地缓存的projectlist中取
            ArrayList<PmpSection> sections = null;
            if (projectList != null) {
                // The first cached project with the same name supplies the sections; if the cache
                // is null or has no match, sections stay null.
                for (int i = 0; i < projectList.size(); i++) {
                    if (projectList.get(i).getProjectName().equals(selectedProject.getProjectName())) {
                        sections = projectList.get(i).getSections();
                        break;
                    }
                }
            }
            // The stage row is shown only when the matched project has at least one section, and
            // its label is reset to empty so an earlier section name does not remain.
            if (sections != null && sections.size() > 0) {
                // 项目阶段由选择转变为空，也恢复未选择状态
                projectView.showStageItem();
                projectView.setStageName("");
            } else {
                projectView.hideStageItem();
            }
        } else if (requestCode == REQUEST_SECTION && resultCode == RESULT_OK) {
            // 阶段
            selectedSection = (PmpSection) data.getSerializableExtra("DATA");
            projectView.setStageName(selectedSection.getSectionName());
        }
    }

    /**
     * 将压缩的照片保存至相应路径
     */
    private void saveBitmapToFile(final Bitmap bitmap) {
        // Runs off the main thread because compressing and writing the image can take a while.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 本地文件
                File storageDir = new File(CheckingStorageDir.getPath());
                File imageFile = new File(storageDir, "checking_upload.jpg");
                // Any earlier copy is deleted and a new empty file is created, so the compressor
                // writes to a fresh file of the same name.
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                try {
                    imageFile.createNewFile();
                    // 压缩图片并保存到本地
                    BitmapUtils.compressAndGenImage(bitmap, imageFile.getAbsolutePath(), 100);
                    // Reached only if creating and compressing raised no IOException; on failure
                    // the exception is only printed.
                    picReady = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**========================与后台的请求响应==========================*/

    /**
     * 获取(领导：发送位置信息给谁的)请求条件
     */
    public void requestLeader() {
        // Asks the server for the current user's leader using the user id and the app version
        // name.
        RequestGetLeader requestData = new RequestGetLeader();
        requestData.setUid(CheckinUserInfo.getUid());
        requestData.setVersion(Util.getVersionName(this));
        CheckingApi.getInstance().requestLeader(requestData, leaderCallback);
    }
    /**
     * 获得(领导：发送位置信息给谁的)响应结果
     */
    private ResponseCallback<ResponseGetLeader> leaderCallback = new ResponseCallback<ResponseGetLeader>() {

        @Override
        public void onResponse(ResponseGetLeader result) {
            // The dialog is dismissed on every reply, whatever the outcome.
            dismissProgressDialog();

            // isResponseOK separates a transport failure, which shows the network message, from a
            // server reply; flag 0 is the server's success code, and any other flag shows the
            // server's own message.
            if (result.isResponseOK()) {
                if (result.flag == 0) {
                    leaderUid = result.getLeaderuid();
                    leaderName = result.getName();
                    // Both uid and name must be non-empty before the leader is shown; otherwise a
                    // toast is shown and the fields keep whatever was parsed.
                    if (!StringUtils.isNullOrEmpty(leaderUid) && !StringUtils.isNullOrEmpty(leaderName)) {
                        showLeaderInfo();
                    } else {
                        ToastUtil.showShort(OutCheckingUploadingActivity.this, "无法获得领导信息");
                    }
                } else {
                    ToastUtil.showShort(OutCheckingUploadingActivity.this, result.getResMessage());
                }
            } else {
                ToastUtil.showShort(OutCheckingUploadingActivity.this,
                        getResources().getString(R.string.net_disconnect));
            }
        }

        @Override
        public void onFinish() {

        }

    };

    /**
     * 显示领导信息
     */
    private void showLeaderInfo() {
        // The logo view shows letters taken from the leader's name by EmailContactUtil, and the
        // label shows the full name.
        String nickName = EmailContactUtil.getLogoLettersFromNiCkName(leaderName);
        logoView.setTitleText(nickName);
        bossNameView.setText(leaderName);
    }

    /**
     * 提交注册信息
     */
    private void submitRegister() {
        // The check applies only with the toggle on: an empty project name shows one of four
        // prompts chosen by signTypeCode and stops the submit; any other code stops it with no
        // prompt.
        if (signToggleOn) {
            if (StringUtil.isEmptyOrNull(projectView.getProjectName())) {
                if ("DIC_SignType001".equals(signTypeCode)) {
                    ToastUtil.showShort(OutCheckingUploadingActivity.this, "请选择签到项目");
                } else if ("DIC_SignType002".equals(signTypeCode)) {
                    ToastUtil.showShort(OutCheckingUploadingActivity.this, "没有需要签退的项目");
                } else if ("DIC_SignType003".equals(signTypeCode)) {
                    ToastUtil.showShort(OutCheckingUploadingActivity.this, "请选择在途出发的项目");
                } else if ("DIC_SignType004".equals(signTypeCode)) {
                    ToastUtil.showShort(OutCheckingUploadingActivity.this, "没有在途到达的项目");
                }
                return;
            }
        }

        // From here the request is always sent, and the dialog stays up until registerCallback
        // dismisses it.
        showProgressDialog("提交中...");
        RequestUpRegister requestData = new RequestUpRegister();
        requestData.setUid(CheckinUserInfo.getUid());
        requestData.setVersion(Util.getVersionName(this));
        requestData.setMac(DeviceInfoUtils.getMacAddress(this));
        requestData.setCause("");// 申请理由
        requestData.setAddress(locationView.getText().toString().trim());
        requestData.setOfficeID("9999");// 办公地址
        requestData.setSubject(explainView.getTextContent());
        requestData.setRemark("外勤上传");
        // selectedLocation must be non-null here; its coordinates are turned into strings by
        // concatenation.
        requestData.setLatitude(selectedLocation.latitude + "");
        requestData.setLongitude(selectedLocation.Longitude + "");
        requestData.setLeaderuid(leaderUid);
        requestData.setRegpoto(uploadedImageUrl);
        requestData.setPmpCustomer(clientNameView.getText().toString());
        requestData.setPmpOrg(organizationView.getText().toString());
        // Project fields are sent only after a project was picked, and the section id only after a
        // section was picked, so a plain check-in leaves them unset.
        if (selectedProject != null) {
            requestData.setPmpSignInType(projectView.getProjectType());
            requestData.setPmpProjectCode(selectedProject.getProjectCode());
        }
        if (selectedSection != null) {
            requestData.setPmpSectionId(selectedSection.getSectionId());
        }
        requestData.setType("1");
        // Date-range fields are added only while the date-range view reports them checked through
        // onDateRangeChecked.
        if (hasDateRange) {
            // 填充日期
            fillDateRange(requestData);
        }

        CheckingApi.getInstance().requestUpRegister(requestData, registerCallback);
    }

    /**
     * 填充调休信息
     */
    private void fillDateRange(RequestUpRegister requestData) {
        // The values are read from the view at submit time, so edits made after the box was
        // checked are included; they are also kept in the fields.
        dateValue = addCheckingView.getDate();
        startDateValue = addCheckingView.getStartDate();
        endDateValue = addCheckingView.getEndDate();
        reasonValue = addCheckingView.getReason();
        requestData.setDate(dateValue);
        requestData.setStime(startDateValue);
        requestData.setEtime(endDateValue);
        requestData.setReason(reasonValue);
    }

    /**
     * 上传结果响应
     */
    private ResponseCallback<ResponseUpRegister> registerCallback = new ResponseCallback<ResponseUpRegister>() {

        @Override
        public void onResponse(ResponseUpRegister result) {
            dismissProgressDialog();

            // On success, RESULT_OK is returned to the caller and the screen closes; on any
            // failure the screen stays open with the form intact so the user can submit again.
            if (result.isResponseOK()) {
                if (result.flag == 0) {
                    ToastUtil.showShort(OutCheckingUploadingActivity.this, "上传成功!");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showShort(OutCheckingUploadingActivity.this, result.getResMessage());
                }
            } else {
                ToastUtil.showShort(OutCheckingUploadingActivity.this,
                        getResources().getString(R.string.net_disconnect));
            }
        }

        @Override
        public void onFinish() {

        }

    };

    /**
     * 获取项目标签
     */
    public void requestSignTypes() {
        // Called once from onCreate; its reply fills signTypes, which the toggle, requestSections
        // and project selection depend on.
        RequestPMPGetSignTypeList request = new RequestPMPGetSignTypeList();
        request.setUid(CheckinUserInfo.getUid());
        request.setVersion(Util.getVersionName(this));
        CheckingApi.getInstance().requestSignTypeList(request, signTypeCallback);
    }

    private ResponseCallback<ResponsePMPGetSignTypeList> signTypeCallback = new ResponseCallback<ResponsePMPGetSignTypeList>() {

        @Override
        public void onResponse(ResponsePMPGetSignTypeList result) {
            dismissProgressDialog();
            // Only the flag is checked here; a non-zero flag stores the server message, which
            // onSignToggleChanged shows later as a failure toast.
            if (result.flag == 0) {
                List<PmpSignType> types = result.getSignTypesList();
                // An empty or null list leaves signTypes null, so the toggle cannot be turned on.
                if (types != null && types.size() > 0) {
                    signTypes = types;
                    // 总是先将第一个-“列表项”的值设置给筛选结果
                    projectView.setProjectType(signTypes.get(0).getCode());
                }
            } else {
                signTypeError = result.getResMessage();
            }
        }

        @Override
        public void onFinish() {

        }

    };

    @Override
    public void onDateRangeChecked(boolean hasDateRange) {
        this.hasDateRange = hasDateRange;
    }

    @Override
    public void onSignToggleChanged(boolean isOn) {
        signToggleOn = isOn;
        // Turning the toggle on adds every loaded sign type to the project view and fetches the
        // projects. If no types were loaded, the toggle is switched back off, and a toast appears
        // only when the server had returned an error message.
        if (isOn) {
            // 将标签展开
            if (signTypes != null) {
                for (PmpSignType s : signTypes) {
                    projectView.addSignType(s.getName(), s.getCode());
                }
                // 获取阶段和项目名称
                requestSections();
            } else {
                if (!StringUtils.isNullOrEmpty(signTypeError)) {
                    ToastUtils.showLong(OutCheckingUploadingActivity.this, R.string.get_pmptype_fail_message);
                }
                projectView.setToggleButton(false);
            }
        }
    }

    /**
     * 发请求获得项目阶段和项目列表
     */
    public void requestSections() {
        // The project list is always requested with the first sign type's code, whichever type is
        // currently selected in the view.
        showProgressDialog("");
        RequestPMPGetSection requestGetSection = new RequestPMPGetSection();
        requestGetSection.setUid(CheckinUserInfo.getUid());
        requestGetSection.setSignType(signTypes.get(0).getCode());
        requestGetSection.setVersion(Util.getVersionName(this));
        CheckingApi.getInstance().requestSection(requestGetSection, sectionCallback);
    }

    /**
     * 获得项目阶段和项目列表
     */
    private ResponseCallback<ResponsePMPGetSection> sectionCallback = new ResponseCallback<ResponsePMPGetSection>() {

        @Override
        public void onResponse(ResponsePMPGetSection result) {
            dismissProgressDialog();
            if (result.flag == 0) {
                List<PmpProject> pros = result.getProjectsLists();
                // A reply with no projects keeps the previously cached list rather than clearing
                // it.
                if (pros != null && pros.size() > 0) {
                    projectList = pros;
                }
            } else {
                ToastUtil.showShort(OutCheckingUploadingActivity.this, result.getResMessage());
            }
        }

        @Override
        public void onFinish() {

        }

    };

    @Override
    public void onItemClick(View v) {
        int id = v.getId();
        // Picking a project requires loaded sign types whose first code is non-null; the picker
        // receives the project view's current sign type, so its list matches the selected tag.
        if (id == R.id.i_item1) {
            // 选择项目
            if (signTypes != null && signTypes.size() > 0 && signTypes.get(0).getCode() != null) {
                Intent intent = new Intent(OutCheckingUploadingActivity.this, SelectProjectActivity.class);
                intent.putExtra("TYPE", REQUEST_PROJECT);
                intent.putExtra("SIGN_TYPE", projectView.getProjectType());
                startActivityForResult(intent, REQUEST_PROJECT);
            } else {
                ToastUtils.showShort(this, "没有选择缺勤标签");
            }
        } else if (id == R.id.i_item2) {
            // 选择阶段
            Intent intent = new Intent(OutCheckingUploadingActivity.this, SelectProjectActivity.class);
            intent.putExtra("DATA", selectedProject);
            intent.putExtra("TYPE", REQUEST_SECTION);
            startActivityForResult(intent, REQUEST_SECTION);
        }
    }

    /**
     * Built on the main thread, so handleMessage runs on the UI thread: message 1 starts
     * uploadPhoto, and message 0, posted by the upload thread, decides whether to submit.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // 上传图片完成，然后再提交所有内容
                if (StringUtils.isNullOrEmpty(uploadedImageUrl)) {
                    dismissProgressDialog();
                    Toast.makeText(OutCheckingUploadingActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitRegister();
            } else if (msg.what == 1) {
                // 转换格式、加密等
                uploadPhoto();
            }
        };
    };

    /**
     * 照片上传
     */
    private void uploadPhoto() {
        // The dialog shown here stays up through the upload and is dismissed by the failure
        // branches or by registerCallback.
        showProgressDialog("正在上传...");
        final String path = explainView.photoPath;
        File file = new File(path);
        if (file == null || !file.exists()) {
            return;
        }
        File fileWillUpload = file;

        // 加密图片文件，注意：如果图片在转换之前存在加密文件，则删除它，以防影响
        try {
            File dir = file.getParentFile();
            File eccFile = new File(dir, "uploadeccryimage");
            if (eccFile != null && eccFile.exists()) {
                eccFile.delete();
            }
            eccFile.createNewFile();
            // 加密
            CheckingUtils.encryptFile(path, eccFile.getAbsolutePath());
            fileWillUpload = eccFile;
        } catch (Exception e) {
            // Any failure while creating or encrypting the file stops the upload, removes the
            // dialog and shows a toast; the server is never contacted.
            e.printStackTrace();
            dismissProgressDialog();
            Toast.makeText(OutCheckingUploadingActivity.this, "文件加密失败！", Toast.LENGTH_SHORT).show();
            return;
        }

        final RequestUploadImage uploadRequest = new RequestUploadImage();
        uploadRequest.setFiletype(1);
        uploadRequest.setType("image");
        // The request carries the path of the encrypted file rather than the original photo.
        uploadRequest.setFileName(fileWillUpload.getAbsolutePath());

        // 新建线程进行图片上传
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The server base comes from the "checking.server" system property, with a
                // built-in default when it is unset, followed by the upload path.
                String url = System.getProperty("checking.server", "https://files.example:9999") + "/plugins/upload/file";
                String result = ImageLoaderUtil.uploadImage(url, uploadRequest.getParam(), "UTF-8");
                MLog.i("TAG", "图片上传返回结果：" + result);
                uploadedImageUrl = "";
                // Every path posts message 0. An empty reply, unparsable JSON, a nonzero flag or
                // a missing "response" leaves the url empty, so the handler reports the failure
                // and nothing is submitted.
                if (StringUtils.isNullOrEmpty(result)) {
                    // 异常
                    uploadHandler.sendEmptyMessage(0);
                    return;
                }
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jobj == null) {
                    uploadHandler.sendEmptyMessage(0);
                    return;
                }
                // A reply with no "flag" key counts as 0 and is treated as success.
                int flag = jobj.optInt("flag", 0);
                if (flag != 0) {
                    uploadedImageUrl = "";
                    uploadHandler.sendEmptyMessage(0);
                    return;
                }
                JSONObject jobjResponse = jobj.optJSONObject("response");
                if (jobjResponse == null) {
                    uploadHandler.sendEmptyMessage(0);
                    return;
                }
                // A "response" object without "link" gives an empty url, which the handler treats
                // as a failed upload.
                uploadedImageUrl = jobjResponse.optString("link", "");
                uploadHandler.sendEmptyMessage(0);
            }
        }).start();

    }

    @Override
    public void onSignTypeSelected(String selectedSignType) {
        // 重新选择标签，先把项目清空
        projectView.setProjectName("");
        projectView.hideStageItem();
        signTypeCode = selectedSignType;
    }

    @Override
    public void permissionResult(String[] permission, String[] result) {
        // 处理相机权限
        if (permission != null) {
            for (String perm : permission) {
                if (perm.equals("android.permission.CAMERA")) {
                    explainView.requestCameraIfEmpty();
                    return;
                }
            }
        }
    }

    @Override
    public void onCameraClick() {
        // 检测拍照权限
        requestCameraPermission();
    }

    /**
     * 请求拍照相关权限
     */
    private void requestCameraPermission() {
        // Both camera and storage access must be granted; if either is missing, checkPermissions
        // opens the permission screen and the capture waits for permissionResult.
        if (checkPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" })) {
            // 照相
            explainView.requestCameraIfEmpty();
        }
    }

    /**
     * 检测权限
     */
    private boolean checkPermissions(String[] permissions) {
        // If even one listed permission is missing, PermissionsActivity is started with
        // REQUEST_PERMISSION and false is returned, so the caller does nothing more for now.
        if (permissionsChecker.lacksPermissions(permissions)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, permissions);
            // 缺少权限时, 进入权限配置页面
            // 缺少一个权限就不执行
            return false;
        }
        return true;
    }
}
