package com.selrivo.youpu.app.schedule;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.meldetro.DatePickerDialog2;
import com.galderel.http.download.DownloadFileInfo;
import com.media.audio.record.voice.VoiceRecorder;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.adapter.PagerViewAdapter;
import com.selrivo.youpu.app.schedule.api.ScheduleManager;
import com.selrivo.youpu.app.schedule.calendar.ScheduleConverter;
import com.selrivo.youpu.app.schedule.calendar.ScheduleSyncPrefs;
import com.selrivo.youpu.app.schedule.dialog.ScheduleOptionDialog;
import com.selrivo.youpu.app.schedule.dialog.ScheduleRemindDialog;
import com.selrivo.youpu.app.schedule.dialog.ScheduleTypeDialog;
import com.selrivo.youpu.app.schedule.viewmodel.CreateScheduleViewModel;
import com.selrivo.youpu.app.schedule.vo.newvo.CreateScheduleReq;
import com.selrivo.youpu.app.schedule.vo.newvo.CreateScheduleRsp;
import com.selrivo.youpu.app.schedule.vo.newvo.ScheduleConflictRsp;
import com.selrivo.youpu.map.MapChooseActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.view.WrapContentHeightViewPager;
import com.galnovex.chaoke.base.esn.ChooseFileActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.adapter.ExpressPagerAdapter;
import com.galnovex.chaoke.base.esn.attachment.MoreOptionClickListener;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.events.ScheduleChangeEvent;
import com.galnovex.chaoke.base.esn.events.ScheduleUserEvent;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.listener.VoicePanelListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.FileUpLoadApiManager;
import com.galnovex.chaoke.base.esn.manager.SelectWatcher;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.model.MediaModel;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.SendMsgThread;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CalenderUtil;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ListUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.AnnounceAttachmentView;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.ExpressContainerView;
import com.galnovex.chaoke.base.esn.view.MoreOptionContainerView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.view.VoicePanelView;
import com.galnovex.chaoke.base.esn.view.VoicePlayView;
import com.galnovex.chaoke.base.esn.view.WrapGridView;
import com.galnovex.chaoke.base.esn.vo.CustomDate;
import com.galnovex.chaoke.base.esn.vo.EditScheduleData;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.FvExtData;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.chaoke.base.esn.vo.NewScheduleData;
import com.galnovex.chaoke.base.esn.vo.ScheduleUser;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;
import com.galnovex.sns.im.activity.ChooseMemberActivity;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.FileItem;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * 创建日程
 */
public class NewCreateScheduleActivity extends MFragmentActivity2 implements View.OnFocusChangeListener, ExpressPagerAdapter.OnExpressionSelectListener, VoiceRecognize.VoiceRecognizeListener, ToolsPagerView.ToolsPagerClickListener {
    private static final String TAG = NewCreateScheduleActivity.class.getSimpleName();
    private LinearLayout rootView;
    private ScrollView scrollView;
    /*标题*/
    private EditText titleEdit;
    /*地址*/
    private EditText addressEdit;
    /*全天显示*/
    private ImageView allDayIcon;
    /*公开，参会人可查看*/
    private ImageView publicIcon;
    /*参与人*/
    private TextView participantText;
    /*类型*/
    private TextView cateTitleText;
    /*开始时间*/
    private TextView startTimeText;
    /**
     * Shows endTime through setTimeText; a text watcher on it resets the repeat cycle whenever
     * start and end fall on different days.
     */
    private TextView endTimeText;
    /**
     * Local "yyyy-MM-dd HH:mm" text for the start. The picker, the all-day toggle, fillSchedule
     * and the edit path all write it, and buildCreateRequest and the confirm check parse it with
     * that pattern.
     */
    private String startTime;
    /**
     * Same format as startTime. adjustEndTime rewrites it whenever a newly picked start is not
     * strictly before it.
     */
    private String endTime;

    /*备注*/
    private EditText contentEdit;
    private NavBar navBar;
    private LinearLayout lookMoreArea;
    /*提醒时间*/
    private TextView remindTimeText;
    /**
     * Toggles between collapsed and expanded via setLookMoreExpanded; its label shows the action
     * the next click will take.
     */
    private TextView lookMoreText;
    /**
     * Shows the label for repeatCycle, taken from the schedule_repeat array by index.
     */
    private TextView repeatCycleText;
    /**
     * Holds the repeat end date as plain date text. buildCreateRequest parses it back with
     * DateUtil.parseCurDate, so the text itself is the stored value, not only a display.
     */
    private TextView remindCancelText;


    /**
     * Holds both the picked images and the file attachments; uploadAttachments reads both lists
     * when saving.
     */
    private AnnounceAttachmentView attachmentView;

    /*提醒取消*/
    private LinearLayout remindCancelLayout;

    /**
     * 附件视图
     */
    protected ToolsPagerView toolsPager;

    /**
     * 编辑对象
     */
    private NewScheduleData schedule;

    /**
     * 是否编辑
     */
    private boolean isEdit;
    /**
     * Created only when saving an edit of a repeating schedule. Its option rows report back
     * through clickListener under the ids ckd_1, ckd_2, ckd_3 and ckd_cancel.
     */
    private ScheduleOptionDialog editDialog;

    /*界面*/
    private ImageView voiceIcon;
    private ImageView expressionIcon;
    private ImageView galleryIcon;
    private ImageView addFileIcon;
    private ImageView albumIcon;
    private ImageView cameraIcon;
    private ImageView fileIcon;
    private MoreOptionContainerView moreOptionContainer;
    private ExpressContainerView expressContainer;
    private VoicePanelListener voicePanelListener;
    private VoicePanelView voicePanel;


    /*是否公开*/
    private boolean isPublic = true;
    /**
     * Set to true only by the ckd_1 option; sendSchedule puts 0 into the result extra
     * "schedule_edit_type" when it is true and 1 otherwise.
     */
    private boolean editCurrentOnly;
    /**
     * Written by toSend and by the 4097 and 37120 results; nothing in this class reads it back.
     */
    private boolean isOriginal;
    /**
     * The month here is 1-based, because initViews subtracts one when it builds a Calendar.
     * initViews also advances these fields to the end time's date, and buildCreateRequest later
     * reads day as the repeat day for monthly and yearly repeats.
     */
    private int year, month, day;
    /**
     * Starts as the hour extra or the current hour and is then bumped by one in initViews to build
     * the default end time.
     */
    private int startHour;
    private int startMinute;
    /**
     * 星期
     */
    private int repeatWeek;
    /**
     * Flipped on every all-day click and decides which branch that click takes. The picker, the
     * reminder dialog and the request read allDayIcon.isSelected() instead.
     */
    private boolean isAllDay;
    /**
     * 类型
     */
    private int category = 1;
    private int defaultCount = 25;

    /**
     * 重复周期
     */
    private int repeatCycle;

    /**
     * 原始重复周期
     */
    private int originalRepeatCycle;

    /**
     * 默认提醒
     */
    private int defaultRemindIndex;

    /**
     * 全天提醒
     */
    private int allDayRemindIndex;

    /*时间选择的目标：0 开始时间，1 结束时间，2 重复结束日期*/
    private int pickerTarget = -1;

    /**
     * Created lazily the first time speech input is chosen, and stopped and cleared in onDestroy.
     */
    private VoiceRecognize voiceRecognize;
    /**
     * setTimeText compares it by identity with the platform Chinese locale constants to choose the
     * date layout.
     */
    private Locale locale;

    /**
     * Current participant list, shown by refreshParticipantText and sent as invited member ids.
     * The member chooser, the contact picker, the users page result and ScheduleUserEvent each
     * replace or rebuild it.
     */
    private ArrayList<UserData> users;
    /*拍照文件*/
    File cameraFile = null;

    private String groupId;
    private String discussionGroupId;
    /**
     * Value 1 routes participant picking to chooseMembers and keeps a finished create on the
     * calling screen. Value 3 makes loadScheduleData load the data through the view model.
     */
    private int createSource;

    /*录音状态*/
    private boolean voiceSendPending = false;
    /**
     * Set by message 23 so that the recording file delivered later with message 9 is deleted
     * instead of being sent.
     */
    private boolean voiceCancelled = false;
    /**
     * Maps a recording's file name to the timer value at the moment it finished; message 32 looks
     * the entry up again by file name.
     */
    private HashMap<String, Integer> voiceDurations = new HashMap<>();

    private CreateScheduleViewModel viewModel;

    /**
     * Request codes used with startActivityForResult; onActivityResult switches on the same
     * values.
     */
    private static final int REQUEST_MAP = 1;
    private static final int REQUEST_CHOOSE_MEMBERS = 5;
    private static final int REQUEST_USERS = 6;
    private static final int REQUEST_FILE = 9;
    private static final int REQUEST_CAMERA = 8;
    private static final int REQUEST_ALBUM = 7;

