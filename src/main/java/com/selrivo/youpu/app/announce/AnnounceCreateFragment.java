/*
 * Drives a screen that creates, edits or displays an announcement: a title, rich-text content,
 * cover image, category, publishing organization and department, read scope (departments and
 * members), option flags and attachments. onCreateView inflates the layout once, and initData
 * starts loading either an existing announcement (non-zero id) or the default publishing
 * organization. initViews then binds the views and routes their clicks to one shared listener.
 * Each pick happens in another screen started for a result, and onActivityResult applies that
 * result to the shared fields by request code. The category's allowed scope, held in readPlace,
 * limits which department and member pickers are offered. publish validates the form, queues a
 * PostAnnounceJob and closes the activity without waiting for the send.
 */
package com.selrivo.youpu.app.announce;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadFileInfo;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.DownloadTask;
import com.galderel.http.download.listener.DownloadCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.path.android.jobqueue.JobManager;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.ChooseFileActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.http.LibraryCallBack;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.FileUpLoadApiManager;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.DownloadUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.AnnounceAttachmentView;
import com.galnovex.chaoke.base.esn.view.MGridView;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.view.URLImageParser;
import com.galnovex.chaoke.base.esn.view.dialog.TimeDialogAdapter;
import com.galnovex.chaoke.base.esn.vo.AfficheDetail;
import com.galnovex.chaoke.base.esn.vo.AfficheTypeDetail;
import com.galnovex.chaoke.base.esn.vo.AnnounceListOrg;
import com.galnovex.chaoke.base.esn.vo.AnnouncePermission;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.chaoke.base.esn.vo.ReadPlace;
import com.galnovex.chaoke.base.esn.vo.h5.OutMember;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkAlreadyExistException;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkIsEmptyExistException;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.TooMuchWorkHeadException;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;
import com.galnovex.sns.im.entity.FileItem;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment behind the announcement form; it also listens for taps on the member grid, where one
 * tile position acts as an "add" slot.
 */
