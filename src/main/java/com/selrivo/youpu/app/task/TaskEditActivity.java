/*
 * Lets the user create a task, edit an existing one or turn a mail passed in as JSON into a task,
 * then queues the result for upload and closes. init runs initViews, bindListeners and initData in
 * that order, and fillForm fills the form from defaults, the mail, or the task that loadTaskDetail
 * fetches and then refills. Contacts, dates, reminders and attachments are gathered into view
 * state and fields, and submitTask or submitEmailAsTask reads that state back into request
 * parameters. The request is saved as a draft and then sent by a background job, or reported as
 * failed when offline. Voice recording is driven by messages to the nested VoiceRecordHandler,
 * which updates this activity's recording flags and voice panel.
 */
package com.selrivo.youpu.app.task;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.audio.record.mp3.core.Mp3Recorder;
import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.JobManager;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.adapter.ContactSelectAdapter;
import com.galnovex.chaoke.base.esn.attachment.MoreOptionClickListener;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.events.EventFactory;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.jobs.AsyncAddJobCallback;
import com.galnovex.chaoke.base.esn.jobs.PostFeedOrMemailJob;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.listener.VoicePanelListener;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.model.MediaModel;
import com.galnovex.chaoke.base.esn.task.ContactAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.SendMsgThread;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.EditWithAttachmentView;
import com.galnovex.chaoke.base.esn.view.EsnDatePickerDialog;
import com.galnovex.chaoke.base.esn.view.MoreOptionContainerView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.TokenContactsCompletionView;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.view.VoicePanelView;
import com.galnovex.chaoke.base.esn.vo.CTask;
import com.galnovex.chaoke.base.esn.vo.Draft;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.FvExtData;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.chaoke.base.esn.vo.Member;
import com.galnovex.chaoke.base.esn.vo.TaskFile;
import com.galnovex.chaoke.base.esn.vo.User;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务编辑界面
 */