    /**
     * Must run before loadScheduleData, because the createSource 3 path there calls
     * viewModel.loadSchedule and needs the view model and its observers in place. A loading state
     * of 1 shows the progress dialog, 100 dismisses it, and any other value is ignored; each
     * emitted schedule is passed to fillSchedule.
     */
    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(CreateScheduleViewModel.class);
        viewModel.setActivity(this);
        // The Observer is raw, so the state arrives as Object and is cast to Integer before the
        // switch.
        viewModel.getLoadingState().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object status) {
                handleState((Integer) status);
            }

            protected void handleState(Integer status) {
                switch (status) {
                    case 1:
                        showProgressDialog(R.string.loading);
                        break;
                    case 100:
                        dismissProgressDialog();
                        break;
                }
            }
        });

        viewModel.getScheduleData().observe(this, new Observer<NewScheduleData>() {
            @Override
            public void onChanged(@Nullable NewScheduleData data) {
                handleData(data);
            }

            protected void handleData(NewScheduleData data) {
                fillSchedule(data);
            }
        });
    }


    // edit有extras, create无extras
    public static void launchEdit(Context context, NewScheduleData scheduleData, String groupId, String discussionId, int createSource) {
        // Copies every field the edit path of loadScheduleData reads into a serializable
        // EditScheduleData, then starts this screen without expecting a result. The context is
        // cast to Activity, so it has to be one.
        Intent intent = new Intent(context, NewCreateScheduleActivity.class);
        EditScheduleData data = new EditScheduleData();
        data.id = scheduleData.getId();
        data.subId = scheduleData.getSubId();
        data.parentId = scheduleData.getParent_id();
        data.avatar = scheduleData.getAvatar();
        data.title = scheduleData.getTitle();
        data.start_time = scheduleData.getStart_time();
        data.end_time = scheduleData.getEnd_time();
        data.addr = scheduleData.getAddr();
        data.is_all_day = scheduleData.getIs_all_day();
        data.member_id = scheduleData.getMember_id();
        data.remindTime = scheduleData.getRemindTime();
        data.allDayRemindTime = scheduleData.getAll_day_remind_time();
        data.content = scheduleData.getContent();
        data.beforeId = scheduleData.getBeforeId();
        data.nextId = scheduleData.getNextId();
        data.initiator = scheduleData.getInitiator();
        data.cate = scheduleData.getCate();
        data.cateTitle = scheduleData.getCateTitle();
        data.cateColor = scheduleData.getCateColor();
        data.is_public = scheduleData.getIs_public();
        data.remind_type = scheduleData.getRemind_type();
        data.repeat_end_time = scheduleData.getRepeat_end_time();
        // Accepted and waiting participants are merged into one list, with the accepted ones
        // first; the edit form does not tell the two apart.
        if (scheduleData.getPart() != null) {
            ArrayList<ScheduleUser> list = new ArrayList<>();
            list.addAll(scheduleData.getPart().getAccept());
            list.addAll(scheduleData.getPart().getWait());
            data.part = list;
        }
        data.is_public = scheduleData.getIs_public();
        data.initiator_id = scheduleData.getInitiator_id();
        data.remind_type = scheduleData.getRemind_type();
        data.groupId = groupId;
        data.discussionGroupId = discussionId;
        // Example: with both groupId and discussionId empty the source becomes 0 whatever was
        // passed, so a schedule outside any group never takes the group-only paths.
        data.create_source = TextUtils.isEmpty(groupId) && TextUtils.isEmpty(discussionId) ? 0 : createSource;
        intent.putExtra(EXTRA_SCHEDULE_DATA, data);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Key for the edit input and also for the saved schedule that sendSchedule puts into the
     * result intent.
     */
    private static final String EXTRA_SCHEDULE_DATA = "schedule_data";
    private static final String EXTRA_SCHEDULE_DATE = "schedule_date";
    private static final String EXTRA_SCHEDULE_HOUR = "schedule_hour";
    private static final String EXTRA_SCHEDULE_MIN = "schedule_min";
    private static final String EXTRA_ADD_START_TIME = "add_start_time";
    private static final String EXTRA_ADD_END_TIME = "add_end_time";
    private static final String EXTRA_SCHEDULE_CREATE_SOURCE = "schedule_create_source";
    private static final String EXTRA_SCHEDULE_GROUP_ID = "schedule_group_id";
    private static final String EXTRA_DISCUSSION_ID = "schedule_discussion_id";
    private static final String EXTRA_NEW_DATA = "schedule_create_data";

    /**
     * Takes a NewScheduleData, which loadScheduleData treats as prefill for a new schedule. A null
     * activity is ignored, and the caller receives the result under the given code.
     */
    public static void launchCreate(Activity activity, NewScheduleData scheduleData, int code) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, NewCreateScheduleActivity.class);
        intent.putExtra(EXTRA_NEW_DATA, scheduleData);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Refreshes the navigation bar's right-hand text on every title change; both branches make the
     * same call.
     */
    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtil.isEmptyOrNull(s.toString())) {
                navBar.setRightText(true, Color.parseColor(""));
            } else {
                navBar.setRightText(true, Color.parseColor(""));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
    /**
     * Limits participants to 100: both pickers stop at the 101st entry with a toast, and
     * chooseMembers passes the limit to the member chooser.
     */
    private final int maxUsers = 100;

    /**
     * Reads the original-size flag from the tools pager and copies the URL of each selected media
     * item, in order, into a local array.
     */
    @Override
    public void toSend() {
        isOriginal = toolsPager.isOriginal();
        List<MediaModel> sendImagePaths = toolsPager.getSelectedMedia();
        String[] paths = new String[sendImagePaths.size()];
        int index = 0;
        for (MediaModel model : sendImagePaths) {
            paths[index++] = model.getUrl();
        }
    }

    /**
     * Registers for EventBus so that onEventMainThread can receive participant updates; onDestroy
     * unregisters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        EventBus.getDefault().register(this);
    }

    /**
     * The order matters: the view model is observed before loading, the locale is read before
     * setTimeText formats anything, and year, month, day and the start hour and minute are set
     * before initViews derives the default times from them.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_create_schedule);
        observeViewModel();
        locale = MultiLanguageUtil.getInstance().getLanguageLocale();
        // Missing hour or minute extras come back as -1, which the checks below treat as "use
        // now".
        CustomDate date = (CustomDate) getIntent().getSerializableExtra(EXTRA_SCHEDULE_DATE);
        startHour = getIntent().getIntExtra(EXTRA_SCHEDULE_HOUR, -1);
        startMinute = getIntent().getIntExtra(EXTRA_SCHEDULE_MIN, -1);
        if (date != null) {
            year = date.getYear();
            month = date.getMonth();
            day = date.getDay();
        } else {
            year = DateUtil.getYear();
            month = DateUtil.getMonth();
            day = DateUtil.getCurrentMonthDay();
        }

        // The current minute is rounded to the next half hour. Example: 14:10 becomes 14:30, 14:45
        // becomes 15:00, and exactly 14:30 stays unchanged.
        if (startHour == -1) {
            startHour = DateUtil.getHour();
        }
        if (startMinute == -1) {
            startMinute = DateUtil.getMinute();
            if (startMinute > 30) {
                startMinute = 0;
                startHour += 1;
            } else if (startMinute < 30) {
                startMinute = 30;
            }
        }
        initViews();
        loadScheduleData();
    }

    private boolean lookMoreExpanded = false;


    /**
     * Builds the form state from the intent. Without an edit extra it is a create, optionally
     * prefilled from EXTRA_NEW_DATA; otherwise every edit field is copied into a fresh
     * NewScheduleData and shown in the views. Both paths end by refreshing the participant text.
     */
    private void loadScheduleData() {
        EditScheduleData data = (EditScheduleData) getIntent().getSerializableExtra(EXTRA_SCHEDULE_DATA);
        schedule = new NewScheduleData();
        users = new ArrayList<>();
        if (data == null) {
            isEdit = false;
            NewScheduleData scheduleData = (NewScheduleData) getIntent().getSerializableExtra(EXTRA_NEW_DATA);
            // Group ids and the source come from the prefill object when there is one, and from
            // the separate extras otherwise.
            if (scheduleData != null) {
                createSource = scheduleData.getCreate_source();
                groupId = scheduleData.getGroupId();
                discussionGroupId = scheduleData.getDiscussionGroupId();
            } else {
                createSource = getIntent().getIntExtra(EXTRA_SCHEDULE_CREATE_SOURCE, 0);
                groupId = getIntent().getStringExtra(EXTRA_SCHEDULE_GROUP_ID);
                discussionGroupId = getIntent().getStringExtra(EXTRA_DISCUSSION_ID);
            }
            if (scheduleData != null) {
                schedule = scheduleData;
                String title = scheduleData.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleEdit.setText(title);
                    titleEdit.setSelection(title.length());
                }
                // For source 3 the times and address arrive asynchronously through the view model
                // observer; other sources fill them at once. The title is set above in both cases,
                // because fillSchedule never touches it.
                if (createSource == 3) {
                    viewModel.loadSchedule(schedule);
                } else {
                    fillSchedule(scheduleData);
                }
                // A remind_type of -1 keeps the default no-repeat state. Any other value sets both
                // the current and the original repeat cycle and indexes the schedule_repeat array,
                // so it has to be a valid index.
                int remind_type = scheduleData.getRemind_type();
                if (remind_type != -1) {
                    repeatCycleText.setText(getRepeatText(remind_type));
                    repeatCycle = remind_type;
                    originalRepeatCycle = remind_type;
                }
                // Each member is converted to UserData through a JSON round trip. A member that
                // fails to convert is logged and skipped, and the rest are still added.
                ArrayList<ScheduleUser> all_member = scheduleData.getAll_member();
                if (all_member != null && all_member.size() != 0) {
                    for (int j = 0; j < all_member.size(); ++j) {
                        try {
                            users.add(UserData.newInstance(GsonUtils.toJson(all_member.get(j))));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A new schedule starts with the extra options collapsed, while an edit starts with
            // them expanded.
            lookMoreExpanded = false;
            setLookMoreExpanded(lookMoreExpanded);
        } else {
            // The edit path copies the extra into schedule so that buildCreateRequest and
            // sendSchedule work on the same object that holds the edit's ids.
            schedule.setUkey(data.ukey);
            schedule.setId(data.id);
            schedule.setSubId(data.subId);
            schedule.setParent_id(data.parentId);
            schedule.setAvatar(data.avatar);
            schedule.setTitle(data.title);
            schedule.setAddr(data.addr);
            schedule.setIs_all_day(data.is_all_day);
            schedule.setMember_id(data.member_id);
            schedule.setRemindTime(data.remindTime);
            schedule.setAllDayRemindTime(data.allDayRemindTime);
            schedule.setContent(data.content);
            schedule.setBeforeId(data.beforeId);
            schedule.setNextId(data.nextId);
            schedule.setInitiator(data.initiator);
            schedule.setAll_member(data.part);
            schedule.setIs_public(data.is_public);
            schedule.setInitiator_id(data.initiator_id);
            schedule.setRemind_type(data.remind_type);
            schedule.setRepeat_end_time(data.repeat_end_time);
            schedule.setCate(data.cate);
            schedule.setCateTitle(data.cateTitle);
            schedule.setCateColor(data.cateColor);
            schedule.setFiles(data.getFiles());
            category = data.cate;
            groupId = data.groupId;
            discussionGroupId = data.discussionGroupId;
            createSource = data.create_source;
            isEdit = true;

            allDayIcon.setSelected(schedule.getIs_all_day() != 0);
            navBar.setTitle(R.string.schedule_edit);
            String title2 = schedule.getTitle();
            titleEdit.setText(title2);
            titleEdit.setSelection(title2.length());
            addressEdit.setText(schedule.getAddr());
            // Only the exact string "0" makes the schedule private; any other value, including
            // null, keeps the public default.
            if ("0".equals(schedule.getIs_public())) {
                publicIcon.setSelected(false);
                isPublic = false;
            }

            if (!TextUtils.isEmpty(schedule.getContent())) {
                contentEdit.setText(schedule.getContent());
            }
            cateTitleText.setText(schedule.getCateTitle());

            // Server times are in seconds. Example: "1700000000" becomes 1700000000000 ms before
            // being formatted. A "0" start keeps the default startTime from initViews and stores
            // its millisecond value instead.
            if (!"0".equals(data.start_time)) {
                schedule.setStart_time(data.start_time);
                startTime = DateUtil.getTimeFormat6(Long.parseLong(data.start_time) * 1000L);
                setTimeText(startTimeText, startTime);
            } else {
                schedule.setStart_time(String.valueOf(DateUtil.getTimeStamp2(startTime)));
            }
            // An end of "0" or "86400" is treated like a missing end and keeps the default endTime
            // from initViews.
            if (!"0".equals(data.end_time) && !"86400".equals(data.end_time)) {
                schedule.setEnd_time(data.end_time);
                endTime = DateUtil.getTimeFormat6(Long.parseLong(data.end_time) * 1000L);
                setTimeText(endTimeText, endTime);
            } else {
                schedule.setEnd_time(String.valueOf(DateUtil.getTimeStamp2(endTime)));
            }

            // A timed schedule stores its reminder as a value from REMIND_TIMES, which remindIndex
            // maps back to an index (5 when no entry matches). An all-day schedule stores the list
            // index directly. A value of -1 keeps the index loaded from preferences.
            if (data.is_all_day == 0) {
                int remind = schedule.getRemindTime();
                if (remind != -1) {
                    defaultRemindIndex = remindIndex(remind);
                }
                remindTimeText.setText(this.getResources().getStringArray(R.array.schedule_remind_default)[defaultRemindIndex]);
            } else {
                int remind = schedule.getAllDayRemindTime();
                if (remind != -1) {
                    allDayRemindIndex = remind;
                }
                remindTimeText.setText(this.getResources().getStringArray(R.array.schedule_remind_daily)[allDayRemindIndex]);
            }
            int remind_type = schedule.getRemind_type();
            repeatCycleText.setText(this.getRepeatText(remind_type));
            repeatCycle = remind_type;
            // Shows or hides the repeat end row and prints the stored end date, or a default
            // derived from the end time when none is stored.
            updateRepeatEndText(repeatCycle, schedule.getRepeat_end_time());
            if (schedule.getAll_member() != null && schedule.getAll_member().size() != 0) {
                for (int i = 0; i < schedule.getAll_member().size(); ++i) {
                    try {
                        users.add(UserData.newInstance(GsonUtils.toJson(schedule.getAll_member().get(i))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Uploaded files keep their name and extension separately, so the display name is
            // rebuilt as name plus "." plus extension; files not yet uploaded keep their name as
            // is.
            if (this.attachmentView != null) {
                Files files = schedule.getFiles();
                if (files != null && files.hasFile()) {
                    if (!ListUtils.isEmpty(files.getFileList())) {
                        Iterator fileIterator = files.getFileList().iterator();
                        while (fileIterator.hasNext()) {
                            MemailFile file = (MemailFile) fileIterator.next();
                            if (file != null) {
                                file.setName(file.isUploaded() ? file.getName() + "." + file.getFileext() : file.getName());
                            }
                        }
                    }

                    this.attachmentView.setAllFiles(schedule.getFiles());
                }
            }
            lookMoreExpanded = true;
            setLookMoreExpanded(lookMoreExpanded);
        }
        // Runs for both create and edit so the participant row matches the users list built above.
        refreshParticipantText();
    }

    /**
     * Overwrites only what the data carries: an empty address is skipped, and an empty or "0"
     * start or end keeps the current time text. Times are seconds and are multiplied by 1000
     * before formatting; the title is left unchanged.
     */
    private void fillSchedule(NewScheduleData data) {
        if (!TextUtils.isEmpty(data.getAddr()))
            addressEdit.setText(data.getAddr());
        allDayIcon.setSelected(data.getIs_all_day() != 0);
        if (!TextUtils.isEmpty(data.getStart_time()) && !"0".equals(data.getStart_time())) {
            startTime = DateUtil.getTimeFormat6(Long.parseLong(data.getStart_time()) * 1000L);
            setTimeText(startTimeText, startTime);
        }
        if (!TextUtils.isEmpty(data.getEnd_time()) && !"0".equals(data.getEnd_time())) {
            endTime = DateUtil.getTimeFormat6(Long.parseLong(data.getEnd_time()) * 1000L);
            setTimeText(endTimeText, endTime);
        }
    }

    /**
     * The endTime parameter is the stored repeat end in seconds, while this.endTime is the
     * schedule's own end text. With no stored end the default is the schedule end plus a span
     * chosen by repeat type: type 1 adds 365 days (31536000 s), type 2 adds 210 days, types 3 and
     * 4 add 730 days, and any other type uses the end date itself. Parse errors are caught, which
     * leaves the text unchanged.
     */
    private void updateRepeatEndText(int repeatType, String endTime) {
        try {
            // Repeat type 0 means no repeat, so the end-date row is hidden and its text is not
            // updated.
            if (repeatType == 0) {
                remindCancelLayout.setVisibility(View.GONE);
            } else {
                remindCancelLayout.setVisibility(View.VISIBLE);
                long remindCancelTime;
                if (!TextUtils.isEmpty(endTime)) {
                    remindCancelTime = Long.parseLong(endTime) * 1000;
                    remindCancelText.setText(DateUtil.getDateFormat2(remindCancelTime));
                } else {
                    long start = DateUtil.getTimeStamp2(this.endTime) / 1000;
                    switch (repeatType) {
                        case 1:
                            remindCancelText.setText(DateUtil.getDateFormat2((start + 365 * 24 * 60 * 60) * 1000L));
                            break;
                        case 2:
                            remindCancelText.setText(DateUtil.getDateFormat2((start + 210 * 24 * 60 * 60) * 1000L));
                            break;
                        case 3:
                            remindCancelText.setText(DateUtil.getDateFormat2((start + 730 * 24 * 60 * 60) * 1000L));
                            break;
                        case 4:
                            remindCancelText.setText(DateUtil.getDateFormat2((start + 730 * 24 * 60 * 60) * 1000L));
                            break;
                        default:
                            remindCancelText.setText(DateUtil.getDateFormat2(start * 1000L));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds all views and listeners and sets the initial times. The default end time is worked out
     * here from the year, month, day, startHour and startMinute fields prepared by init.
     */
    @TargetApi(11)
    private void initViews() {
        navBar = findViewById(R.id.nav_bar);
        navBar.setRightText(true, Color.parseColor(""));
        this.titleEdit = this.findViewById(R.id.et_title);
        this.scrollView = this.findViewById(R.id.scrollview);
        this.rootView = this.findViewById(R.id.root_view);
        this.toolsPager = this.findViewById(R.id.tools_pager);
        this.toolsPager.setSendText(R.string.ok);
        this.toolsPager.setToolsPagerClickListener(this);
        this.expressContainer = this.findViewById(R.id.express_lt);
        this.expressContainer.setOnExpressionSelectListener(this);
        this.addressEdit = this.findViewById(R.id.et_address);
        this.titleEdit.setOnFocusChangeListener(this);
        this.allDayIcon = this.findViewById(R.id.iv_all_day);
        this.publicIcon = this.findViewById(R.id.iv_public);
        this.publicIcon.setSelected(true);
        this.participantText = this.findViewById(R.id.tv_part);
        ImageView mapIcon = this.findViewById(R.id.iv_map_addr);
        this.voiceIcon = this.findViewById(R.id.voice);
        this.expressionIcon = this.findViewById(R.id.expression);
        this.galleryIcon = this.findViewById(R.id.btn_gal);
        this.addFileIcon = this.findViewById(R.id.add_file);

        this.cateTitleText = this.findViewById(R.id.tv_schedule_type);
        this.startTimeText = this.findViewById(R.id.tv_start_time);
        this.endTimeText = this.findViewById(R.id.tv_end_time);
        bindTextWatchers();

        // Explicit start and end millisecond extras are used only when both are nonzero; otherwise
        // both times come from the date fields.
        long startMills = getIntent().getLongExtra(EXTRA_ADD_START_TIME, 0);
        long endMills = getIntent().getLongExtra(EXTRA_ADD_END_TIME, 0);
        if (startMills == 0 || endMills == 0) {
            // 初始化开始时间
            Calendar calendar = Calendar.getInstance();
            // Calendar months are 0-based, hence month - 1.
            calendar.set(year, month - 1, day, startHour, startMinute);
            startTime = DateUtil.getTimeFormat6(calendar.getTimeInMillis());
            // The end is one hour after the start, with a manual rollover. Example: 31 December at
            // 23:30 gives hour 24, which becomes hour 0 on day 1 of month 1 of the next year. The
            // fields keep these end-time values afterwards.
            startHour += 1;
            if (startHour >= 24) {
                startHour = 0;
                day += 1;
                if (day > DateUtil.getMonthDays(year, month)) {
                    day = 1;
                    month += 1;
                    if (month > 12) {
                        month = 1;
                        year += 1;
                    }
                }
            }
            // 结束时间
            Calendar calendar2 = Calendar.getInstance();
            calendar2.set(year, month - 1, day, startHour, startMinute);
            endTime = DateUtil.getTimeFormat6(calendar2.getTimeInMillis());
        } else {
            startTime = DateUtil.getTimeFormat(startMills, "yyyy-MM-dd HH:mm");
            endTime = DateUtil.getTimeFormat(endMills, "yyyy-MM-dd HH:mm");
        }
        // setTimeText runs before repeatCycleText is bound a few lines below, which is why the
        // time text watchers check repeatCycleText for null.
        setTimeText(startTimeText, startTime);
        setTimeText(endTimeText, endTime);

        this.remindTimeText = this.findViewById(R.id.tv_remind_time);
        this.repeatCycleText = this.findViewById(R.id.tv_repeat_cycle);
        // Last chosen reminder indices, read from preferences with defaults 5 for timed and 6 for
        // all-day schedules; they index the schedule_remind_default and schedule_remind_daily
        // arrays.
        this.defaultRemindIndex = SharedPreferencesUtil.getInt(this, ScheduleRemindActivity.remindPositionKey, 5);
        this.allDayRemindIndex = SharedPreferencesUtil.getInt(this, ScheduleRemindActivity.remindAllDayPositionKey, 6);
        // A new form starts as a timed schedule, so the label comes from the default reminder
        // list.
        this.remindTimeText.setText(this.getResources().getStringArray(R.array.schedule_remind_default)[defaultRemindIndex]);
        LinearLayout llRemindTime = this.findViewById(R.id.ll_remind_time);
        LinearLayout llRemindCycle = this.findViewById(R.id.ll_remind_cycle);
        this.remindCancelLayout = this.findViewById(R.id.ll_remind_cancel);
        this.remindCancelText = this.findViewById(R.id.tv_remind_cancel);
        // The navigation bar's back and confirm actions reach clickListener, where they are told
        // apart by the ids nav_left_bt and nav_right_tv.
        findViewById(R.id.nav_bar).setOnClickListener(clickListener);
        remindCancelLayout.setOnClickListener(clickListener);

        this.contentEdit = this.findViewById(R.id.schedule_content);
        this.contentEdit.setOnFocusChangeListener(this);
        this.moreOptionContainer = this.findViewById(R.id.more_option_container);
        // The option mode comes from the container itself; only speech input is overridden, in
        // VoiceMoreOptionListener.
        VoiceMoreOptionListener moreOptionListener = new VoiceMoreOptionListener(this, this.moreOptionContainer.getOptionMode());
        this.moreOptionContainer.setOnMoreOptionClickListener(moreOptionListener);
        // The voice panel listener sends its recording messages to this handler, which reaches the
        // activity only through a weak reference.
        VoiceHandler handler = new VoiceHandler(this);
        this.voicePanel = this.findViewById(R.id.voice_panel);
        this.voicePanelListener = new VoicePanelListener(this.voicePanel, this, handler);
        this.voicePanelListener.attachOnFileMessage = true;
        this.voicePanel.setClickListener(this.voicePanelListener);
        // Every tappable control shares clickListener, which dispatches on the view id, so a new
        // control needs both a listener here and a branch there.
        this.expressionIcon.setOnClickListener(this.clickListener);
        this.voiceIcon.setOnClickListener(this.clickListener);
        this.findViewById(R.id.btn_camera).setOnClickListener(this.clickListener);
        this.galleryIcon.setOnClickListener(this.clickListener);
        mapIcon.setOnClickListener(this.clickListener);
        this.remindTimeText.setOnClickListener(this.clickListener);
        this.findViewById(R.id.iv_remind_time).setOnClickListener(this.clickListener);
        this.repeatCycleText.setOnClickListener(this.clickListener);
        this.findViewById(R.id.iv_repeat_cycle).setOnClickListener(this.clickListener);
        this.findViewById(R.id.tv_schedule_type).setOnClickListener(this.clickListener);
        this.findViewById(R.id.iv_schedule_type).setOnClickListener(this.clickListener);
        this.allDayIcon.setOnClickListener(this.clickListener);
        this.publicIcon.setOnClickListener(this.clickListener);
        this.findViewById(R.id.tv_end_time).setOnClickListener(this.clickListener);
        this.findViewById(R.id.tv_start_time).setOnClickListener(this.clickListener);
        this.addFileIcon.setOnClickListener(this.clickListener);
        this.voiceIcon.setOnClickListener(this.clickListener);
        this.expressionIcon.setOnClickListener(this.clickListener);
        this.findViewById(R.id.iv_users).setOnClickListener(this.clickListener);
        this.participantText.setOnClickListener(this.clickListener);
        // Hides the keyboard while the form is being dragged and returns false so the ScrollView
        // still scrolls.
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Util.hideInputMethod(NewCreateScheduleActivity.this);
                }

                return false;
            }
        });
        titleEdit.addTextChangedListener(titleWatcher);

        this.albumIcon = this.findViewById(R.id.iv_gal);
        this.albumIcon.setOnClickListener(this.clickListener);
        this.cameraIcon = this.findViewById(R.id.iv_camera);
        this.cameraIcon.setOnClickListener(this.clickListener);
        this.fileIcon = this.findViewById(R.id.iv_file);
        this.fileIcon.setOnClickListener(this.clickListener);
        this.attachmentView = (AnnounceAttachmentView) this.findViewById(R.id.content_with_attachment);
        // Attachment text uses the color_ff5 color at size 13; the view's image-add action opens
        // the same album picker as the album icon.
        this.attachmentView.setText(this.getResources().getColor(R.color.color_ff5), 13);
        this.attachmentView.setiChooseImage(new AnnounceAttachmentView.IChooseImage() {
            @Override
            public void chooseImage() {
                NewCreateScheduleActivity.this.openAlbum();
            }
        });

        // The collapsible block; setLookMoreExpanded toggles its visibility together with the
        // toggle label.
        this.lookMoreArea = (LinearLayout) this.findViewById(R.id.ll_look_more_area);
        this.lookMoreText = (TextView) this.findViewById(R.id.tv_look_more);
        lookMoreText.setOnClickListener(clickListener);
    }

    /**
     * Back with a non-empty title opens the discard dialog and consumes the key. With an empty
     * title, onBackPressed runs and the key still goes on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                confirmExit();
                return true;
            }
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Repeating schedules must stay within one day, so whenever either time text changes and the
     * dates differ, the repeat cycle is reset to 0 along with its label. The repeat end text is
     * left unchanged.
     */
    private void bindTextWatchers() {
        startTimeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isCrossDay()) {
                    if (repeatCycleText != null) {
                        repeatCycleText.setText(getRepeatText(0));
                        repeatCycle = 0;
                    }
                }

            }
        });
        endTimeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isCrossDay()) {
                    if (repeatCycleText != null) {
                        repeatCycleText.setText(getRepeatText(0));
                        repeatCycle = 0;
                    }
                }
            }
        });
    }

    /**
     * Opens the participant list screen with the current users and group context; its result comes
     * back under REQUEST_USERS with the extra "schedule_user".
     */
    private void openUsersPage() {
        Intent intent = new Intent(this, NewScheduleUsersActivity.class);
        intent.putExtra("listuser", users);
        intent.putExtra("mid", "" + schedule.getId());
        intent.putExtra("type", 18);
        intent.putExtra("extra_member_count", users.size());
        intent.putExtra("nav_title", getString(R.string.task_joiner));
        intent.putExtra("group_id", groupId);
        intent.putExtra("disguess_id", discussionGroupId);
        intent.putExtra("type_from", createSource);
        startActivityForResult(intent, REQUEST_USERS);
    }

    /**
     * Converts the millisecond times with DateUtil.javaTimeToPhpTime for the server. The progress
     * dialog is dismissed on the main handler before anything else. A null response only shows a
     * toast, and a non-200 code shows the server message; in both cases callback.onConfirm is
     * never called, so nothing is saved.
     */
    private void checkConflicts(long start, long end, String memberId, final ConflictCallback callback) {
        ScheduleManager.checkConflict(memberId, DateUtil.javaTimeToPhpTime(start), DateUtil.javaTimeToPhpTime(end), new ExecCallback<JavaRespBean<ScheduleConflictRsp>>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int code, JavaRespBean<ScheduleConflictRsp> result) {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
                if (result == null) {
                    UtlsTools.showShortToast(NewCreateScheduleActivity.this, NewCreateScheduleActivity.this.getResources().getString(R.string.address_no_data));
                    return;
                }
                // Code 200 with no data or an empty conflict list confirms at once. Otherwise
                // every non-null conflict becomes a ScheduleUser, with the member id parsed by
                // JUMPHelper.safeParseInt, and the user decides in the dialog.
                if (result.getCode() == 200L) {
                    ScheduleConflictRsp conflictRsp = result.getData();
                    if (conflictRsp == null) {
                        callback.onConfirm();
                        return;
                    }
                    List<ScheduleConflictRsp.Conflict> conflictList = conflictRsp.getConflict();
                    if (conflictList != null && conflictList.size() != 0) {
                        List<ScheduleUser> users = new ArrayList<>();
                        Iterator iterator = conflictList.iterator();
                        while (iterator.hasNext()) {
                            ScheduleConflictRsp.Conflict conflict = (ScheduleConflictRsp.Conflict) iterator.next();
                            if (conflict == null)
                                continue;
                            ScheduleUser user = new ScheduleUser();
                            user.setAvatar(conflict.getAvatar());
                            user.setName(conflict.getRealName());
                            user.setMember_id(JUMPHelper.safeParseInt(conflict.getMemberId()));
                            users.add(user);
                        }

                        NewCreateScheduleActivity.this.showConflictDialog(users, callback);
                        return;
                    }

                    callback.onConfirm();
                } else {
                    UtlsTools.showShortToast(NewCreateScheduleActivity.this, result.getMessage());
                }

            }
        });
    }

    private int pageCount;

    CustomDialog conflictDialog;

    /**
     * Shows the conflicting users eight per page in a grid pager. Example: 17 users give
     * ceil(17/8) = 3 pages holding 8, 8 and 1. Cancel only closes the dialog; OK calls onConfirm,
     * which goes on to submitSchedule, and then closes it.
     */
    private void showConflictDialog(final List<ScheduleUser> userList, final ConflictCallback callback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        pageCount = (int) Math.ceil(1.0D * (double) userList.size() / 8.0D);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.dialog_schedule_conflict, null);
        conflictPager = view.findViewById(R.id.view_pager);
        dotContainer = view.findViewById(R.id.ll_dot);
        view.findViewById(R.id.tv_conflict_cancel).setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                conflictDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_conflict_ok).setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                callback.onConfirm();
                conflictDialog.dismiss();
            }
        });

        ArrayList<View> list = new ArrayList<>();
        for (int j = 0; j < pageCount; ++j) {
            WrapGridView gridView = (WrapGridView) inflater.inflate(R.layout.schedule_conflict_gridview, null);
            // -1 and -2 are the ViewGroup.LayoutParams values MATCH_PARENT and WRAP_CONTENT.
            gridView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            gridView.setAdapter(new ScheduleUserAdapter(this, userList, j, 8));
            // Sizes each grid to its rows so the wrap-content pager can measure its height; the 4
            // is passed as the column count.
            Util.setGridViewHeightBasedOnChildren(gridView, 4);
            list.add(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts the position within the current page to a list index using
                    // conflictPage. Example: position 2 on page 1 is index 10. A tap opens that
                    // member's schedule screen.
                    int i = position + conflictPage * 8;
                    if (userList.size() > i) {
                        NewScheduleActivity.startForMember(NewCreateScheduleActivity.this, userList.get(i).getMember_id());
                    }
                }
            });
        }
        conflictPager.setAdapter(new PagerViewAdapter(list));
        // Page dots and page tracking are set up only when there is more than one page; with a
        // single page conflictPage stays 0.
        if (userList.size() > 8) {
            setupConflictPager();
        }
        builder.setContentView(view);
        conflictDialog = builder.create();
        conflictDialog.show();
    }

    private WrapContentHeightViewPager conflictPager;
    private LinearLayout dotContainer;
    private int conflictPage = 0;

    /**
     * Adds one dot per page, highlights the first, and on each page change moves the highlight
     * from the previous conflictPage to the new position before recording that position.
     */
    public void setupConflictPager() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int j = 0; j < pageCount; ++j) {
            dotContainer.addView(inflater.inflate(R.layout.schedule_dot, null));
        }
        dotContainer.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);

        conflictPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NewCreateScheduleActivity.this.dotContainer.getChildAt(NewCreateScheduleActivity.this.conflictPage).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
                NewCreateScheduleActivity.this.dotContainer.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                NewCreateScheduleActivity.this.conflictPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Joins participant ids with commas and drops the trailing one. Example: ids 12 and 34 build
     * "12,34,", which is cut to "12,34". With no participants it submits straight away, skipping
     * both the conflict check and the progress dialog.
     */
    private void checkConflictsAndSave(long start, long end) {
        StringBuilder builder = new StringBuilder();
        if (this.users != null && this.users.size() > 0) {
            for (UserData u : users) {
                if (u != null) {
                    builder.append(u.getId());
                    builder.append(",");
                }
            }
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            showProgressDialog("");
            checkConflicts(start, end, builder.substring(0, builder.length() - 1), new ConflictCallback() {
                @Override
                public void onConfirm() {
                    NewCreateScheduleActivity.this.submitSchedule();
                }
            });
        } else {
            this.submitSchedule();
        }

    }

    /**
     * Compares only the calendar dates of start and end, as formatted by getDateFormat8. It
     * returns false while either view or time string is still missing, which is the case during
     * early initialisation.
     */
    private boolean isCrossDay() {
        if (startTimeText == null || endTimeText == null || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        String date1 = DateUtil.getDateFormat8(DateUtil.getTimeStamp2(startTime));
        String date2 = DateUtil.getDateFormat8(DateUtil.getTimeStamp2(endTime));

        return !Objects.equals(date1, date2);
    }

    /**
     * An edit counts as repeating when its stored remind_type is nonzero or it has a parent id
     * other than empty or "0". Those edits show the occurrence dialog, whose choices call
     * sendSchedule from clickListener. Other edits and every create are sent as CURRENT.
     */
    private void submitSchedule() {

        if (isEdit) {
            boolean isRepeat = !(TextUtils.isEmpty(schedule.getParent_id()) || "0".equals(schedule.getParent_id()));
            /*非重复日程*/
            if (schedule.getRemind_type() == 0 && !isRepeat) {
                sendSchedule(ScheduleManager.UpdateType.CURRENT);
            } else {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        NewCreateScheduleActivity.this.editDialog = new ScheduleOptionDialog(NewCreateScheduleActivity.this, new String[]{NewCreateScheduleActivity.this.getString(R.string.schedule_edit_single), NewCreateScheduleActivity.this.getString(R.string.schedule_edit_future), NewCreateScheduleActivity.this.getString(R.string.schedule_edit_all)}, NewCreateScheduleActivity.this.clickListener);
                        NewCreateScheduleActivity.this.editDialog.showDialog();
                    }
                });
            }

        } else {
            this.sendSchedule(ScheduleManager.UpdateType.CURRENT);
        }

    }

    /**
     * Attachments are uploaded first so that buildCreateRequest can include the resulting file
     * ids. On success the server's sid is stored as the schedule id, the schedule goes into the
     * result intent, a create posts ScheduleChangeEvent, optional phone calendar sync is
     * requested, and the screen finishes.
     */
    private void sendSchedule(final ScheduleManager.UpdateType type) {
        uploadAttachments(new ICallback<List<String>>() {
            @Override
            public void onResult(List<String> result) {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        NewCreateScheduleActivity.this.showProgressDialog("");
                    }
                });
                ScheduleManager.saveSchedule(NewCreateScheduleActivity.this.isEdit, NewCreateScheduleActivity.this.schedule.getId(), type, NewCreateScheduleActivity.this.buildCreateRequest(), new ExecCallback<JavaRespBean<CreateScheduleRsp>>() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onResult(int code, JavaRespBean<CreateScheduleRsp> result) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                NewCreateScheduleActivity.this.dismissProgressDialog();
                            }
                        });
                        // A failed status or response ends here and leaves the form open for
                        // another attempt; the progress dialog has already been dismissed above.
                        if (!ResponseHelper.checkStatusAndJavaResponse(NewCreateScheduleActivity.this, code, result, false, false)) {
                            return;
                        }

                        CreateScheduleRsp rsp = result.getData();
                        if (rsp != null) {
                            CreateScheduleRsp.ScheduleInfo info = rsp.getSchedule();
                            if (info != null) {
                                NewCreateScheduleActivity.this.schedule.setId(info.getSid());
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_SCHEDULE_DATA, NewCreateScheduleActivity.this.schedule);
                        if (NewCreateScheduleActivity.this.isEdit) {
                            ToastUtil.showToast(NewCreateScheduleActivity.this, NewCreateScheduleActivity.this.getString(R.string.schedule_edit_success));
                            intent.putExtra("schedule_edit_type", !NewCreateScheduleActivity.this.editCurrentOnly ? 1 : 0);
                        } else {
                            ToastUtil.showToast(NewCreateScheduleActivity.this, NewCreateScheduleActivity.this.getString(R.string.new_schedule_create_success));
                            // 创建日程成功后发布通知日程变更，通知其他页面进行相关刷新
                            EventBus.getDefault().post(new ScheduleChangeEvent());
                        }

                        Util.hideInputMethod(NewCreateScheduleActivity.this);
                        // A finished create opens the new schedule's detail screen unless it came
                        // from a group (source 1). Edits and group creates return RESULT_OK with
                        // the intent to the caller instead.
                        if (!NewCreateScheduleActivity.this.isEdit && NewCreateScheduleActivity.this.createSource != 1) {
                            NewScheduleDetailActivity.startDetail(NewCreateScheduleActivity.this, NewCreateScheduleActivity.this.schedule.getId(), 0, UserInfoManager.getInstance().getMuserId(), 0);
                        } else {
                            NewCreateScheduleActivity.this.setResult(Activity.RESULT_OK, intent);
                        }

                        // Phone calendar sync needs both calendar permissions; the callback writes
                        // the converted schedule only when the permission array it receives has
                        // two entries.
                        if (ScheduleSyncPrefs.isSyncPhone()) {
                            NewCreateScheduleActivity.this.requestPermission(11, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, new PermissionCallBack() {
                                @Override
                                public void permissionResult(String[] permissions, String[] grantResults) {
                                    if (permissions != null && permissions.length == 2) {
                                        CalenderUtil.insertOrUpdateSchedule(ScheduleConverter.fromNewScheduleData(NewCreateScheduleActivity.this.schedule));
                                    }

                                }
                            });
                        }

                        NewCreateScheduleActivity.this.finish();
                    }
                });
            }
        });
    }



    /**
     * Shows one page of users for the conflict grid. Page and pageSize turn a grid position into
     * an index into the shared list.
     */
    private class ScheduleUserAdapter extends BaseAdapter {
        private List<ScheduleUser> users;
        private int pageSize;
        private int page;
        private LayoutInflater inflater;
        private AvatarManager avatarManager;

        private ScheduleUserAdapter(Context context, List<ScheduleUser> users, int page, int size) {
            this.inflater = LayoutInflater.from(context);
            this.users = users;
            this.page = page;
            this.pageSize = size;
            // Avatars are drawn with the margin_40 dimension as their corner radius.
            this.avatarManager = (new AvatarBuild(context)).setAvatarRadius((int) context.getResources().getDimension(R.dimen.margin_40)).build();
        }

        @Override
        public int getCount() {
            // Full pages report pageSize; the last page reports what is left. Example: 17 users,
            // page size 8: page 0 gives 8 because 17 > 8, and page 2 gives 17 - 16 = 1 because 17
            // is not greater than 24.
            return this.users.size() > (this.page + 1) * this.pageSize ? this.pageSize : this.users.size() - this.page * this.pageSize;
        }

        @Override
        public Object getItem(int position) {
            return this.users.get(position + this.page * this.pageSize);
        }

        @Override
        public long getItemId(int position) {
            return (long) (position + this.page * this.pageSize);
        }

        /**
         * Reuses the view holder stored in the tag; the bounds check leaves a recycled row
         * unchanged when the computed index falls past the list.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScheduleUserAdapter.UserViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.ckp_user_item, parent, false);
                holder = new ScheduleUserAdapter.UserViewHolder();
                holder.titleText = convertView.findViewById(R.id.title);
                holder.avatarView = convertView.findViewById(R.id.avatar);
                convertView.setTag(holder);
            } else {
                holder = (ScheduleUserAdapter.UserViewHolder) convertView.getTag();
            }

            int posi = position + this.page * this.pageSize;
            if (this.users.size() > posi) {
                holder.titleText.setText(this.users.get(posi).getName());
                this.avatarManager.loadAvatar(this.users.get(posi).getName(), this.users.get(posi).getAvatar(), holder.avatarView);
            }

            return convertView;
        }

        class UserViewHolder {
            public TextView titleText;
            public ImageView avatarView;

            UserViewHolder() {
            }
        }
    }

    /**
     * Opens the repeat picker at the current cycle. The returned position 0 hides the end-date
     * row. For another position, a default end date is computed only when the cycle changed or no
     * end date is shown yet, so an end date the user picked survives reopening the same cycle.
     * repeatCycle is updated last because the comparison needs the old value.
     */
    private void showRemindTypeDialog() {
        new ScheduleTypeDialog(this, ScheduleTypeDialog.TYPE_REPEAT, repeatCycle, new ICallback() {
            @Override
            public void onResult(Object data) {
                handleRepeatResult((Intent) data);
            }

            protected void handleRepeatResult(Intent data) {
                if (data != null) {
                    int position = data.getIntExtra(ScheduleTypeDialog.POSITION_KEY, 0);
                    repeatCycleText.setText(data.getStringExtra("schedule_type"));
                    if (position == 0) {
                        remindCancelLayout.setVisibility(View.GONE);
                    } else {
                        remindCancelLayout.setVisibility(View.VISIBLE);
                        if (position != repeatCycle || TextUtils.isEmpty(remindCancelText.getText().toString())) {
                            updateRepeatEndText(position, "");
                        }
                    }
                    repeatCycle = position;
                }
            }
        }).showDialog();
    }

    /**
     * The selected position becomes category, defaulting to 1 when the intent lacks it, and the
     * returned title is shown.
     */
    private void showScheduleTypeDialog() {
        new ScheduleTypeDialog(this, ScheduleTypeDialog.TYPE_CATEGORY, category, new ICallback<Intent>() {
            @Override
            public void onResult(Intent data) {
                handleCategoryResult(data);
            }

            protected void handleCategoryResult(Intent data) {
                if (data != null) {
                    category = data.getIntExtra(ScheduleTypeDialog.POSITION_KEY, 1);
                    cateTitleText.setText(data.getStringExtra("schedule_type"));
                }
            }
        }).showDialog();
    }

    /**
     * The dialog opens on the list that matches the all-day icon. The returned index is stored in
     * the same list's field, so timed and all-day reminder choices are kept separately.
     */
    private void showRemindTimeDialog() {
        new ScheduleRemindDialog(this, new ICallback<Integer>() {
            @Override
            public void onResult(Integer data) {
                handleRemindResult(data);
            }

            protected void handleRemindResult(Integer data) {
                if (allDayIcon.isSelected()) {
                    allDayRemindIndex = data.intValue();
                    remindTimeText.setText(NewCreateScheduleActivity.this.getResources().getStringArray(R.array.schedule_remind_daily)[data.intValue()]);
                } else {
                    defaultRemindIndex = data.intValue();
                    remindTimeText.setText(NewCreateScheduleActivity.this.getResources().getStringArray(R.array.schedule_remind_default)[data.intValue()]);
                }

            }
        }, allDayIcon.isSelected(), allDayIcon.isSelected() ? allDayRemindIndex : defaultRemindIndex).showDialog();
    }

    /**
     * 日程参加人员更新事件
     *
     * @param event
     */
    public void onEventMainThread(ScheduleUserEvent event) {
        // EventBus calls this on the main thread because of the onEventMainThread name. It
        // replaces users with the event's list outright.
        if (event != null) {
            this.users = event.getUsers();
            refreshParticipantText();
        }
    }

    /**
     * Request 16 comes from openCamera. When the first permission is granted, the capture
     * continues through ToolsPagerView with cameraFile and code 37121; otherwise the settings
     * dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 16 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToolsPagerView.finishPersimission(this, cameraFile, 37121);
            } else {
                ToolsPagerView.showSettingDialog(this);
            }
        }

    }

    /**
     * The expression, more, gallery and voice panels are mutually exclusive: opening one hides the
     * others and the keyboard.
     */
    private void showExpressionPanel() {
        Util.hideInputMethod(this);
        this.moreOptionContainer.setVisibility(View.GONE);
        this.expressContainer.setVisibility(View.VISIBLE);
        voicePanel.setVisibility(View.GONE);
        toolsPager.setVisibility(View.GONE);
    }

    /**
     * The "down" icon marks the open panel, and every other toolbar icon is reset to its normal
     * image.
     */
    private void showMorePanel() {
        Util.hideInputMethod(this);
        addFileIcon.setImageResource(R.drawable.icon_tools_more_down);
        galleryIcon.setImageResource(R.drawable.icon_tools_picture);
        voiceIcon.setImageResource(R.drawable.icon_tools_speak);
        expressionIcon.setImageResource(R.drawable.icon_tools_expression);
        moreOptionContainer.setVisibility(View.VISIBLE);
        expressContainer.setVisibility(View.GONE);
        voicePanel.setVisibility(View.GONE);
        toolsPager.setVisibility(View.GONE);
    }

    private void showGalleryPanel() {
        Util.hideInputMethod(this);
        addFileIcon.setImageResource(R.drawable.icon_tools_more);
        galleryIcon.setImageResource(R.drawable.icon_tools_picture_down);
        voiceIcon.setImageResource(R.drawable.icon_tools_speak);
        expressionIcon.setImageResource(R.drawable.icon_tools_expression);
        moreOptionContainer.setVisibility(View.GONE);
        expressContainer.setVisibility(View.GONE);
        voicePanel.setVisibility(View.GONE);
        toolsPager.setVisibility(View.VISIBLE);
    }

    /**
     * The repeat type is used directly as an index into schedule_repeat, so it has to lie within
     * that array.
     */
    private String getRepeatText(int repeatType) {
        return this.getResources().getStringArray(R.array.schedule_repeat)[repeatType];
    }

    /**
     * The negative button only closes the dialog and keeps editing; the positive button closes it
     * and finishes without saving.
     */
    private void confirmExit() {
        (new CustomDialog.Builder(this))
                .setTitle(this.getString(R.string.title_exit_edit))
                .setMessage(this.getString(R.string.edit_not_save))
                .setNegativeButton(R.string.schedule_edit_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create().show();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * Fills both the request and the schedule object that is returned to the caller. The schedule
     * keeps start and end in milliseconds, while the request gets the javaTimeToPhpTime values. A
     * ParseException is only logged and leaves the schedule's earlier times in place. When start
     * is after end it shows a toast and returns null.
     */
    private CreateScheduleReq buildCreateRequest() {
        CreateScheduleReq req = new CreateScheduleReq();
        String title = titleEdit.getText().toString().trim();
        /*title*/
        schedule.setMember_id(UserInfoManager.getInstance().getMuserId());
        schedule.setTitle(title);
        req.setTitle(title);
        /*address*/
        String address = addressEdit.getText().toString();
        schedule.setAddr(address);
        req.setAddress(address);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            /*startTime*/
            if (!TextUtils.isEmpty(startTime)) {
                long startTimeMillis = format.parse(startTime).getTime();
                schedule.setStart_time(startTimeMillis + "");
                req.setStartTime(DateUtil.javaTimeToPhpTime(startTimeMillis));
            }
            /*endTime*/
            if (!TextUtils.isEmpty(endTime)) {
                long endTimeMillis = format.parse(endTime).getTime();
                schedule.setEnd_time(endTimeMillis + "");
                req.setEndTime(DateUtil.javaTimeToPhpTime(endTimeMillis));
            }
            /*重复结束时间*/
            String repeatCancelTimeStr = remindCancelText.getText().toString();
            // The repeat end date is moved to the end of its day and sent in seconds, so the last
            // day still counts. It is sent only when a repeat cycle is set and the end text is not
            // empty.
            if (repeatCycle != 0 && !TextUtils.isEmpty(repeatCancelTimeStr)) {
                long repeatEndTime = DateUtil.parseCurDate(repeatCancelTimeStr).getTime();
                repeatEndTime = DateUtil.getCurDayEnd(repeatEndTime) / 1000L;
                schedule.setRepeat_end_time(repeatEndTime + "");
                req.setRepeatEndTime(repeatEndTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (Long.parseLong(schedule.getStart_time()) > Long.parseLong(schedule.getEnd_time())) {
            ToastUtil.showToast(this, this.getResources().getString(R.string.schedule_time_error));
            return null;
        } else {
            /*全天日程*/
            req.setAllDay(allDayIcon.isSelected());
            String content = contentEdit.getText().toString().trim();
            schedule.setContent(content);
            req.setContent(content);

            /*日程类型*/
            req.setCate(category);
            /*重复周期*/
            req.setRemindType(repeatCycle);
            req.setState(0);
            /*是否公开 */
            schedule.setIs_public(isPublic ? "1" : "0");
            req.setPublic(isPublic);
            // The device time zone id lets the server interpret the local wall-clock times.
            req.setTimeZone(TimeZone.getDefault().getID());
            // An all-day schedule sends the reminder list index; a timed schedule sends the
            // REMIND_TIMES value for the chosen index with unit type 1.
            if (allDayIcon.isSelected()) {
                schedule.setAllDayRemindTime(allDayRemindIndex);
                req.setAllDayRemindTime(allDayRemindIndex);
            } else {
                schedule.setRemindTime(ScheduleRemindActivity.REMIND_TIMES[defaultRemindIndex]);
                req.setUpperTime(ScheduleRemindActivity.REMIND_TIMES[defaultRemindIndex] + "");
                req.setUnitType(1);
            }
            // Each muid is parsed with Integer.valueOf; a value that is not a number throws a
            // NumberFormatException out of this method.
            List<Integer> invitedMemberIds = new ArrayList<>();
            if (users != null && users.size() > 0) {
                for (int i = 0; i < users.size(); ++i) {
                    invitedMemberIds.add(Integer.valueOf(users.get(i).getMuid()));
                }
            }
            req.setInvitedMemberIds(invitedMemberIds);
            /*请求人*/
            req.setMemberId(UserInfoManager.getInstance().getMuserId());
            // A group id yields both a team id and a qz id. A qz id of 0 or less falls back to the
            // user's own, and groupId stays 0 when there is no group.
            int groupId = 0, qzId = 0;
            if (!TextUtils.isEmpty(this.groupId)) {
                groupId = JUMPHelper.getTeamId(this.groupId);
                qzId = JUMPHelper.getQzid(this.groupId);
            }
            req.setQzId(qzId > 0 ? qzId : UserInfoManager.getInstance().getQzId());
            // The current day is the formatted date of the start milliseconds stored just above,
            // with 0 used if it fails to parse.
            req.setCurrentDay(DateUtil.getDateFormat8(StringUtil.parseLong(schedule.getStart_time(), 0)));
            req.setGroupId(groupId);
            req.setDiscussionGroupId(this.discussionGroupId);
            /*扩展参数 重复日程用的参数*/
            int repeatWeek;
            int repeatDay;
            int repeatMonth = -1;
            // Repeat parameters by cycle. Type 1 sends day -1. Type 2 sends the repeatWeek field.
            // Type 3 sends day and leaves month at -1. Type 4 sends day together with pickerMonth,
            // the 0-based month from the last picker opening. Any other type sends zeros.
            switch (repeatCycle) {
                case 1:
                    repeatDay = -1;
                    repeatMonth = 0;
                    repeatWeek = 0;
                    break;
                case 2:
                    repeatWeek = this.repeatWeek;
                    repeatDay = 0;
                    repeatMonth = 0;
                    break;
                case 3:
                    repeatDay = day;
                    repeatWeek = 0;
                    break;
                case 4:
                    repeatDay = day;
                    repeatMonth = pickerMonth;
                    repeatWeek = 0;
                    break;
                default:
                    repeatDay = 0;
                    repeatMonth = 0;
                    repeatWeek = 0;
                    break;
            }
            req.setRepeatDay(repeatDay);
            req.setRepeatMonth(repeatMonth);
            req.setRepeatWeek(repeatWeek);
            req.setRepeatYear(0);
            // fileIds was filled by uploadAttachments before this runs and is sent as one
            // comma-joined string; the last comma is removed.
            if (!ListUtils.isEmpty(fileIds)) {
                StringBuilder sb = new StringBuilder();
                for (String id : fileIds) {
                    sb.append(id);
                    sb.append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                req.setfIds(sb.toString());
            }
        }
        return req;
    }

    /**
     * Opening the voice panel hides the other panels and resets their icons; closing it only hides
     * the panel and restores its icon.
     */
    private void toggleVoicePanel() {
        if (voicePanel.getVisibility() == View.GONE) {
            voicePanel.setVisibility(View.VISIBLE);
            moreOptionContainer.setVisibility(View.GONE);
            toolsPager.setVisibility(View.GONE);
            expressContainer.setVisibility(View.GONE);
            addFileIcon.setImageResource(R.drawable.icon_tools_more);
            galleryIcon.setImageResource(R.drawable.icon_tools_picture);
            voiceIcon.setImageResource(R.drawable.icon_tools_speak_down);
            expressionIcon.setImageResource(R.drawable.icon_tools_expression);
        } else {
            voicePanel.setVisibility(View.GONE);
            voiceIcon.setImageResource(R.drawable.icon_tools_speak);
        }
    }

    /**
     * Loads the picker's initial fields from the time selected by pickerTarget: 0 is the start, 1
     * the end, and 2 the repeat end text. pickerMonth stays 0-based as in Calendar, and
     * showDateTimePicker adds one.
     */
    private void initPickerFields() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date pickerDate = null;
        try {
            if (pickerTarget == 0) {
                pickerDate = format.parse(this.startTime);
            } else if (pickerTarget == 1) {
                pickerDate = format.parse(this.endTime);
            } else if (pickerTarget == 2) {
                pickerDate = DateUtil.parseCurDate(remindCancelText.getText().toString());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(pickerDate);
        pickerYear = cal.get((Calendar.YEAR));
        pickerMonth = cal.get((Calendar.MONTH));
        pickerDay = cal.get((Calendar.DAY_OF_MONTH));
        pickerHour = cal.get((Calendar.HOUR_OF_DAY));
        pickerMinute = cal.get((Calendar.MINUTE));
    }

    /**
     * Runs after every pick but acts only when the start changed. An end equal to or earlier than
     * the new start is moved: for an all-day schedule to the end of the start's day, otherwise to
     * one hour after the start. Example: start set to 10:00 with end 09:30 on the same day gives
     * an end of 11:00.
     */
    private void adjustEndTime() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            if (pickerTarget == 0) {
                Date startDate = format.parse(startTime);
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(startDate);
                int startYear = startCal.get(Calendar.YEAR);
                int startMonth = startCal.get(Calendar.MONTH);
                int startDay = startCal.get(Calendar.DAY_OF_MONTH);
                int startHour = startCal.get(Calendar.HOUR_OF_DAY);
                int startMinute = startCal.get(Calendar.MINUTE);

                Date endDate = format.parse(endTime);
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(endDate);
                int endYear = endCal.get(Calendar.YEAR);
                int endMonth = endCal.get(Calendar.MONTH);
                int endDay = endCal.get(Calendar.DAY_OF_MONTH);
                int endHour = endCal.get(Calendar.HOUR_OF_DAY);
                int endMinute = endCal.get(Calendar.MINUTE);
                boolean biggerThanEnd = false;
                if (startYear == endYear) {
                    if (startMonth > endMonth) {
                        biggerThanEnd = true;
                    } else if (endMonth == startMonth) {
                        if (startDay > endDay) {
                            biggerThanEnd = true;
                        } else if (endDay == startDay) {
                            if (startHour > endHour) {
                                biggerThanEnd = true;
                            } else if (endHour == startHour) {
                                if (startMinute > endMinute) {
                                    biggerThanEnd = true;
                                } else if (startMinute == endMinute) {
                                    // Equal start and end count as start not before end, so the
                                    // end is always pushed past a newly picked start.
                                    biggerThanEnd = true;
                                }
                            }
                        }
                    }
                } else if (startYear > endYear) {
                    biggerThanEnd = true;
                }
                if (biggerThanEnd) {
                    long startTime = DateUtil.getTimeStamp2(this.startTime);
                    if (allDayIcon.isSelected()) {
                        endTime = DateUtil.getTimeFormat6(DateUtil.getCurDayEnd(startTime));
                    } else {
                        Calendar cal2 = Calendar.getInstance();
                        cal2.setTimeInMillis(startTime);
                        cal2.add(Calendar.HOUR_OF_DAY, 1);
                        endTime = DateUtil.getTimeFormat6(cal2.getTimeInMillis());
                    }
                    setTimeText(endTimeText, endTime);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(11)
    private void showDateTimePicker() {
        initPickerFields();
        boolean isAllDay = allDayIcon.isSelected();
        boolean isRepeatEnd = pickerTarget == 2;
        // Only the date is picked for the repeat end and for all-day schedules.
        boolean hideTime = isRepeatEnd || isAllDay;
        new DatePickerDialog2(NewCreateScheduleActivity.this, pickerYear, pickerMonth + 1, pickerDay, pickerHour, pickerMinute, hideTime, true, new DatePickerDialog2.DateTimeCallback() {
            @Override
            public void getDateTime(String dateTimeText, boolean dismiss) {

                if (pickerTarget == 0) {
                    startTime = dateTimeText;
                    setTimeText(startTimeText, startTime);
                } else if (pickerTarget == 1) {
                    endTime = dateTimeText;
                    setTimeText(endTimeText, endTime);
                } else if (pickerTarget == 2) {
                    // The repeat end keeps only the date part before the first space.
                    remindCancelText.setText(dateTimeText.split(" ")[0]);
                }
                adjustEndTime();
            }
        }).showDialog();

    }

    ContactsSelectHelper contactsHelper;

    private SelectWatcher selectWatcher = SelectWatcher.newInstance();
    private String selectedIds;

    /**
     * Opens the contact picker with the current users preselected and a limit of 100. The result
     * is handled on the main thread, where users is cleared and rebuilt while the new members are
     * appended to the schedule's existing member list.
     */
    private void pickParticipants() {
        if (contactsHelper == null) {
            contactsHelper = new ContactsSelectHelper();
        }

        ContactSelectInput selectInput = ContactSelectInput.newInput();
        selectInput.navTitle = getResources().getString(R.string.select_pariticipant);
        selectInput.navColor = Util.getMColor(getResources(), R.color.app_color_schedule);
        selectInput.model = 1;
        selectInput.fromType = 0;
        selectInput.selectedDel = true;
        selectInput.maxNum = 100;
        selectInput.selectSourceType = 5;

        List<ISelectUser> selectUsers = new ArrayList<>();
        for (UserData userData : users) {
            selectUsers.add(userData.toISelectUser());
        }
        selectInput.initSelectDatas = selectUsers;
        contactsHelper.startSelectUser(this, 5, 0, String.valueOf(System.currentTimeMillis()), 0,
                selectInput, new ICallback<List<ISelectUser>>() {
                    @Override
                    public void onResult(final List<ISelectUser> data) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (data == null ||
                                        !TextUtils.isEmpty(selectedIds)) {
                                    return;
                                }
                                NewCreateScheduleActivity.this.users.clear();


                                ArrayList<ScheduleUser> muers = schedule.getAll_member();
                                if (muers == null) {
                                    muers = new ArrayList<>();
                                }
                                ScheduleUser user;
                                try {
                                    for (int j = 0; j < data.size(); ++j) {
                                        ISelectUser recevier = data.get(j);
                                        if (recevier != null && !TextUtils.isEmpty(recevier.getId())) {
                                            // j counts from 0, so the 101st entry triggers the
                                            // toast and stops the loop; any earlier entries are
                                            // kept.
                                            if (j + 1 > maxUsers) {
                                                ToastUtil.showShortToast(NewCreateScheduleActivity.this, com.selrivo.youpu.R.string.app_memail_receiver_limit);
                                                break;
                                            }
                                            UserData userData = UserData.newInstance(recevier);
                                            user = new ScheduleUser(recevier);
                                            muers.add(user);
                                            users.add(userData);
                                        }
                                    }
                                    schedule.setAll_member(muers);
                                    refreshParticipantText();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 跳转到选人界面
     */
    public void chooseMembers() {
        // Prefers the group id and falls back to the discussion id. The signed-in IM user is
        // hidden from the list, current participants are preselected by id, and the result arrives
        // under REQUEST_CHOOSE_MEMBERS.
        Intent intent = new Intent(this, ChooseMemberActivity.class);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", !TextUtils.isEmpty(groupId) ? groupId : discussionGroupId);
        intent.putExtra("EXTRA_TOKEN", "honour_select_members");
        intent.putExtra("EXTRA_SELECTED_MAX_NUM", maxUsers);
        List<String> hiddenUsers = new ArrayList<>();
        hiddenUsers.add(YYIMSessionManager.getInstance().getUserId());
        intent.putExtra("EXTRA_HIDDEN_USER", (Serializable) hiddenUsers);
        List<String> selectedUsers = new ArrayList<>();
        for (UserData userData : users) {
            selectedUsers.add(String.valueOf(userData.getId()));
        }
        intent.putExtra("EXTRA_SELECTED_USER", (Serializable) selectedUsers);
        startActivityForResult(intent, REQUEST_CHOOSE_MEMBERS);
    }

    /**
     * Keeps the flag, the area visibility and the label in step; the label names the next action,
     * collapse or expand all.
     */
    private void setLookMoreExpanded(boolean expanded) {
        lookMoreExpanded = expanded;
        if (expanded) {
            this.lookMoreArea.setVisibility(View.VISIBLE);
            lookMoreText.setText(getString(R.string.contacts_feed_region_team_collapse));
        } else {
            this.lookMoreArea.setVisibility(View.GONE);
            lookMoreText.setText(getString(R.string.expand_all));
        }

    }

    /**
     * Filled by initPickerFields and read when the picker opens; buildCreateRequest also reads
     * pickerMonth for yearly repeats.
     */
    int pickerYear = 0;
    int pickerMonth = 0;
    int pickerDay = 0;
    int pickerHour = 0;
    int pickerMinute = 0;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles every click on the form by view id, including the occurrence options of the edit
     * dialog.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt) {//返回键
                if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                    confirmExit();
                } else {
                    onBackPressed();
                }
            } else if (id == R.id.nav_right_tv) {//编辑完成之后，点击确定。
                // Confirm requires a non-empty title and content of at most 300 characters, and
                // rejects a start after the end; equal times pass. A parse failure is only logged,
                // and saving goes on with 0 for both times.
                String tempTitleStr = titleEdit.getText().toString();
                if (TextUtils.isEmpty(tempTitleStr)) {
                    ToastUtil.showToast(NewCreateScheduleActivity.this, getResources().getString(R.string.schedule_input_title));
                } else {
                    String contentStr = contentEdit.getText().toString();
                    if (contentStr.length() > 300) {
                        ToastUtil.showToast(NewCreateScheduleActivity.this, getResources().getString(R.string.schedule_content_to_long));
                    } else {
                        /*时间比较*/
                        long startTime = 0L;
                        long endTime = 0L;
                        try {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                            startTime = format.parse(NewCreateScheduleActivity.this.startTime).getTime();
                            endTime = format.parse(NewCreateScheduleActivity.this.endTime).getTime();
                            if (startTime > endTime) {
                                ToastUtil.showToast(NewCreateScheduleActivity.this, NewCreateScheduleActivity.this.getResources().getString(R.string.schedule_time_error));
                                return;
                            }
                        } catch (ParseException e) {
                            MLog.e(TAG, e.toString());
                        }
                        checkConflictsAndSave(startTime, endTime);
                    }
                }
            } else if (id == R.id.iv_all_day) {
                // Turning all-day on shows the daily reminder label and snaps start and end to the
                // start and end of their days. Turning it off only switches the label back and
                // leaves the times as they are.
                if (isAllDay) {
                    allDayIcon.setSelected(false);
                    remindTimeText.setText(getResources().getStringArray(R.array.schedule_remind_default)[defaultRemindIndex]);
                } else {
                    allDayIcon.setSelected(true);
                    remindTimeText.setText(getResources().getStringArray(R.array.schedule_remind_daily)[allDayRemindIndex]);
                    long startLong = DateUtil.getCurDayStart(DateUtil.getTimeStamp2(startTime));
                    startTime = DateUtil.getTimeFormat6(startLong);
                    setTimeText(startTimeText, startTime);
                    long endLong = DateUtil.getCurDayEnd(DateUtil.getTimeStamp2(endTime));
                    endTime = DateUtil.getTimeFormat6(endLong);
                    setTimeText(endTimeText, endTime);
                }
                isAllDay = !isAllDay;
            } else if (id == R.id.iv_public) {
                if (isPublic) {
                    publicIcon.setSelected(false);
                } else {
                    publicIcon.setSelected(true);
                }
                isPublic = !isPublic;
            } else if (id == R.id.tv_start_time) {
                pickerTarget = 0;
                showDateTimePicker();
            } else if (id == R.id.tv_end_time) {
                pickerTarget = 1;
                showDateTimePicker();
            } else if (id == R.id.btn_camera) {
                try {
                    // A unique temporary JPEG in the app's pictures directory; if it cannot be
                    // created the click does nothing.
                    cameraFile = File.createTempFile(Util.createFileName(16), ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                ToolsPagerView.checkPersimission(NewCreateScheduleActivity.this, cameraFile, 37121);
            } else if (id == R.id.btn_gal) {
                if (toolsPager.getVisibility() == View.GONE) {
                    showGalleryPanel();
                    scrollToBottom();
                } else {
                    toolsPager.setVisibility(View.GONE);
                    galleryIcon.setImageResource(R.drawable.icon_tools_picture);
                }
            } else if (id == R.id.expression) {
                if (expressContainer.getVisibility() == View.GONE) {
                    addFileIcon.setImageResource(R.drawable.icon_tools_more);
                    galleryIcon.setImageResource(R.drawable.icon_tools_picture);
                    voiceIcon.setImageResource(R.drawable.icon_tools_speak);
                    expressionIcon.setImageResource(R.drawable.icon_tools_expression_down);
                    showExpressionPanel();
                } else {
                    expressionIcon.setImageResource(R.drawable.icon_tools_expression);
                    expressContainer.setVisibility(View.GONE);
                }
            } else if (id == R.id.add_file) {
                // 弹出更多面板
                if (moreOptionContainer.getVisibility() == View.GONE) {
                    showMorePanel();
                    scrollToBottom();
                } else {
                    addFileIcon.setImageResource(R.drawable.icon_tools_more);
                    moreOptionContainer.setVisibility(View.GONE);
                }
            } else if (id == R.id.voice) {
                toggleVoicePanel();
                scrollToBottom();
            } else if (id == R.id.tv_remind_time || id == R.id.iv_remind_time) {
                showRemindTimeDialog();
            } else if (id == R.id.iv_repeat_cycle || id == R.id.tv_repeat_cycle) {
                // Repeating is refused for a schedule that spans days, matching the reset done by
                // the time text watchers.
                if (isCrossDay()) {
                    ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.schedule_disable_crossday_repeat);
                } else {
                    showRemindTypeDialog();
                }
            } else if (id == R.id.iv_schedule_type || id == R.id.tv_schedule_type) {
                showScheduleTypeDialog();
            } else if (id == R.id.ll_remind_cancel) {
                pickerTarget = 2;
                showDateTimePicker();
            } else if (id == R.id.iv_map_addr) {
                Intent intent = new Intent();
                intent.setClass(context, MapChooseActivity.class);
                // The map screen returns the chosen address under "addrstr", handled under
                // REQUEST_MAP.
                intent.putExtra("option_mode", 65536);
                startActivityForResult(intent, REQUEST_MAP);
            } else if (id == R.id.tv_part || id == R.id.iv_users) {
                // 人员选择
                if (CollectionsUtil.isListEmpty(users)) {
                    if (createSource == 1) {
                        // 新建-群内日程
                        chooseMembers();
                    } else {
                        // 新建-个人日程/二维码群日程
                        pickParticipants();
                    }
                } else {
                    openUsersPage();
                }
            } else if (id == R.id.ckd_1) {
                if (editDialog != null) {
                    editDialog.dismissDialog();
                }
                // The three edit options send the update as CURRENT, AFTER or ALL; only the first
                // marks the edit as affecting the current occurrence alone.
                editCurrentOnly = true;
                sendSchedule(ScheduleManager.UpdateType.CURRENT);
            } else if (id == R.id.ckd_2) {
                if (editDialog != null) {
                    editDialog.dismissDialog();
                }
                editCurrentOnly = false;
                sendSchedule(ScheduleManager.UpdateType.AFTER);
            } else if (id == R.id.ckd_3) {
                if (editDialog != null) {
                    editDialog.dismissDialog();
                }
                editCurrentOnly = false;
                sendSchedule(ScheduleManager.UpdateType.ALL);
            } else if (id == R.id.ckd_cancel) {
                if (editDialog != null) {
                    editDialog.dismissDialog();
                }
            } else if (id == R.id.iv_gal) {
                openAlbum();
            } else if (id == R.id.iv_camera) {
                openCamera();
            } else if (id == R.id.iv_file) {
                Intent intent = new Intent(context, ChooseFileActivity.class);
                startActivityForResult(intent, REQUEST_FILE);
            } else if (id == R.id.tv_look_more) {
                lookMoreExpanded = !lookMoreExpanded;
                setLookMoreExpanded(lookMoreExpanded);
            }
        }
    };


    /**
     * Results other than RESULT_OK are ignored for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            case REQUEST_MAP:
                if (data != null) {
                    String addrStr = data.getStringExtra("addrstr");
                    addressEdit.setText(addrStr);
                }
                break;
            // Rebuilds users from the chosen IUser list and appends matching ScheduleUser entries
            // to the schedule. An id that fails to parse throws, and the catch leaves users partly
            // rebuilt without updating the schedule or the participant text.
            case REQUEST_CHOOSE_MEMBERS: {
                if (data == null) return;
                ArrayList<IUser> userList = (ArrayList<IUser>) data.getSerializableExtra("selectUsers");
                UserData userData;
                this.users.clear();
                ArrayList<ScheduleUser> muers = this.schedule.getAll_member();
                if (muers == null) {
                    muers = new ArrayList<>();
                }
                ScheduleUser user;
                try {
                    for (int j = 0; j < userList.size(); ++j) {
                        IUser iUser = userList.get(j);
                        if (iUser != null && !TextUtils.isEmpty(iUser.getId())) {
                            if (j + 1 > maxUsers) {
                                ToastUtil.showShortToast(NewCreateScheduleActivity.this, com.selrivo.youpu.R.string.app_memail_receiver_limit);
                                break;
                            }
                            userData = UserData.newInstance(iUser);
                            user = new ScheduleUser(iUser.getIcon(), Integer.parseInt(iUser.getId()), iUser.getName());
                            muers.add(user);
                            users.add(userData);
                        }
                    }
                    this.schedule.setAll_member(muers);
                    refreshParticipantText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case REQUEST_USERS:
                if (data != null) {
                    users = (ArrayList<UserData>) data.getSerializableExtra("schedule_user");
                    refreshParticipantText();

                }
                break;
            // openAlbum passes the current images as preselection, so the returned list is the
            // full selection; the old images are cleared first so none are duplicated.
            case REQUEST_ALBUM: {
                if (data != null && !"".equals(data)) {
                    attachmentView.getImages().clear();
                    ArrayList<YYMediaItem> list = (ArrayList<YYMediaItem>) data.getSerializableExtra("ALBUM_PHOTOS");
                    boolean isOriginal = data.getBooleanExtra("IS_ORIGANL", false);
                    if (CollectionsUtil.isListEmpty(list))
                        break;
                    for (YYMediaItem item : list) {
                        if (item != null)
                            attachmentView.addImages(item.getMediaPath(), isOriginal);
                    }
                }
                break;
            }
            // cameraImagePath was set by takePhoto. The photo is added to the media store, and it
            // is attached only while fewer than nine images are present.
            case REQUEST_CAMERA: {
                if (StringUtil.isEmptyOrNull(cameraImagePath)) {
                    return;
                }
                BitmapUtils.insertImageFileToMedia(context, cameraImagePath, "image/jpeg");

                if (this.attachmentView.getImages() != null && this.attachmentView.getImages().size() >= 9) {
                    ToastUtil.showToast(context, R.string.feed_pic_max_nine);
                    return;
                }
                this.attachmentView.addImage(this.cameraImagePath);
                break;
            }
            // Local files go in without an id, so uploadAttachments will upload them. Online files
            // go through attachFileItem, which requires a numeric fid.
            case REQUEST_FILE: {
                if (data != null) {
                    List<FileItem> list = (List<FileItem>) data.getSerializableExtra("LOCAL_FILE_LIST");
                    if (list != null && list.size() > 0) {
                        for (FileItem item : list) {
                            if (item != null)
                                addLocalFile(item.getFilePath());
                        }
                    }
                    ArrayList<DownloadFileInfo> onlineFiles = (ArrayList<DownloadFileInfo>) data.getSerializableExtra("select_model");
                    if (CollectionsUtil.isListEmpty(onlineFiles))
                        break;
                    for (DownloadFileInfo fileInfo : onlineFiles) {
                        attachFileItem(fileInfo);
                    }
                }
                break;
            }
            case 4097:
                isOriginal = data.getBooleanExtra("is_original", false);
                break;
            case 12544:
                if (data.getStringArrayExtra("all_path") == null) {
                    ArrayList selectedList = (ArrayList) data.getSerializableExtra("selectedlist");
                    if (selectedList != null) {
                        toolsPager.setSelectedMedia(selectedList);
                        toolsPager.updateMediaModels();
                    }
                }
                break;
            case 37120:
                if (data != null) {
                    isOriginal = data.getBooleanExtra("is_original", false);
                }
                break;
            case 37122: {
                String cameraPath = data.getExtras().getString("filePath");
                if (TextUtils.isEmpty(cameraPath)) {
                    Toast.makeText(this, "解析文件路径出错", Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = new File(cameraPath);
                if (file.length() == 0) {
                    ToastUtil.showToast(this, "");
                } else {
                    scrollToBottom();
                }
                break;
            }
            case 37123:
                if (data != null) {
                    scrollToBottom();
                }
                break;
            case 37125:
                if (data != null) {
                    long timeLong = data.getLongExtra("voicetime", 0);
                    FvExtData extData = new FvExtData();
                    extData.setTimeLong(timeLong);
                }
                break;
        }
    }

    /**
     * Zero users gives an empty text, one or two users show their names, and three or more show
     * the first two names followed by the schedule_ellipsis string.
     */
    private void refreshParticipantText() {
        if (CollectionsUtil.isListEmpty(users)) {
            participantText.setText("");
        } else if (users.size() == 1) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(users.get(0).getName());
            participantText.setText(buffer.toString());
        } else if (users.size() == 2) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(users.get(0).getName()).append("").append(users.get(1).getName());
            participantText.setText(buffer.toString());
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append(users.get(0).getName()).append("").append(users.get(1).getName()).append(ESNBaseApplication.getContext().getString(R.string.schedule_ellipsis));
            participantText.setText(buffer.toString());
        }
    }

    /**
     * Builds audio FvExtData with the given duration and scrolls the form to the bottom; the path
     * argument is not read.
     */
    private void sendVoice(String path, long duration) {
        FvExtData extData = new FvExtData();

        extData.setType("audio");
        extData.setTimeLong(duration);

        scrollToBottom();
    }

    public void scrollToBottom() {
        Util.scrollToBottom(scrollView, rootView);
    }

    /**
     * Stops any voice playback when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        VoicePlayView.VoiceControl.getInstance().stopVoice();
    }

    @Override
    public void onExpressionSelected(int pageIndex, int pageViewIndex, String expressionName, String expressionCode) {
        return;
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage request, ESNConstants.RequestInterface reuqestCode) {

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage request, ESNConstants.RequestInterface reuqestCode, String result) {

    }

    /**
     * Speech input creates the recognizer on first use and starts it; recognized text arrives in
     * onRecognize.
     */
    class VoiceMoreOptionListener extends MoreOptionClickListener {

        public VoiceMoreOptionListener(Activity currentActivity, int optionMode) {
            super(currentActivity, optionMode);
        }

        @Override
        public void onSpeechInput() {
            super.onSpeechInput();
            if (voiceRecognize == null) {
                voiceRecognize = new VoiceRecognize(NewCreateScheduleActivity.this);
                voiceRecognize.setOnRecognizeListener(NewCreateScheduleActivity.this);
            }
            voiceRecognize.startRecognize();
        }

    }

    /**
     * Inserts the recognized text at the title's cursor and then moves the cursor to the end of
     * the title.
     */
    @Override
    public void onRecognize(String content) {
        if (titleEdit != null && !TextUtils.isEmpty(content)) {
            Editable editable = titleEdit.getText();
            int curIndex = titleEdit.getSelectionStart();
            editable.insert(curIndex, content);
            titleEdit.setText(editable);
            titleEdit.setSelection(titleEdit.length());
        }
    }

    /**
     * Clears focus from the three text fields each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        titleEdit.clearFocus();
        addressEdit.clearFocus();
        contentEdit.clearFocus();
    }

    /**
     * Stops recognition and unregisters from EventBus before the superclass tears the activity
     * down.
     */
    @Override
    protected void onDestroy() {
        stopVoiceRecognize();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void stopVoiceRecognize() {
        if (voiceRecognize != null) {
            voiceRecognize.stopRecognize();
            voiceRecognize = null;
        }
    }

    /**
     * Searches REMIND_TIMES for the stored reminder value and returns the matching default label,
     * or the label at index 5 when no entry matches.
     */
    public static String getRemindLabel(Context context, int timeType) {
        String remindType = context.getResources().getStringArray(R.array.schedule_remind_default)[5];

        for (int i = 0; i < ScheduleRemindActivity.REMIND_TIMES.length; ++i) {
            if (ScheduleRemindActivity.REMIND_TIMES[i].intValue() == timeType) {
                remindType = context.getResources().getStringArray(R.array.schedule_remind_default)[i];
                break;
            }
        }

        return remindType;
    }

    /**
     * Inverse of REMIND_TIMES: it returns the index of the value, or 5 when the value is absent.
     */
    public static int remindIndex(int timeType) {
        int index = 5;

        for (int i = 0; i < ScheduleRemindActivity.REMIND_TIMES.length; ++i) {
            if (ScheduleRemindActivity.REMIND_TIMES[i] == timeType) {
                index = i;
                break;
            }
        }

        return index;
    }

    /*
     * 显示日期时间，下一行显示星期
     */
    private void setTimeText(TextView dateTimeTv, String time) {
        // Builds a two-line label: month, day and zero-padded time at 16 sp, then the weekday at
        // 13 sp. Example outside the Chinese locales: 09:05 on 7 March gives "3-7- 09:05". The
        // weekday array is indexed by DAY_OF_WEEK - 1, so Sunday (1) maps to index 0.
        if (!TextUtils.isEmpty(time) && dateTimeTv != null) {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date parsedTime = null;
            try {
                parsedTime = format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(parsedTime);
            int pickerYear = cal.get((Calendar.YEAR));
            int pickerMonth = cal.get((Calendar.MONTH));
            int pickerDay = cal.get((Calendar.DAY_OF_MONTH));
            int pickerHour = cal.get((Calendar.HOUR_OF_DAY));
            int pickerMinute = cal.get((Calendar.MINUTE));
            int pickerWeek = cal.get((Calendar.DAY_OF_WEEK));
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
            int sp_16 = DensityUtils.sp2px(ESNBaseApplication.getContext(), 16.0F);
            // Sizes are converted to pixels and back to dp and then applied with AbsoluteSizeSpan
            // in dip mode.
            sp_16 = DensityUtils.pxTodip(ESNBaseApplication.getContext(), sp_16);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sp_16, true);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String hourStr, miniStr;
            if (pickerHour <= 9) {
                hourStr = "0" + pickerHour;
            } else {
                hourStr = "" + pickerHour;
            }
            if (pickerMinute <= 9) {
                miniStr = "0" + pickerMinute;
            } else {
                miniStr = "" + pickerMinute;
            }
            StringBuilder timesBuilder = new StringBuilder();
            if (locale == Locale.SIMPLIFIED_CHINESE) {
                timesBuilder.append(pickerMonth + 1).append("").append(pickerDay).append("").append(hourStr).append(":").append(miniStr);
            } else if (locale == Locale.TRADITIONAL_CHINESE) {
                timesBuilder.append(pickerMonth + 1).append("").append(pickerDay).append("").append(hourStr).append(":").append(miniStr);
            } else {
                timesBuilder.append(pickerMonth + 1).append("-").append(pickerDay).append("- ")
                        .append(hourStr).append(":").append(miniStr);
            }

            builder.append(timesBuilder);
            builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(sizeSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
            int start = builder.toString().length();
            String weekStr = ESNBaseApplication
                    .getContext().getResources()
                    .getStringArray(R.array.chinese_week_string_array)[pickerWeek - 1];
            builder.append(weekStr);
            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor(""));
            int sp_13 = DensityUtils.sp2px(ESNBaseApplication.getContext(), 13.0F);
            sp_13 = DensityUtils.pxTodip(ESNBaseApplication.getContext(), sp_13);
            sizeSpan = new AbsoluteSizeSpan(sp_13, true);
            builder.setSpan(span1, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(sizeSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateTimeTv.setText(builder);
        }
    }

    /**
     * Preselects the current images in the album picker; an image id that is not a number becomes
     * 0.
     */
    private void openAlbum() {
        Intent intent = new Intent(context, AlbumPhotoActivity.class);
        List<MemailFile> attachments = attachmentView.getImages();
        if (attachments != null && attachments.size() > 0) {
            ArrayList<YYMediaItem> selectedAlbum = new ArrayList<>();
            for (MemailFile file : attachments) {
                if (file != null) {
                    YYMediaItem mediaItem = new YYMediaItem(StringUtil.parseInt(file.getId(), 0), file.getFilepath(), 0L, "", false);
                    selectedAlbum.add(mediaItem);
                }
            }
            intent.putExtra("EXTRA_SELECTED_ALBUM_LIST", selectedAlbum);
        }
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * From Android M onwards the camera permission is checked first; when it is missing a request
     * is made with code 16, which onRequestPermissionsResult handles.
     */
    public void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{}, 16);
            }
        } else {
            takePhoto();
        }

    }

    /**
     * 拍照图片路径
     */
    private String cameraImagePath;

    /**
     * Creates a temporary JPEG in the app's pictures directory and stores its path for the
     * REQUEST_CAMERA result. Nothing happens when no path has been stored.
     */
    private void takePhoto() {
        File file = null;
        try {
            file = File.createTempFile(Util.createFileName(16), ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            cameraImagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(this.cameraImagePath)) {
            return;
        }
        ToolsPagerView.finishPersimission(this, file, REQUEST_CAMERA);
    }

    /**
     * Only files with a numeric fid are attached; they count as already uploaded and are sent by
     * id.
     */
    private void attachFileItem(DownloadFileInfo fileInfo) {
        if (fileInfo == null || !StringUtil.isNumber(fileInfo.getFid())) {
            return;
        }
        MemailFile file = new MemailFile(fileInfo.getFid(), fileInfo.getName(), fileInfo.getFilepath(), fileInfo.getSize(), fileInfo.getExt());
        attachmentView.addAttachment(file);
    }

    /**
     * A null fid marks the file as local so that uploadAttachments will upload it; an empty path
     * shows a toast instead.
     */
    private void addLocalFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(context, R.string.feed_file_path_error, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(filePath);
        String fid = null;
        MemailFile memailFile = new MemailFile(fid, file.getName(), filePath, file.length(), FileUtil.getFileType(filePath));
        attachmentView.addAttachment(memailFile);
    }

    /**
     * Shared between uploadAttachments, which fills it, and buildCreateRequest, which joins it
     * into the request.
     */
    private List<String> fileIds = new ArrayList<>();

    /**
     * Splits images and attachments into already uploaded ids and local paths. Local files are
     * uploaded one at a time on a pool thread; a null upload result is skipped and that file is
     * left out. The callback always runs on the main handler with fileIds, after all uploads when
     * there are any.
     */
    private void uploadAttachments(final ICallback<List<String>> callback) {
        final List<MemailFile> images = attachmentView.getImages();
        final List<MemailFile> attachments = attachmentView.getAttachments();
        fileIds.clear();
        final List<String> localFiles = new ArrayList<>();
        if (!ListUtils.isEmpty(attachments)) {
            for (MemailFile file : attachments) {
                if (file == null)
                    continue;
                if (StringUtil.isEmptyOrNull(file.getId()))
                    localFiles.add(file.getFilepath());
                else
                    fileIds.add(file.getId());
            }
        }
        if (!ListUtils.isEmpty(images)) {
            for (MemailFile file : images) {
                if (file == null)
                    continue;
                if (StringUtil.isEmptyOrNull(file.getId()))
                    localFiles.add(file.getFilepath());
                else
                    fileIds.add(file.getId());
            }
        }
        if (!ListUtils.isEmpty(localFiles)) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(com.galnovex.sns.im.R.string.uploading);
                }
            });
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    for (int j = 0; j < localFiles.size(); ++j) {
                        FileInfo fileInfo = (FileInfo) FileUpLoadApiManager.syncUpLoadFile(localFiles.get(j), "2").getData();
                        if (fileInfo != null)
                            fileIds.add(String.valueOf(fileInfo.getFid()));
                    }
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(fileIds);
                            }
                            dismissProgressDialog();
                        }
                    });
                }
            });
        } else {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(fileIds);
                    }
                }
            });
        }

    }

    /**
     * Static, with only a weak reference to the activity, so queued recording messages do not keep
     * a finished activity alive; every message is dropped once the activity is gone.
     */
    public static class VoiceHandler extends Handler {
        public VoiceHandler(NewCreateScheduleActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        SendMsgThread sendThread;
        VoiceRecorder recorder;
        WeakReference<NewCreateScheduleActivity> activityRef;
        /**
         * 录音开始时间
         */
        long recordStartTime;
        /**
         * 录音文件路径
         */
        private String voicePath = null;

        @Override
        public void handleMessage(Message msg) {
            final NewCreateScheduleActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 9 brings a finished recording path in obj. Its duration is stored by
                // file name; then a pending send fills in the play and send buttons, a cancel
                // deletes the file, and otherwise the clip is sent directly when it is long
                // enough.
                case 9: {
                    activity.dismissProgressDialog();
                    resetVoiceState();
                    String voiceFilePath = (String) msg.obj;
                    activity.voiceDurations.put((new File(voiceFilePath)).getName(), activity.voicePanelListener.getTime());
                    if (activity.voiceSendPending) {
                        int time = activity.voicePanelListener.getTime() * 1000;
                        activity.voicePanel.setTime(Util.convertMilliSecondToMinute2(time));
                        View playView = activity.voicePanel.getPlayBtn();
                        View sendView = activity.voicePanel.getSendBtn();
                        if (playView != null) {
                            playView.setTag(R.id.voice_path, voiceFilePath);
                            playView.setTag(R.id.voice_time, Integer.valueOf(activity.voicePanelListener.getTime()));
                        }

                        if (sendView != null) {
                            sendView.setTag(R.id.voice_path, voiceFilePath);
                            sendView.setTag(R.id.voice_time, Integer.valueOf(activity.voicePanelListener.getTime()));
                        }
                    } else if (activity.voiceCancelled) {
                        File voiceFile = new File(voiceFilePath);
                        if (voiceFile.exists()) {
                            voiceFile.delete();
                        }
                    } else {
                        int duration = Util.getMusicLength(activity, voiceFilePath);
                        // A clip needs at least one second on the panel timer and more than 1000
                        // ms of measured length; shorter clips show a toast and reset the panel to
                        // idle.
                        if (activity.voicePanelListener.getTime() >= 1 && duration > 1000) {
                            activity.sendVoice(voiceFilePath, activity.voicePanelListener.getTime());
                        } else {
                            ToastUtil.showToast(activity, R.string.record_short_tip);
                            activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
                        }
                    }
                    break;
                }
                case 0:
                    activity.voicePanelListener.startTimer(activity, voicePath);
                    break;
                // Message 1 stops the 300 ms loop that message 18 keeps rescheduling.
                case 1:
                    removeMessages(18);
                    break;
                /*开始录音*/
                case 16: {
                    removeMessages(16);
                    // Integer division means at least 2000 ms must pass since the last start.
                    // Example: a 1500 ms gap gives 1, which is not greater than 1, so a toast is
                    // shown instead. recordStartTime is updated in both cases, and any previous
                    // recorder is stopped before a new one starts.
                    if ((System.currentTimeMillis() - this.recordStartTime) / 1000L > 1L) {
                        if (this.recorder != null) {
                            this.recorder.stopRecording();
                            this.recorder = null;
                        }
                        this.voicePath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_ALARMS) + File.separator + Util.createFileName(16) + "";
                        this.recorder = new VoiceRecorder(this.voicePath, 8000);
                        this.recorder.setHandler(this);
                        recorder.start();
                    } else {
                        ToastUtil.showToast(activity, R.string.record_later);
                        activity.voiceSendPending = false;
                        resetVoiceState();
                    }

                    recordStartTime = System.currentTimeMillis();
                    break;
                }
                // Message 17 stops the timer and the recorder without marking a pending send or a
                // cancel.
                case 17: {
                    activity.voiceSendPending = false;
                    activity.voiceCancelled = false;
                    this.removeCallbacks(activity.voicePanelListener.runnable);
                    activity.voicePanelListener.runnable = null;
                    this.removeMessages(16);
                    if (this.recorder != null) {
                        this.recorder.stopRecording();
                    }
                    break;
                }
                // Message 18 reposts itself every 300 ms until message 1 removes it.
                case 18: {
                    this.sendEmptyMessageDelayed(18, 300L);
                    break;
                }
                // Message 19 stops any earlier send thread and starts a new one; arg2 nonzero
                // selects the file-message action.
                case 19: {
                    if (this.sendThread != null) {
                        sendThread.stopThread();
                        sendThread = null;
                    }
                    boolean isFile = msg.arg2 != 0;
                    this.sendThread = new SendMsgThread(msg.arg1, isFile ? ESNConstants.RequestInterface.ACTION_SEND_FILE_MSG : ESNConstants.RequestInterface.ACTION_SEND_MSG, isFile, (List<String>) msg.obj, this);
                    this.sendThread.start();
                    break;
                }
                case 20:
                case 21:
                case 22:
                    break;
                // Message 23 marks a cancel before stopping the recorder, so the message 9 that
                // follows deletes the file.
                case 23: {
                    this.removeMessages(16);
                    activity.voiceCancelled = true;
                    if (this.recorder != null) {
                        this.recorder.stopRecording();
                    }
                    activity.voiceSendPending = false;
                    resetVoiceState();
                    break;
                }
                // Message 24 carries elapsed time in arg1 and progress in arg2 for the panel.
                case 24: {
                    int time = msg.arg1;
                    int progress = msg.arg2;
                    activity.voicePanel.setTime(Util.convertMilliSecondToMinute2(time));
                    activity.voicePanel.updateProgress(progress);
                    break;
                }
                case 25: {
                    int time = msg.arg1;
                    activity.voicePanel.setTime(Util.convertMilliSecondToMinute2(time));
                    activity.voicePanel.setState(VoicePanelView.STATE.PAUSE);
                    break;
                }
                // Message 32 clears both flags, then rejects an empty path or a clip whose stored
                // duration is under one second, resetting the panel to idle.
                case 32: {
                    activity.voiceSendPending = false;
                    activity.voiceCancelled = false;
                    String voiceFilePath = (String) msg.obj;
                    if (TextUtils.isEmpty(voiceFilePath)) {
                        ToastUtil.showToast(activity, R.string.record_later);
                        activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
                        return;
                    }
                    if (activity.voiceDurations.get(new File(voiceFilePath).getName()).intValue() < 1) {
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                        activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
                    }
                    break;
                }
                // Message 33 with at least one second recorded pauses the panel and marks a
                // pending send, so that message 9 prepares the play and send buttons. A shorter
                // recording shows a toast, resets the panel and cancels the send.
                case 33: {
                    if (activity.voicePanelListener.getTime() >= 1) {
                        activity.voicePanel.setState(VoicePanelView.STATE.PAUSE);
                        activity.voiceSendPending = true;
                        activity.voiceCancelled = false;
                        this.removeMessages(16);
                        if (this.recorder != null) {
                            this.recorder.stopRecording();
                        }
                        break;
                    }
                    ToastUtil.showToast(activity, R.string.record_short_tip);
                    activity.voiceSendPending = false;
                    resetVoiceState();
                    activity.voicePanelListener.onCancleSend();
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Returns the panel to idle unless a send is pending, and always stops the panel timer
         * runnable.
         */
        public void resetVoiceState() {
            NewCreateScheduleActivity activity;
            activity = this.activityRef.get();
            if (!activity.voiceSendPending) {
                activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
            }
            this.removeCallbacks(activity.voicePanelListener.runnable);
            activity.voicePanelListener.runnable = null;
        }
    }

    /**
     * Called when saving may proceed, either directly or from the conflict dialog's OK button.
     */
    interface ConflictCallback {
        void onConfirm();
    }

}