public class AnnounceCreateFragment extends BaseStatFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Captured in onCreateView before initData runs, because the member adapter is built with it
     * there.
     */
    private Context context;
    private String orgName;
    private String orgId;
    private ImageView uploadImageView;
    private RelativeLayout uploadImageLayout;
    private RelativeLayout orgLayout;
    private RelativeLayout chooseTypeLayout;
    private TextView typeNameText;
    private RelativeLayout publishScopeDeptLayout;
    private RelativeLayout publishScopeMemberLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout timePickLayout;
    private ImageView cameraIcon;
    private ImageView galleryIcon;
    private ImageView fileIcon;

    private AnnounceAttachmentView attachmentView;

    private MGridView memberGrid;
    private Button publishButton;
    private Button saveDraftButton;

    private TimeDialogAdapter timeDialog;

    private EditText titleEdit;
    private EditText contentEdit;
    private EditText phoneEdit;

    private TextView publishDeptText;
    private TextView publishTimeText;

    private TextView titleLimitText;
    private TextView contentLimitText;

    /**
     * Empty until a category is picked or loaded; the scope rows and the member grid refuse to
     * open pickers while it is empty.
     */
    private String categoryId;
    private String categoryName;
    private String imageUrl;
    /**
     * Starts as the current time and is shown through dateFormat; the time dialog's OK button
     * replaces it.
     */
    private Date publishDate;
    /**
     * One pattern serves display, parsing the text for the time picker, and turning the shown text
     * back into the deadline in publish, so those three must stay in step.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Publishing department sent with the job; when null, publish falls back to the logged-in
     * user's department id.
     */
    private DeptData selectedDept;
    /**
     * Collects file ids from a loaded announcement and from cloud-drive picks; publish builds its
     * own local list instead of reading this one.
     */
    private List<String> fileIds;
    private String deptName;
    /**
     * False puts the whole form in read-only mode once an existing announcement has loaded.
     */
    private boolean editable;
    /**
     * 0 means a new announcement; any other value loads and edits that announcement and is passed
     * to the job.
     */
    private int announceId;
    private String selectorId = "";
    private String selectorTimestamp = "";
    /**
     * Set when the loaded content is a list of page images; publish then sends empty content.
     */
    private boolean isPdf;
    /**
     * Departments the reader scope is limited to, shown as joined names and a count.
     */
    private List<ReadPlace.Info> selectedDepts;
    /**
     * Members the reader scope is limited to; it feeds the grid adapter and is rebuilt whenever
     * selectedUsers changes.
     */
    private List<ReadPlace.Info> selectedMembers;
    /**
     * Same members in the OutMember form that the contact pickers exchange; it is converted to and
     * from selectedMembers.
     */
    private ArrayList<OutMember> selectedUsers;
    private ContactsSelectHelper contactsHelper;
    /**
     * Path of the photo file the camera writes to, read back when request 291 returns.
     */
    private String tempImagePath;
    private UserSelectAdapter memberAdapter;
    /**
     * Option defaults for a new announcement: message reminder and download on, publisher display
     * and comments off.
     */
    private boolean msgRemind = true;
    private boolean showPublisher;
    private boolean allowDownload = true;
    private boolean allowComment;

    private TextView settingText;
    private TextView selectedDeptText;
    private TextView deptCountText;
    private TextView memberCountText;
    private JobManager jobManager;

    /**
     * Scope template of the current category: the departments and members an announcement in it
     * may target. A non-null, empty instance is used until a category is loaded.
     */
    private ReadPlace readPlace;
    private View memberDivider;
    private View deptDivider;
    private LinearLayout scopeDeptLayout;
    private LinearLayout operationLayout;
    private ImageView orgTypeIcon;
    private ImageView scopeDeptArrow;
    private ImageView scopePersonArrow;
    private ImageView publishTimeArrow;
    private ImageView settingArrow;
    private ImageView publishDeptIcon;
    private RelativeLayout publishDeptLayout;
    private LinearLayout toolBarLayout;
    private ImageView orgArrow;
    /**
     * Carries the first organization from the worker-thread parse to the UI-thread task in the
     * org-list chain.
     */
    private AnnounceListOrg orgInfo;
    /**
     * Kept so that a second onCreateView returns the same tree instead of inflating again.
     */
    private View rootView;
    /**
     * Its hierarchical flag (0 or 1) decides whether the org row is shown and which department and
     * scope pickers open.
     */
    private AnnouncePermission permission;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the view skips initData and initViews, so requests are not restarted and
        // listeners are not attached twice.
        if (rootView != null) {
            return rootView;
        }
        // The order matters: context is needed by initData's adapter, and initViews attaches that
        // adapter to the grid.
        rootView = inflater.inflate(R.layout.app_announce_create_fragment, container, false);
        this.context = getContext();
        initData();
        initViews();
        return rootView;
    }

    private void initData() {
        // The time text shows this value once initViews runs.
        publishDate = new Date();
        selectedUsers = new ArrayList<>();
        readPlace = new ReadPlace();
        fileIds = new ArrayList<>();
        selectedDepts = new ArrayList<>();
        selectedMembers = new ArrayList<>();
        // May be null; publish then queues nothing but still finishes the activity.
        jobManager = JobManagerWrapper.getInstance().getJobManager();

        // A missing argument yields 0, which takes the new-announcement branch below.
        announceId = getArguments().getInt("", 0);
        // Defaults to editable, so only an explicit false gives the read-only view.
        editable = getArguments().getBoolean("isEditAble", true);
        // The adapter is told the edit mode so that grid tiles match it.
        memberAdapter = new UserSelectAdapter(context, true, editable);

        // Read once here; initViews and the click handlers consult it later.
        permission = UserInfoManager.getInstance().getAnnouncePermission();

        // These requests start before initViews; their callbacks write into views assigned there,
        // so they depend on arriving after onCreateView returns.
        if (announceId != 0) {
            // Fetches the announcement by id and space id; the string arguments are passed through
            // as they stand.
            AnnounceApi.getInstance().getAnnounceDetail(String.valueOf(announceId), "1", "0", String.valueOf(UserInfoManager.getInstance().getQzId()), new ExecCallback() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onResult(int code, Object params) {
                    // The callback's payload is the raw response text, which handleDetail parses.
                    handleDetail(code, (String) params);
                }

                public void handleDetail(int code, String result) {

                    // Parses the common envelope with an AfficheDetail payload; error code "0"
                    // with non-null data is the only case that fills the form.
                    Jmodel jModel = GsonUtils.getJmodel(result,
                            new TypeToken<AfficheDetail>() {
                            }.getType());
                    if (jModel != null) {
                        if (jModel.getError_code().equals("0") && (jModel.getData() != null)) {
                            final AfficheDetail detail = (AfficheDetail) jModel.getData();
                            if (detail != null) {
                                if (!TextUtils.isEmpty(detail.getTitle())) {
                                    titleEdit.setText(detail.getTitle());
                                }
                                if (!TextUtils.isEmpty(detail.getContent())) {
                                    String content = detail.getContent();
                                    // A PDF-type announcement stores a JSON array of page image
                                    // URLs, and each URL becomes an img tag. For example,
                                    // ["p1.png","p2.png"] gives <img src='p1.png'><img
                                    // src='p2.png'>. URLImageParser loads the pictures into the
                                    // now-disabled field.
                                    if (detail.getIsPdf() == 1) {
                                        contentEdit.setEnabled(false);
                                        isPdf = true;
                                        List<String> result1 = (List<String>) GsonUtils.toObject(content, new TypeToken<List<String>>() {
                                        }.getType());
                                        StringBuilder sb = new StringBuilder();
                                        if (result1 != null && result1.size() > 0) {
                                            for (String s : result1) {
                                                sb.append(String.format("<img src='%s'>", s));
                                            }
                                        }
                                        contentEdit.setText(Html.fromHtml(sb.toString(), new URLImageParser(contentEdit, context), null));
                                    } else {
                                        // Removes the first style block before rendering, keeping
                                        // the text before "<style" and after "</style>" (8
                                        // characters). For example, a<style>x</style>b renders as
                                        // ab. If either marker is missing, the content is left
                                        // whole.
                                        int styleStart = content.indexOf("<style");
                                        int styleEnd = content.indexOf("</style>");
                                        if (styleStart >= 0 && styleEnd > 0) {
                                            content = content.substring(0, styleStart) +
                                                    content.substring(styleEnd + 8);
                                        }
                                        contentEdit.setText(Html.fromHtml(content, new URLImageParser(contentEdit, context), null));
                                        contentEdit.setEnabled(true);
                                    }
                                }
                                // A category is taken only when both its id and its name are
                                // present, so the type label never shows a half-set value.
                                if (!TextUtils.isEmpty(detail.getClaasifyId()) && !TextUtils.isEmpty(detail.getClassifyName())) {
                                    categoryId = detail.getClaasifyId();
                                    categoryName = detail.getClassifyName();
                                    typeNameText.setText(categoryName);
                                }
                                if (!TextUtils.isEmpty(detail.getDeptName())) {
                                    deptName = detail.getDeptName();
                                    publishDeptText.setText(deptName);
                                }
                                // Type 0 marks a department entry. Integer.valueOf needs the id
                                // string to be numeric.
                                DeptData deptData = new DeptData();
                                deptData.setType(0);
                                if (!TextUtils.isEmpty(detail.getDeptId()) && !TextUtils.isEmpty(detail.getDeptName())) {
                                    deptData.setId(Integer.valueOf(detail.getDeptId()));
                                    deptData.setName(detail.getDeptName());
                                } else {
                                    deptData.setId(Integer.valueOf(UserInfoManager.getInstance().getUserInfo().getDeptId()));
                                    deptData.setName(UserInfoManager.getInstance().getUserInfo().getDeptName());
                                }
                                selectedDept = deptData;

                                if (!TextUtils.isEmpty(detail.getCreatedDate())) {
                                    // The stored creation time is in seconds, so it is multiplied
                                    // by 1000 for the millisecond formatter.
                                    publishTimeText.setText(DateUtil.getTimeFormat(JUMPHelper.safeParseLong(detail.getCreatedDate()) * 1000));
                                }
                                if (!TextUtils.isEmpty(detail.getImaUrl())) {
                                    imageUrl = detail.getImaUrl();
                                    ImageLoader.getInstance().displayImage(imageUrl, uploadImageView, ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
                                }
                                // Each option arrives as a string: "1" switches it on, any other
                                // non-empty value switches it off, and an empty value keeps the
                                // default set on the field.
                                if (!TextUtils.isEmpty(detail.getAllowcomment())) {
                                    if (detail.getAllowcomment().equals("1")) {
                                        allowComment = true;
                                    } else {
                                        allowComment = false;
                                    }
                                }
                                if (!TextUtils.isEmpty(detail.getIsSendNews())) {
                                    if (detail.getIsSendNews().equals("1")) {
                                        msgRemind = true;
                                    } else {
                                        msgRemind = false;
                                    }
                                }
                                if (!TextUtils.isEmpty(detail.getIsShowIssuer())) {
                                    if (detail.getIsShowIssuer().equals("1")) {
                                        showPublisher = true;
                                    } else {
                                        showPublisher = false;
                                    }
                                }
                                if (!TextUtils.isEmpty(detail.getIsDownload())) {
                                    if (detail.getIsDownload().equals("1")) {
                                        allowDownload = true;
                                    } else {
                                        allowDownload = false;
                                    }
                                }
                                // The summary line is rebuilt only after all four flags have been
                                // read.
                                refreshSettingText();
                                // The org id and name are taken together, and only when a name is
                                // present.
                                if (!TextUtils.isEmpty(detail.getOrgName())) {
                                    orgId = String.valueOf(detail.getOrgId());
                                    orgName = String.valueOf(detail.getOrgName());
                                    orgNameText.setText(orgName);
                                }
                                if (!TextUtils.isEmpty(detail.getPhone())) {
                                    phoneEdit.setText(detail.getPhone());
                                }
                                // A second request loads the category's scope template. The
                                // announcement's own scope is applied after the template so that
                                // the row visibility reflects the template first.
                                AnnounceApi.getInstance().getAnnounceTypeDetail(detail.getClaasifyId(), new ExecCallback() {
                                    @Override
                                    public void onPreExecute() {

                                    }

                                    @Override
                                    public void onResult(int code, Object params) {
                                        handleTypeDetail(code, (String) params);
                                    }

                                    public void handleTypeDetail(int code, String result) {

                                        Jmodel jModel = GsonUtils.getJmodel(result,
                                                new TypeToken<AfficheTypeDetail>() {
                                                }.getType());
                                        if (jModel != null) {
                                            if (jModel.getError_code().equals("0") && (jModel.getData() != null)) {
                                                AfficheTypeDetail afficheTypeDetail = (AfficheTypeDetail) jModel.getData();
                                                if (afficheTypeDetail != null) {
                                                    String readPlaceJson = afficheTypeDetail.getReadPlace();
                                                    if (!TextUtils.isEmpty(readPlaceJson)) {
                                                        // Replaced only when the template text is non-empty;
                                                        // otherwise the empty ReadPlace from initData stays.
                                                        readPlace = (ReadPlace) GsonUtils.toObject(readPlaceJson, ReadPlace.class);
                                                    }

                                                    refreshScopeVisibility();
                                                    // Posted to the main handler because the selections
                                                    // update views.
                                                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (!TextUtils.isEmpty(detail.getReadPlace())) {
                                                                ReadPlace baseReadPlace = (ReadPlace) GsonUtils.toObject(detail.getReadPlace(), ReadPlace.class);
                                                                if (baseReadPlace != null) {
                                                                    // The announcement's own chosen departments replace
                                                                    // the list, which can be null if the stored JSON
                                                                    // lacks them.
                                                                    selectedDepts = baseReadPlace.getDeptid();
                                                                    if (selectedDepts != null && selectedDepts.size() > 0) {
                                                                        StringBuilder objectStringBuilder = new StringBuilder();
                                                                        for (ReadPlace.Info info : selectedDepts) {
                                                                            objectStringBuilder.append(info.getName());
                                                                            objectStringBuilder.append("");
                                                                        }
                                                                        // The last character is dropped before the joined
                                                                        // names are shown; the count shows the number of
                                                                        // departments.
                                                                        objectStringBuilder.deleteCharAt(objectStringBuilder.length() - 1);
                                                                        selectedDeptText.setText(objectStringBuilder.toString());
                                                                        selectedDeptText.setVisibility(View.VISIBLE);
                                                                        deptCountText.setText(String.valueOf(selectedDepts.size()));
                                                                        deptCountText.setVisibility(View.VISIBLE);
                                                                    }
                                                                    // The grid always receives the member list, even a
                                                                    // null or empty one, so stale tiles are cleared.
                                                                    selectedMembers = baseReadPlace.getMemberid();
                                                                    memberAdapter.setData(selectedMembers);
                                                                    if (selectedMembers != null && selectedMembers.size() > 0) {
                                                                        memberCountText.setText(String.valueOf(selectedMembers.size()));
                                                                        memberCountText.setVisibility(View.VISIBLE);
                                                                    } else {
                                                                        // In read-only mode an empty member list means the
                                                                        // announcement targets everyone, so the label says
                                                                        // so and updateMemberScope disables the row.
                                                                        if (!editable) {
                                                                            memberCountText.setText(R.string.all_member);
                                                                            memberCountText.setVisibility(View.VISIBLE);
                                                                            updateMemberScope();
                                                                        }
                                                                    }

                                                                }
                                                            } else {
                                                                // No stored scope at all is treated like an empty
                                                                // member list in read-only mode.
                                                                if (!editable) {
                                                                    memberCountText.setText(R.string.all_member);
                                                                    memberCountText.setVisibility(View.VISIBLE);
                                                                    updateMemberScope();
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                });
                                // Each stored attachment records its id in fileIds and becomes a
                                // MemailFile with a non-null id, which publish skips when it
                                // gathers new file paths.
                                List<AfficheDetail.FileInfo> fileInfo = detail.getFileInfo();
                                if (fileInfo != null && fileInfo.size() > 0) {
                                    List<MemailFile> memailFiles = new ArrayList<>();
                                    for (AfficheDetail.FileInfo info : fileInfo) {
                                        fileIds.add(info.getFid());
                                        MemailFile memailFile = new MemailFile();
                                        memailFile.setId(info.getFid());
                                        memailFile.setFileext(info.getFileext());
                                        memailFile.setExt(FileUtil.getFileExt(info.getFileext()));
                                        memailFile.setName(info.getTitle());
                                        memailFile.setFilepath(info.getFilepath());
                                        memailFile.setFilesize(JUMPHelper.safeParseLong(info.getFilesize()));
                                        // In read-only mode attachments cannot be removed.
                                        if (!editable) {
                                            memailFile.setDeletable(false);
                                        }
                                        memailFiles.add(memailFile);
                                    }
                                    attachmentView.addAttachment(memailFiles);
                                }

                                // Read-only mode disables every input and picker row, hides the
                                // bottom buttons and the toolbar, and hides the arrow icons.
                                if (!editable) {
                                    contentEdit.setClickable(false);
                                    contentEdit.setEnabled(false);
                                    titleEdit.setClickable(false);
                                    titleEdit.setEnabled(false);
                                    uploadImageLayout.setClickable(false);
                                    uploadImageLayout.setEnabled(false);
                                    orgLayout.setClickable(false);
                                    orgLayout.setEnabled(false);
                                    chooseTypeLayout.setClickable(false);
                                    chooseTypeLayout.setEnabled(false);
                                    publishDeptLayout.setClickable(false);
                                    publishDeptLayout.setEnabled(false);
                                    timePickLayout.setClickable(false);
                                    timePickLayout.setEnabled(false);
                                    phoneEdit.setClickable(false);
                                    phoneEdit.setEnabled(false);

                                    settingLayout.setClickable(false);
                                    settingLayout.setEnabled(false);
                                    operationLayout.setVisibility(View.INVISIBLE);

                                    toolBarLayout.setVisibility(View.INVISIBLE);


                                    orgArrow.setVisibility(View.INVISIBLE);
                                    orgTypeIcon.setVisibility(View.INVISIBLE);
                                    publishTimeArrow.setVisibility(View.INVISIBLE);
                                    settingArrow.setVisibility(View.INVISIBLE);
                                    publishDeptIcon.setVisibility(View.INVISIBLE);

                                    //文字右移
                                    publishTimeText.setPadding(publishTimeText.getPaddingLeft(), publishTimeText.getPaddingTop(), 0, publishTimeText.getPaddingBottom());
                                    orgNameText.setPadding(orgNameText.getPaddingLeft(), orgNameText.getPaddingTop(), 0, orgNameText.getPaddingBottom());
                                    typeNameText.setPadding(typeNameText.getPaddingLeft(), typeNameText.getPaddingTop(), 0, typeNameText.getPaddingBottom());
                                    publishDeptText.setPadding(publishDeptText.getPaddingLeft(), publishDeptText.getPaddingTop(), 0, publishDeptText.getPaddingBottom());
                                    phoneEdit.setPadding(phoneEdit.getPaddingLeft(), phoneEdit.getPaddingTop(), 0, phoneEdit.getPaddingBottom());
                                    settingText.setPadding(settingText.getPaddingLeft(), settingText.getPaddingTop(), 0, settingText.getPaddingBottom());


                                    settingText.setPadding(settingText.getPaddingLeft(), settingText.getPaddingTop(), 0, settingText.getPaddingBottom());

                                    // Empty hints keep blank fields from showing prompts that
                                    // cannot be acted on.
                                    phoneEdit.setHint("");
                                    publishDeptText.setHint("");
                                }


                            }
                        }
                    }
                }
            });

        } else {
            // For a new announcement, the first organization the server returns becomes the
            // default publishing org.
            AnnounceApi.getInstance().getPublishOrgList(new ExecCallback() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onResult(int code, Object params) {
                    handleOrgList(code, (String) params);
                }

                public void handleOrgList(int code, String result) {
                    // Only result code 1 is processed; any other code leaves the org unset until
                    // the user picks one.
                    if (code == 1) {
                        try {
                            // Parsing runs on a worker thread and view updates run on the UI
                            // thread, chained through WorkManager. Any exception from building the
                            // chain is printed, and the org stays unset.
                            WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {
                                @Override
                                public WorkData run(WorkData data) {

                                    Jmodel jModel = GsonUtils.getJmodel(result,
                                            new TypeToken<List<AnnounceListOrg>>() {
                                            }.getType());

                                    if (jModel != null) {

                                        if (jModel.getError_code()
                                                .equals("0") && jModel.getData() != null) {
                                            List<AnnounceListOrg> addressOrgs = (List<AnnounceListOrg>) jModel.getData();
                                            if (addressOrgs != null && addressOrgs.size() > 0) {
                                                // Only the first entry is used; an empty or failed
                                                // list leaves orgInfo null.
                                                orgInfo = addressOrgs.get(0);
                                            }
                                        }
                                    }
                                    return null;
                                }
                            }).then(WorkType.UI_THREAD, new ITask() {
                                @Override
                                public WorkData run(WorkData data) {
                                    // A null orgInfo means parsing produced nothing, so the org
                                    // text keeps its current value.
                                    if (orgInfo != null) {
                                        orgId = orgInfo.getOrgId();
                                        orgName = orgInfo.getOrgName();
                                        orgNameText.setText(orgName);
                                    }
                                    return null;
                                }
                            }).enqueue();
                        } catch (FirstWorkIsEmptyExistException e) {
                            e.printStackTrace();
                        } catch (TooMuchWorkHeadException e) {
                            e.printStackTrace();
                        } catch (FirstWorkAlreadyExistException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

        }

    }

    /**
     * Only acts in read-only mode. With members, the member row stays tappable and shows its
     * arrow. Without members, the row is disabled, the arrow hidden and the count moved to the
     * right edge.
     */
    private void updateMemberScope() {
        if (!editable) {
            if (selectedMembers != null && selectedMembers.size() > 0) {
                publishScopeMemberLayout.setClickable(true);
                publishScopeMemberLayout.setEnabled(true);
                scopePersonArrow.setVisibility(View.VISIBLE);
                memberCountText.setPadding(memberCountText.getPaddingLeft(), memberCountText.getPaddingTop(), memberCountText.getPaddingRight(), memberCountText.getPaddingBottom());
            } else {
                publishScopeMemberLayout.setClickable(false);
                publishScopeMemberLayout.setEnabled(false);
                scopePersonArrow.setVisibility(View.INVISIBLE);
                memberCountText.setPadding(memberCountText.getPaddingLeft(), memberCountText.getPaddingTop(), 0, memberCountText.getPaddingBottom());
            }
        }
    }

    /**
     * Written by both the detail callback and the org-list callback, as well as by the org picker
     * result.
     */
    private TextView orgNameText;

    /**
     * Looks up every view and attaches the shared clickListener, then hides the org row when the
     * permission is non-hierarchical.
     */
    private void initViews() {
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_announce_setting);
        settingLayout.setOnClickListener(clickListener);
        uploadImageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_upload_local_image);
        uploadImageLayout.setOnClickListener(clickListener);
        orgLayout = rootView.findViewById(R.id.rl_org);
        orgLayout.setOnClickListener(clickListener);
        orgNameText = (TextView) rootView.findViewById(R.id.tv_orgname);

        chooseTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_choose_type);
        chooseTypeLayout.setOnClickListener(clickListener);
        publishScopeDeptLayout = (RelativeLayout) rootView.findViewById(R.id.rl_publish_scope_dept);
        publishScopeDeptLayout.setOnClickListener(clickListener);
        publishScopeMemberLayout = (RelativeLayout) rootView.findViewById(R.id.rl_publish_scope_member);
        publishScopeMemberLayout.setOnClickListener(clickListener);
        typeNameText = (TextView) rootView.findViewById(R.id.tv_type_name);

        selectedDeptText = (TextView) rootView.findViewById(R.id.tv_selected_publish_scope_dept);
        settingText = (TextView) rootView.findViewById(R.id.tv_announce_setting);

        // Must follow the settingText lookup just above; the text is rebuilt again whenever the
        // option flags change.
        refreshSettingText();

        deptCountText = (TextView) rootView.findViewById(R.id.tv_publish_scope_dept_count);
        memberCountText = (TextView) rootView.findViewById(R.id.tv_publish_scope_member_count);
        attachmentView = (AnnounceAttachmentView) rootView.findViewById(R.id.content_with_attachment);
        // The attachment view's own add-image action opens the same multi-image album as the
        // toolbar icon.
        attachmentView.setiChooseImage(new AnnounceAttachmentView.IChooseImage() {
            @Override
            public void chooseImage() {
                openGallery();
            }
        });

        titleEdit = (EditText) rootView.findViewById(R.id.title_et);
        titleLimitText = (TextView) rootView.findViewById(R.id.title_limit_tv);
        // The title is capped at 100 characters by its watcher.
        titleEdit.addTextChangedListener(new TitleLimitWatcher(100, titleEdit, titleLimitText));
        contentEdit = (EditText) rootView.findViewById(R.id.content_tv);
        contentLimitText = (TextView) rootView.findViewById(R.id.content_limit_tv);
        // The content watcher only shows the length; it does not cap it.
        contentEdit.addTextChangedListener(new ContentLimitWatcher(contentEdit, contentLimitText));
        galleryIcon = (ImageView) rootView.findViewById(R.id.iv_gal);
        galleryIcon.setOnClickListener(clickListener);
        cameraIcon = (ImageView) rootView.findViewById(R.id.iv_camera);
        cameraIcon.setOnClickListener(clickListener);
        fileIcon = (ImageView) rootView.findViewById(R.id.iv_file);
        fileIcon.setOnClickListener(clickListener);
        timePickLayout = (RelativeLayout) rootView.findViewById(R.id.rl_timepick);
        timePickLayout.setOnClickListener(clickListener);
        uploadImageView = (ImageView) rootView.findViewById(R.id.iv_upload_image);
        publishDeptText = (TextView) rootView.findViewById(R.id.tv_publish_dept);
        // The publishing department shows the user's own department until the detail or a picker
        // replaces it.
        publishDeptText.setText(UserInfoManager.getInstance().getUserInfo().getDeptName());
        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
        publishTimeText = (TextView) rootView.findViewById(R.id.tv_publish_time);
        // publish parses this text back into the deadline, so the text must keep dateFormat's
        // pattern.
        publishTimeText.setText(dateFormat.format(publishDate));

        memberGrid = (MGridView) rootView.findViewById(R.id.gv_choose_members);
        // Taps on grid tiles are handled by onItemClick below.
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(this);

        publishButton = (Button) rootView.findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(clickListener);
        saveDraftButton = (Button) rootView.findViewById(R.id.btn_save_draft);
        saveDraftButton.setOnClickListener(clickListener);

        memberDivider = rootView.findViewById(R.id.view_member_divider);
        deptDivider = rootView.findViewById(R.id.view_dept_divider);
        scopeDeptLayout = (LinearLayout) rootView.findViewById(R.id.ll_scope_dept);
        operationLayout = (LinearLayout) rootView.findViewById(R.id.ll_operation);

        toolBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_toolBar);

        orgArrow = (ImageView) rootView.findViewById(R.id.iv_org_arrow);
        orgTypeIcon = (ImageView) rootView.findViewById(R.id.iv_org_type);
        scopeDeptArrow = (ImageView) rootView.findViewById(R.id.iv_scope_dept_arrow);
        scopePersonArrow = (ImageView) rootView.findViewById(R.id.iv_scope_person_arrow);
        publishTimeArrow = (ImageView) rootView.findViewById(R.id.iv_publish_time_arrow);
        settingArrow = (ImageView) rootView.findViewById(R.id.iv_setting_arrow);
        publishDeptLayout = (RelativeLayout) rootView.findViewById(R.id.rl_publish_dept);
        publishDeptIcon = (ImageView) rootView.findViewById(R.id.iv_publish_dept);
        publishDeptLayout.setOnClickListener(clickListener);

        // A non-hierarchical permission fixes the org to "0" and hides the org row; otherwise
        // orgId comes from the org list, the loaded detail or the org picker.
        if (permission != null && permission.getHierachical() == 0) {
            orgId = "0";
            orgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Grid taps need a category first. Tiles for existing members (positions below the count, up
     * to 7) do nothing. The tile right after the members, or position 8 once there are 8 or more,
     * opens an add flow. Other positions open chooseMembers. For example, with 3 members position
     * 3 adds; with 10 members position 8 adds.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (TextUtils.isEmpty(categoryId)) {
            ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.hint_select_category));
        } else {
            if (selectedMembers.size() > 0 && position < selectedMembers.size() && position <= 7) {
                // tapping an already selected member does nothing
            } else if ((selectedMembers.size() <= 8 && position == selectedMembers.size())
                    || selectedMembers.size() == 0
                    || (selectedMembers.size() >= 8 && position == 8)) {
                if (editable) {
                    // When the category names allowed members, the add tile picks from that list
                    // (mode 1); otherwise it opens the general contact selector.
                    if (readPlace != null && readPlace.getMemberid() != null && readPlace.getMemberid().size() > 0) {

                        Intent intent = new Intent(getContext(), AnnounceReadplaceActivity.class);
                        String selectedMemberJson = GsonUtils.toJson(selectedMembers);
                        String totalMemberJson = GsonUtils.toJson(readPlace.getMemberid());
                        intent.putExtra("readplaceSelected", selectedMemberJson);
                        intent.putExtra("readplaceTotal", totalMemberJson);
                        intent.putExtra("mode", 1);
                        intent.putExtra("isEditable", editable);
                        // The result comes back as request 306 and replaces selectedMembers.
                        startActivityForResult(intent, 306);
                    } else {
                        chooseMembersByDispatch();
                    }
                }
            } else {
                if (editable) {
                    chooseMembers();
                }
            }
        }
    }

    /**
     * flag "1" publishes and "0" saves a draft. Checks run in order (title, content, category,
     * department), and the first failure shows a toast and stops. Only after that is a background
     * job queued and the screen closed.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void publish(String flag) {
        String title = titleEdit.getText().toString();

        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(context,
                    getContext().getResources().getString(R.string.hint_enter_title));
            return;
        }

        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtil.showToast(context,
                    getContext().getResources().getString(R.string.hint_enter_content));
            return;
        }

        // On API 24 and above, consecutive lines are kept as separate paragraphs in the HTML;
        // older versions use the single-argument conversion.
        String content = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.toHtml(contentEdit.getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE) : Html.toHtml(contentEdit.getText());
        content = decodeChars(content);

        if (TextUtils.isEmpty(categoryId)) {
            ToastUtil.showToast(context,
                    getContext().getResources().getString(R.string.hint_enter_catogory));
            return;
        }

        String publishDept = publishDeptText.getText().toString();
        if (TextUtils.isEmpty(publishDept)) {
            ToastUtil.showToast(context,
                    getContext().getResources().getString(R.string.hint_enter_dept));
            return;
        }

        String allowReply = "0";
        if (allowComment) {
            allowReply = "1";
        }

        int msgRemindFlag = 0;
        if (msgRemind) {
            msgRemindFlag = 1;
        }

        int showPublisherFlag = 0;
        if (showPublisher) {
            showPublisherFlag = 1;
        }

        int allowDownloadFlag = 0;
        if (allowDownload) {
            allowDownloadFlag = 1;
        }

        // The shown time is parsed back with the same pattern, and milliseconds become whole
        // seconds by integer division. For example, 90,500 ms gives "90".
        long longTime = DateUtil.getDateFromString(publishTimeText.getText().toString(), dateFormat.toPattern());
        String deadline = String.valueOf(longTime / 1000);


        // A fresh ReadPlace that shadows the field holds the user's picks; each list is set only
        // when non-empty and otherwise left unset.
        ReadPlace readPlace = new ReadPlace();
        if (selectedDepts != null && selectedDepts.size() > 0) {
            readPlace.setDeptid(selectedDepts);
        }
        if (selectedMembers != null && selectedMembers.size() > 0) {
            readPlace.setMemberid(selectedMembers);
        }
        String readPlaceJson = GsonUtils.toJson(readPlace);


        List<MemailFile> imageList = attachmentView.getImages();
        List<MemailFile> setAttachmentList = attachmentView.getAttachments();
        // This local list shadows the field. It gathers the path of every attachment whose id is
        // null (files added on this device) and the path of every image.
        List<String> fileIds = new ArrayList<>();

        if (setAttachmentList != null && setAttachmentList.size() > 0) {
            for (MemailFile memailFile : setAttachmentList) {
                if (memailFile.getId() == null) {
                    fileIds.add(memailFile.getFilepath());
                }
            }
        }

        if (imageList != null && imageList.size() > 0) {
            for (MemailFile memailFile : imageList) {
                fileIds.add(memailFile.getFilepath());
            }
        }

        // Request type 19 is sent for publishing and 20 for a draft.
        int postType = flag.equals("1") ? 19 : 20;

        if (jobManager != null) {
            // announceId 0 creates a new announcement and a non-zero id updates one; PDF content
            // goes out empty; the department id falls back to the user's own department.
            jobManager.addJobInBackground(new PostAnnounceJob(
                    JUMPHelper.safeParseInt(orgId),
                    announceId,
                    JUMPHelper.safeParseInt(categoryId),
                    title,
                    isPdf ? "" : content,
                    publishDept,
                    phoneEdit.getText().toString(),
                    allowReply,
                    flag,
                    readPlaceJson,
                    imageUrl,
                    msgRemindFlag,
                    showPublisherFlag,
                    allowDownloadFlag,
                    deadline,
                    "",
                    fileIds,
                    postType,
                    new Date().getTime(),
                    String.valueOf(selectedDept != null ? selectedDept.getId() : UserInfoManager.getInstance().getUserInfo().getDeptId())));
        }
        // The activity closes right after queuing, so any outcome of the job is not shown on this
        // screen.
        getActivity().finish();
    }

    /**
     * Builds the result with the appendReplacement/appendTail loop. Each pattern match is replaced
     * by the single character whose code is the integer parsed from it, and unmatched text is
     * copied through in order. A match that does not parse as an integer throws
     * NumberFormatException.
     */
    public String decodeChars(String strParam) {
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(strParam);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Character.toString((char) Integer.parseInt(m.group(0).replaceAll("", ""))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Rebuilds selectedUsers from selectedMembers so that the picker opens with the current picks,
     * limited to the category's members when it has any. The result returns as request 304.
     */
    private void chooseMembers() {
        selectedUsers.clear();
        if (selectedMembers != null && selectedMembers.size() > 0) {
            for (ReadPlace.Info info : selectedMembers) {
                selectedUsers.add(toOutMember(info));
            }
        }
        Intent intent = new Intent(context, AnnounceUsersActivity.class);
        if (readPlace != null && readPlace.getMemberid() != null && readPlace.getMemberid().size() > 0) {
            intent.putExtra("readplaceTotal", GsonUtils.toJson(readPlace.getMemberid()));
        }
        intent.putExtra("extra_select_user", GsonUtils.toJson(selectedUsers));
        intent.putExtra("extra_member_count", selectedUsers.size());
        intent.putExtra("extra_is_editable", editable);
        startActivityForResult(intent, 304);
    }

    /**
     * Intent action sent to the contacts selection screen for department picks.
     */
    private static final String ACTION_CONTACTS_SELECT_DEPT = "intent.action.dept";

    /**
     * Opens the injected contacts screen for several departments (no upper limit), preselecting
     * the current ones as DeptBean JSON. Nothing happens when no screen class is registered. It
     * starts from the host activity, so request 297 reaches this fragment only if that activity
     * forwards it.
     */
    private void chooseDepts() {
        Class clasz;
        clasz = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        if (clasz == null) {
            return;
        }
        Intent intent = new Intent(context, clasz);
        intent.setAction(ACTION_CONTACTS_SELECT_DEPT);
        intent.putExtra("extra_select_group", SelectGroupData.SelectCategory.SELECT_DEPT.getIntValue());
        intent.putExtra("max_num", Integer.MAX_VALUE);
        intent.putExtra("model", 0x00000001);

        if (selectedDepts != null && selectedDepts.size() > 0) {
            ArrayList<String> selectedStringList = new ArrayList<>();
            for (int i = 0; i < selectedDepts.size(); i++) {
                if (selectedDepts.get(i) != null) {
                    selectedStringList.add(GsonUtils.toJson(toDeptBean(selectedDepts.get(i))));
                }
            }
            intent.putStringArrayListExtra("extra_selected_list", selectedStringList);
            intent.putExtra("extra_selected_del", true);
            intent.putExtra("selected_num", selectedDepts.size());
        }
        intent.putExtra("extra_space_id", UserInfoManager.getInstance().getQzId());
        intent.putExtra("extra_dept_type", 0);
        getActivity().startActivityForResult(intent, 297);
    }

    /**
     * Same contacts screen, limited to one department and always preselecting one: the current
     * publisher department, or the user's own. Request 307 also starts from the host activity.
     */
    private void chooseDept() {
        Class clasz;
        clasz = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        if (clasz == null) {
            return;
        }
        Intent intent = new Intent(context, clasz);
        intent.setAction(ACTION_CONTACTS_SELECT_DEPT);
        intent.putExtra("extra_select_group", SelectGroupData.SelectCategory.SELECT_DEPT.getIntValue());
        intent.putExtra("max_num", 1);
        intent.putExtra("model", 0x00010000);
        if (selectedDept != null) {
            ArrayList<String> selectedStringList = new ArrayList<>();
            selectedStringList.add(GsonUtils.toJson(selectedDept));
            intent.putStringArrayListExtra("extra_selected_list", selectedStringList);
            intent.putExtra("extra_selected_del", true);
            intent.putExtra("selected_num", 1);
        } else {
            ArrayList<String> selectedStringList = new ArrayList<>();
            DeptData deptData = new DeptData();
            deptData.setType(0);
            deptData.setId(Integer.valueOf(UserInfoManager.getInstance().getUserInfo().getDeptId()));
            deptData.setName(UserInfoManager.getInstance().getUserInfo().getDeptName());
            selectedStringList.add(GsonUtils.toJson(deptData));
            intent.putStringArrayListExtra("extra_selected_list", selectedStringList);
            intent.putExtra("extra_selected_del", true);
            intent.putExtra("selected_num", 1);
        }
        intent.putExtra("extra_space_id", UserInfoManager.getInstance().getQzId());
        intent.putExtra("extra_dept_type", 0);
        getActivity().startActivityForResult(intent, 307);
    }

    /**
     * Only id and name come from the scope entry; the remaining DeptBean fields get fixed values.
     */
    private DeptBean toDeptBean(ReadPlace.Info info) {
        return new DeptBean(info.getId(), info.getName(), "", "0", 0, 0);
    }

    /**
     * The department form keeps only id and name, so no avatar is set.
     */
    private ReadPlace.Info toReadPlaceInfo(DeptBean deptBean) {
        ReadPlace.Info info = new ReadPlace.Info();
        info.setId(deptBean.getId());
        info.setName(deptBean.getName());
        return info;
    }

    /**
     * Members keep id, name and avatar; the mobile number is not carried over.
     */
    private ReadPlace.Info toReadPlaceInfo(OutMember member) {
        ReadPlace.Info info = new ReadPlace.Info();
        info.setId(member.getUserId());
        info.setName(member.getUserName());
        info.setAvatar(member.getAvatar());
        return info;
    }

    /**
     * The reverse of the member conversion, also without a mobile number.
     */
    private OutMember toOutMember(ReadPlace.Info info) {
        OutMember member = new OutMember();
        member.setUserId(info.getId());
        member.setUserName(info.getName());
        member.setAvatar(info.getAvatar());
        return member;
    }

    // 通过分发机制选择人员
    private void chooseMembersByDispatch() {
        Bundle params = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        // The current millisecond time serves as the selector id, both in the dispatch parameters
        // and in the helper registration, so that the returned selection can be matched.
        String taskId = String.valueOf(System.currentTimeMillis());
        // Previously picked users are passed as JSON of the chat-member form, so the selector can
        // show them and allow their removal.
        if (selectedUsers != null && selectedUsers.size() > 0) {
            for (OutMember outMember : selectedUsers) {
                list.add(GsonUtils.toJson(OutMember.changeTalkMember(outMember)));
            }
            //该参数代表已经选择过的列表
            params.putSerializable("extra_selected_list", list);
            //该参数代表 已经选中的列表是否可以被删除，true 代表可以
            params.putBoolean("extra_selected_del", true);
            params.putInt("selected_num", list.size());
        }
        params.putInt("model", 0x00000001);
        params.putInt("extra_space_id", UserInfoManager.getInstance().getQzId());
        params.putInt("extra_scope", 3);
        params.putString("extra_selector_id", String.valueOf(taskId));
        // The helper is registered before the selector opens; the picked users come back through
        // its callback, since request 296 has no case in onActivityResult.
        selectUsers(taskId, 1, null);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS,
                context, params, new IJumpCallBack() {
                    @Override
                    public void onJump(Intent intent) {
                        getActivity().startActivityForResult(intent, 296);
                    }
                });
    }

    /**
     * Creates the helper once, then records the selector id and a new timestamp before starting
     * the selection. When the result arrives, it is converted to OutMember and the member list,
     * count and grid are refreshed on the main thread.
     */
    protected void selectUsers(String selectorId, int userType, List<ISelectUser> selectUsers) {
        if (contactsHelper == null) {
            contactsHelper = new ContactsSelectHelper();
        }
        this.selectorId = selectorId;
        selectorTimestamp = String.valueOf(System.currentTimeMillis());
        contactsHelper.startSelectUser(5, selectorId, selectorTimestamp, selectUsers, userType, new ICallback() {
            @Override
            public void onResult(Object param) {
                handleSelected((List<ISelectUser>) param);
            }

            public void handleSelected(List<ISelectUser> users) {
                // Assigned on the callback's thread and read in the posted runnable, which then
                // rebuilds selectedMembers.
                AnnounceCreateFragment.this.selectedUsers = convertUsers(userType, users);
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        selectedMembers.clear();
                        if (selectedUsers != null && selectedUsers.size() > 0) {
                            for (OutMember outMember : selectedUsers) {
                                selectedMembers.add(toReadPlaceInfo(outMember));
                            }
                        }
                        if (selectedMembers.size() > 0) {
                            memberCountText.setText(String.valueOf(selectedMembers.size()));
                            memberCountText.setVisibility(View.VISIBLE);
                        } else {
                            // The count text becomes "0" and is hidden when nothing is picked.
                            memberCountText.setText("0");
                            memberCountText.setVisibility(View.INVISIBLE);
                        }
                        memberAdapter.setData(selectedMembers);
                    }
                });
            }
        });
    }

    /**
     * For user type 1, every entry is cast to UserBean and duplicates are dropped using the bean's
     * equals, keeping first-seen order. For any other type, only the first entry is used, with an
     * empty mobile number. The helper is cleared after a non-empty conversion; null or empty input
     * returns an empty list and leaves the helper as it is.
     */
    protected ArrayList<OutMember> convertUsers(int userType, List<ISelectUser> selectUsers) {
        ArrayList<OutMember> users = new ArrayList<>();
        if (selectUsers != null && selectUsers.size() != 0) {
            if (userType == 1) {
                List<SelectBean.UserBean> list = new ArrayList<>();
                for (ISelectUser iSelectUser : selectUsers) {
                    SelectBean.UserBean user = ((SelectBean.UserBean) iSelectUser);
                    if (!list.contains(user)) {
                        list.add(user);
                    }
                }

                for (SelectBean.UserBean user : list) {
                    OutMember outMember = new OutMember();
                    outMember.setUserName(user.getName());
                    outMember.setUserId(user.getId());
                    outMember.setMobile(user.getMobilePhone());
                    outMember.setAvatar(user.getAvatar());
                    users.add(outMember);
                }
            } else {
                SimpleSelectUser user = (SimpleSelectUser) selectUsers.get(0);
                OutMember member = new OutMember();
                member.setUserName(user.getName());
                member.setUserId(user.getId());
                member.setMobile("");
                member.setAvatar(user.getAvatar());
                users.add(member);
            }

            if (contactsHelper != null) {
                contactsHelper.clear();
            }
        }
        return users;
    }

    /**
     * Counts the content characters; it imposes no limit.
     */
    class ContentLimitWatcher implements TextWatcher {
        private EditText contentEdit;
        private TextView countView;
        private int changeStart;

        public ContentLimitWatcher(EditText contentEdit, TextView countView) {
            this.contentEdit = contentEdit;
            this.countView = countView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The change start is recorded only for the debug log.
            changeStart = start;
            EsnLogger.d("AnnounceCreateFragment", "beforeTextChanged: " + s + ", " + changeStart);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EsnLogger.d("AnnounceCreateFragment", "onTextChanged: " + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than the passed Editable, which holds the same text.
            setCount(contentEdit.getText().length());
        }

        private void setCount(int length) {
            countView.setText(String.valueOf(length));
        }
    }

    /**
     * Keeps the title at or below maxLength by cutting off the tail and restoring the cursor
     * within the shorter text.
     */
    class TitleLimitWatcher implements TextWatcher {
        private EditText titleEdit;
        private int maxLength;
        private TextView countView;
        private int changeStart;

        public TitleLimitWatcher(int maxLength, EditText titleEdit, TextView countView) {
            this.maxLength = maxLength;
            this.titleEdit = titleEdit;
            this.countView = countView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            changeStart = start;
            EsnLogger.d("AnnounceCreateFragment", "beforeTextChanged: " + s + ", " + changeStart);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EsnLogger.d("AnnounceCreateFragment", "onTextChanged: " + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            Editable editable = titleEdit.getText();
            int len = editable.length();
            // For example, with a limit of 100, text grown to 105 characters with the cursor at
            // 105 is cut to the first 100, and the cursor moves to 100.
            if (len > maxLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, maxLength);
                // setText fires this watcher again with a length within the limit, so the nesting
                // stops after one level.
                titleEdit.setText(newStr);
                // setText replaced the buffer, so the new Editable must be fetched before the
                // selection is set on it.
                editable = AnnounceCreateFragment.this.titleEdit.getText();
                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = newLen;
                }
                Selection.setSelection(editable, selEndIndex);
            }
            setCount(len);
        }

        private void setCount(int length) {
            // The count uses a format string resource that takes the current length.
            countView.setText(String.format(getString(R.string.text_count_limit_100), length));
        }

    }

    /**
     * Seeds the dialog's date from the given text and falls back to today if it does not parse.
     * Date's deprecated getters are offset so that the year is full (+1900) and the month runs
     * from 1. Hour and minute always come from the current clock, not from the text. The dialog's
     * buttons report back through clickListener.
     */
    private void showTimePicker(Context context, String time) {
        final Date cureentDate;
        int year, month, day;
        try {
            cureentDate = dateFormat.parse(time);
            year = cureentDate.getYear() + 1900;
            month = cureentDate.getMonth() + 1;
            day = cureentDate.getDate();
        } catch (ParseException e) {
            e.printStackTrace();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        timeDialog = new TimeDialogAdapter(context, clickListener, year, month, day, 10, hour, minute, TimeDialogAdapter.Mode.YEAR_MONTH_DAY_HOUR_MINUTE);
        timeDialog.setTag(1);
        // Tag 1 identifies this dialog; its OK and cancel views are handled in clickListener.
        timeDialog.showDialog();

    }

    /**
     * Handles every click on the form, plus the time dialog's buttons, in one dispatch on the view
     * id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {

            int id = v.getId();
            if (id == R.id.rl_announce_setting) {
                // The current four flags go to the settings screen, and request 294 brings back
                // the new ones.
                Intent intent = new Intent(context, AnnounceSettingActivity.class);
                intent.putExtra("msgremind", msgRemind);
                intent.putExtra("showpublisher", showPublisher);
                intent.putExtra("commentenabled", allowComment);
                intent.putExtra("downloadenabled", allowDownload);
                startActivityForResult(intent, 294);
            } else if (id == R.id.rl_upload_local_image) {
                openSingleAlbum();
            } else if (id == R.id.iv_gal) {
                openGallery();
            } else if (id == R.id.iv_camera) {
                openCamera();
            } else if (id == R.id.iv_file) {
                Intent intent1 = new Intent(getContext(), ChooseFileActivity.class);
                // The file chooser's result is request 19, which can hold both local files and
                // cloud-drive entries.
                startActivityForResult(intent1, 19);
            } else if (id == R.id.rl_timepick) {
                showTimePicker(context, dateFormat.format(publishDate));
            } else if (id == R.id.tv_time_ok) {
                // The dialog is closed before its picked values are read.
                timeDialog.dismissDialog();
                int timeYear = timeDialog.getCurrentYear();
                int timeMonth = timeDialog.getCurrentMonth();
                int timeDay = timeDialog.getCurrentDay();

                int timeHour = timeDialog.getCurrentHour();
                int timeMinute = timeDialog.getCurrentMinute();

                // Only year, month, day, hour and minute are set on the calendar; seconds and
                // milliseconds remain those of the current time.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.set(Calendar.YEAR, timeYear);
                calendar.set(Calendar.MONTH, timeMonth);
                calendar.set(Calendar.DAY_OF_MONTH, timeDay);

                calendar.set(Calendar.MINUTE, timeMinute);
                calendar.set(Calendar.HOUR_OF_DAY, timeHour);

                publishDate = new Date(calendar.getTimeInMillis());
                // The label is refreshed from publishDate, and publish later reads the deadline
                // from this label.
                publishTimeText.setText(dateFormat.format(publishDate));
            } else if (id == R.id.tv_time_cancel) {
                timeDialog.dismissDialog();
            } else if (id == R.id.rl_org) {
                // Request 292 returns the chosen org; a different org resets category and scope.
                Intent intent1 = new Intent(getContext(), AnnounceCreateChooseOrgActivity.class);
                intent1.putExtra("orgId", orgId);
                startActivityForResult(intent1, 292);
            } else if (id == R.id.rl_choose_type) {
                // Request 293 returns the category, then its scope template is loaded.
                Intent intent1 = new Intent(getContext(), AnnounceCreateChooseTypeActivity.class);
                intent1.putExtra("orgId", orgId);
                intent1.putExtra("selectedClassifyId", categoryId);
                startActivityForResult(intent1, 293);
            } else if (id == R.id.rl_publish_dept) {
                // A hierarchical permission with a real org opens the org's own department list
                // (request 308), preselecting the current or default department. Every other case
                // uses the generic one-department picker (request 307).
                if (permission != null && permission.getHierachical() == 1 && !orgId.equals("0")) {
                    Intent intent1 = new Intent(getContext(), AnnouncePublishDeptActivity.class);
                    if (selectedDept != null) {
                        intent1.putExtra("publishDeptSelected", GsonUtils.toJson(selectedDept));
                    } else {
                        DeptData deptData = new DeptData();
                        deptData.setType(0);
                        deptData.setId(Integer.valueOf(UserInfoManager.getInstance().getUserInfo().getDeptId()));
                        deptData.setName(UserInfoManager.getInstance().getUserInfo().getDeptName());
                        intent1.putExtra("publishDeptSelected", GsonUtils.toJson(deptData));
                    }
                    intent1.putExtra("deptId", orgId);
                    startActivityForResult(intent1, 308);
                } else {
                    chooseDept();
                }
            } else if (id == R.id.rl_publish_scope_dept) {
                // Department scope needs a category first.
                if (TextUtils.isEmpty(categoryId)) {
                    ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.hint_select_category));
                } else {
                    // Non-hierarchical: with no template the generic multi-department picker
                    // opens. With a template, the restricted picker opens only when the template
                    // lists departments; otherwise the tap does nothing.
                    if (permission != null && permission.getHierachical() == 0) {

                        if (readPlace == null) {
                            chooseDepts();
                        } else {
                            if (readPlace != null && readPlace.getDeptid() != null && readPlace.getDeptid().size() > 0) {
                                Intent intent1 = new Intent(getContext(), AnnounceReadplaceActivity.class);
                                String selectedDeptJson = selectedDepts == null ? "" : GsonUtils.toJson(selectedDepts);
                                String totalDeptJson = GsonUtils.toJson(readPlace.getDeptid());
                                intent1.putExtra("readplaceSelected", selectedDeptJson);
                                intent1.putExtra("readplaceTotal", totalDeptJson);
                                intent1.putExtra("mode", 0);
                                intent1.putExtra("needOrg", true);
                                intent1.putExtra("isEditable", editable);
                                startActivityForResult(intent1, 305);
                            }
                        }

                    } else if (permission != null && permission.getHierachical() == 1) {
                        if (readPlace == null) {
                            if (orgId.equals("0")) {
                                chooseDepts();
                            } else {
                                Intent intent1 = new Intent(getContext(), AnnounceReadplaceActivity.class);
                                intent1.putExtra("readplaceSelected", GsonUtils.toJson(selectedDepts));
                                intent1.putExtra("mode", 0);
                                intent1.putExtra("deptId", orgId);
                                intent1.putExtra("isEditable", editable);
                                startActivityForResult(intent1, 305);
                            }
                        } else {
                            if (readPlace != null && readPlace.getDeptid() != null && readPlace.getDeptid().size() > 0) {

                                Intent intent1 = new Intent(getContext(), AnnounceReadplaceActivity.class);
                                String selectedDeptJson = GsonUtils.toJson(selectedDepts);
                                String totalDeptJson = GsonUtils.toJson(readPlace.getDeptid());
                                intent1.putExtra("readplaceSelected", selectedDeptJson);
                                intent1.putExtra("readplaceTotal", totalDeptJson);
                                intent1.putExtra("isEditable", editable);
                                intent1.putExtra("mode", 0);
                                if (orgId.equals("0")) {
                                    intent1.putExtra("needOrg", true);
                                }
                                startActivityForResult(intent1, 305);
                            }
                        }

                    }
                }
            } else if (id == R.id.rl_publish_scope_member) {
                // Member scope needs a category and then always goes through chooseMembers
                // (request 304).
                if (TextUtils.isEmpty(categoryId)) {
                    ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.hint_select_category));
                } else {
                    chooseMembers();
                }
            } else if (id == R.id.btn_publish) {
                publish("1");
            } else if (id == R.id.btn_save_draft) {
                publish("0");
            }
        }
    };

    /**
     * Hands the current images to the album screen so they appear preselected; ids that do not
     * parse become 0. The album result (request 1) replaces the whole image list.
     */
    private void openGallery() {
        Intent intent = new Intent(context, AlbumPhotoActivity.class);
        List<MemailFile> imageList = attachmentView.getImages();
        if (imageList != null && imageList.size() > 0) {
            ArrayList<YYMediaItem> list = new ArrayList<>();
            for (MemailFile memailFile : imageList) {
                YYMediaItem yyMediaItem = new YYMediaItem(StringUtil.parseInt(memailFile.getId(), 0), memailFile.getFilepath(), 0L, "", false);
                list.add(yyMediaItem);
            }
            intent.putExtra("EXTRA_SELECTED_ALBUM_LIST", list);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Cover image picker capped at one photo; the result returns as request 295.
     */
    private void openSingleAlbum() {
        Intent intent = new Intent(context, AlbumPhotoActivity.class);
        intent.putExtra("EXTRA_MAX_IMAGE_SELECT_NUM", 1);
        startActivityForResult(intent, 295);
    }

    /**
     * On API 23 and above the camera permission is checked at run time. When it is missing, a
     * request with code 16 goes out and onRequestPermissionsResult continues from there.
     */
    public void openCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] permissionArray = {};
                ActivityCompat.requestPermissions(getActivity(), permissionArray, 16);
            } else {
                launchCamera();
            }
        } else {
            launchCamera();
        }
    }

    /**
     * Creates a uniquely named jpg in the app's external pictures folder and keeps its path for
     * request 291. If creation fails, the path keeps its earlier value, and the launch is skipped
     * only when that value is empty.
     */
    private void launchCamera() {
        File file = null;
        try {
            file = File.createTempFile(Util.createFileName(16), ".jpg",
                    getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            tempImagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(tempImagePath)) return;
        // The file and request code 291 are handed to ToolsPagerView, and the result arrives in
        // onActivityResult.
        ToolsPagerView.finishPersimission((MFragmentActivity) getActivity(), file, 291);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission result is checked: granted opens the camera, and anything else
        // shows the settings dialog.
        if (requestCode == 16) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                ToolsPagerView.showSettingDialog((MFragmentActivity) getActivity());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // A cancelled result is ignored for every request code, so the earlier picks stay as they
        // were.
        if (resultCode == Activity.RESULT_CANCELED) return;

        switch (requestCode) {
            case 1:
                if (result == null || "".equals(result)) {
                    return;
                }
                // The album returns the full selection, including the preselected images, so the
                // old list is cleared before it is refilled.
                attachmentView.getImages().clear();
                ArrayList<YYMediaItem> photoList =
                        (ArrayList<YYMediaItem>) result.getSerializableExtra("ALBUM_PHOTOS");
                boolean isOriginal = result.getBooleanExtra("IS_ORIGANL", false);
                for (YYMediaItem photo : photoList) {
                    attachmentView.addImages(photo.getMediaPath(), isOriginal, "" + photo.getPhotoId());
                }
                break;
            case 294:
                if (result != null) {
                    // Extras missing from the result fall back to reminder on and the other three
                    // off.
                    msgRemind = result.getBooleanExtra("msgremind", true);
                    showPublisher = result.getBooleanExtra("showpublisher", false);
                    allowComment = result.getBooleanExtra("commentenabled", false);
                    allowDownload = result.getBooleanExtra("downloadenabled", false);
                    refreshSettingText();
                }
                break;
            case 295:
                if (result == null || "".equals(result)) {
                    return;
                }
                ArrayList<YYMediaItem> resultList =
                        (ArrayList<YYMediaItem>) result.getSerializableExtra("ALBUM_PHOTOS");
                // A null list or a null first item leaves the cover unchanged.
                if (resultList == null || resultList.get(0) == null) return;
                YYMediaItem yyMediaItem = resultList.get(0);
                // The picked photo is shown at once, and the upload runs on the shared pool.
                final Bitmap bm = BitmapFactory.decodeFile(yyMediaItem.getMediaPath());
                uploadImageView.setImageBitmap(bm);
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Jmodel model = FileUpLoadApiManager.syncUpLoadFile(yyMediaItem.getMediaPath(), "1");
                        if (model != null) {
                            if (model.getError_code().equals("0")) {
                                FileInfo fileInfo = (FileInfo) model.getData();
                                if (fileInfo != null) {
                                    // imageUrl changes only when the upload succeeds. A publish
                                    // issued before then sends the earlier value, which is null
                                    // for a new announcement.
                                    imageUrl = fileInfo.getPath();
                                }
                            }
                        }
                    }
                });
                break;
            case 297:
                if (result == null) {
                    return;
                }
                // data2 holds one DeptBean JSON per picked department. A parse failure stops the
                // loop, and the departments read before it are kept.
                final List<String> deptKeyList = result.getStringArrayListExtra("data2");
                selectedDepts.clear();
                try {
                    for (int i = 0; i < deptKeyList.size(); i++) {
                        if (!TextUtils.isEmpty(deptKeyList.get(i))) {
                            DeptBean dept = (DeptBean) GsonUtils.toObject(deptKeyList.get(i), DeptBean.class);
                            selectedDepts.add(toReadPlaceInfo(dept));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (selectedDepts != null && selectedDepts.size() > 0) {
                    StringBuilder objectStringBuilder = new StringBuilder();
                    for (ReadPlace.Info info : selectedDepts) {
                        objectStringBuilder.append(info.getName());
                        objectStringBuilder.append("");
                    }
                    objectStringBuilder.deleteCharAt(objectStringBuilder.length() - 1);
                    selectedDeptText.setText(objectStringBuilder.toString());
                    selectedDeptText.setVisibility(View.VISIBLE);
                    deptCountText.setText(String.valueOf(selectedDepts.size()));
                    deptCountText.setVisibility(View.VISIBLE);
                } else {
                    selectedDeptText.setVisibility(View.GONE);
                    deptCountText.setVisibility(View.INVISIBLE);
                }
                break;
            case 307:
                if (result == null) {
                    return;
                }
                // Only the first returned department is used, and the label shows its name.
                final List<String> deptKeyList1 = result.getStringArrayListExtra("data2");
                try {
                    String deptJson = deptKeyList1.get(0);
                    if (!TextUtils.isEmpty(deptJson)) {
                        selectedDept = (DeptData) GsonUtils.toObject(deptJson, DeptData.class);
                        if (selectedDept != null) {
                            publishDeptText.setText(selectedDept.getName());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 304:
                if (result != null) {
                    String selectedUserJson = result.getStringExtra("extra_select_user_result");
                    // An empty result means the picker returned nobody, so every member is
                    // removed. Otherwise, the JSON list replaces selectedUsers and selectedMembers
                    // is rebuilt from it.
                    if (TextUtils.isEmpty(selectedUserJson)) {
                        selectedUsers.clear();
                    } else {
                        selectedUsers = (ArrayList<OutMember>) GsonUtils.toObject(selectedUserJson, new TypeToken<List<OutMember>>() {
                        }.getType());
                    }
                    selectedMembers.clear();
                    if (selectedUsers != null && selectedUsers.size() > 0) {
                        for (OutMember outMember : selectedUsers) {
                            selectedMembers.add(toReadPlaceInfo(outMember));
                        }
                    }
                    if (selectedMembers.size() > 0) {
                        memberCountText.setText(String.valueOf(selectedMembers.size()));
                        memberCountText.setVisibility(View.VISIBLE);
                    } else {
                        memberCountText.setText("0");
                        memberCountText.setVisibility(View.INVISIBLE);
                    }
                    memberAdapter.setData(selectedMembers);

                }
                break;
            case 308:
                if (result == null) {
                    return;
                }
                // The department is replaced only when the JSON parses; the label then shows the
                // current selection's name.
                String selectPublishDeptJson = result.getStringExtra("selectPublishDept");
                if (!TextUtils.isEmpty(selectPublishDeptJson)) {
                    DeptData deptData = (DeptData) GsonUtils.toObject(selectPublishDeptJson, DeptData.class);
                    if (deptData != null) {
                        selectedDept = deptData;
                    }
                    publishDeptText.setText(selectedDept.getName());
                }
                break;
            case 305:
                if (result != null) {
                    // The restricted picker returns the department list as JSON; an empty result
                    // clears the selection and hides the label and count.
                    String deptJson = result.getStringExtra("readplace");
                    if (!TextUtils.isEmpty(deptJson)) {
                        selectedDepts = (List<ReadPlace.Info>) GsonUtils.toObject(deptJson, new com.google.gson.reflect.TypeToken<List<ReadPlace.Info>>() {
                        }.getType());
                        if (selectedDepts != null && selectedDepts.size() > 0) {
                            StringBuilder objectStringBuilder = new StringBuilder();
                            for (ReadPlace.Info info : selectedDepts) {
                                objectStringBuilder.append(info.getName());
                                objectStringBuilder.append("");
                            }
                            objectStringBuilder.deleteCharAt(objectStringBuilder.length() - 1);
                            selectedDeptText.setText(objectStringBuilder.toString());
                            selectedDeptText.setVisibility(View.VISIBLE);
                            deptCountText.setText(String.valueOf(selectedDepts.size()));
                            deptCountText.setVisibility(View.VISIBLE);
                        } else {
                            selectedDeptText.setVisibility(View.GONE);
                            deptCountText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        selectedDepts.clear();
                        selectedDeptText.setVisibility(View.GONE);
                        deptCountText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    selectedDeptText.setVisibility(View.GONE);
                    deptCountText.setVisibility(View.INVISIBLE);
                }
                break;
            case 306:
                if (result != null) {
                    // The restricted picker returns members as JSON; an empty result leaves the
                    // current members as they are.
                    String deptJson = result.getStringExtra("readplace");
                    if (!TextUtils.isEmpty(deptJson)) {
                        selectedMembers = (List<ReadPlace.Info>) GsonUtils.toObject(deptJson, new TypeToken<List<ReadPlace.Info>>() {
                        }.getType());
                        if (selectedMembers.size() > 0) {
                            memberCountText.setText(String.valueOf(selectedMembers.size()));
                            memberCountText.setVisibility(View.VISIBLE);
                        } else {
                            memberCountText.setText("0");
                            memberCountText.setVisibility(View.INVISIBLE);
                        }
                        memberAdapter.setData(selectedMembers);
                    }
                }
                break;
            case 292:
                if (result != null) {
                    // Choosing a different org clears the category and every scope pick, and shows
                    // both scope rows again, since the old category's template no longer applies.
                    String id = result.getStringExtra("orgId");
                    if (!TextUtils.isEmpty(id)) {
                        if (!id.equals(orgId)) {
                            categoryId = "";
                            categoryName = "";
                            typeNameText.setText(categoryName);
                            selectedDepts.clear();
                            selectedMembers.clear();
                            selectedUsers.clear();
                            selectedDeptText.setText("");
                            selectedDeptText.setVisibility(View.GONE);
                            deptCountText.setText("0");
                            deptCountText.setVisibility(View.INVISIBLE);
                            memberCountText.setText("0");
                            memberCountText.setVisibility(View.INVISIBLE);
                            memberAdapter.setData(selectedMembers);
                            scopeDeptLayout.setVisibility(View.VISIBLE);
                            deptDivider.setVisibility(View.VISIBLE);
                            publishScopeMemberLayout.setVisibility(View.VISIBLE);
                            memberGrid.setVisibility(View.VISIBLE);
                        }
                    }
                    // The returned org is stored and remembered in UserInfoManager even when it
                    // matches the current one.
                    orgId = result.getStringExtra("orgId");
                    String name = result.getStringExtra("orgName");
                    UserInfoManager.getInstance().setAnnounceOrgId(orgId);
                    orgNameText.setText(name);

                }
                break;
            case 293:
                if (result != null) {
                    // The label updates only when both id and name came back, but the scope
                    // template is fetched for the returned id in any case.
                    String classifyId = result.getStringExtra("classifyid");
                    String classifyName = result.getStringExtra("orgName");
                    if (!TextUtils.isEmpty(classifyId)) {
                        if (!TextUtils.isEmpty(classifyName)) {
                            categoryId = classifyId;
                            categoryName = classifyName;
                            typeNameText.setText(categoryName);
                        }
                    }

                    AnnounceApi.getInstance().getAnnounceTypeDetail(classifyId, new ExecCallback() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onResult(int code, Object params) {
                            handleTypeDetail(code, (String) params);
                        }

                        public void handleTypeDetail(int code, String result) {

                            Jmodel jModel = GsonUtils.getJmodel(result,
                                    new TypeToken<AfficheTypeDetail>() {
                                    }.getType());
                            if (jModel != null) {
                                if (jModel.getError_code().equals("0") && (jModel.getData() != null)) {
                                    AfficheTypeDetail afficheTypeDetail = (AfficheTypeDetail) jModel.getData();
                                    if (afficheTypeDetail != null) {
                                        String readPlaceJson = afficheTypeDetail.getReadPlace();
                                        // When the template is empty or differs from the
                                        // serialized current one, it becomes the default scope.
                                        // Its departments and members become the selection, a
                                        // template that fails to parse clears everything, and an
                                        // equal template keeps the user's picks.
                                        if (TextUtils.isEmpty(readPlaceJson) || !readPlaceJson.equals(GsonUtils.toJson(readPlace))) {
                                            readPlace = (ReadPlace) GsonUtils.toObject(readPlaceJson, ReadPlace.class);
                                            if (!TextUtils.isEmpty(afficheTypeDetail.getReadPlace())) {
                                                ReadPlace readPlace = (ReadPlace) GsonUtils.toObject(afficheTypeDetail.getReadPlace(), ReadPlace.class);
                                                if (readPlace != null) {
                                                    selectedDepts = readPlace.getDeptid();
                                                    if (selectedDepts != null && selectedDepts.size() > 0) {
                                                        StringBuilder objectStringBuilder = new StringBuilder();
                                                        for (ReadPlace.Info info : selectedDepts) {
                                                            objectStringBuilder.append(info.getName());
                                                            objectStringBuilder.append("");
                                                        }
                                                        objectStringBuilder.deleteCharAt(objectStringBuilder.length() - 1);
                                                        selectedDeptText.setText(objectStringBuilder.toString());
                                                        selectedDeptText.setVisibility(View.VISIBLE);
                                                    }

                                                    selectedMembers = readPlace.getMemberid();
                                                    memberAdapter.setData(selectedMembers);
                                                    memberCountText.setText(String.valueOf(selectedMembers.size()));
                                                    memberCountText.setVisibility(View.VISIBLE);

                                                } else {
                                                    selectedDepts.clear();
                                                    selectedDeptText.setText("");
                                                    selectedMembers.clear();
                                                    memberAdapter.setData(selectedMembers);
                                                    memberCountText.setText("");
                                                    memberCountText.setVisibility(View.INVISIBLE);
                                                    selectedUsers.clear();
                                                }
                                            } else {
                                                selectedUsers.clear();
                                                selectedDepts.clear();
                                                selectedDeptText.setText("");
                                                selectedMembers.clear();
                                                memberAdapter.setData(selectedMembers);
                                                memberCountText.setText("");
                                                memberCountText.setVisibility(View.INVISIBLE);
                                            }

                                            // After a template change, this refreshes the
                                            // read-only member row; visibility of the scope rows
                                            // is refreshed either way.
                                            updateMemberScope();
                                        }
                                        refreshScopeVisibility();
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            case 291:
                // Without a stored photo path there is nothing to add. The photo is registered in
                // the media store before the nine-image cap is checked.
                if (StringUtil.isEmptyOrNull(tempImagePath)) return;
                BitmapUtils.insertImageFileToMedia(context, tempImagePath, "image/jpeg");
                if (attachmentView.getImages() != null && attachmentView.getImages().size() >= 9) {
                    ToastUtil.showToast(context, R.string.feed_pic_max_nine);
                    return;
                }
                attachmentView.addImage(tempImagePath);
                break;
            // Local files add their id and become attachments right away. Cloud entries with a
            // numeric id are first resolved to file records, then downloaded and attached.
            case 19: //云盘 选中
                if (result != null) {
                    List<FileItem> fileItems = (List<FileItem>) result.getSerializableExtra("LOCAL_FILE_LIST");
                    if (fileItems != null && fileItems.size() > 0) {
                        for (FileItem fileItem : fileItems) {
                            fileIds.add(String.valueOf(fileItem.getFileId()));
                            addLocalAttachment(fileItem.getFilePath());
                        }
                    }

                    final ArrayList<DownloadFileInfo> setModelFromNet = (ArrayList<DownloadFileInfo>) result.getSerializableExtra("select_model");
                    String key = "";
                    if (setModelFromNet != null && setModelFromNet.size() > 0) {
                        for (DownloadFileInfo downFileInfo : setModelFromNet) {
                            // Numeric ids are joined with commas and the leading comma is dropped.
                            // For example, entries 12, ab and 34 give ",12,34" and then "12,34".
                            if (StringUtil.isNumber(downFileInfo.getFid())) {
                                key += "," + downFileInfo.getFid();
                            }
                        }
                        if (StringUtil.isNotEmptyOrNull(key)) {
                            key = key.substring(1);
                            // The account setting chooses between the two library backends, which
                            // return the file map in different shapes.
                            if (UserInfoManager.getInstance().isLibraryUseJava()) {
                                LibraryRequestTool.getUrlByFids(key, new RequestCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onResult(int code, Object result) {
                                        handleFileUrls(code, (JavaRespBean) result);
                                    }

                                    public void handleFileUrls(int code, JavaRespBean response) {
                                        // Code 200 marks success. Each map value is re-serialized
                                        // to JSON and read back as FileModel, because the response
                                        // data is untyped.
                                        if (response != null && response.getCode() == 200) {
                                            Map<String, Object> fileMap = (Map<String, Object>) response.getData();
                                            for (DownloadFileInfo model : setModelFromNet) {
                                                if (fileMap != null && fileMap.get(model.getFid()) != null) {
                                                    FileModel fileModel = (FileModel) GsonUtils.toObject(GsonUtils.toJson(fileMap.get(model.getFid())), FileModel.class);
                                                    EsnLogger.d("AnnounceCreateFragment", "" + fileModel.getFid());
                                                    AnnounceCreateFragment.this.fileIds.add(fileModel.getFid());
                                                    // The download name gets a timestamp when it clashes
                                                    // with another file in this batch or with an
                                                    // existing attachment; the downloaded file then
                                                    // becomes a local attachment.
                                                    downloadFile(isDuplicateFile(setModelFromNet, fileModel), fileModel.getFilepath(), fileModel.getFilename(), fileModel.getFileext(), new ExecCallback() {
                                                        @Override
                                                        public void onPreExecute() {
                                                        }

                                                        @Override
                                                        public void onResult(int code, Object params) {
                                                            handleFile(code, (File) params);
                                                        }

                                                        public void handleFile(int code1, File file) {
                                                            if (code1 == 0) {
                                                                addLocalAttachment(file.getPath());
                                                            }
                                                        }
                                                    });

                                                }
                                            }
                                        } else if (response != null) {
                                            TextUtils.isEmpty(response.getMessage());
                                        }
                                    }
                                });
                            } else {
                                LibraryRequestTool.getUrlByFids(key, new LibraryCallBack() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        // The older backend already returns typed FileModel values
                                        // keyed by file id.
                                        Map<String, FileModel> fileMap = (Map<String, FileModel>) obj;
                                        for (DownloadFileInfo model : setModelFromNet) {
                                            if (fileMap != null && fileMap.get(model.getFid()) != null) {
                                                FileModel fileModel = fileMap.get(model.getFid());
                                                EsnLogger.d("AnnounceCreateFragment", "" + fileModel.getFid());
                                                AnnounceCreateFragment.this.fileIds.add(fileModel.getFid());
                                                downloadFile(isDuplicateFile(setModelFromNet, fileModel), fileModel.getFilepath(), fileModel.getFilename(), fileModel.getFileext(), new ExecCallback() {
                                                    @Override
                                                    public void onPreExecute() {
                                                    }

                                                    @Override
                                                    public void onResult(int code, Object params) {
                                                        handleFile(code, (File) params);
                                                    }

                                                    public void handleFile(int code1, File file) {
                                                        if (code1 == 0) {
                                                            addLocalAttachment(file.getPath());
                                                        }
                                                    }
                                                });

                                            }
                                        }
                                    }

                                    // A failed lookup adds no attachments, though local files from
                                    // this result are already added.
                                    @Override
                                    public void onError(HttpException ex) {

                                    }
                                });
                            }
                        } else {
                            // When no entry has a numeric id, each one downloads straight from its
                            // own URL under its own name and extension.
                            for (DownloadFileInfo model : setModelFromNet) {
                                if (model == null) continue;
                                fileIds.add(model.getFid());
                                downloadFile(isDuplicateFile(setModelFromNet, model), model.getDownUrl(), model.getName(), model.getExt(), new ExecCallback() {
                                    @Override
                                    public void onPreExecute() {
                                    }

                                    @Override
                                    public void onResult(int code, Object params) {
                                        handleFile(code, (File) params);
                                    }

                                    public void handleFile(int code1, File file) {
                                        if (code1 == 0) {
                                            addLocalAttachment(file.getPath());
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the department row unless the category's template lists members but no departments.
     * The member row is then decided per org: for org "0" it is hidden only when the template
     * lists departments but no members. For other orgs, hierarchical permission hides it whenever
     * the template has no members; non-hierarchical always shows it.
     */
    private void refreshScopeVisibility() {

        if (readPlace != null) {
            if (((readPlace.getDeptid() == null || readPlace.getDeptid().size() <= 0)
            ) && readPlace.getMemberid() != null && readPlace.getMemberid().size() > 0) {
                scopeDeptLayout.setVisibility(View.GONE);
                deptDivider.setVisibility(View.GONE);
            } else {
                scopeDeptLayout.setVisibility(View.VISIBLE);
                deptDivider.setVisibility(View.VISIBLE);
            }
        } else {
            scopeDeptLayout.setVisibility(View.VISIBLE);
            deptDivider.setVisibility(View.VISIBLE);
        }

        if (TextUtils.equals(orgId, "0")) {
            if (readPlace != null && ((readPlace == null || readPlace.getMemberid() == null) || readPlace.getMemberid().size() <= 0)
                    && readPlace.getDeptid() != null && readPlace.getDeptid().size() > 0) {
                publishScopeMemberLayout.setVisibility(View.GONE);
                memberGrid.setVisibility(View.GONE);
                memberDivider.setVisibility(View.GONE);
            } else {
                publishScopeMemberLayout.setVisibility(View.VISIBLE);
                memberGrid.setVisibility(View.VISIBLE);
                memberDivider.setVisibility(View.VISIBLE);
            }
        } else {
            if (permission != null && permission.getHierachical() == 1) {
                if (readPlace == null || readPlace.getMemberid() == null || readPlace.getMemberid().size() <= 0) {
                    publishScopeMemberLayout.setVisibility(View.GONE);
                    memberGrid.setVisibility(View.GONE);
                    memberDivider.setVisibility(View.GONE);
                } else {
                    publishScopeMemberLayout.setVisibility(View.VISIBLE);
                    memberGrid.setVisibility(View.VISIBLE);
                    memberDivider.setVisibility(View.VISIBLE);
                }
            } else {
                publishScopeMemberLayout.setVisibility(View.VISIBLE);
                memberGrid.setVisibility(View.VISIBLE);
                memberDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the summary from the enabled options' labels in a fixed order (reminder, publisher,
     * comment, download). The last character is removed when anything was added.
     */
    private void refreshSettingText() {
        StringBuilder objectStringBuilder = new StringBuilder();
        if (msgRemind) {
            objectStringBuilder.append(getContext().getResources().getString(R.string.msg_remind));
            objectStringBuilder.append("");
        }
        if (showPublisher) {
            objectStringBuilder.append(getContext().getResources().getString(R.string.show_publisher));
            objectStringBuilder.append("");
        }
        if (allowComment) {
            objectStringBuilder.append(getContext().getResources().getString(R.string.feed_reply));
            objectStringBuilder.append("");
        }
        if (allowDownload) {
            objectStringBuilder.append(getContext().getResources().getString(R.string.allow_download));
            objectStringBuilder.append("");
        }

        if (objectStringBuilder.length() > 0) {
            objectStringBuilder.deleteCharAt(objectStringBuilder.length() - 1);
        }
        settingText.setText(objectStringBuilder.toString());
    }

    /**
     * An empty path shows an error toast and adds nothing.
     */
    private void addLocalAttachment(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            Toast.makeText(getActivity(), R.string.feed_file_path_error, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(filepath);
        // The null id marks this as a file added on this device, which is why publish sends its
        // path.
        MemailFile memailFile = new MemailFile(null, file.getName(), filepath, file.length(), FileUtil.getFileType(filepath));
        attachmentView.addAttachment(memailFile);
    }

    /**
     * Returns true if another entry in the same batch has the same name and a different id, or if
     * any existing attachment has that name. For example, in a batch with id 1 "a.doc" and id 2
     * "a.doc", the check for id 1 is true.
     */
    private boolean isDuplicateFile(ArrayList<DownloadFileInfo> fileList, DownloadFileInfo memailFile) {
        if (fileList != null && fileList.size() > 0) {
            for (DownloadFileInfo file : fileList) {
                if (file == null) continue;
                if (!file.getFid().equals(memailFile.getFid()) && file.getName().equals(memailFile.getName())) {
                    return true;
                }
            }
        }
        List<MemailFile> attachmentList = attachmentView.getAttachments();
        if (attachmentList != null && attachmentList.size() > 0) {
            for (MemailFile file : attachmentList) {
                if (file == null) continue;
                if (file.getName().equals(memailFile.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports the result through the callback: 0 with the target file on success, -1 with null on
     * failure. A URL ending in "/" or a name that resolves outside the download folder returns
     * without calling back at all.
     */
    private void downloadFile(boolean isDuplicate, final String downloadUrl, String fileName, String ext, final ResultCallback<File> callback) {
        String decodedUrl = URLDecoder.decode(downloadUrl);
        if (decodedUrl.endsWith("/")) return;
        if (TextUtils.isEmpty(fileName)) {
            //获取出来的名字可能为空
            int index = decodedUrl.lastIndexOf("/");
            fileName = decodedUrl.substring(index + 1);
            if (!TextUtils.isEmpty(fileName)) {
                if (fileName.contains(";")) {
                    String[] tempFileName = fileName.split(";");
                    if (tempFileName.length > 0) {
                        fileName = tempFileName[0];
                    }
                }
            }
        } else {
            // A name without a dot gets the given extension appended, such as "plan" plus "doc"
            // giving "plan.doc".
            if (!fileName.contains(".") && !TextUtils.isEmpty(ext)) {
                fileName = fileName + "." + ext;
            }
        }
        StringBuilder fileNameStringBuilder = new StringBuilder(fileName);
        // Duplicates get "_" and the current milliseconds before the last dot, or at the end when
        // there is no dot. For example, a.doc becomes a_<millis>.doc.
        if (isDuplicate) {
            if (fileName.contains(".")) {
                int lastIndex = fileNameStringBuilder.lastIndexOf(".");
                fileNameStringBuilder.insert(lastIndex, "_" + System.currentTimeMillis());
            } else {
                fileNameStringBuilder.append("_");
                fileNameStringBuilder.append(System.currentTimeMillis());
            }

        }
        File downloadDir = DownloadUtil.getDownloadPath();
        File file = new File(downloadDir.getAbsolutePath(), fileNameStringBuilder.toString());
        try {
            // The canonical target path must start with the download folder's canonical path plus
            // a separator, so a name such as ../x cannot place the file outside that folder.
            String dirPath = downloadDir.getCanonicalPath();
            String dirPrefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            if (!file.getCanonicalPath().startsWith(dirPrefix)) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The extension is taken from the name without the timestamp, after its last dot; a name
        // without a dot yields the whole name.
        String ext2 = fileName.substring(fileName.lastIndexOf(".") + 1);
        DownLoadData downLoadData = new DownLoadData(fileName, 0L, 0L, downloadUrl, 0L, 0, 1, 0, "");
        // Listed extensions choose a category flag for the download record; anything unlisted
        // keeps the value DownLoadData was built with.
        if ("doc".equals(ext2)) {
            downLoadData.setExtflag(0);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(0);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(0);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(0);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(0);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(1);
        } else if ("potx".equals(ext2)) {
            downLoadData.setExtflag(1);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(1);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(1);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(1);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(1);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(1);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(2);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(2);
        } else if ("txt".equals(ext2)) {
            downLoadData.setExtflag(3);
        } else if ("pdf".equals(ext2)) {
            downLoadData.setExtflag(4);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(5);
        } else if ("zip".equals(ext2)) {
            downLoadData.setExtflag(5);
        } else if ("avi".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("divx".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("mpeg".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("mkv".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(6);
        } else if ("jpg".equals(ext2)) {
            downLoadData.setExtflag(7);
        } else if ("jpeg".equals(ext2)) {
            downLoadData.setExtflag(7);
        } else if ("bmp".equals(ext2)) {
            downLoadData.setExtflag(7);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(7);
        } else if ("divx".equals(ext2)) {
            downLoadData.setExtflag(7);
        } else if ("gif".equals(ext2)) {
            downLoadData.setExtflag(7);
        } else if ("png".equals(ext2)) {
            downLoadData.setExtflag(7);
        } else if ("tiff".equals(ext2)) {
            downLoadData.setExtflag(7);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(8);
        } else if ("wav".equals(ext2)) {
            downLoadData.setExtflag(8);
        } else if ("".equals(ext2)) {
            downLoadData.setExtflag(8);
        } else if (downLoadData.getExtflag() == 8) {
            downLoadData.setExtflag(8);
        }

        // A random UUID without dashes gives a 32-character id for this download record.
        String downId = UUID.randomUUID().toString().replaceAll("-", "");
        downLoadData.setRandomId(downId);

        downLoadData.setIsPause(false);
        downLoadData.setFileType(0);

        switch (downId) {
            case "0":

                break;
        }
        // Failure, and a success that returns no file, both report -1. A success reports the
        // target file built above rather than the one handed to the callback.
        DownloadCallback downLoadCallback = new DownloadCallback() {
            @Override
            public void onDownloadFailed(DownloadTask _task, int notifyId, String errorMsg) {
                if (callback != null) {
                    callback.onResult(-1, null);
                }
            }

            @Override
            public void onDownloadSucc(DownloadTask _task, final File _file) {
                if (_file == null) {
                    if (callback != null) {
                        callback.onResult(-1, null);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(0, file);
                }
            }
        };

        DownloadManager.getInstance(context).download(3, file, downId, downloadUrl, null, downLoadCallback, null, downLoadData);

    }


}