public class TaskEditActivity extends MFragmentActivity2 implements LoaderManager.LoaderCallbacks,
        ToolsPagerView.ToolsPagerClickListener {

    /**
     * Set in initData to true when the "task_id" extra is absent or empty; fillForm and submitTask
     * branch on it.
     */
    private boolean isNewTask = true;
    private String taskId;
    private NavBar navBar;
    private EditText titleEdit;
    private EditText descEdit;
    /**
     * Null until loadTaskDetail succeeds for an edit; submitTask and submitEmailAsTask replace it
     * with a fresh CTask for new tasks, and the filled object is serialized into the draft.
     */
    private CTask task;
    /**
     * Text built up in two steps: the date listener writes the date with " 00:00", then the time
     * listener keeps its date prefix and appends the chosen hour and minute.
     */
    private String startTimeText;
    private String endTimeText;
    private TextView startTimeView; // 开始时间
    private TextView endTimeView; // 截止时间
    private TextView remindTimeView;
    /**
     * Reminder codes sent to the server; initData seeds them from the first entries of the
     * resource arrays, and the reminder dialog's confirm button overwrites all three together.
     */
    private int remindType; // 提醒类型
    private String remindTime; // 提醒的时间值
    private int remindUnit; // 提醒单位
    private ImageView importantIcon; // 重要程度
    private TokenContactsCompletionView managerView; // 项目负责人
    private TokenContactsCompletionView joinerView; // 参与人
    private TokenContactsCompletionView knowerView; // 需要知会的人
    private ImageView managerIcon;
    private ImageView joinIcon;
    private ImageView knowIcon;
    private ScrollView scrollView;
    private View contentView;
    private View remindLayout; // 提醒布局
    private WheelView remindDescWheel;
    private WheelView remindTimeWheel;
    /**
     * Labels loaded from resource arrays in initData; remindTypeText and remindTypeCode index
     * notifyDescs up to position 3, so it needs at least four entries.
     */
    private String[] notifyDescs;
    private String[] notifyTimes;

    /**
     * 5 selects the start time and 6 the end time; the click listener sets it before
     * showDatePicker, and both picker listeners read it to decide which view to update.
     */
    private int dateTarget; // 时间选择目标
    /**
     * 2 is the manager, 3 the joiners and 4 the knowers; set before openContactPicker and read
     * when request code 0 returns in onActivityResult.
     */
    private int contactTarget; // 联系人选择目标

    private static final int OPERATION_NONE = 0;

    /**
     * Snapshot of the clock taken once in initData and used as the initial value of both pickers;
     * showDatePicker subtracts one from the month, so the month is treated as 1-based.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMinute;

    /**
     * Intent extras passed to the create or edit request as "type_id" and "type", and copied onto
     * the task object.
     */
    private int typeId;
    private int extraType;
    private Memail memail;
    private String memailInfo;
    /**
     * For an edit, the attachment list of the loaded task; submitTask compares it with the files
     * still shown to work out which ids to delete.
     */
    private List<MemailFile> attachments; // 初始的附件列表

    // 附件编辑器
    private EditWithAttachmentView attachmentEditor;
    /**
     * One adapter is shared by all three token views and fed by the contact loader.
     */
    private ContactSelectAdapter contactAdapter;
    private JobManager jobManager;
    private VoicePanelView voicePanel;
    private VoicePanelListener voicePanelListener;
    /**
     * Kept in a field so onDestroy can stop a recorder that is still running.
     */
    private VoiceRecordHandler voiceRecordHandler;
    private ToolsPagerView toolsPager;
    private ImageView voiceIcon;
    private ImageView galleryIcon;
    private ImageView fileIcon;

    private MoreOptionContainerView moreOptionContainer;
    /**
     * Both flags are written by VoiceRecordHandler; when a recording file is finished (message 9)
     * they decide whether it is shown for resuming, deleted, or attached.
     */
    private boolean isRecording = false;
    private boolean isRecordCancelled = false;// 录音是否已经取消，录音取消只需删除文件，无需提交语音

    /**
     * Maps a recording's file name to its length in whole seconds; filled by message 9 and read by
     * message 32.
     */
    private HashMap<String, Integer> voiceDurations = new HashMap<String, Integer>();

    /**
     * Target file for the camera; imagePath is its absolute path, saved in onSaveInstanceState and
     * restored in init so the 37121 result can still find the photo after the activity is
     * recreated.
     */
    File tempPhotoFile;
    private String imagePath;
    /**
     * Last "original image" flag; the 12544 result reuses it because that result does not carry
     * one.
     */
    private boolean originalImage;
    /**
     * Set by showDatePicker and cleared by the first onTimeSet, so only one time pick per date
     * pick is applied.
     */
    private boolean waitingTimePick;

    /**
     * Created through restartLoader(0, ...) in bindListeners; the loaded contacts feed the shared
     * token adapter.
     */
    @Override
    public Loader<List<UserData>> onCreateLoader(int i, Bundle bundle) {
        return new ContactAsyncTaskLoader(this);
    }

    @Override
    public void onLoadFinished(Loader listLoader, Object contacts) {
        // The raw Loader callback types force an unchecked cast to List before forwarding.
        setContactData(listLoader, (List) contacts);
    }

    public void setContactData(Loader<List<UserData>> listLoader, List<UserData> contacts) {
        // The loader argument is not used; only the contact list reaches the adapter.
        contactAdapter.setData(contacts);
    }

    @Override
    public void onLoaderReset(Loader listLoader) {
        // Clearing the adapter drops its reference to data from a loader that is being reset.
        contactAdapter.setData(null);
    }

    /**
     * The order matters: views must be found before listeners are bound, and bindListeners creates
     * the contact adapter before fillForm adds tokens. The job manager is only needed at submit
     * time.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        setContentView(R.layout.app_task_edit);

        initViews();

        bindListeners();

        initData();

        jobManager = JobManagerWrapper.getInstance().getJobManager();

        // Restores the camera path only when one was saved, so a pending camera result can still
        // be matched to its file.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("image_path"))) {
            imagePath = savedInstanceState.getString("image_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the camera path; the camera app may finish after the activity has been recreated.
        outState.putString("image_path", imagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // The recorder lives in the handler, so it is stopped here to end a recording still in
        // progress when the screen goes away.
        if (voiceRecordHandler != null && voiceRecordHandler.recorder != null) {
            voiceRecordHandler.recorder.stopRecording();
            voiceRecordHandler.recorder = null;
        }
        super.onDestroy();
    }

    /**
     * Looks up every view once; the attachment editor's own text box is hidden, because the
     * description is entered in descEdit.
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.task_sv);
        contentView = findViewById(R.id.task_ll);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        titleEdit = (EditText) findViewById(R.id.et_task_name);
        descEdit = (EditText) findViewById(R.id.et_task_desc);
        managerView = (TokenContactsCompletionView) findViewById(R.id.tv_manager);
        joinerView = (TokenContactsCompletionView) findViewById(R.id.tv_joiner);
        knowerView = (TokenContactsCompletionView) findViewById(R.id.tv_knower);
        managerIcon = (ImageView) findViewById(R.id.iv_manager);
        joinIcon = (ImageView) findViewById(R.id.iv_join);
        knowIcon = (ImageView) findViewById(R.id.iv_knower);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        remindLayout = findViewById(R.id.ll_remind_time);
        remindTimeView = (TextView) findViewById(R.id.tv_remind_time);
        importantIcon = (ImageView) findViewById(R.id.iv_importance);
        attachmentEditor = (EditWithAttachmentView) findViewById(R.id.content_with_attachment);
        attachmentEditor.setTextVisibility(View.GONE);
        toolsPager = (ToolsPagerView) findViewById(R.id.tools_pager);
        voicePanel = (VoicePanelView) findViewById(R.id.voice_panel);
        voiceIcon = (ImageView) findViewById(R.id.voice);
        galleryIcon = (ImageView) findViewById(R.id.btn_gal);
        fileIcon = (ImageView) findViewById(R.id.add_file);
        moreOptionContainer = (MoreOptionContainerView) findViewById(R.id.more_option_container);
        // 隐藏语音入口
        moreOptionContainer.setVoiceInputVisible(false);
    }

    /**
     * Wires all click targets to the shared anti-fast-click listener, limits the title length,
     * sets up the token views and starts the contact loader.
     */
    private void bindListeners() {
        navBar.setOnClickListener(clickListener); // 导航(返回，创建任务)监听
        managerIcon.setOnClickListener(clickListener); // 项目负责人
        joinIcon.setOnClickListener(clickListener); // 参与人
        knowIcon.setOnClickListener(clickListener); // 需要知会的人
        startTimeView.setOnClickListener(clickListener);
        endTimeView.setOnClickListener(clickListener);
        importantIcon.setOnClickListener(clickListener);
        remindLayout.setOnClickListener(clickListener);
        MoreOptionClickListener moreOptionClickListener = new MoreOptionClickListener(this, moreOptionContainer.getOptionMode());
        moreOptionContainer.setOnMoreOptionClickListener(moreOptionClickListener);

        // The same handler instance is stored in the field and given to VoicePanelListener, so
        // panel and recorder messages all reach handleMessage.
        VoiceRecordHandler handler = new VoiceRecordHandler(this);
        voiceRecordHandler = handler;
        voicePanelListener = new VoicePanelListener(voicePanel, this, handler);
        voicePanelListener.attachOnFileMessage = true;
        voicePanel.setClickListener(voicePanelListener);

        voiceIcon.setOnClickListener(clickListener);
        findViewById(R.id.btn_camera).setOnClickListener(clickListener);
        galleryIcon.setOnClickListener(clickListener);
        fileIcon.setOnClickListener(clickListener);
        voiceIcon.setOnClickListener(clickListener);

        // Limits the title to 80 bytes in GBK, where a CJK character takes 2 bytes and an ASCII
        // character 1, so about 40 Chinese characters.
        titleEdit.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Captures the text as it was before the edit; afterTextChanged measures this
                // captured text.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = titleEdit.getSelectionStart();
                int selectionEnd = titleEdit.getSelectionEnd();
                int tempLength = 0;
                try {
                    // For example, a captured title of 41 Chinese characters measures 82 bytes,
                    // which is over 80, so the character before the cursor is deleted and the text
                    // is set back.
                    tempLength = temp.toString().getBytes("GBK").length;
                    if (tempLength > 80) {
                        ToastUtil.showToast(TaskEditActivity.this, R.string.task_name_limit);
                        // Deletes from one before the selection start to the selection end, which
                        // removes the character just before the cursor, or the selection plus that
                        // character.
                        s.delete(selectionStart - 1, selectionEnd);
                        titleEdit.setText(s);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // Best-guess completion is off, tokens split on space, comma or semicolon, and the same
        // contact cannot appear twice within one view.
        contactAdapter = new ContactSelectAdapter(this);
        managerView.setAdapter(contactAdapter);
        managerView.performBestGuess(false);
        managerView.setSplitChar(new char[]{' ', ',', ';'});
        managerView.allowDuplicates(false);

        joinerView.setAdapter(contactAdapter);
        joinerView.performBestGuess(false);
        joinerView.setSplitChar(new char[]{' ', ',', ';'});
        joinerView.allowDuplicates(false);

        knowerView.setAdapter(contactAdapter);
        knowerView.performBestGuess(false);
        knowerView.setSplitChar(new char[]{' ', ',', ';'});
        knowerView.allowDuplicates(false);

        // Loader id 0 with this activity as callbacks; restartLoader discards any earlier load
        // with the same id.
        getSupportLoaderManager().restartLoader(0, null, this);

        // 点击联系人监听
        managerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserData subjectData = (UserData) managerView.getAdapter().getItem(position);
                if (isInList(subjectData, joinerView.getObjects())) {
                    // 项目负责人与参与人不能一致
                    ToastUtil.showToast(TaskEditActivity.this, R.string.manager_joiner_not_same);
                    managerView.removeObject(subjectData);
                    return;
                }

                if (isInList(subjectData, knowerView.getObjects())) {
                    // 项目负责人与需要知会的人不能一致
                    ToastUtil.showToast(TaskEditActivity.this, R.string.manager_knower_not_same);
                    managerView.removeObject(subjectData);
                    return;
                }

                // 项目负责人只有一个，如果已经添加，则新的自动覆盖老的
                managerView.clear();
                managerView.addObject(subjectData);
            }
        });

        // A joiner picked by typing is rejected if it matches the manager, checked first, or is
        // already a knower.
        joinerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserData subjectData = (UserData) joinerView.getAdapter().getItem(position);

                // 项目负责人与参与人不能一致
                if (isSameAsManager(subjectData)) {
                    ToastUtil.showToast(TaskEditActivity.this, R.string.manager_joiner_not_same);
                    joinerView.removeObject(subjectData);
                    return;
                }

                if (isInList(subjectData, knowerView.getObjects())) {
                    // 参与人不能同需要知会的人一致
                    ToastUtil.showToast(TaskEditActivity.this, R.string.part_knower_cannot_same);
                    joinerView.removeObject(subjectData);
                    return;
                }
            }
        });

        // Mirror of the joiner rule: a knower may be neither the manager nor a joiner.
        knowerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserData subjectData = (UserData) knowerView.getAdapter().getItem(position);

                // 项目负责人与需要知会的人不能一致
                if (isSameAsManager(subjectData)) {
                    ToastUtil.showToast(TaskEditActivity.this, R.string.manager_knower_not_same);
                    knowerView.removeObject(subjectData);
                    return;
                }

                if (isInList(subjectData, joinerView.getObjects())) {
                    // 需要知会的人不能同参与人一致
                    ToastUtil.showToast(TaskEditActivity.this, R.string.part_knower_cannot_same);
                    knowerView.removeObject(subjectData);
                    return;
                }
            }
        });
    }

    /**
     * Reads the extras, loads the reminder labels, seeds the reminder fields and the picker clock,
     * then fills the form; an edit also fetches the task.
     */
    private void initData() {
        taskId = getIntent().getStringExtra("task_id");
        typeId = getIntent().getIntExtra("type_id", 0);
        extraType = getIntent().getIntExtra("extra_type", 0);
        memailInfo = getIntent().getStringExtra("memail_info");
        isNewTask = TextUtils.isEmpty(taskId);

        toolsPager.setSendText(R.string.ok);
        toolsPager.setToolsPagerClickListener(this);
        notifyDescs = getResources().getStringArray(R.array.task_notify_desc);
        notifyTimes = getResources().getStringArray(R.array.task_notify_time);

        // remindTypeCode maps notifyDescs[0] to 3. If notifyTimes[0] is "1" followed by the
        // day-unit string, remindTime becomes "1" and remindUnit 2; any other label gives "0" and
        // 0.
        remindType = remindTypeCode(notifyDescs[0]);
        remindTime = remindTimeValue(notifyTimes[0]);
        remindUnit = remindUnitCode(notifyTimes[0]);

        currentYear = DateUtil.getYear();
        currentMonth = DateUtil.getMonth();
        currentDay = DateUtil.getCurrentMonthDay();
        currentHour = DateUtil.getHour();
        currentMinute = DateUtil.getMinute();

        // For an edit, task is still null here, so fillForm only sets the title and returns;
        // loadTaskDetail calls fillForm again once the task arrives.
        fillForm();

        if (!isNewTask) {
            loadTaskDetail();
        }
    }

    /**
     * 根据任务类型(新建/编辑)填充数据
     */
    private void fillForm() {
        // New task: starts now, ends 30 minutes later (60 * 30 * 1000 = 1,800,000 ms), reminder
        // shows the first label pair, not marked important.
        if (isNewTask) { // 新建任务
            navBar.setTitle(R.string.task_create);
            startTimeView.setText(DateUtil.getTimeFormat(System.currentTimeMillis()));
            long endTime = System.currentTimeMillis() + 60 * 30 * 1000;
            endTimeView.setText(DateUtil.getTimeFormat(endTime));
            // task_space formats the reminder description and time into one label.
            remindTimeView.setText(String.format(getString(R.string.task_space), notifyDescs[0], notifyTimes[0]));
            importantIcon.setSelected(false);

            if (!TextUtils.isEmpty(memailInfo)) {
                // The mail arrives as JSON in the "memail_info" extra and is parsed with Gson.
                memail = (Memail) GsonUtils.toObject(memailInfo, Memail.class);
                titleEdit.setText(memail.getTitle()); // email标题
                // The title and script elements are removed with their contents first, using
                // possessive patterns that stop at the closing tag, so their text does not
                // survive; Html.fromHtml then drops the other tags. For example
                // "<title>x</title><p>Hi</p>" becomes "Hi".
                String htmltext = memail.getContent().replaceAll("<title(?:[^<]++|<(?!/title>))*+</title>", "").
                        replaceAll("<script(?:[^<]++|<(?!/script>))*+</script>", "");
                // 先去除title和script标签及其内容，再用Html去除其余标签
                descEdit.setText(Html.fromHtml(htmltext).toString());
                attachmentEditor.setAllFiles(memail.getFiles()); // 附件

                // 填充邮件的负责人和参与人
                managerView.addObject(UserInfoManager.getInstance().getUserInfo());
                try {
                    List<Member> joiners = memail.getMemberArr();
                    if (joiners != null) {
                        for (Member member : joiners) {
                            // Recipients with a positive member id, other than the current user,
                            // become joiners.
                            if (Integer.valueOf(member.getMember_id()) > 0 && Integer.valueOf(member.getMember_id()) != UserInfoManager.getInstance().getMuserId()) {
                                joinerView.addObject(UserData.newInstance(GsonUtils.toJson(member)));
                            }
                        }
                    }
                    // Copied recipients become knowers under the same two conditions.
                    List<Member> knowers = memail.getCopyMemberArr();
                    if (knowers != null) {
                        for (Member member : knowers) {
                            if (Integer.valueOf(member.getMember_id()) > 0) {
                                if (Integer.valueOf(member.getMember_id()) != UserInfoManager.getInstance().getMuserId()) {
                                    knowerView.addObject(UserData.newInstance(GsonUtils.toJson(member)));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        } else { // 编辑任务
            navBar.setTitle(R.string.task_edit);
            if (task == null) {
                return;
            }
            // Reminder codes come from the task as strings and are parsed to ints for
            // resubmission.
            remindType = Integer.valueOf(task.getRemind_type());
            remindTime = task.getRemind_time();
            remindUnit = Integer.valueOf(task.getRemind_unit());
            titleEdit.setText(task.getTitle());
            descEdit.setText(task.getTask_desc());

            User manager = task.getManager();

            List<User> joiners = task.getJoiner_list();

            List<User> knowers = task.getKnower_list();
            // 将服务器获得的User，转化成UserData
            try {
                managerView.addObject(UserData.newInstance(manager.getMemberId(), manager.getMobile(), manager.getName(), manager.getAvatar()));
                UserData joinerData;
                for (User user : joiners) {
                    joinerData = UserData.newInstance(user.getMemberId(), user.getMobile(), user.getName(), user.getAvatar());
                    joinerView.addObject(joinerData);
                }
                UserData knowerData;
                for (User user : knowers) {
                    knowerData = UserData.newInstance(user.getMemberId(), user.getMobile(), user.getName(), user.getAvatar());
                    knowerView.addObject(knowerData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The server sends times in seconds; multiplying by 1000 gives the milliseconds the
            // formatter uses, so 60 becomes 60000.
            startTimeView.setText(DateUtil.getTimeFormat(Long.parseLong(task.getStart_time()) * 1000));
            endTimeView.setText(DateUtil.getTimeFormat(Long.parseLong(task.getEnd_time()) * 1000));

            // Type "0" maps to notifyDescs[3] and is shown without a time value.
            if (String.valueOf(0).equals(task.getRemind_type())) {
                remindTimeView.setText(remindTypeText(task.getRemind_type()));
            } else {
                // Other types show the description and then the time with its unit; type "1", time
                // "2", unit "1" gives notifyDescs[1] followed by "2小时".
                remindTimeView.setText(String.format(getString(R.string.task_space), remindTypeText(task.getRemind_type()), task.getRemind_time() + remindUnitText(task.getRemind_unit())));
            }

            importantIcon.setSelected(task.isImportant());

            attachments = new ArrayList<>();
            // The field ends up pointing at the task's own file list, which submitTask later
            // modifies.
            attachments = task.getAttachs().getFileList();

            attachmentEditor.setAllFiles(task.getAttachs());
        }
    }

    /**
     * Inverse of remindTypeCode: code 0 shows desc[3], 1 shows desc[1], 2 shows desc[2], 3 shows
     * desc[0], and any other code shows an empty string.
     */
    private String remindTypeText(String remindType) {
        switch (Integer.valueOf(remindType)) {
            case 0:
                return notifyDescs[3];
            case 1:
                return notifyDescs[1];
            case 2:
                return notifyDescs[2];
            case 3:
                return notifyDescs[0];
            default:
                return "";
        }
    }

    /**
     * Maps a label to its server code by position in notifyDescs; an empty or unknown label gives
     * 0, the same code as desc[3].
     */
    private int remindTypeCode(String remindDesc) {
        if (TextUtils.isEmpty(remindDesc)) {
            return 0;
        }
        if (notifyDescs[0].equals(remindDesc)) {
            return 3;
        }
        if (notifyDescs[1].equals(remindDesc)) {
            return 1;
        }
        if (notifyDescs[2].equals(remindDesc)) {
            return 2;
        }
        if (notifyDescs[3].equals(remindDesc)) {
            return 0;
        }
        return 0;
    }

    /**
     * Returns the number before the day-unit text, so a label made of "3" and the day unit yields
     * "3"; labels without that unit, and empty input, give "0".
     */
    private String remindTimeValue(String remindTime) {
        if (TextUtils.isEmpty(remindTime)) {
            return "0";
        }
        if (remindTime.contains(getResources().getString(R.string.time_unit_day))) {
            return remindTime.substring(0, remindTime.indexOf(getResources().getString(R.string.time_unit_day)));
        }
        return "0";
    }

    /**
     * Only labels containing the day unit get unit 2; all others get 0, which remindUnitText shows
     * as minutes.
     */
    private int remindUnitCode(String remindTime) {
        if (TextUtils.isEmpty(remindTime)) {
            return 0;
        }
        if (remindTime.contains(getResources().getString(R.string.time_unit_day))) {
            return 2;
        }
        return 0;
    }

    /**
     * Unit codes 0 to 3 are minutes, hours, days and weeks; other codes show nothing.
     */
    private String remindUnitText(String remindUnit) {
        switch (Integer.valueOf(remindUnit)) {
            case 0:
                return "分钟";
            case 1:
                return "小时";
            case 2:
                return getResources().getString(R.string.time_unit_day);
            case 3:
                return "周";
        }
        return "";
    }

    /**
     * The manager view holds at most one token, so only index 0 is compared; a null item or an
     * empty manager view gives false.
     */
    private boolean isSameAsManager(UserData item) {
        return item != null && managerView.getObjects() != null && managerView.getObjects().size() > 0
                && item.getMuid() == managerView.getObjects().get(0).getMuid();
    }

    /**
     * Linear match on muid; a null list counts as no match.
     */
    private boolean isInList(UserData item, List<UserData> list) {
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMuid() == item.getMuid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only request code 16 is handled. When granted, the pending camera shot resumes with the same
     * temp file and request code 37121, so its result arrives in onActivityResult; when denied,
     * the settings dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 16 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                ToolsPagerView.finishPersimission(this, tempPhotoFile, 37121);
            } else {
                ToolsPagerView.showSettingDialog(this);
            }
        }
    }

    /**
     * 显示选择人员
     *
     * @param title            界面标题
     * @param allreadyExisting 已经选择的人员
     */
    private void openContactPicker(String title, List<UserData> allreadyExisting) {
        Class contactsSelectUIClass = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        if (contactsSelectUIClass == null) {
            return;
        }
        Intent intent = new Intent(this, contactsSelectUIClass);
        // Current picks go out as UserData.toString strings and are marked removable; with no
        // picks, neither extra is sent.
        if (allreadyExisting.size() != 0) {
            ArrayList<String> list = new ArrayList<>();
            for (UserData item : allreadyExisting) {
                list.add(item.toString());
            }
            intent.putStringArrayListExtra("extra_selected_list", list);
            intent.putExtra("extra_selected_del", true);
        }
        intent.putExtra("extra_scope", 3);
        intent.putExtra("extra_space_id", qz_id);
        intent.putExtra("nav_title", title);
        intent.putExtra("model", contactTarget == 2 ? 65536 : 1);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 0 is the contact picker; contactTarget says which view the result belongs
            // to.
            case 0:
                if (data == null) {
                    return;
                }
                UserData item;
                switch (contactTarget) {
                    // The manager comes back as one JSON string. The view is cleared first, so a
                    // pick that clashes with a joiner or knower leaves the manager empty. The
                    // joiner check runs first, so at most one toast is shown.
                    case 2: // 项目负责人
                        String[] jsonData = new String[]{data.getStringExtra("result_subjectData")};
                        managerView.clear();
                        try {
                            item = UserData.newInstance(jsonData[0]);
                            boolean jDuplicated = isInList(item, joinerView.getObjects());
                            if (jDuplicated) {
                                ToastUtil.showToast(this, getString(R.string.manager_joiner_not_same));
                            }
                            boolean kDuplicated = false;
                            if (!jDuplicated) {
                                kDuplicated = isInList(item, knowerView.getObjects());
                            }
                            if (kDuplicated) {
                                ToastUtil.showToast(this, getString(R.string.manager_knower_not_same));
                            }
                            if (!jDuplicated && !kDuplicated) {
                                managerView.addObject(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // The returned list replaces all joiners. Each entry is checked against the
                    // manager and then the knowers; a clash shows a toast and drops only that
                    // entry.
                    case 3: // 参与人
                        try {
                            joinerView.clear();
                            ArrayList<String> data2 = data.getStringArrayListExtra("data2");
                            for (String json : data2) {
                                item = UserData.newInstance(json);
                                boolean duplicatedByManager = false; // item是否与项目负责人相同
                                boolean duplicatedByKnower = false; // item 是否与需要知会的人相同
                                duplicatedByManager = isSameAsManager(item);
                                if (duplicatedByManager) {
                                    // 项目负责人与参与人不能一致
                                    ToastUtil.showToast(this, getString(R.string.manager_joiner_not_same));
                                } else {
                                    duplicatedByKnower = isInList(item, knowerView.getObjects());
                                    if (duplicatedByKnower) {
                                        // 参与人不能同需要知会的人一致
                                        ToastUtil.showToast(this, getString(R.string.part_knower_cannot_same));
                                    }
                                }
                                if (!duplicatedByManager && !duplicatedByKnower) {
                                    joinerView.addObject(item);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Same as the joiner case with the roles swapped: each entry is checked
                    // against the manager and then the joiners.
                    case 4: // 需要知会的人
                        try {
                            knowerView.clear();
                            ArrayList<String> data2 = data.getStringArrayListExtra("data2");
                            for (String json : data2) {
                                item = UserData.newInstance(json);
                                boolean duplicatedByManager = false; // item是否与项目负责人相同
                                boolean duplicatedByJoiner = false; // item 是否与参与人相同

                                duplicatedByManager = isSameAsManager(item);
                                if (duplicatedByManager) {
                                    // 项目负责人与需要知会的人不能一致
                                    ToastUtil.showToast(this, getString(R.string.manager_knower_not_same));
                                } else {
                                    duplicatedByJoiner = isInList(item, joinerView.getObjects());
                                    if (duplicatedByJoiner) {
                                        // 需要知会的人不能同参与人一致
                                        ToastUtil.showToast(this, getString(R.string.part_knower_cannot_same));
                                    }
                                }
                                if (!duplicatedByManager && !duplicatedByJoiner) {
                                    knowerView.addObject(item);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Both codes return image paths that are appended, with the "original" flag, and the
            // image count on the tools pager is refreshed.
            case 4097:
            case 37120:
                if (data != null) {
                    Util.scrollToBottom(scrollView, contentView);
                    String[] allPath = data.getStringArrayExtra("all_path");
                    originalImage = data.getBooleanExtra("is_original", false);
                    attachmentEditor.addImages(allPath, originalImage);
                    toolsPager.setSelectListSize(attachmentEditor.getImages().size());
                }
                break;
            // Replaces the whole image list instead of appending to it.
            case 4099:
                ArrayList<String> images = data.getStringArrayListExtra("data");
                attachmentEditor.setImages(images);
                toolsPager.setSelectListSize(attachmentEditor.getImages().size());
                break;
            // Without "all_path" the result only carries the selection, which is restored into the
            // tools pager and nothing is attached; with paths, the images are appended using the
            // last originalImage flag.
            case 12544:
                String[] all_path = data.getStringArrayExtra("all_path"); // 所有选中的
                if (all_path == null) {
                    ArrayList<MediaModel> selected = (ArrayList<MediaModel>) data
                            .getSerializableExtra("selectedlist");// 选中的媒体
                    if (selected != null) {
                        toolsPager.setSelectedMedia(selected); // 存储选中项
                        toolsPager.updateMediaModels(); // 更新选中项
                    }
                    return;
                }
                attachmentEditor.addImages(all_path, originalImage);
                toolsPager.setSelectListSize(attachmentEditor.getImages().size());
                break;
            // Camera result: the photo already sits at imagePath; it is attached and then handed
            // to the media scanner so it shows up in the device's media store.
            case 37121:
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                Util.scrollToBottom(scrollView, contentView);
                attachmentEditor.addImage(imagePath);
                MediaScannerConnection.scanFile(this, new String[]{imagePath},
                        null, null);
                toolsPager.setSelectListSize(attachmentEditor.getImages().size());
                break;
            // File pick: an empty path shows a parse error, and a file reporting length 0
            // (File.length also returns 0 when the file does not exist) shows a "no file" toast.
            // Otherwise it is added with a null id because it has not been uploaded yet.
            case 37122:
                Util.scrollToBottom(scrollView, contentView);
                String filePath = data.getExtras().getString("filePath"); // 获取选择的文件路径
                if (TextUtils.isEmpty(filePath)) {
                    Toast.makeText(TaskEditActivity.this, getResources().getString(R.string.error_parsing_file_path), Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = new File(filePath);

                if (file.length() == 0) {
                    ToastUtil.showToast(TaskEditActivity.this, getResources().getString(R.string.no_file));
                    return;
                }
                attachmentEditor.addAttachment(new MemailFile(null, file.getName(), filePath, file.length(), FileUtil.getFileType(filePath)));
                break;
            // Video result: parallel arrays of paths and durations, the durations read from the
            // "ids" extra.
            case 37123:
                if (data != null) {
                    String[] paths = data.getStringArrayExtra("all_path");
                    int durations[] = data.getIntArrayExtra("ids");
                    attachmentEditor.addVideos(durations, paths);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by the tools pager's send button, labelled OK in initData; the URLs of the selected
     * media are collected in order and attached as images with the pager's original flag.
     */
    @Override
    public void toSend() {
        originalImage = toolsPager.isOriginal();
        List<MediaModel> selectedMedia = toolsPager.getSelectedMedia();
        String[] allPath = new String[selectedMedia.size()];
        int i = 0;
        for (MediaModel item : selectedMedia) {
            allPath[i] = item.getUrl();
            i++;
        }
        attachmentEditor.addImages(allPath, originalImage);
    }

    /**
     * 获得任务详情
     */
    private void loadTaskDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("task_id", taskId);
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TASK, ESNConstants.RequestInterface.INVOKE_TASK_GET_DETAIL,
                params, new MAsyncTask.OnTaskListener() {

                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage message,
                                             ESNConstants.RequestInterface request) {

                    }

                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface request, String result) {
                        TypeToken<CTask> typeToken = new TypeToken<CTask>() {
                        };
                        Jmodel data = GsonUtils.getJmodel(result, typeToken.getType());
                        if ("0".equals(data.getError_code())) {
                            task = (CTask) data.getData();
                            fillForm();
                        }
                        HttpResultUtil.showErrorByTipLevel(TaskEditActivity.this, data);
                    }
                });
    }

    /**
     * 提交新任务/编辑任务
     */
    private void submitTask(boolean isNew) {
        List<ExtraNameValuePair> params = new ArrayList<ExtraNameValuePair>();

        if (!isNew) {
            if (task == null) {
                return;
            }
            params.add(new ExtraNameValuePair("task_id", taskId));
        } else {
            task = new CTask();
        }
        // Parameters carry string values while the task copy gets the int fields.
        String tmpType = String.valueOf(extraType);
        String tmpTypeId = String.valueOf(typeId);
        if (memail != null) {
            tmpType = "55";
            tmpTypeId = memail.getId();
        }
        params.add(new ExtraNameValuePair("type_id", tmpTypeId));
        task.setType_id(typeId);
        params.add(new ExtraNameValuePair("type", tmpType));
        task.setType(extraType);
        params.add(new ExtraNameValuePair("title", titleEdit.getText().toString()));
        task.setTitle(titleEdit.getText().toString());
        params.add(new ExtraNameValuePair("desc", descEdit.getText().toString()));
        task.setTask_desc(descEdit.getText().toString());
        // The server gets seconds and the task copy keeps milliseconds, so 1,800,000 ms is sent as
        // "1800".
        params.add(new ExtraNameValuePair("start_time", String.valueOf(DateUtil.getDateFromString(startTimeView.getText().toString()) / 1000)));
        task.setStart_time(String.valueOf(DateUtil.getDateFromString(startTimeView.getText().toString())));
        params.add(new ExtraNameValuePair("end_time", String.valueOf(DateUtil.getDateFromString(endTimeView.getText().toString()) / 1000)));
        task.setEnd_time(String.valueOf(DateUtil.getDateFromString(endTimeView.getText().toString())));

        // "director_id" is sent only when a manager token exists.
        if (managerView.getObjects() != null && managerView.getObjects().size() > 0) {
            String managerId = String.valueOf(managerView.getObjects().get(0).getMuid());
            User manager = new User();
            manager.setMemberId(Integer.valueOf(managerId));
            task.setManager(manager);
            params.add(new ExtraNameValuePair("director_id", managerId));
        }

        // Joiner muids are joined with commas and no trailing comma, so [12, 34, 56] gives
        // "12,34,56" and no joiners gives "". The same loop fills the User list for the draft.
        List<User> joinerList = new ArrayList<>();
        List<UserData> joinerObjects = joinerView.getObjects();
        StringBuilder joiner = new StringBuilder();
        User joinUser;
        for (int i = 0; i < joinerObjects.size(); i++) {
            if (i != joinerObjects.size() - 1) {
                joiner.append(joinerObjects.get(i).getMuid() + ",");
            } else {
                joiner.append(joinerObjects.get(i).getMuid());
            }
            joinUser = new User();
            joinUser.setMemberId(joinerObjects.get(i).getMuid());
            joinUser.setAvatar(joinerObjects.get(i).getAvatar());
            joinUser.setName(joinerObjects.get(i).getName());
            joinerList.add(joinUser);
        }
        task.setJoiner_list(joinerList);

        // Same comma-joined form for the knowers.
        List<User> knowerList = new ArrayList<>();
        List<UserData> knowerObjects = knowerView.getObjects();
        StringBuilder knower = new StringBuilder();
        User knowerUser;
        for (int i = 0; i < knowerObjects.size(); i++) {
            if (i != knowerObjects.size() - 1) {
                knower.append(knowerObjects.get(i).getMuid() + ",");
            } else {
                knower.append(knowerObjects.get(i).getMuid());
            }
            knowerUser = new User();
            knowerUser.setMemberId(knowerObjects.get(i).getMuid());
            knowerUser.setAvatar(knowerObjects.get(i).getAvatar());
            knowerUser.setName(knowerObjects.get(i).getName());
            knowerList.add(knowerUser);
        }
        task.setKnower_list(knowerList);

        params.add(new ExtraNameValuePair("join_ids", joiner.toString()));
        params.add(new ExtraNameValuePair("know_ids", knower.toString()));
        // The importance flag is the selected state of the icon, sent as "1" or "0".
        params.add(new ExtraNameValuePair("is_important", importantIcon.isSelected() ? "1" : "0"));
        task.setIs_important(importantIcon.isSelected() ? "1" : "0");
        params.add(new ExtraNameValuePair("remind_type", String.valueOf(remindType)));
        task.setRemind_type(String.valueOf(remindType));
        params.add(new ExtraNameValuePair("remind_time", String.valueOf(remindTime)));
        task.setRemind_time(String.valueOf(remindTime));
        params.add(new ExtraNameValuePair("remind_unit", String.valueOf(remindUnit)));
        task.setRemind_unit(String.valueOf(remindUnit));

        String fileUploadURL = "";
        List<List<ExtraNameValuePair>> list = null;
        // The caller passes TextUtils.isEmpty(taskId), so isNew and isNewTask agree here. A new
        // task has nothing to delete, and all editor files are packed into the draft copy.
        if (isNewTask) {
            Files fs = new Files();
            fs.setImage(attachmentEditor.getImages());
            fs.setVideos(attachmentEditor.getVideos());
            fs.setAudios(attachmentEditor.getVoices());
            fs.setFile(attachmentEditor.getAttachments());
            task.setAttachs(fs);
            params.add(new ExtraNameValuePair("del_fids", ""));
        } else {
            // 删除的附件id
            if (task.getAttachs() != null) {
                List<MemailFile> allfiles = attachments;
                List<MemailFile> uploadedFiles = attachmentEditor.getAttachmentsUploaded();
                List<MemailFile> retainFile = new ArrayList<>();
                for (MemailFile file : uploadedFiles) {
                    for (MemailFile _file : allfiles) {
                        if (TextUtils.equals(_file.getFilepath(), file.getFilepath())) {
                            retainFile.add(_file);
                        }
                    }
                }
                allfiles.removeAll(retainFile);
                StringBuilder emailAttachs = new StringBuilder();
                for (int i = 0; i < allfiles.size(); i++) {
                    MemailFile file = allfiles.get(i);
                    if (i != allfiles.size() - 1) {
                        emailAttachs.append(String.valueOf(file.getId()));
                        emailAttachs.append(",");
                    } else {
                        emailAttachs.append(String.valueOf(file.getId()));
                    }
                }
                params.add(new ExtraNameValuePair("del_fids", emailAttachs.toString()));
            } else {
                params.add(new ExtraNameValuePair("del_fids", ""));
            }
        }
        // Files not yet uploaded get their own upload request, which is placed ahead of the task
        // request.
        if (attachmentEditor.getAttachmentsNoUpload().size() > 0) {
            fileUploadURL = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FILESYS, ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, null);
            list = attachmentEditor.getAttachNoUploadParamList();
        }
        // With a mail in the extras, the ids of files already on the server are sent as
        // "add_fids", and only when at least one exists.
        if (!TextUtils.isEmpty(memailInfo)) {
            List<MemailFile> memailFiles = attachmentEditor.getAttachmentsUploaded();
            StringBuilder emailAttachs = new StringBuilder();
            MemailFile file;
            for (int i = 0; i < memailFiles.size(); i++) {
                file = memailFiles.get(i);
                if (i != memailFiles.size() - 1) {
                    emailAttachs.append(file.getId());
                    emailAttachs.append(",");
                } else {
                    emailAttachs.append(file.getId());
                }
            }
            if (!TextUtils.isEmpty(emailAttachs.toString())) {
                params.add(new ExtraNameValuePair("add_fids", emailAttachs.toString()));
            }
        }

        String createFeedOrMemailURL = MAsyncTask.createInvokeUrlWithQzId(ESNConstants.InvokeRequestCategory.TASK, ESNConstants.RequestInterface.INVOKE_TASK_CREATE_OR_EDIT, qz_id, null);
        // 任务图片等请求
        List<String> jsonBodies = new ArrayList<>();
        // 请求地址
        List<String> urls = new ArrayList<>();

        if (list != null && list.size() > 0) {
            jsonBodies.add(GsonUtils.toJson(list));
            // 上传附件请求地址
            urls.add(fileUploadURL);
        }
        if (params.size() > 0) {
            jsonBodies.add(GsonUtils.toJson(params));
            urls.add(createFeedOrMemailURL);
        }

        // Mode 15 for a new task and 16 for an edit; it is stored in the draft and passed to the
        // job and the failure messages.
        int mode;
        if (isNew) {
            mode = 15;
        } else {
            mode = 16;
        }

        // A random UUID without dashes, 32 hex characters, ties the draft, the job and any failure
        // event to this post.
        String tag = UUID.randomUUID().toString().replaceAll("-", "");
        // The draft is stored before any send attempt, so the request is saved whether or not it
        // goes out now.
        long draftId = DraftInfo.insertDraft(mode, tag, System.currentTimeMillis(), 0,
                GsonUtils.toJson(task), GsonUtils.toJson(urls), GsonUtils.toJson(jsonBodies), 0);

        // Offline, the send is reported as failed at once: a JOB_FAIL broadcast with the draft id
        // and mode, the draft updated to status 1, and a failed event on EventBus. Online, the job
        // is queued in the background with a callback bound to the draft id.
        if (!NetWorkUtils.isConnectivity(this)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.JOB_FAIL");
            intent.putExtra("error", Draft.getTypeDescFail(mode));
            intent.putExtra("id", draftId);
            intent.putExtra("mode", mode);
            YouPuApplication.getInstance().getBaseContext().sendBroadcast(intent);
            DraftInfo.updateDraft(draftId, 1);
            EventBus.getDefault().post(new EventFactory().getFailedEvent("post_task", tag, mode, draftId));
        } else {
            jobManager.addJobInBackground(new PostFeedOrMemailJob(mode, "post_task", tag, draftId,
                    GsonUtils.toJson(urls), GsonUtils.toJson(jsonBodies), 0), new AsyncAddJobCallback(draftId));
        }
        // The screen closes with RESULT_OK in both branches; the outcome of the upload is reported
        // later.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * MEmail 转为任务
     */
    private void submitEmailAsTask() {
        final List<ExtraNameValuePair> params = new ArrayList<ExtraNameValuePair>();

        task = new CTask();

        // 跨空间id
        params.add(new ExtraNameValuePair("crossSpaceId", String.valueOf(getExtraQzId())));

        String wid = memail.getId(); // 邮件id，创建任务会用到
        params.add(new ExtraNameValuePair("wid", wid));
        task.setType_id(typeId);
        task.setType(extraType);
        params.add(new ExtraNameValuePair("title", titleEdit.getText().toString()));
        task.setTitle(titleEdit.getText().toString());
        params.add(new ExtraNameValuePair("desc", descEdit.getText().toString()));
        task.setTask_desc(descEdit.getText().toString());
        // Unlike submitTask, the times are sent in milliseconds, with no division by 1000.
        params.add(new ExtraNameValuePair("startTime", String.valueOf(DateUtil.getDateFromString(startTimeView.getText().toString()))));
        task.setStart_time(String.valueOf(DateUtil.getDateFromString(startTimeView.getText().toString())));
        params.add(new ExtraNameValuePair("endTime", String.valueOf(DateUtil.getDateFromString(endTimeView.getText().toString()))));
        task.setEnd_time(String.valueOf(DateUtil.getDateFromString(endTimeView.getText().toString())));

        if (managerView.getObjects() != null && managerView.getObjects().size() > 0) {
            String managerId = String.valueOf(managerView.getObjects().get(0).getMuid());
            User manager = new User();
            manager.setMemberId(Integer.valueOf(managerId));
            task.setManager(manager);
            params.add(new ExtraNameValuePair("chargePersonId", managerId));
        }

        List<User> joinerList = new ArrayList<>();
        List<UserData> joinerObjects = joinerView.getObjects();
        User joinUser;
        StringBuilder joiner = new StringBuilder();
        for (int i = 0; i < joinerObjects.size(); i++) {
            if (i != joinerObjects.size() - 1) {
                joiner.append(joinerObjects.get(i).getMuid() + ",");
            } else {
                joiner.append(joinerObjects.get(i).getMuid());
            }
            joinUser = new User();
            joinUser.setMemberId(joinerObjects.get(i).getMuid());
            joinUser.setAvatar(joinerObjects.get(i).getAvatar());
            joinUser.setName(joinerObjects.get(i).getName());
            joinerList.add(joinUser);
        }
        task.setJoiner_list(joinerList);

        List<User> knowerList = new ArrayList<>();
        List<UserData> knowerObjects = knowerView.getObjects();
        StringBuilder knower = new StringBuilder();
        User knowerUser;
        for (int i = 0; i < knowerObjects.size(); i++) {
            if (i != knowerObjects.size() - 1) {
                knower.append(knowerObjects.get(i).getMuid() + ",");
            } else {
                knower.append(knowerObjects.get(i).getMuid());
            }
            knowerUser = new User();
            knowerUser.setMemberId(knowerObjects.get(i).getMuid());
            knowerUser.setAvatar(knowerObjects.get(i).getAvatar());
            knowerUser.setName(knowerObjects.get(i).getName());
            knowerList.add(knowerUser);
        }
        task.setKnower_list(knowerList);

        params.add(new ExtraNameValuePair("partPersonIdList", joiner.toString()));
        params.add(new ExtraNameValuePair("infoPersonIdList", knower.toString()));
        params.add(new ExtraNameValuePair("importance", importantIcon.isSelected() ? "1" : "0"));
        task.setIs_important(importantIcon.isSelected() ? "1" : "0");
        params.add(new ExtraNameValuePair("remindType", String.valueOf(remindType)));
        task.setRemind_type(String.valueOf(remindType));
        params.add(new ExtraNameValuePair("remindTime", String.valueOf(remindTime)));
        task.setRemind_time(String.valueOf(remindTime));
        // The draft copy always gets unit 2, and no remind-unit parameter is sent on this path.
        task.setRemind_unit(String.valueOf(2));

        String customURL = "";
        List<List<ExtraNameValuePair>> list = null;

        if (attachmentEditor.getAttachmentsNoUpload().size() > 0) {
            // Here the upload URL includes the space id.
            customURL = MAsyncTask.createInvokeUrlWithQzId(ESNConstants.InvokeRequestCategory.FILESYS, ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, qz_id, null);
            list = attachmentEditor.getAttachNoUploadParamList();
        }

        // Each uploaded file becomes a TaskFile serialized to a JSON object. A JSONException stops
        // the loop and the files collected so far are still sent. The parameter is added only when
        // the array is not empty.
        if (!TextUtils.isEmpty(memailInfo)) {
            List<MemailFile> memailFiles = attachmentEditor.getAttachmentsUploaded();
            TaskFile taskFile;
            JSONArray array = new JSONArray();
            try {
                for (int i = 0; i < memailFiles.size(); i++) {
                    taskFile = toTaskFile(memailFiles.get(i));
                    JSONObject jsonObject = new JSONObject(GsonUtils.toJson(taskFile));
                    array.put(jsonObject);
                }
            } catch (JSONException e) {
            }
            if (array.length() > 0) {
                params.add(new ExtraNameValuePair("attachmentList", array.toString()));
            }
        }

        String createTaskURL = buildEmailToTaskUrl();

        // 任务图片等请求
        List<String> jsonBodies = new ArrayList<>();
        // 请求地址
        List<String> urls = new ArrayList<>();

        if (list != null && list.size() > 0) {
            jsonBodies.add(GsonUtils.toJson(list));
            // 上传附件请求地址
            urls.add(customURL);
        }
        if (params.size() > 0) {
            jsonBodies.add(GsonUtils.toJson(params));
            urls.add(createTaskURL);
        }
        // Same draft-then-send steps as submitTask, fixed to mode 15.
        String tag = UUID.randomUUID().toString().replaceAll("-", "");
        long draftId = DraftInfo.insertDraft(15, tag, System.currentTimeMillis(), 0,
                GsonUtils.toJson(task), GsonUtils.toJson(urls), GsonUtils.toJson(jsonBodies), 0);

        if (!NetWorkUtils.isConnectivity(this)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.JOB_FAIL");
            intent.putExtra("error", Draft.getTypeDescFail(15));
            intent.putExtra("id", draftId);
            intent.putExtra("mode", 15);
            YouPuApplication.getInstance().getBaseContext().sendBroadcast(intent);
            DraftInfo.updateDraft(draftId, 1);
            EventBus.getDefault().post(new EventFactory().getFailedEvent("post_task", tag, 15, draftId));
        } else {
            jobManager.addJobInBackground(new PostFeedOrMemailJob(15, "post_task", tag, draftId,
                    GsonUtils.toJson(urls), GsonUtils.toJson(jsonBodies), 0), new AsyncAddJobCallback(draftId));
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Joins the light-app base URL, the task category, "/api/" and the email-to-task interface
     * name, then appends the access token and vercode as query parameters.
     */
    private String buildEmailToTaskUrl() {
        return ESNUrlConstants.LIGHT_APP_BASE_URL + ESNConstants.InvokeRequestCategory.TASK.getValue() + "/api/" +
                ESNConstants.RequestInterface.INVOKE_EMAIL_TO_TASK.getValue() + "?access_token=" + UserInfoManager.getInstance().getAccessToken()
                + "&vercode=" + ESNConstants.VERCODE;
    }

    /**
     * The file path serves as the file key. The name gets the extension that FileUtil derives from
     * that path, so "report" with a path getFileType reads as "pdf" becomes "report.pdf".
     */
    private TaskFile toTaskFile(MemailFile memailFile) {
        TaskFile taskFile = new TaskFile();
        taskFile.setFid(memailFile.getId());
        String fileExtension = FileUtil.getFileType(memailFile.getFilepath());
        taskFile.setFileExtension(fileExtension);
        taskFile.setFileKey(memailFile.getFilepath());
        taskFile.setFileName(memailFile.getName() + "." + fileExtension);
        taskFile.setFileSize(String.valueOf(memailFile.getFilesize()));
        return taskFile;
    }

    /**
     * 7 gives "07" and 12 gives "12"; used for the month, day, hour and minute in the picker text.
     */
    private String padTwoDigits(int number) {
        return number < 10 ? "0" + number : number + "";
    }

    /**
     * Hides the keyboard, highlights the gallery icon and shows only the tools pager among the
     * three bottom panels.
     */
    private void showToolsPager() {
        Util.hideInputMethod(this);
        fileIcon.setImageResource(R.drawable.icon_tools_more);
        galleryIcon.setImageResource(R.drawable.icon_tools_picture_down);
        voiceIcon.setImageResource(R.drawable.icon_tools_speak);
        moreOptionContainer.setVisibility(View.GONE);
        voicePanel.setVisibility(View.GONE);
        toolsPager.setVisibility(View.VISIBLE);
    }

    /**
     * 设置提醒
     */
    private void showRemindDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View layout = View.inflate(this, R.layout.task_layout_remind_time, null);
        remindDescWheel = (WheelView) layout.findViewById(R.id.wv_notify_desc);
        remindTimeWheel = (WheelView) layout.findViewById(R.id.wv_notify_time);
        remindDescWheel.setDrawShadow(false);
        remindTimeWheel.setDrawShadow(false);
        ArrayWheelAdapter<String> timeAdapter = new ArrayWheelAdapter<String>(this, notifyDescs);
        timeAdapter.setItemResource(R.layout.task_notify_item);
        remindDescWheel.setViewAdapter(timeAdapter);
        final ArrayWheelAdapter<String> priorityAdapter = new ArrayWheelAdapter<String>(this, notifyTimes);
        priorityAdapter.setItemResource(R.layout.task_notify_item);
        remindTimeWheel.setViewAdapter(priorityAdapter);
        remindDescWheel.setVisibleItems(4);
        remindTimeWheel.setVisibleItems(4);
        remindDescWheel.setCurrentItem(0); // 默认提醒描述
        remindTimeWheel.setCurrentItem(0); // 默认提醒时间
        remindDescWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // 选中最后一项时不显示提醒时间
                if (wheel.getCurrentItem() == notifyDescs.length - 1) {
                    remindTimeWheel.setViewAdapter(null);
                } else {
                    remindTimeWheel.setViewAdapter(priorityAdapter);
                }
            }
        });
        builder.setContentView(layout);
        final Dialog dialog = builder.create();
        layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The last description gives an empty time string, so remindTimeValue returns "0"
                // and remindUnitCode 0. With four descriptions, that label is notifyDescs[3] and
                // its type code is 0.
                String currentDesc = notifyDescs[remindDescWheel.getCurrentItem()];
                String currentTime = remindDescWheel.getCurrentItem() == notifyDescs.length - 1
                        ? "" : notifyTimes[remindTimeWheel.getCurrentItem()];
                remindTimeView.setText(String.format(getString(R.string.task_space), currentDesc, currentTime));
                remindType = remindTypeCode(currentDesc);
                remindTime = remindTimeValue(currentTime);
                remindUnit = remindUnitCode(currentTime);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hides the keyboard and shows only the more-options container, with its icon highlighted.
     */
    private void showMoreOptions() {
        Util.hideInputMethod(this);
        fileIcon.setImageResource(R.drawable.icon_tools_more_down);
        galleryIcon.setImageResource(R.drawable.icon_tools_picture);
        voiceIcon.setImageResource(R.drawable.icon_tools_speak);
        moreOptionContainer.setVisibility(View.VISIBLE);
        voicePanel.setVisibility(View.GONE);
        toolsPager.setVisibility(View.GONE);
    }

    /**
     * Opening the voice panel hides the other two panels and resets their icons; closing it only
     * hides the panel itself.
     */
    private void toggleVoicePanel() {
        if (voicePanel.getVisibility() == View.GONE) {
            voicePanel.setVisibility(View.VISIBLE);
            moreOptionContainer.setVisibility(View.GONE);
            toolsPager.setVisibility(View.GONE);
            fileIcon.setImageResource(R.drawable.icon_tools_more);
            galleryIcon.setImageResource(R.drawable.icon_tools_picture);
            voiceIcon.setImageResource(R.drawable.icon_tools_speak_down);
        } else {
            voicePanel.setVisibility(View.GONE);
            voiceIcon.setImageResource(R.drawable.icon_tools_speak);
        }
    }

    /**
     * Created on first use and then reused, so it opens at the hour and minute captured in
     * initData, or at whatever it last showed.
     */
    private TimePickerDialog timePickerDialog;
    /**
     * Writes the chosen date with " 00:00" into the target view, then opens the time picker. month
     * + 1 turns DatePicker's zero-based month into a calendar month, so index 2 becomes "03".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String timeText = year + getResources().getString(R.string.time_dialog_year)
                    + padTwoDigits(month + 1)
                    + getResources().getString(R.string.time_dialog_month)
                    + padTwoDigits(day)
                    + getResources().getString(R.string.time_dialog_day) + " 00:00";

            if (dateTarget == 5) {
                startTimeText = timeText;
                startTimeView.setText(timeText);
            } else if (dateTarget == 6) {
                endTimeText = timeText;
                endTimeView.setText(timeText);
            }
            showTimePicker();
        }
    };

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Ignores time callbacks that do not follow a date pick.
            if (!waitingTimePick) {
                return;
            }
            waitingTimePick = false;
            String time = (padTwoDigits(hourOfDay) + ":" + padTwoDigits(minute));
            if (dateTarget == 5) {
                // The first 11 characters are the date part: a four-digit year, single-character
                // unit strings and two-digit month and day give 4+1+2+1+2+1 = 11. " HH:mm" is
                // appended after it.
                startTimeText = startTimeText.substring(0, 11);
                startTimeText += " " + time;
                startTimeView.setText(startTimeText);
            } else if (dateTarget == 6) {
                endTimeText = endTimeText.substring(0, 11);
                endTimeText += " " + time;
                endTimeView.setText(endTimeText);
            }
        }
    };

    // 先选择日期，再选择时间
    private void showDatePicker() {
        waitingTimePick = true;
        // int year, int monthOfYear, int dayOfMonth
        EsnDatePickerDialog dpd = new EsnDatePickerDialog(TaskEditActivity.this,
                dateSetListener, currentYear, currentMonth - 1, currentDay,
                OPERATION_NONE);
        dpd.show();
    }

    /**
     * Checking isShowing keeps a second date pick from stacking another time dialog.
     */
    public void showTimePicker() {
        if (timePickerDialog == null) {
            timePickerDialog = new TimePickerDialog(TaskEditActivity.this,
                    timeSetListener, currentHour, currentMinute,
                    DateFormat.is24HourFormat(TaskEditActivity.this));
        }

        if (!timePickerDialog.isShowing()) {
            timePickerDialog.show();
        }
    }

    // 添加语音附件
    private void addVoiceAttachment(String path, long recordtime) {
        FvExtData extdata = new FvExtData();
        extdata.setType("audio");
        extdata.setTimeLong(recordtime);
        attachmentEditor.addVoice(path, 8, extdata);
    }

    /**
     * Drives voice recording by message codes from the panel listener and the recorder. It holds
     * the activity only through a WeakReference and drops messages once the activity is gone.
     */
    public static class VoiceRecordHandler extends Handler {
        Mp3Recorder recorder;
        SendMsgThread sendThread;
        /**
         * Start time of the last accepted or refused start request, in epoch milliseconds.
         */
        long lastRecordTime; // 上一次开始录音的时间
        private String recordPath = null; // 录音路径
        WeakReference<TaskEditActivity> activityRef;

        public VoiceRecordHandler(TaskEditActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TaskEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // 0 starts the panel timer for the current recording path.
                case 0:
                    activity.voicePanelListener.startTimer(activity, recordPath);
                    break;
                // 1 ends the repeating 18 loop.
                case 1:
                    removeMessages(18);
                    break;
                // 16 starts a recording. The gap is measured in whole seconds, so it must reach 2:
                // 1999 ms gives 1 and is refused, 2000 ms gives 2 and is allowed. An older
                // recorder is stopped first, and each take gets a new .mp3 file with a random
                // 16-character name.
                case 16:
                    removeMessages(16);
                    long currentTime = System.currentTimeMillis();
                    long offset = (currentTime - lastRecordTime) / 1000;
                    // 距上次录音不足1s时，不允许录音
                    if (offset > 1) {
                        if (recorder != null) {
                            recorder.stopRecording();
                            recorder = null;
                        }
                        recordPath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_ALARMS)
                                + File.separator + Util.createFileName(16) + ".mp3";
                        recorder = new Mp3Recorder(recordPath, 8000);
                        recorder.setHandler(this);
                        recorder.start();
                    } else {
                        ToastUtil.showToast(activity, R.string.record_later);
                        activity.isRecording = false;
                        resetVoiceState();
                    }
                    // Updated on refused attempts too, so pressing again too soon restarts the
                    // wait.
                    lastRecordTime = System.currentTimeMillis();
                    break;
                // 17 stops without cancelling: clears both flags, removes the timer runnable and
                // stops the recorder. The file then goes through message 9's attach branch.
                case 17:
                    activity.isRecording = false;
                    activity.isRecordCancelled = false;
                    // 移除定时器和定时线程
                    removeCallbacks(activity.voicePanelListener.runnable);
                    activity.voicePanelListener.runnable = null;
                    removeMessages(16);
                    if (recorder != null) {
                        recorder.stopRecording();
                    }
                    break;
                // 18 re-posts itself every 300 ms until message 1 removes it.
                case 18:
                    sendEmptyMessageDelayed(18, 300);
                    break;
                // 19 replaces any running send thread. arg2 not 0 selects the file-message
                // interface and audio mode; arg1 and the list in obj go to the thread.
                case 19:
                    if (sendThread != null) {
                        sendThread.stopThread();
                        sendThread = null;
                    }
                    boolean isAudio = msg.arg2 != 0 ? true : false;
                    sendThread = new SendMsgThread(msg.arg1, isAudio ? ESNConstants.RequestInterface.ACTION_SEND_FILE_MSG : ESNConstants.RequestInterface.ACTION_SEND_MSG, isAudio, (List) msg.obj,
                            this);
                    sendThread.start();
                    break;
                case 20:
                    break;
                // 23 cancels: with isRecordCancelled set, message 9 deletes the file instead of
                // attaching it.
                case 23:
                    removeMessages(16);
                    activity.isRecordCancelled = true;
                    if (recorder != null) {
                        recorder.stopRecording();
                    }
                    activity.isRecording = false;
                    resetVoiceState();
                    break;
                // 24 carries elapsed milliseconds in arg1 and volume in arg2 for the panel
                // display.
                case 24:
                    int time = msg.arg1;
                    int volume = msg.arg2;
                    activity.voicePanel.setTime(Util.convertMilliSecondToMinute2(time));
                    activity.voicePanel.updateProgress(volume);
                    break;
                case 25:
                    // 更新UI
                    int timeLong = msg.arg1;
                    activity.voicePanel.setTime(Util.convertMilliSecondToMinute2(timeLong));
                    activity.voicePanel.setState(VoicePanelView.STATE.PAUSE);
                    break;
                // 32 gets the file path in obj. Its length is looked up by file name in
                // voiceDurations, which message 9 fills, and a length under one second resets the
                // panel.
                case 32:
                    activity.isRecording = false;
                    activity.isRecordCancelled = false;
                    String path = (String) msg.obj;
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.showToast(activity, R.string.record_later);
                        activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
                        return;
                    }
                    // 录音时长小于1s时，重置面板
                    File file = new File(path);
                    int duration = activity.voiceDurations.get(file.getName());
                    if (duration < 1) {
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                        activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
                    }
                    break;
                // 33 stops the recorder but keeps isRecording true when at least one second was
                // timed, so message 9 shows the resume view; shorter takes are cancelled with a
                // toast.
                case 33:
                    // 是否可以提交
                    boolean canSend = activity.voicePanelListener.getTime() < 1 ? false : true;
                    if (canSend) {
                        activity.voicePanel.setState(VoicePanelView.STATE.PAUSE);
                        activity.isRecording = true;
                        activity.isRecordCancelled = false;
                        removeMessages(16);
                        if (recorder != null) {
                            recorder.stopRecording();
                        }
                    } else {
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                        activity.isRecording = false;
                        resetVoiceState();
                        activity.voicePanelListener.onCancleSend();
                    }
                    break;
                // 9 arrives when a recording file is finished. Its timed length is stored first,
                // then the flags pick one of three branches: show the take for resuming, delete
                // the cancelled file, or check its length and attach it.
                case 9:
                    // 停止录音
                    activity.dismissProgressDialog();
                    resetVoiceState();
                    String voiceLocalPath = (String) msg.obj;
                    activity.voiceDurations.put(new File(voiceLocalPath).getName(), activity.voicePanelListener.getTime());
                    // 如果继续录制，显示继续录制的界面
                    if (activity.isRecording) {
                        // The panel counts whole seconds, so 5 becomes 5000 ms for display.
                        int totalDuration = activity.voicePanelListener.getTime() * 1000;
                        activity.voicePanel.setTime(Util.convertMilliSecondToMinute2(totalDuration));
                        View start = activity.voicePanel.getPlayBtn();
                        View send = activity.voicePanel.getSendBtn();
                        if (start != null) {
                            // The path and length are tagged onto the play and send buttons so
                            // they can act on this file.
                            start.setTag(R.id.voice_path, voiceLocalPath);
                            start.setTag(R.id.voice_time, activity.voicePanelListener.getTime());
                        }
                        if (send != null) {
                            send.setTag(R.id.voice_path, voiceLocalPath);
                            send.setTag(R.id.voice_time, activity.voicePanelListener.getTime());
                        }
                    } else if (activity.isRecordCancelled) {
                        // 录音已经取消
                        File localFile = new File(voiceLocalPath);
                        if (localFile.exists()) {
                            localFile.delete();
                        }
                    } else {
                        // 真实的毫秒数
                        int millisecond = Util.getMusicLength(activity, voiceLocalPath);
                        // Rejected when either the timer shows under one second or the decoded
                        // length is at most 1000 ms, so a timer at 1 s with a 950 ms file is still
                        // too short.
                        boolean isTooShort = (activity.voicePanelListener.getTime() < 1 || millisecond <= 1000) ? true : false;
                        if (isTooShort) {
                            ToastUtil.showToast(activity, R.string.record_short_tip);
                            activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
                        } else {
                            activity.addVoiceAttachment(voiceLocalPath, activity.voicePanelListener.getTime());
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns the panel to idle unless a paused take is waiting, and always removes the timer
         * runnable.
         */
        public void resetVoiceState() {
            TaskEditActivity activity = activityRef.get();
            if (!activity.isRecording) {
                activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
            }
            removeCallbacks(activity.voicePanelListener.runnable);
            activity.voicePanelListener.runnable = null;
        }
    }

    /**
     * Single click handler for every control; AntiFastClickListener calls onValidClick, which
     * dispatches on the view id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.nav_right_tv) {
                // The submit button has an extra fast-click check on top of the listener's own.
                if (Util.isFastClick()) {
                    return;
                }
                // A title of only spaces counts as empty, and the start time must be strictly
                // earlier than the end time.
                if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                    ToastUtil.showToast(TaskEditActivity.this, R.string.task_title_null);
                    return;
                }
                if (DateUtil.getDateFromString(startTimeView.getText().toString()) >=
                        DateUtil.getDateFromString(endTimeView.getText().toString())) {
                    ToastUtil.showToast(TaskEditActivity.this, getResources().getString(R.string.schedule_time_error));
                    return;
                }
                // A mail passed in selects the mail-to-task request; otherwise an empty taskId
                // means create and a non-empty one means edit.
                if (memail == null)
                    submitTask(TextUtils.isEmpty(taskId)); // 根据taskId是否为空，判断是新建还是编辑
                else
                    submitEmailAsTask();
            } else if (id == R.id.iv_manager) { // 项目负责人
                // The target is set before the picker opens because onActivityResult reads it to
                // place the result.
                contactTarget = 2;
                openContactPicker(getResources().getString(R.string.task_select_manager), managerView.getObjects());
            } else if (id == R.id.iv_join) { // 选择参与人
                contactTarget = 3;
                openContactPicker(getResources().getString(R.string.select_pariticipant), joinerView.getObjects());
            } else if (id == R.id.iv_knower) { // 需要知会的人
                contactTarget = 4;
                openContactPicker(getResources().getString(R.string.select_knower), knowerView.getObjects());
            } else if (id == R.id.tv_start_time) { // 开始时间
                // dateTarget tells both picker listeners which time view to write.
                dateTarget = 5;
                showDatePicker();
            } else if (id == R.id.tv_end_time) { // 截止时间
                dateTarget = 6;
                showDatePicker();
            } else if (id == R.id.iv_importance) { // 重要性
                // The selected state is the importance flag read at submit time.
                importantIcon.setSelected(!importantIcon.isSelected());
            } else if (id == R.id.ll_remind_time) { // 提醒
                showRemindDialog();
            } else if (id == R.id.btn_gal) { // 照片
                // Toggles the tools pager, refreshing its image count before showing it.
                if (toolsPager.getVisibility() == View.GONE) {
                    toolsPager.setSelectListSize(attachmentEditor.getImages().size());
                    showToolsPager();
                    Util.scrollToBottom(scrollView, contentView);
                } else {
                    toolsPager.setVisibility(View.GONE);
                    galleryIcon.setImageResource(R.drawable.icon_tools_picture);
                }
            } else if (id == R.id.btn_camera) { // 拍照
                // The camera is refused once nine images are attached.
                if (attachmentEditor.getImages().size() >= 9) {
                    UtlsTools.showShortToast(TaskEditActivity.this, getResources().getString(R.string.most_nine));
                    return;
                }
                try {
                    // The temp file is created in the app's external pictures directory before the
                    // permission check, so the path exists when either onActivityResult or
                    // onRequestPermissionsResult resumes the shot.
                    tempPhotoFile = File.createTempFile(
                            Util.createFileName(16), ".jpg",
                            getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                imagePath = tempPhotoFile.getAbsolutePath();
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                ToolsPagerView.checkPersimission(TaskEditActivity.this, tempPhotoFile, 37121);
            } else if (id == R.id.add_file) {
                // Toggles the more-options panel; closing it only resets its own icon.
                if (moreOptionContainer.getVisibility() == View.GONE) {
                    showMoreOptions();
                    Util.scrollToBottom(scrollView, contentView);
                } else {
                    fileIcon.setImageResource(R.drawable.icon_tools_more);
                    moreOptionContainer.setVisibility(View.GONE);
                }
            } else if (id == R.id.voice) {
                // After toggling, scrolls to the bottom so the voice panel is in view.
                toggleVoicePanel();
                Util.scrollToBottom(scrollView, contentView);
            }
        }
    };

}
