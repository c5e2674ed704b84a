/*
 * Shows one member's contact card and the actions the current user may take on it, such as
 * calling, mailing, chatting, adding or removing a friend, sharing, saving to the phone book and
 * reporting. `init` reads the member, space and enterprise ids plus several flags from the
 * launching intent, wires the views, and then starts two independent loads. `loadMember` fills a
 * "default info" block from local contact storage on a background thread. `loadMemberCard` fetches
 * the server card, and `bindMemberCard` uses its relation flags to decide which rows, tabs and
 * buttons appear. The fields `memberCard` and `contactMember` are shared with the click handlers,
 * which mostly return early while they are null. `operationVisibility` and `memailVisibility` hold
 * the choices `bindMemberCard` made, so that `onTabSelected` can restore them after a company tab
 * changes them.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.contacts.ContactsGroupActivity;
import com.selrivo.youpu.contacts.ContactsGroupMemberActivity;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.adapter.PhoneDialogAdapter;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.db.ContactsMemberDb;
import com.selrivo.youpu.contacts.friend.FriendVerifyActivity;
import com.selrivo.youpu.contacts.manager.ContactsLocalManager;
import com.selrivo.youpu.contacts.util.ContactsClickListenerUtil;
import com.selrivo.youpu.contacts.vo.MemberCardRespBean;
import com.selrivo.youpu.contacts.vo.MemberInfoInQzRespBean;
import com.selrivo.youpu.contacts.vo.MemberInfoInQzRespContainMailListBean;
import com.selrivo.youpu.contacts.vo.RuleBean;
import com.selrivo.youpu.util.ContactHelper;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.util.SettingsCache;
import com.selrivo.youpu.util.ViewUtil;
import com.selrivo.youpu.util.WatermarkUtil;
import com.selrivo.youpu.view.UserInfoRow;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.data.UserCompanyInfoLoadFinishEvent;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.ContactsDb;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.events.CloseContactsInviteEvent;
import com.galnovex.chaoke.base.esn.events.SpecialFollowEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.inject.DuduInjectManager;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.AvatarPlusImgCache;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.CopyUtil;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.galnovex.chaoke.base.esn.view.TopZoomScrollView;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.CommonUser;
import com.galnovex.chaoke.base.esn.vo.ContactUser;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.chaoke.skinchange.bean.SkinColor;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.util.PingYinTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 用户信息
 */
public class UserInfoActivity extends MFragmentActivity2 implements MAsyncTask.OnTaskListener {

    /**
     * Tells `callPhone` how to dial a number. `MOBILE` is dialed exactly as given, while every
     * other value is first passed through `DuduInjectManager.transformSystemNum`.
     */
    public enum NumberType {
        MOBILE,
        TEL,
        UNKNOWN
    }

    private NavBar navBar;
    private TopZoomScrollView topZoomScrollView;
    private ImageView topBgImage;
    private View avatarLayout;
    private ImageView avatarImage;
    private ImageView photoMask;
    private TextView nameText;
    private TextView dutyText;
    private ImageView sexImage;
    private TabHorizontalScrollView tabScrollView;
    private TextView alertText;
    private TextView statusText;
    private RelativeLayout statusLayout;
    private LinearLayout addFriendLayout;
    private Button addFriendButton;
    private ImageView friendImage;
    private LinearLayout phoneMemailLayout;
    private UserInfoRow phoneRow;
    private UserInfoRow emailRow;
    private UserInfoRow companyRow;
    private View msgView;
    private View memailView;
    /**
     * Id of the member being shown, read from the intent. A missing extra gives 0, and `init`
     * first passes that 0 to `canViewContacts`.
     */
    private int memberId;
    /**
     * Space (Qz) id used for the server card request, the local lookup, the watermark check and
     * tab selection. It defaults to the current user's Qz id when the intent has no
     * `extra_space_id`.
     */
    private int spaceId;
    private int enterpriseId;
    /**
     * Only when this flag is true does `saveContact` write the fetched card into the local
     * contacts database.
     */
    private boolean searchState;
    private AvatarManager avatarManager;
    /**
     * A single popup that every copyable row shares. `showCopyMenu` replaces its click listener on
     * each call, so the copy action always copies the text of the row it was last shown for.
     */
    private QuickAction copyMenu;
    // 请求码
    private final int requestCodeModify = 1;
    private final int requestCodeOther = 5;
    /**
     * `fromGroup` decides which screen a tap on the default department row opens. True opens
     * `ContactsGroupActivity`, and false opens `ContactsGroupMemberActivity`.
     */
    public void setFromGroup(boolean fromGroup) {
        this.fromGroup = fromGroup;
    }

    /**
     * Largest tab content height reported so far. It starts at 0 and only ever grows, through
     * `updateContentHeight`.
     */
    private int maxContentHeight;
    /**
     * Server card for the member. It stays null until `loadMemberCard` succeeds, and is replaced
     * on each reload after the modify screen returns OK.
     */
    private MemberCardRespBean memberCard;
    public static final String extraMemberId = Consts.UserInfo.EXTRA_MEMBER_ID;
    /**
     * Opens the card with space id 0. The intent built by `startInSpace` therefore carries 0
     * rather than leaving `init` to fall back to the current Qz id.
     */
    public static void startById(Context context, int memberId) {
        startInSpace(context, memberId, 0);
    }

    /**
     * Returns without any feedback when `canViewContacts` refuses the member. `startWithIntent`
     * then runs the same check once more before starting.
     */
    public static void startInSpace(Context context, int memberId, int spaceId) {
        if (!ContactsManager.getInstance().canViewContacts(memberId)) {
            return;
        }
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(extraMemberId, memberId);
        intent.putExtra("extra_space_id", spaceId);
        startWithIntent(context, intent);
    }

    /**
     * A caller-built intent must carry the member id under `extraMemberId`. Without it the
     * permission check is made for member 0.
     */
    public static void startWithIntent(Context context, Intent intent) {
        int memberId = intent.getIntExtra(extraMemberId, 0);
        if (!ContactsManager.getInstance().canViewContacts(memberId)) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result after the same permission check. Nothing starts, and no
     * result will arrive, if the check fails.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        int memberId = intent.getIntExtra(extraMemberId, 0);
        if (!ContactsManager.getInstance().canViewContacts(memberId)) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private View stationPlace;
    /**
     * The trust-confirmation dialog is built on its first use in `showTrustDialog` and reused
     * afterwards.
     */
    private CustomDialog identifyDialog;
    /**
     * Local contact row bound by `bindMember`. It stays null until the background lookup finds a
     * row, and the default-row click handlers read it.
     */
    private ContactsMember contactMember;

    private RotateTextView watermark;

    /**
     * A non-empty value switches the page into isolated mode. The default block and the friend
     * icon are hidden, the viewport fills the screen, and `bindMemberCard` shows this text in
     * place of the relation-based layout.
     */
    private String isolateTip;
    /**
     * 默认信息（取自本地通讯录）
     */
    //默认信息
    private LinearLayout defaultInfoLayout;
    /**
     * Rows of the default block, each filled from the local contact row in `bindMember` and hidden
     * when its value is empty.
     */
    private UserInfoRow defaultPhoneRow, defaultEmailRow, defaultOrgRow, defaultDeptRow, defaultEnterpriseRow;

    /**
     * The permission check comes first so that nothing is inflated for a member the user may not
     * view. `onBackPressed` closes the screen, and the early return skips the rest of setup.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        if (!ContactsManager.getInstance().canViewContacts(getIntent().getIntExtra(extraMemberId, 0))) {
            onBackPressed();
            return;
        }
        isolateTip = getIntent().getStringExtra("extra_group_isolate_tip");
        memberId = getIntent().getIntExtra(extraMemberId, 0);
        // The current Qz id from `UserInfoManager` is used when the intent does not name a space.
        spaceId = getIntent().getIntExtra("extra_space_id",
                UserInfoManager.getInstance().getQzId());
        enterpriseId = getIntent().getIntExtra("extra_enterprise_id", 0);
        searchState = getIntent().getBooleanExtra("extra_search_state", false);
        cheatTrust = getIntent().getBooleanExtra("extra_cheat_trust", false);
        setContentView(R.layout.user_info);
        DarkModeUtil.setBackgroundColor(findViewById(R.id.root), R.color.color_EEE, R.color.color_11);
        topBgImage = (ImageView) findViewById(R.id.iv_top_bg);
        SkinManager.getInstance().applyBackgroundToView(topBgImage, SkinColor.MAIN_COLOR);

        stationPlace = findViewById(R.id.station_place);
        stationPlace.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // On API 23 and above the spacer takes the real status bar height. When `StatusBarUtil`
        // reports 0, it falls back to 20dp rounded up, so a density of 2.625 gives 52.5, which
        // becomes 53 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            topBgImage.setImageResource(R.drawable.contacts_top_bg);
            // 版本号大于 6.0 时，才需设置
            stationPlace.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = stationPlace.getLayoutParams();
            //Float类型
            Float statusHeight = getResources().getDisplayMetrics().density * 20;
            int statusHeightC =  (int)Math.ceil(statusHeight);
            layoutParams.height = StatusBarUtil.getStatusBarHeight(context) > 0 ? StatusBarUtil.getStatusBarHeight(context) : statusHeightC;
            stationPlace.setLayoutParams(layoutParams);
        } else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            topBgImage.setImageResource(R.drawable.contacts_top_bg);
            stationPlace.setVisibility(View.GONE);
        }
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        navBar.setDividerVisibility(View.GONE);
        navBar.setAllTextColor(getResources().getColor(R.color.color_white));
        topZoomScrollView = (TopZoomScrollView) findViewById(R.id.root_view);
        // Filling the viewport in isolated mode lets the short alert content stretch to the screen
        // height.
        topZoomScrollView.setFillViewport(!TextUtils.isEmpty(isolateTip));
        topZoomScrollView.setZoomView(topBgImage);
        topZoomScrollView.setOnScrollListener(new TopZoomScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ScrollView view) {
                // Closes any open copy popup whenever the scroll state changes.
                dismissCopyMenu();
            }

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // `t` is the vertical scroll offset in pixels. At 29 the bar stays transparent
                // with white text and no title, and from 30 on it turns solid with dark text, a
                // divider and the card name as its title.
                if (t < 30) {
                    //滑动距离过小 navbar背景设置为不可见，标题不显示
                    navBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    navBar.setAllTextColor(getResources().getColor(R.color.color_white));
                    navBar.setTitle(null);
                    navBar.setDividerVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        stationPlace.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                } else {
                    //滑动距离较大 navbar背景设置为可见，标题显示
                    navBar.setBackgroundColor(getResources().getColor(R.color.nav_bg));
                    navBar.setAllTextColor(getResources().getColor(R.color.black_text_color));
                    // The title is set only once the server card has arrived, so scrolling before
                    // then leaves the title unchanged.
                    if (memberCard != null) {
                        navBar.setTitle(memberCard.getName());
                    }
                    navBar.setDividerVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        stationPlace.setBackgroundColor(getResources().getColor(R.color.nav_bg));
                    }
                }
            }
        });
        // Starts the page at the top, with the navigation bar in its transparent state.
        topZoomScrollView.smoothScrollTo(0, 0);
        avatarLayout = findViewById(R.id.fl_avatar);
        avatarLayout.setOnClickListener(clickListener);
        avatarImage = (ImageView) findViewById(R.id.avatar_iv);
        photoMask = (ImageView) findViewById(R.id.photo_mask);
        nameText = (TextView) findViewById(R.id.tv_name);
        dutyText = (TextView) findViewById(R.id.tv_duty);
        sexImage = (ImageView) findViewById(R.id.iv_sex);
        statusText = (TextView) findViewById(R.id.tv_status);
        statusLayout = (RelativeLayout) findViewById(R.id.rl_status);
        friendImage = (ImageView) findViewById(R.id.iv_friend);
        // In isolated mode the add-friend icon is hidden from the start. `bindMemberCard` hides it
        // again in that mode.
        if (!TextUtils.isEmpty(isolateTip)) {
            friendImage.setVisibility(View.GONE);
        }
        friendImage.setOnClickListener(clickListener);
        //查看手机和邮箱布局
        phoneMemailLayout = (LinearLayout) findViewById(R.id.ll_phone_memail);
        phoneRow = (UserInfoRow) findViewById(R.id.rt_phone);
        emailRow = (UserInfoRow) findViewById(R.id.rt_email);
        companyRow = (UserInfoRow) findViewById(R.id.uir_company);
        msgView = findViewById(R.id.lt_msg);
        msgView.setOnClickListener(clickListener);
        memailView = findViewById(R.id.lt_memail);
        memailView.setOnClickListener(clickListener);
        trustView = findViewById(R.id.trust_member);
        trustView.setOnClickListener(clickListener);
        phoneRow.setOnLongClickListener(longClickListener);
        emailRow.setOnLongClickListener(longClickListener);
        companyRow.setOnLongClickListener(longClickListener);
        operationLayout = (LinearLayout) findViewById(R.id.ll_operation);
        defaultInfoLayout = (LinearLayout) findViewById(R.id.ll_default_info);
        defaultPhoneRow = (UserInfoRow) findViewById(R.id.df_phone);
        defaultEmailRow = (UserInfoRow) findViewById(R.id.df_email);
        defaultOrgRow = (UserInfoRow) findViewById(R.id.df_org);
        defaultDeptRow = (UserInfoRow) findViewById(R.id.df_dept);
        defaultEnterpriseRow = (UserInfoRow) findViewById(R.id.df_enterprise);
        watermark = (RotateTextView) findViewById(R.id.uwater_mark);
        // The watermark must match the default block's height, which is known only after layout.
        // The listener therefore waits for a pass with a non-zero height, removes itself so it
        // sizes only once, and labels the mark with the viewer's name plus a suffix built from the
        // viewer's mobile and email. If the block never gets a height, this listener never makes
        // the watermark visible.
        if (QzCacheManager.getInstance().isShowWaterMark(spaceId, 0)) {
            defaultInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (defaultInfoLayout.getMeasuredHeight() > 0) {
                        defaultInfoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)watermark.getLayoutParams();
                        layoutParams.height = defaultInfoLayout.getMeasuredHeight();
                        watermark.setLayoutParams(layoutParams);
                        watermark.setVisibility(View.VISIBLE);
                        UserData userInfo = UserInfoManager.getInstance().getUserInfo();
                        watermark.setText(userInfo.getName() + WatermarkUtil.getWatermarkSuffix(userInfo.getMobilePhone(), userInfo.getEmail()));
                    }
                }
            });
        } else {
            watermark.setVisibility(View.GONE);
        }


        // 自己查看自己名片，右上角显示文字
        if (memberId == UserInfoManager.getInstance().getMuserId()) {
            navBar.setRightMode(NavBar.RightMode.TEXT);
        }
        // 查看他人名片时响应手机号和邮箱的点击
        if (memberId != UserInfoManager.getInstance().getMuserId()) {
            phoneRow.setOnClickListener(clickListener);
            emailRow.setOnClickListener(clickListener);
            defaultPhoneRow.setOnClickListener(clickListener);
            defaultEmailRow.setOnClickListener(clickListener);
        }
        defaultDeptRow.setOnClickListener(clickListener);
        tabScrollView = (TabHorizontalScrollView) findViewById(R.id.tab_scroll_view);
        // Tab strip styling, in the units `TabHorizontalScrollView` expects.
        tabScrollView.setTabLeftRightPadding(10);
        tabScrollView.setTabIndicatorPadding(60);
        tabScrollView.showFullLength(true);
        // Each page change goes through `onTabSelected`, which updates the phone mode and the
        // operation bar from the newly shown company fragment.
        tabScrollView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        tabScrollView.setTabBackground(R.drawable.me_userinfo_round_bg);
        addFriendButton = (Button) findViewById(R.id.btn_add_friend);
        addFriendButton.setOnClickListener(clickListener);
        addFriendLayout = (LinearLayout) findViewById(R.id.ll_add_friend);
        alertText = (TextView) findViewById(R.id.tv_alert);
        // 头像
        avatarManager = new AvatarBuild(context)
                .setAvatarRadius((int)context.getResources()
                        .getDimension(R.dimen.contact_detail_avatar_width))
                .build();
        // 初始化页面数据
        //优先从本地拿
        loadMember();
        initCopyMenu();
        // Runs at the same time as the local load. Whichever of `bindMember` and `bindMemberCard`
        // runs last sets the avatar and name that are shown.
        loadMemberCard();
        // Registers for `UserCompanyInfoLoadFinishEvent`. `onDestroy` unregisters before the
        // activity goes away.
        EventBus.getDefault().register(this);
    }

    /**
     * Looks for a local contact row in two stores. It tries `ContactsLocalManager` by member id
     * within `spaceId` first, and falls back to `ContactsMemberDb` by id alone. The queries run on
     * the shared thread pool, and every view change is posted to the main handler. The default
     * block is hidden when neither store has a usable row.
     */
    public void loadMember() {
        if (!TextUtils.isEmpty(isolateTip)) {
            defaultInfoLayout.setVisibility(View.GONE);
            return;
        }
        // load contact from local storage
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<ContactsMember> contacts = ContactsLocalManager.newInstance().
                        queryByPrimaryKeyFirst(String.valueOf(memberId), spaceId);
                // A row counts only if the list is non-null, non-empty and its first element is
                // non-null. Only that first element is ever bound.
                if (contacts!=null && contacts.size()>0 && contacts.get(0)!=null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            bindMember(contacts.get(0));
                        }
                    });
                } else {
                    // The fallback lookup ignores `spaceId` and passes 0 for both trailing
                    // arguments.
                    final List<ContactsMember> dbList = ContactsMemberDb.getInstance().queryByIdOrderby(new String[]{String.valueOf(memberId)}, 0, 0);
                    if (dbList != null && dbList.size() > 0 && dbList.get(0) != null) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bindMember(dbList.get(0));
                            }
                        });
                    } else {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                defaultInfoLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Binds the local contact row to the header and the default block, then applies the per-Qz
     * privacy rules to the phone and email rows. The four `*Shown` flags decide at the end whether
     * the whole default block stays visible.
     */
    public void bindMember(final ContactsMember member) {
        contactMember = member;
        // 头像
        if (!TextUtils.isEmpty(member.getAvatar())) {
            avatarManager.loadAvatar(member.getName(),
                    AvatarManager.getAvatarThumbUrl(member.getAvatar()),avatarImage);
        } else {
            // When the member has no avatar, the bundled default image is shown under an empty
            // name.
            avatarManager.loadAvatar("", R.drawable.avatar_default, avatarImage);
        }
        // The name falls back to the user name. If both are empty, `nameText` is left exactly as
        // it was.
        if(!TextUtils.isEmpty(member.getName())) {
            nameText.setText(member.getName());
            nameText.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(member.getUserName())) {
                nameText.setText(member.getUserName());
                nameText.setVisibility(View.VISIBLE);
            }
        }
        if(!TextUtils.isEmpty(member.getWorkStatus())) {
            statusLayout.setVisibility(View.VISIBLE);
            statusText.setText(member.getWorkStatus());
            // Uses the same name fallback as above, so the width estimate in `setStatusText`
            // measures the name that is actually displayed.
            setStatusText(TextUtils.isEmpty(member.getName())?member.getUserName():member.getName(), member.getWorkStatus());
        }
        // The enterprise name comes from `SettingsCache`, keyed by the member's Qz id as a string.
        // This row is not counted among the four flags, so an enterprise-only member still has the
        // block hidden.
        final String enterpriseName = SettingsCache.getInstance().getValue(String.valueOf(member.getQzID()));
        if (StringUtil.isNotEmptyOrNull(enterpriseName)) {
            defaultEnterpriseRow.setVisibility(View.VISIBLE);
            defaultEnterpriseRow.setSubStr(enterpriseName);
            defaultEnterpriseRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showCopyMenu(defaultEnterpriseRow, enterpriseName);
                    return true;
                }
            });
        } else {
            defaultEnterpriseRow.setVisibility(View.GONE);
        }
        // Each flag becomes true when its row receives a value, and the privacy rules below may
        // set the phone and email flags back to false.
        boolean phoneShown = false;
        boolean emailShown = false;
        boolean orgShown = false;
        boolean deptShown = false;
        // Every default row follows the same pattern. A non-empty value makes the row visible,
        // sets its text, and adds a long-press that copies that same value.
        if (!TextUtils.isEmpty(member.getOrgName())) {
            defaultOrgRow.setVisibility(View.VISIBLE);
            defaultOrgRow.setSubStr(member.getOrgName());
            defaultOrgRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showCopyMenu(defaultOrgRow, member.getOrgName());
                    return true;
                }
            });
            orgShown = true;
        } else {
            defaultOrgRow.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(member.getDeptName())) {
            defaultDeptRow.setVisibility(View.VISIBLE);
            defaultDeptRow.setSubStr(member.getDeptName());
            defaultDeptRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showCopyMenu(defaultDeptRow, member.getDeptName());
                    return true;
                }
            });
            deptShown = true;
        } else {
            defaultDeptRow.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(member.getWorkPhone())) {
            defaultPhoneRow.setVisibility(View.VISIBLE);
            defaultPhoneRow.setSubStr(member.getWorkPhone());
            defaultPhoneRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showCopyMenu(defaultPhoneRow, member.getWorkPhone());
                    return true;
                }
            });
            phoneShown = true;
        } else {
            defaultPhoneRow.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(member.getWorkEmail())) {
            defaultEmailRow.setVisibility(View.VISIBLE);
            defaultEmailRow.setSubStr(member.getWorkEmail());
            defaultEmailRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showCopyMenu(defaultEmailRow, member.getWorkEmail());
                    return true;
                }
            });
            emailShown = true;
        } else {
            defaultEmailRow.setVisibility(View.GONE);
        }

        // 基于工作信息配置的隐私设置
        String workInfoRule = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "allQzWorkInfoRule", "");
        try {
            // A value without "{" cannot be a JSON object, so only configured rules are parsed,
            // and rows without rules keep the visibility set above.
            if (!TextUtils.isEmpty(workInfoRule)) {
                // 此处只把经过设置的拿过来，没有配置规则的不做处理
                if (workInfoRule.contains("{")) {
                    // fastjson picks the entry for the member's Qz id as raw JSON, and Gson then
                    // turns it into a `RuleBean`. Any failure in this step is swallowed by the
                    // catch below.
                    RuleBean qzRules = (RuleBean) GsonUtils.toObject(JSON.parseObject(workInfoRule).getString(String.valueOf(member.getQzID())), new TypeToken<RuleBean>() { }.getType());

                    if (qzRules != null) {
                        RuleBean.MobileRules workMobileRule = qzRules.getWorkMobileRule();
                        RuleBean.EmailRules workEmailRule = qzRules.getWorkEmailRule();
                        // Phone rules apply only when the member has a work phone and a mobile
                        // rule exists. The list lookups compare ids in string form.
                        if (!TextUtils.isEmpty(member.getWorkPhone()) && workMobileRule != null) {
                            // 判断是否隐藏联系方式
                            if ("1".equals(workMobileRule.getGlobalWorkMobileHide())) {
                                if ("1".equals(workMobileRule.getModeType())) {
                                    // 查看者在名单中则可见
                                    if (workMobileRule.getWorkMobile() != null
                                            && workMobileRule.getWorkMobile().contains(String.valueOf(UserInfoManager.getInstance().getLoginInfo().getMuid()))) {
                                        defaultPhoneRow.setVisibility(View.VISIBLE);
                                    } else {
                                        defaultPhoneRow.setVisibility(View.GONE);
                                        phoneShown = false;
                                    }
                                } else {
                                    // 查看者或被查看者在名单中则可见
                                    if (workMobileRule.getWorkMobile() != null
                                            && workMobileRule.getWorkMobile().contains(String.valueOf(UserInfoManager.getInstance().getLoginInfo().getMuid()))) {
                                        defaultPhoneRow.setVisibility(View.VISIBLE);
                                        phoneShown = true;
                                    } else if (workMobileRule.getWorkMobile() != null
                                            && workMobileRule.getWorkMobile().contains(String.valueOf(memberId))) {
                                        defaultPhoneRow.setVisibility(View.VISIBLE);
                                        phoneShown = true;
                                    } else {
                                        defaultPhoneRow.setVisibility(View.GONE);
                                        phoneShown = false;
                                    }
                                }
                            } else {
                                if ("1".equals(workMobileRule.getModeType())) {
                                    // 被查看者在名单中时，仅名单中的查看者可见
                                    if (workMobileRule.getWorkMobile() != null
                                            && workMobileRule.getWorkMobile().contains(String.valueOf(memberId))) {
                                        phoneShown = workMobileRule.getWorkMobile().contains(String.valueOf(UserInfoManager.getInstance().getLoginInfo().getMuid()));
                                        if (phoneShown) {
                                            defaultPhoneRow.setVisibility(View.VISIBLE);
                                        } else {
                                            defaultPhoneRow.setVisibility(View.GONE);
                                        }
                                    } else {
                                        defaultPhoneRow.setVisibility(View.VISIBLE);
                                        phoneShown = true;
                                    }
                                } else {
                                    // 被查看者在名单中则不可见
                                    if (workMobileRule.getWorkMobile() != null && workMobileRule.getWorkMobile().contains(String.valueOf(memberId))) {
                                        defaultPhoneRow.setVisibility(View.GONE);
                                        phoneShown = false;
                                    } else {
                                        defaultPhoneRow.setVisibility(View.VISIBLE);
                                        phoneShown = true;
                                    }
                                }
                            }
                        }

                        // The email rules mirror the phone rules exactly, branch for branch, using
                        // the email rule's global flag, mode and list.
                        if (!TextUtils.isEmpty(member.getWorkEmail()) && workEmailRule != null) {
                            // 判断是否隐藏联系方式
                            if ("1".equals(workEmailRule.getGlobalWorkEmailHide())) {
                                if ("1".equals(workEmailRule.getModeType())) {
                                    // 查看者在名单中则可见
                                    if (workEmailRule.getWorkEmail() != null
                                            && workEmailRule.getWorkEmail().contains(String.valueOf(UserInfoManager.getInstance().getLoginInfo().getMuid()))) {
                                        defaultEmailRow.setVisibility(View.VISIBLE);
                                        emailShown = true;
                                    } else {
                                        defaultEmailRow.setVisibility(View.GONE);
                                        emailShown = false;
                                    }
                                } else {
                                    // 查看者或被查看者在名单中则可见
                                    if (workEmailRule.getWorkEmail() != null
                                            && workEmailRule.getWorkEmail().contains(String.valueOf(UserInfoManager.getInstance().getLoginInfo().getMuid()))) {
                                        defaultEmailRow.setVisibility(View.VISIBLE);
                                        emailShown = true;
                                    } else if (workEmailRule.getWorkEmail() != null
                                            && workEmailRule.getWorkEmail().contains(String.valueOf(memberId))) {
                                        defaultEmailRow.setVisibility(View.VISIBLE);
                                        emailShown = true;
                                    } else {
                                        defaultEmailRow.setVisibility(View.GONE);
                                        emailShown = false;
                                    }
                                }
                            } else {
                                if ("1".equals(workEmailRule.getModeType())) {
                                    // 被查看者在名单中时，仅名单中的查看者可见
                                    if (workEmailRule.getWorkEmail() != null
                                            && workEmailRule.getWorkEmail().contains(String.valueOf(memberId))) {
                                        emailShown = workEmailRule.getWorkEmail().contains(String.valueOf(UserInfoManager.getInstance().getLoginInfo().getMuid()));
                                        if (emailShown) {
                                            defaultEmailRow.setVisibility(View.VISIBLE);
                                        } else {
                                            defaultEmailRow.setVisibility(View.GONE);
                                        }
                                    } else {
                                        defaultEmailRow.setVisibility(View.VISIBLE);
                                        emailShown = true;
                                    }
                                } else {
                                    // 被查看者在名单中则不可见
                                    if (workEmailRule.getWorkEmail() != null
                                            && workEmailRule.getWorkEmail().contains(String.valueOf(memberId))) {
                                        defaultEmailRow.setVisibility(View.GONE);
                                        emailShown = false;
                                    } else {
                                        defaultEmailRow.setVisibility(View.VISIBLE);
                                        emailShown = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The block is hidden only when all four of phone, email, org and department are hidden.
        if (!phoneShown && !emailShown && !orgShown && !deptShown) {
            defaultInfoLayout.setVisibility(View.GONE);
        } else {
            defaultInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus delivers this on the main thread. It re-runs the tab logic for the position carried
     * by the event, so a fragment that finishes loading can refresh the bar.
     */
    public void onEventMainThread(UserCompanyInfoLoadFinishEvent event) {
        onTabSelected(event.getTabPostion());
    }

    /**
     * Posting to the main handler defers the work until the current message finishes. Out-of-range
     * positions are ignored, and only the currently shown `UserCompanyInfoFragment` may change
     * state.
     */
    private void onTabSelected(final int position) {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (position < 0 || position >= tabScrollView.getFragments().size()) {
                    return;
                }
                Fragment fragment = tabScrollView.getItem(position);
                int mPosition = tabScrollView.getCurrentViewPageItem();
                if (fragment != null && fragment instanceof UserCompanyInfoFragment && position == mPosition) {
                    UserCompanyInfoFragment userfragment = (UserCompanyInfoFragment) fragment;
                    // Stores the fragment's phone mode for the default phone row. 0 means a direct
                    // call in `callPhone`, and any other value opens the choice dialog.
                    phoneTabIndex = userfragment.getDuduPowerStatus2();
                    MemberInfoInQzRespContainMailListBean bean = userfragment.getContainMailListInfo();
                    // Role labels are joined with "| ". A supplier and conference member who is
                    // staff gives "staff | supplier | attendees ". The staff label is added only
                    // when staff info exists together with a supplier or conference entry.
                    StringBuffer sb = new StringBuffer();
                    if (bean != null) {
                        if (bean.isStaff && bean.staff_info != null && (bean.supplier != null || bean.conference != null)) {
                            sb.append(getResources().getString(R.string.staff));
                            sb.append(" ");
                        }
                        if (bean.supplier != null) {
                            if (!StringUtil.isEmptyOrNull(sb.toString())) {
                                sb.append("| ");
                                sb.append(getResources().getString(R.string.supplier));
                                sb.append(" ");
                            } else {
                                sb.append(getResources().getString(R.string.supplier));
                                sb.append(" ");
                            }
                        }
                        if (bean.conference != null) {
                            if (!StringUtil.isEmptyOrNull(sb.toString())) {
                                sb.append("| ");
                                sb.append(getResources().getString(R.string.attendees));
                                sb.append(" ");
                            } else {
                                sb.append(getResources().getString(R.string.attendees));
                                sb.append(" ");
                            }
                        }
                        if (bean.custom != null) {
                            if (!StringUtil.isEmptyOrNull(sb.toString())) {
                                sb.append("| ").append(getResources().getString(R.string.contact_customer)).append(" ");
                            } else {
                                sb.append(getResources().getString(R.string.contact_customer)).append(" ");
                            }
                        }
                        // A fragment that allows messaging, on someone else's card, forces the
                        // operation bar and the mail button on. Otherwise both fall back to the
                        // values `bindMemberCard` recorded.
                        if (bean.isMessage() && memberId != UserInfoManager.getInstance().getMuserId()) {
                            operationLayout.setVisibility(View.VISIBLE);
                            memailView.setVisibility(View.VISIBLE);
                        } else {
                            operationLayout.setVisibility(operationVisibility);
                            memailView.setVisibility(memailVisibility);
                        }
                    } else {
                        operationLayout.setVisibility(operationVisibility);
                        memailView.setVisibility(memailVisibility);
                    }
                    // Repeats the trust-mode override from `bindMemberCard`, because the branch
                    // above may have shown the mail button again.
                    if (cheatTrust) {
                        trustView.setVisibility(View.VISIBLE);
                        msgView.setVisibility(View.GONE);
                        memailView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Fetches the server card for `memberId` in `spaceId`. It runs from `init` and again when the
     * modify screen returns OK with request code 1.
     */
    private void loadMemberCard() {
        ContactsManager.getInstance().getMemberCardFor50(memberId, spaceId, new ExecCallback() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int status, Object resObject) {
                handleResult(status, (BaseObjResBean<MemberCardRespBean>)resObject);
            }

            public void handleResult(int status, BaseObjResBean<MemberCardRespBean> resObj) {
                // The response can arrive after the user leaves, and touching views of a finishing
                // activity is skipped.
                if (isFinishing()) {
                    return;
                }
                // A bad status or response ends the handling here, and the old card, if any, stays
                // bound.
                if (!ResponseHelper.checkStatusAndResponse(getApplicationContext(), status, resObj)) {
                    return;
                }
                memberCard = resObj.getData();
                // A successful response with no data counts as "no such contact", so the user gets
                // a toast and the screen closes.
                if (memberCard == null) {
                    ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.contacts_no_contacts_info);
                    finish();
                    return;
                } else {
                    // Asks the IM chat manager to load this member by id string before binding.
                    YYIMChatManager.getInstance().loadUser(String.valueOf(memberId));
                }
                bindMemberCard();
            }
        });
    }

    /**
     * Read from the "extra_cheat_trust" extra. When true, the trust button replaces the message
     * and mail buttons.
     */
    private boolean cheatTrust = false;
    private View trustView;

    private LinearLayout operationLayout;
    /**
     * Visibilities recorded at the end of `bindMemberCard`. Until a card is bound they are `GONE`,
     * so `onTabSelected` hides the bar and the mail button.
     */
    private int operationVisibility = View.GONE;
    private int memailVisibility = View.GONE;
    /**
     * Chooses what to reveal from the card. Isolated mode wins first. A "user" card then checks,
     * in this order: the out-manager preference with `outVisible`, friend, common outer,
     * `outVisible` alone, `visible`, and otherwise no permission. Non-user cards only get phone
     * and email. The order matters because a card may carry several of these flags.
     */
    private void bindMemberCard() {
        if (memberCard == null) {
            return;
        }
        // An extra image cached for this member in `AvatarPlusImgCache` is shown over the avatar
        // through `photoMask`.
        if (!TextUtils.isEmpty(AvatarPlusImgCache.getInstance().getImgUrl(String.valueOf(memberId)))) {
            String imgUrl = AvatarPlusImgCache.getInstance().getImgUrl(String.valueOf(memberId));
            photoMask.setVisibility(View.VISIBLE);
            ImageLoaderUtil.setProfilePhotoImageByUrl(imgUrl, photoMask, getResources().getColor(R.color.transparent), 0, null);
        }
        avatarManager.loadAvatar(memberCard.getName(),
                AvatarManager.getAvatarThumbUrl(memberCard.getAvatar()),avatarImage);
        if (TextUtils.isEmpty(memberCard.getName())) {
            nameText.setVisibility(View.GONE);
        } else {
            nameText.setText(memberCard.getName());
            nameText.setVisibility(View.VISIBLE);
        }
        String sex = memberCard.getSex();
        // Sex is compared with the localized "male" and "female" strings, and any other value
        // hides the icon.
        if (StringUtil.equals(sex, getResources().getString(R.string.male))) {
            sexImage.setImageResource(R.drawable.contacts_ic_male2);
            sexImage.setVisibility(View.VISIBLE);
        } else if (StringUtil.equals(sex, getResources().getString(R.string.female))) {
            sexImage.setImageResource(R.drawable.contacts_ic_female2);
            sexImage.setVisibility(View.VISIBLE);
        } else {
            sexImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(memberCard.getWorkStatus())) {
            statusLayout.setVisibility(View.VISIBLE);
            statusText.setText(memberCard.getWorkStatus());
            // The name passed here is the card name, so `setStatusText` may now shorten the name
            // the card shows.
            setStatusText(memberCard.getName(), memberCard.getWorkStatus());

        } else {
            statusLayout.setVisibility(View.GONE);
        }
        // In isolated mode the tip replaces the relation layout, and no add-friend option is
        // offered.
        if (!TextUtils.isEmpty(isolateTip)) {
            alertText.setText(isolateTip);
            alertText.setVisibility(View.VISIBLE);
            addFriendLayout.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
        } else if (StringUtil.equals(memberCard.getUserFlag(), "user")) {
            // 用户名片
            if ("1".equals(SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), ESNConstants.PrefsConfig.PREFS_KEY_ISOUTMANAGER, "0"))
                    && memberCard.isOutVisible()) {
                // 对外管理员
                showFullInfo();
            } else if (memberCard.isIsFriend()) {
                // 朋友
                if (memberId != UserInfoManager.getInstance().getMuserId()) {
                    navBar.setRightMode(NavBar.RightMode.BUTTON);//右上角显示为...
                }
                if (memberCard.isHaveSameCompany()) {
                    showFullInfo();
                    memailView.setVisibility(View.VISIBLE);
                } else {
                    showPhoneEmail();
                    if (memberId != UserInfoManager.getInstance().getMuserId()) {
                        operationLayout.setVisibility(View.VISIBLE);
                    }
                    if (memberCard.isCommonOuter()) {
                        memailView.setVisibility(View.VISIBLE);
                    }
                }
                saveContact();
            } else if (memberCard.isCommonOuter()) {
                // 关联外部人员
                if (memberId != UserInfoManager.getInstance().getMuserId()) {
                    navBar.setRightMode(NavBar.RightMode.BUTTON);
                }
                if (memberCard.isHaveSameCompany()) {
                    showFullInfo();
                    memailView.setVisibility(View.VISIBLE);
                } else {
                    showPhoneEmail();
                    if (memberId != UserInfoManager.getInstance().getMuserId()) {
                        operationLayout.setVisibility(View.VISIBLE);
                    }
                    memailView.setVisibility(View.VISIBLE);
                }
                saveContact();
            } else if (memberCard.isOutVisible()) {
                //可以查看对外信息
                showFullInfo();
            } else if (memberCard.isVisible()) {
                // 可见
                if (memberId != UserInfoManager.getInstance().getMuserId()) {
                    navBar.setRightMode(NavBar.RightMode.BUTTON);
                }
                if (memberCard.isHaveSameCompany()) {
                    showFullInfo();
                    memailView.setVisibility(View.VISIBLE);
                    saveContact();
                } else {
                    topZoomScrollView.setFillViewport(true);
                    operationLayout.setVisibility(View.GONE);
                    alertText.setText(R.string.not_colleague_or_friend);
                    alertText.setVisibility(View.VISIBLE);
                    addFriendLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // 不可见
                topZoomScrollView.setFillViewport(true);
                alertText.setText(R.string.no_contacts_detail_permission);
                alertText.setVisibility(View.VISIBLE);
                addFriendLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 非用户名片
            if (TextUtils.isEmpty(memberCard.getPhone())) {
                phoneRow.setVisibility(View.GONE);
            } else {
                phoneRow.setSubStr(memberCard.getPhone());
                phoneRow.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(memberCard.getEmail())) {
                emailRow.setVisibility(View.GONE);
            } else {
                emailRow.setSubStr(memberCard.getEmail());
                emailRow.setVisibility(View.VISIBLE);
            }
        }
        // Trust mode is applied after all relation branches so that it overrides them.
        if (cheatTrust) {
            trustView.setVisibility(View.VISIBLE);
            msgView.setVisibility(View.GONE);
            memailView.setVisibility(View.GONE);
        }
        // Keeps the local database's work status in step with the server card, off the main
        // thread.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ContactsMemberDb.getInstance().updateWorkStatusById(memberCard.getMemberId(),memberCard.getWorkStatus());
            }
        });
        // Must run after every branch above, including trust mode, so that `onTabSelected`
        // restores exactly what this binding chose.
        operationVisibility = operationLayout.getVisibility();
        memailVisibility = memailView.getVisibility();
        // The personal phone and email block is hidden on the user's own card and for non-friends.
        // A non-friend colleague outside isolated mode still gets the add-friend icon. For a
        // friend outside the company, the block shows if any of its three rows is visible, and its
        // last divider line is then hidden.
        if (memberId == UserInfoManager.getInstance().getMuserId()) {
            friendImage.setVisibility(View.GONE);
            phoneMemailLayout.setVisibility(View.GONE);
        } else if (!memberCard.isIsFriend()) {
            phoneMemailLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(isolateTip)) {
                friendImage.setVisibility(View.GONE);
            } else {
                // 如果不是朋友，但是有同事关系也可以加好友
                if (!memberCard.isHaveSameCompany()) {
                    friendImage.setVisibility(View.GONE);
                } else {
                    friendImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            friendImage.setVisibility(View.GONE);
            if (!memberCard.isHaveSameCompany()) {
                if (phoneRow.getVisibility() == View.GONE && emailRow.getVisibility() == View.GONE
                        && companyRow.getVisibility() == View.GONE) {
                    phoneMemailLayout.setVisibility(View.GONE);
                } else {
                    phoneMemailLayout.setVisibility(View.VISIBLE);
                    ViewUtil.hideLastBottomLine(phoneMemailLayout);
                }
            } else {
                phoneMemailLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Full view: duty, phone and email rows, company tabs, and, for someone else's card, the "..."
     * menu and the operation bar. It reads `memberCard` without a check, so it is only called from
     * `bindMemberCard` after the null check there.
     */
    private void showFullInfo() {
        if (memberId != UserInfoManager.getInstance().getMuserId()) {
            navBar.setRightMode(NavBar.RightMode.BUTTON);
        }
        if (TextUtils.isEmpty(memberCard.getPositionDutyName())) {
            dutyText.setVisibility(View.GONE);
        } else {
            dutyText.setText(memberCard.getPositionDutyName());
            dutyText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(memberCard.getPhone())) {
            phoneRow.setVisibility(View.GONE);
        } else {
            phoneRow.setSubStr(memberCard.getPhone());
            phoneRow.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(memberCard.getEmail())) {
            emailRow.setVisibility(View.GONE);
        } else {
            emailRow.setSubStr(memberCard.getEmail());
            emailRow.setVisibility(View.VISIBLE);
        }
        initTabs();
        if (memberId != UserInfoManager.getInstance().getMuserId()) {
            operationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Phone and email rows only, without duty, tabs or the operation bar.
     */
    private void showPhoneEmail() {
        if (TextUtils.isEmpty(memberCard.getPhone())) {
            phoneRow.setVisibility(View.GONE);
        } else {
            phoneRow.setSubStr(memberCard.getPhone());
            phoneRow.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(memberCard.getEmail())) {
            emailRow.setVisibility(View.GONE);
        } else {
            emailRow.setSubStr(memberCard.getEmail());
            emailRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the member into the local contacts table, but only when the page was opened from
     * search. Values from an existing local row win over the server card. For example, an empty
     * local name uses the card name, and a local Qz id of 0 uses `spaceId`. The pinyin fields are
     * always built from the card name.
     */
    private void saveContact() {
        if (!searchState) {
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ContactsMember> contacts = ContactsMemberDb.getInstance().queryById(
                        new String[]{"" + memberCard.getMemberId()}, 0, enterpriseId);
                ContactsMember contactsMember = null;
                int qzId = 0;
                // This local variable shadows the field of the same name, which is why the
                // fallback below names `UserInfoActivity.this.enterpriseId` explicitly.
                int enterpriseId = 0;
                int deptId = 0;
                String name = null;
                String workPhone = null;
                String deptName = null;
                String orgName = null;
                String status = null;
                if (contacts != null && contacts.size() > 0) {
                    contactsMember = contacts.get(0);
                    if(contactsMember != null) {
                        name = contactsMember.getName();
                        orgName = contactsMember.getOrgName();
                        deptName = contactsMember.getDeptName();
                        qzId = contactsMember.getQzID();
                        // Unparseable ids become 0, which then selects the page's own value in the
                        // fallbacks.
                        enterpriseId = StringUtil.parseInt(contactsMember.getInstanceId(), 0);
                        workPhone = contactsMember.getWorkPhone();
                        deptId = StringUtil.parseInt(contactsMember.getDeptId(), 0);
                        status = contactsMember.getWorkStatus();
                    }
                }
                CommonUser cu = new CommonUser(memberCard.getMemberId(),
                        (TextUtils.isEmpty(name)) ? memberCard.getName() : name,
                        memberCard.getAvatar(), memberCard.getEmail(),
                        (TextUtils.isEmpty(workPhone)) ? memberCard.getPhone() : workPhone, 0, "0", "0",
                        deptName,deptId,
                        PingYinTools.getPingYin(memberCard.getName()), PingYinTools.getPinYinHeadChar(memberCard.getName()),
                        (qzId > 0) ? qzId : spaceId,
                        (enterpriseId > 0) ? enterpriseId : UserInfoActivity.this.enterpriseId,
                        orgName, (TextUtils.isEmpty(status)) ? memberCard.getWorkStatus() : status);

                // `insertOrUpdate` lets a repeated visit refresh the existing row instead of
                // adding a second one.
                ContactsDb.insertOrUpdate(cu);
            }
        });
    }

    /**
     * Builds one tab per company, named after the company and keyed by its Qz id as a string, with
     * the tab for `spaceId` selected first. A single company hides the tab strip, and
     * `singleCompany` is passed to every fragment.
     */
    private void initTabs() {
        List<MemberCardRespBean.CompanyListBean> companyList = memberCard.getCompanyList();
        if (companyList != null && companyList.size() > 0) {
            final List<MemberCardRespBean.CompanyListBean> list = companyList;
            List<ItabData> tabs = new ArrayList<ItabData>();
            for(final MemberCardRespBean.CompanyListBean companyList1 : list){
                tabs.add(new ItabData() {
                    public String getName() {
                        return companyList1.getCompanyName();
                    }

                    public String getId() {
                        return String.valueOf(companyList1.getCompanyQzId());
                    }
                });
            }
            if (tabs.size() > 0) {
                // No fragments are attached once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                if (companyList.size() <= 1) {
                    singleCompany = true;
                }
                tabScrollView.initTab(tabs, String.valueOf(spaceId), getSupportFragmentManager(), new TabCallBack() {
                    @Override
                    public Fragment initFragment(int position, String id) {
                        // A number tapped inside a company fragment asks for `CALL_PHONE` with
                        // request code 19. It then calls `callPhone` with that fragment's tab
                        // index as the mode, where 0 means a direct call.
                        UserCompanyInfoFragment fragment = UserCompanyInfoFragment.newInstance(position,
                                StringUtil.parseInt(id, 0), memberId, new UserCompanyInfoFragment.PhoneActionCallback() {
                                    @Override
                                    public void onNumberClick(final String phone, final NumberType type, final String name, final int tabIndex) {
                                        requestPermission(19, new String[]{"android.permission.CALL_PHONE"}, new PermissionCallBack() {
                                            @Override
                                            public void permissionResult(String[] permissions, String[] deniedPermissions) {
                                                // The call goes ahead whenever the callback's
                                                // granted permissions array is non-empty.
                                                if (permissions != null && permissions.length > 0) {
                                                    callPhone(phone, type, name, memberId, memberCard.getAvatar(), tabIndex);
                                                }
                                            }
                                        });
                                    }
                                }, singleCompany, memberCard);
                        // When a local contact row exists, the fragment learns its Qz id and
                        // whether the default block shows at least one of the phone, email, org or
                        // department rows.
                        if(contactMember != null) {
                            boolean defaultVisible = defaultInfoLayout.getVisibility() == View.VISIBLE
                                    && (defaultPhoneRow.getVisibility() == View.VISIBLE || defaultEmailRow.getVisibility()
                                    == View.VISIBLE || defaultOrgRow.getVisibility() == View.VISIBLE || defaultDeptRow.getVisibility()
                                    == View.VISIBLE);
                            fragment.setDefaultVisibleAndQz(contactMember.getQzID(), defaultVisible);
                        }
                        return fragment;
                    }
                });
            }
            if (companyList.size() <= 1) {
                tabScrollView.hideTab();
            }
            tabScrollView.setVisibility(View.VISIBLE);
        } else {
            tabScrollView.setVisibility(View.GONE);
        }
    }

    private boolean singleCompany = false;
    /**
     * Grows the tab content area to the tallest height reported so far. With a maximum of 0, a
     * report of 400 sets 400, a later 300 is ignored, and 500 raises it to 500.
     */
    public void updateContentHeight(int tabHeight) {
        if (tabHeight > maxContentHeight) {
            tabScrollView.setContentHeight(tabHeight);
            maxContentHeight = tabHeight;
        }
    }

    /**
     * A single "copy" item with id 0, shown above its anchor.
     */
    private void initCopyMenu() {
        copyMenu = new QuickAction(this);
        copyMenu.addActionItem(new ActionItem(0, getString(R.string.copy), null, false));
        copyMenu.setBackgroundResource(R.drawable.chat_item_copy);
        copyMenu.setAlign(0);
        copyMenu.showTop(true);
        copyMenu.setAnimStyle(5);
    }

    /**
     * Any item click copies `text` to the clipboard through `CopyUtil`. Because the listener is
     * replaced on every call, the text is always that of the row the menu was opened from.
     */
    private void showCopyMenu(View v, final String text) {
        copyMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                CopyUtil.copyMsg(getApplicationContext(), text);
            }
        });
        copyMenu.show(v);
    }

    private void dismissCopyMenu() {
        copyMenu.dismiss();
    }

    /**
     * 长按复制手机、邮箱、公司
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        // Maps each long-pressed row to the matching card field. It returns true even when no card
        // is loaded, so the long press is always consumed.
        @Override
        public boolean onLongClick(View v) {
            if (memberCard == null) {
                return true;
            }
            int viewId = v.getId();
            if (viewId == R.id.rt_phone) {
                showCopyMenu(phoneRow, memberCard.getPhone());
            } else if (viewId == R.id.rt_email) {
                showCopyMenu(emailRow, memberCard.getEmail());
            } else if (viewId == R.id.uir_company) {
                showCopyMenu(companyRow, memberCard.getCompanyName());
            }
            return true;
        }
    };

    /**
     * 点击事件处理
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            int viewId = v.getId();
            int type = 0;
            // The department row opens the department's member list. In group mode it uses the
            // local row's own Qz id, and otherwise it uses the page's `spaceId`.
            if (viewId == R.id.df_dept) {
                Intent intent = new Intent();
                if (fromGroup) {
                    intent.setClass(UserInfoActivity.this, ContactsGroupActivity.class);
                    intent.putExtra("extra_nav_left_type", "nav_left_type_both");
                    intent.putExtra("type", 4);
                    intent.putExtra("extra_dept_name", contactMember.getDeptName());
                    intent.putExtra("model", 0);
                    intent.putExtra("id", StringUtil.parseInt(contactMember.getDeptId(), 0));
                    intent.putExtra("extra_space_id", contactMember.getQzID());
                } else {
                    intent.setClass(UserInfoActivity.this, ContactsGroupMemberActivity.class);
                    intent.putExtra("id", StringUtil.parseInt(contactMember.getDeptId(), 0));
                    intent.putExtra("group_name", contactMember.getDeptName());
                    intent.putExtra("type", 4);
                    intent.putExtra("extra_space_id", spaceId);
                }
                startActivity(intent);

            } else if (viewId == R.id.df_phone) {
                if (contactMember == null || TextUtils.isEmpty(contactMember.getWorkPhone())) {
                    return;
                }
                String name = TextUtils.isEmpty(contactMember.getName())?contactMember.getUserName():contactMember.getName();
                int muid = StringUtil.parseInt(contactMember.getMemberId(),0);
                callPhone(contactMember.getWorkPhone(), NumberType.MOBILE, name, muid, contactMember.getAvatar(),phoneTabIndex);

            } else if (viewId == R.id.df_email) {
                if (contactMember == null || TextUtils.isEmpty(contactMember.getWorkEmail()) || TextUtils.isEmpty(contactMember.getMemberId())) {
                    return;
                }
                ArrayList<String> userDataList = new ArrayList<>();
                try {

                    UserData userData = UserData.newInstance(Integer.valueOf(contactMember.getMemberId()), contactMember.getWorkPhone(), contactMember.getName());
                    userDataList.add(userData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RedirectHelper.sendMemail(UserInfoActivity.this, spaceId, userDataList, false);

            } else if (viewId == R.id.nav_left_bt) {
                //返回键
                finish();

            } else if (viewId == R.id.nav_right_tv) {
                //修改信息按钮(只针对自己可用）
                if (memberCard == null) {
                    return;
                }
                // Request code 1 is the one `onActivityResult` answers by reloading the card.
                RedirectHelper.startUserInfoModifyForResult(UserInfoActivity.this, 1);

            } else if (viewId == R.id.nav_right_bt) {
                // The action sheet is created on first use and then reused.
                if (actionDialog == null) {
                    actionDialog = new ContactActionDialog(UserInfoActivity.this);
                }
                actionDialog.showDialog();

            } else if (viewId == R.id.rt_phone) {
                if (memberCard == null) {
                    return;
                }
                // The card's `duduPowerStatus` is the call mode: 0 dials directly, and any other
                // value opens the choice dialog.
                if(memberCard != null) {
                    type = memberCard.getDuduPowerStatus();
                }
                final int mPosition = type;
                requestPermission(19, new String[]{"android.permission.CALL_PHONE"}, new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] permissions, String[] deniedPermissions) {
                        if (permissions != null && permissions.length > 0) {
                            callPhone(memberCard.getPhone(), NumberType.MOBILE,
                                    memberCard.getName(), memberCard.getMemberId(), memberCard.getAvatar(), mPosition);
                        }
                    }
                });

            } else if (viewId == R.id.rt_email || viewId == R.id.tv_email) {
                // 点击邮箱发起邮件会话
                sendEmail();
            } else if (viewId == R.id.avatar_iv || viewId == R.id.fl_avatar) {
                if (memberCard == null) {
                    return;
                }
                //点击联系人头像启动浏览
                ArrayList<String> contactsAvatarList = new ArrayList<>();
                String avatarId = memberCard.getAvatar();
                contactsAvatarList.add(avatarId);
                // 打开图片浏览界面查看图片
                Intent intent = new Intent(UserInfoActivity.this, ImageBrowserActivity.class);
                intent.putExtra("key_all_model_files_info", contactsAvatarList);
                intent.putExtra("key_current_display_index", 0);
                intent.putExtra("image_browser_model", 273);
                intent.putExtra("extra_type", 4371);
                startActivity(intent);

            } else if (viewId == R.id.lt_msg) {
                if (memberCard == null) {
                    return;
                }
                // 普通IM聊天
                ContactsClickListenerUtil.chatUser(UserInfoActivity.this, memberCard.getMemberId());

            } else if (viewId == R.id.lt_memail) {
                // 点击给“ta”发邮件
                sendEmail();

            } else if (viewId == R.id.iv_friend || viewId == R.id.btn_add_friend) {
                if (memberCard == null) {
                    return;
                }
                // 朋友申请
                FriendData friendData = new FriendData(memberCard.getMemberId(),
                        memberCard.getAvatar(), null, memberCard.getName(),
                        null, false, null);
                Bundle extra = new Bundle();
                extra.putSerializable("extra_frienddata", friendData);
                FriendVerifyActivity.start(UserInfoActivity.this, extra);

            }  else if (viewId == R.id.trust_member) {
                showTrustDialog();
            }
        }
    };

    /**
     * Call mode for the default phone row, set by `onTabSelected`. The default 0 means a direct
     * call.
     */
    private int phoneTabIndex = 0;
    private boolean fromGroup = false;

    /**
     * Built once and reused. OK asks `IMInjectManager` to trust `memberId`, and both buttons close
     * the dialog.
     */
    private void showTrustDialog() {
        if (identifyDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.im_confirm_identification));
            builder.setNegativeButton(android.R.string.cancel,
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            identifyDialog.dismiss();

                        }
                    });
            builder.setPositiveButton(android.R.string.ok,
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            identifyDialog.dismiss();
                            IMInjectManager.getInstance().trustMember(UserInfoActivity.this, memberId);
                        }
                    });
            identifyDialog = builder.create();
        }
        identifyDialog.show();
    }

    /**
     * 发起邮件会话
     */
    private void sendEmail() {
        // Mail is offered only to colleagues or common outer members with a loaded card. Other
        // taps do nothing.
        if (memberCard == null || !(memberCard.isHaveSameCompany() || memberCard.isCommonOuter())) {
            return;
        }
        ArrayList<String> userDataList = new ArrayList<>();
        try {
            UserData userData = UserData.newInstance(memberCard.getMemberId(), memberCard.getPhone(), memberCard.getName());
            userDataList.add(userData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RedirectHelper.sendMemail(UserInfoActivity.this, spaceId, userDataList, false);
    }

    /**
     * With mode 0 it dials at once. Any other mode opens a sheet offering a dudu call, a normal
     * call and cancel. The `memberId` parameter shadows the field and is what the dudu call
     * receives.
     */
    public void callPhone(final String phone, final NumberType numberType, final String name, final int memberId, final String avatar, int type) {
        if (type == 0) {
            // 拨打普通电话
            if (numberType == NumberType.MOBILE) {
                ContactsClickListenerUtil.callUser(UserInfoActivity.this, name, phone);
            } else {
                ContactsClickListenerUtil.callUser(UserInfoActivity.this, name,
                        DuduInjectManager.getInstance().transformSystemNum(phone));
            }
            return;
        }
        final AntiFastClickListener listener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.tv_dudu_phone) {
                    // 检查dudu授权并且跳转到H5播打电话界面
                    DuduInjectManager.getInstance().checkDuDuAuthAndJumpH5(UserInfoActivity.this, phone, name, avatar, memberId);
                    dismissPhoneDialog();
                } else if (viewId == R.id.tv_common_phone) {
                    // 拨打普通电话
                    if (numberType == NumberType.MOBILE) {
                        ContactsClickListenerUtil.callUser(UserInfoActivity.this, name, phone);
                    } else {
                        ContactsClickListenerUtil.callUser(UserInfoActivity.this, name,
                                DuduInjectManager.getInstance().transformSystemNum(phone));
                    }
                    dismissPhoneDialog();
                } else if (viewId == R.id.tv_phone_cancel) {
                    // 取消按钮
                    dismissPhoneDialog();
                }
            }
        };
        // A new sheet is created on each call. The field keeps only the latest one, which
        // `dismissPhoneDialog` and `onDestroy` close.
        phoneDialog = new PhoneDialogAdapter(this, listener);
        phoneDialog.showDialog();
    }

    private DialogAdapter phoneDialog;
    private void dismissPhoneDialog() {
        if (phoneDialog != null) {
            phoneDialog.dismissDialog();
        }
    }

    // 切换特别关注
    private void toggleSpecialFocus() {
        if (memberCard == null) {
            return;
        }
        UserInfoApiManager.toggleSpcacialFocus(memberId, new RequestCallback() {
            @Override
            public void onStart() {
            }
            @Override
            public void onResult(int status, Object resObj) {
                handleResult(status, (Jmodel) resObj);
            }
            public void handleResult(int status, Jmodel responseResult) {
                if(!ResponseHelper.checkStatusCode(UserInfoActivity.this, status, true)){
                    return;
                }
                if (responseResult != null) {
                    if ("0".equals(responseResult.getError_code())) {
                        Map<String, Object> data = (Map<String, Object>)responseResult.getData();
                        boolean value = (boolean) data.get("isEspecialFollow");
                        memberCard.setEspecialFollow(value);
                        if (actionDialog != null) {
                            // 刷新显示
                            setSpecialFocusText(actionDialog.specialFocusText);
                        }
                        EventBus.getDefault().post(new SpecialFollowEvent(2));
                    }
                    HttpResultUtil.showErrorByTipLevel(context, responseResult);
                }
            }
        });
    }

    private ContactActionDialog actionDialog = null;

    /**
     * Always makes the label visible, which is why `getContentView` hides it again afterwards for
     * non-friend non-colleagues.
     */
    private void setSpecialFocusText(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        // 确保名片不为空，避免空指针
        if (memberCard != null && memberCard.isEspecialFollow()) {
            textView.setText(R.string.cancle_special_focus);
        } else {
            textView.setText(R.string.set_special_focus);
        }
    }

    /**
     * Bottom action sheet of the "..." button, full width and content height. It reuses the
     * phone-dialog layout: `tv_dudu_phone` means remove friend and `tv_common_phone` means save to
     * contacts.
     */
    public class ContactActionDialog extends DialogAdapter {

        public ContactActionDialog(Context context) {
            super(context);
        }

        private View.OnClickListener clickListener;

        TextView specialFocusText;
        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            clickListener = new AntiFastClickListener() {
                @Override
                protected void onValidClick(View view) {
                    // 注意每个都需要dismiss
                    dismissDialog();
                    int viewId = view.getId();
                    if (viewId == R.id.tv_dudu_phone) {
                        // 解除朋友关系
                        DialogUtil.showCustomDialog(getContext(), getString(R.string.alert), getString(R.string.relieve_friend_alert)
                                , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the member from the IM roster. The result toasts are
                                // posted to the main handler, and success also posts
                                // `CloseContactsInviteEvent`.
                                YYIMRosterManager.getInstance().removeRoster(String.valueOf(memberId), new YYIMCallBack() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showShortToast(getContext(),R.string.relieve_friend_success);
                                            }
                                        });
                                        EventBus.getDefault().post(new CloseContactsInviteEvent());
                                    }

                                    @Override
                                    public void onError(int errorCode, final String errorMessage) {
                                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showShortToast(getContext(),getString(R.string.relieve_friend_failed) + errorMessage);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {
                                    }
                                });
                            }
                        }, true);

                    } else if (viewId == R.id.tv_common_phone) {
                        // 获取到权限后保存到手机联系人
                        requestPermission(23, "android.permission.WRITE_CONTACTS", new PermissionCallBack() {
                            @Override
                            public void permissionResult(String[] permissions, String[] deniedPermissions) {
                                if (permissions != null && permissions.length > 0) {
                                    saveToContacts();
                                }
                            }
                        });
                    } else if (viewId == R.id.tv_phone_cancel) {
                        // 取消按钮
                    } else if (viewId == R.id.tv_share) {
                        // 分享名片
                        share();
                    } else if (viewId == R.id.tv_special_focus) {
                        // 是否特别关注
                        toggleSpecialFocus();
                    } else if(viewId == R.id.tv_complaint) {
                        // 举报
                        report();
                    }
                }

            };
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_phone, null);
            // 解除朋友
            TextView duduPhoneView = ((TextView)view.findViewById(R.id.tv_dudu_phone));
            // 保存到手机联系人
            TextView commonPhoneView = ((TextView)view.findViewById(R.id.tv_common_phone));
            // 分享名片
            TextView shareView = ((TextView)view.findViewById(R.id.tv_share));
            //举报
            TextView complaintView = ((TextView)view.findViewById(R.id.tv_complaint));
            // 是否特别关注
            specialFocusText = (TextView) view.findViewById(R.id.tv_special_focus);
            // "Remove friend" appears only for friends.
            if (memberCard != null && memberCard.isIsFriend()) {
                duduPhoneView.setText(R.string.relieve_friend);
                duduPhoneView.setVisibility(View.VISIBLE);
            } else {
                duduPhoneView.setVisibility(View.GONE);
            }
            // 刷新显示特别关注开关的显示文案
            setSpecialFocusText(specialFocusText);
            commonPhoneView.setText(R.string.save_to_contact);
            shareView.setVisibility(View.VISIBLE);
            complaintView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_dudu_phone).setOnClickListener(clickListener);
            view.findViewById(R.id.tv_common_phone).setOnClickListener(clickListener);
            view.findViewById(R.id.tv_phone_cancel).setOnClickListener(clickListener);
            view.findViewById(R.id.tv_special_focus).setOnClickListener(clickListener);
            shareView.setOnClickListener(clickListener);
            complaintView.setOnClickListener(clickListener);
            // For someone who is neither friend nor colleague, only report and cancel stay
            // visible. This must follow `setSpecialFocusText`, which always shows its label.
            if (memberCard != null && !memberCard.isIsFriend() && !memberCard.isHaveSameCompany()) {
                duduPhoneView.setVisibility(View.GONE);
                commonPhoneView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
                specialFocusText.setVisibility(View.GONE);
                //保留举报（这里是针对非朋友和同事的情况下）
            }
            return view;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        @Override
        public int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        public int getHeight() {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }
    }


    // 分享名片
    private void share() {
        if (memberCard == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("SHARE_MARK", 10);
        bundle.putString("extra_from_id", String.valueOf(memberId));
        bundle.putString("extra_from_name", memberCard.getName());
        bundle.putString("EXTRA_IMG", memberCard.getAvatar());
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SHARE_ESN, UserInfoActivity.this,
                bundle, new IJumpCallBack() {
                    @Override
                    public void onJump(Intent intent) {
                        startActivity(intent);
                    }
                });
    }

    // 保存到手机通讯录
    private void saveToContacts() {
        if (memberCard == null) {
            return;
        }
        Fragment fragment = tabScrollView.getCurrentFragment();
        String companyName = null;
        String workPhoneStr = null;
        String workTelStr = null;
        String workEmailStr = null;
        if (fragment != null && fragment instanceof UserCompanyInfoFragment) {
            UserCompanyInfoFragment cfragment = (UserCompanyInfoFragment) fragment;
            MemberInfoInQzRespBean memberInfo = cfragment.getMemberInfo();
            if (memberInfo != null) {
                List<MemberInfoInQzRespBean.MultiDeptInfoBean> multiDeptInfo = memberInfo.getMultiDeptInfo();
                if (multiDeptInfo != null && multiDeptInfo.size() > 0) {
                    for (MemberInfoInQzRespBean.MultiDeptInfoBean info : multiDeptInfo) {
                        if (info != null && info.isMain()) {
                            companyName = info.getCompanyName();
                            break;
                        }
                    }
                }
                MemberInfoInQzRespBean.QzBaseInfoBean qzBaseInfo = memberInfo.getQzBaseInfo();
                if(qzBaseInfo != null){
                    if (!StringUtil.equals(memberCard.getPhone(), qzBaseInfo.getWorkMobile())) {
                        workPhoneStr = qzBaseInfo.getWorkMobile();
                    }
                    if (!StringUtil.equals(memberCard.getPhone(), qzBaseInfo.getWorkTelphone()) &&
                            !StringUtil.equals(qzBaseInfo.getWorkMobile(), qzBaseInfo.getWorkTelphone())) {
                        workTelStr = qzBaseInfo.getWorkTelphone();
                    }
                    if (!StringUtil.equals(memberCard.getEmail(), qzBaseInfo.getWorkEmail())) {
                        workEmailStr = qzBaseInfo.getWorkEmail();
                    }
                }
            }
        }
        // Each list holds exactly one entry, which may be null when the tab supplied nothing
        // different.
        ContactUser contactUser = new ContactUser();
        List<String> mobiles = new ArrayList<>();
        mobiles.add(memberCard.getPhone());
        List<String> workPhones = new ArrayList<>();
        workPhones.add(workPhoneStr);
        List<String> workTels = new ArrayList<>();
        workTels.add(workTelStr);
        List<String> homeEmails = new ArrayList<>();
        homeEmails.add(memberCard.getEmail());
        List<String> workEmails = new ArrayList<>();
        workEmails.add(workEmailStr);
        contactUser.setMobiles(mobiles)
                .setWorkPhones(workPhones)
                .setWorkTels(workTels)
                .setName(memberCard.getName())
                .setCompany((TextUtils.isEmpty(companyName))?memberCard.getCompanyName():companyName)
                .setHomeEmails(homeEmails)
                .setWorkEmails(workEmails);
        ContactHelper.insertContact(UserInfoActivity.this, contactUser);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Non-OK results are ignored. Request code 1, from the modify screen, reloads the card so that
     * edits appear.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK) {
            return;
        }
        if(requestCode == 1) {
            loadMemberCard();
        } else if(requestCode == 5) {
            if (memberCard == null) {
                return;
            }
        }
    }

    /**
     * Closes any open sheets and unregisters from EventBus before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (actionDialog != null) {
            actionDialog.dismissDialog();
        }
        dismissPhoneDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * From API 23 on, the bar is transparent with dark icons. From KitKat up to API 23 it is
     * colored, with 60 passed to `setColor`. Below KitKat it is left alone.
     */
    @Override
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 版本号大于 6.0 时，才需设置
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.transparent));
            StatusBarUtil.setDarkMode(this,true);
        } else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            // 4.4 - 6.0之前 可设置 -状态栏色值
            StatusBarUtil.setColor(this,getResources().getColor(R.color.color_ec514c),60);
        }
    }

    /**
     * Estimates the header width as the character count times the text size in pixels, against the
     * screen width minus 100dp. At 3x scale on a 1080 px screen, a 10-character name (540) plus an
     * 8-character status (264) gives 804, which exceeds 780, so the name is capped at 4 ems. The
     * else branch changes nothing, so a cap once set is never removed.
     */
    public void setStatusText(String name, String status) {
        int nameTextSize = DensityUtils.sp2px(this, 18.f);
        int statusTextSize = DensityUtils.sp2px(this, 11.f);
        int width = DensityUtils.getScreenWidth(this);
        int usefulWidth = width - DensityUtils.dipTopx(this, 100.f);
        int nameLen = 0;
        int statusLen = 0;
        if (!TextUtils.isEmpty(name)) {
            nameLen = name.length();
        }
        if(!TextUtils.isEmpty(status)) {
            statusLen = status.length();
        }
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(status) &&
                (nameLen * nameTextSize + statusLen * statusTextSize)  > usefulWidth) {
            // 名字+工作状态 大于一定长度，名字作缩减
            nameText.setMaxEms(4);
        } else {
            // 不作限制
        }
    }


    // 进入举报与投诉页面
    private void report() {
        if (memberCard == null) {
            ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.contacts_no_contacts_info);
            return;
        }
        String memberIdStr = String.valueOf(memberCard.getMemberId());
        String userNameStr = memberCard.getName();
        String mobileStr = memberCard.getPhone();
        Map<String, String> parms = new HashMap();
        parms.put("userName", userNameStr);
        parms.put("userId", memberIdStr);
        parms.put("mobile", mobileStr);
        parms.put("source", "contact");

        String reportUrl = UrlConsts.getReportUrl(parms);
        RedirectHelper.startWebBrowser(context, reportUrl, false);
    }

}
