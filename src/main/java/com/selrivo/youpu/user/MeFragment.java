/*
 * Runs the "me" screen of the app: a header with the signed-in user's avatar, name, company and
 * duty, and work status, plus counters for speeches, favorites, drafts and schedules, and rows
 * that open other activities or web pages. fetchMyInfo requests the profile, stores it in myInfo
 * and posts updateProfileViews to the main thread, which fills the header and then recounts drafts
 * on a pool thread. loadAuthorizeInfo fetches authorization data; applyAuthorizeInfo then decides
 * whether the honor, gold bean and equity rows appear, and fetchCodeAndOpen gets a one-time code
 * before any of those pages or the honor count is loaded. The same load sequence runs when the
 * view is created and when the circle changes. Activity results and EventBus events trigger
 * partial reloads, and the inflated view is kept in rootView and reused.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.LoginActivity;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.AppHttpManager;
import com.selrivo.youpu.app.schedule.NewScheduleActivity;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.calendar.ScheduleSyncPrefs;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.fav.FavoriteActivity;
import com.selrivo.youpu.feed.FeedActivity;
import com.selrivo.youpu.tranportlist.TransportListActivity;
import com.selrivo.youpu.user.adapter.QrCodeDialog;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.view.SettingInfoRow;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.QzModule;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.events.FavoriteUpdateEvent;
import com.galnovex.chaoke.base.esn.events.LogOutEvent;
import com.galnovex.chaoke.base.esn.events.ScheduleChangeEvent;
import com.galnovex.chaoke.base.esn.events.UserIndicatorEvent;
import com.galnovex.chaoke.base.esn.events.UserInfoChangeEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.FingerprintHelper;
import com.galnovex.chaoke.base.esn.manager.HonorManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.AvatarPlusImgCache;
import com.galnovex.chaoke.base.esn.util.CalenderUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.TabbarUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.TopZoomScrollView;
import com.galnovex.chaoke.base.esn.vo.AppAuthorizeData;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.serialize.MyInfo;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.chaoke.skinchange.bean.SkinColor;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.entity.avatar.IUser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements QzModule.QzChange so that updateQz reloads everything when the circle changes, and
 * MAsyncTask.OnTaskListener so that onPostExecute receives the reply to the work-status edit sent
 * from onActivityResult.
 */
public class MeFragment extends BaseStatFragment implements QzModule.QzChange, MAsyncTask.OnTaskListener {

    private ImageView avatarIv;

    private ImageView avatarMask;

    private ImageView backIv;
    private TextView nameTv;
    private TextView positionTv;
    private TextView contactsTv;

    private View rootView;

    private View honorLayout;

    private TextView favoritesNumTv;
    private TextView speechCountTv;
    private TextView scheduleCountTv;
    private TextView workStatusTv;
    private ImageView nameCardIv;

    private TextView honorNumTv;
    private TextView unitTv;

    private IProgressDialog progressDialog;

    /**
     * Per-user flag key formed from the user id read once, when the fragment instance is
     * constructed. It records whether the welfare row was ever tapped and drives welfareTipTv's
     * visibility.
     */
    private String welfareClickKey = "sp_has_click_welfare" + UserInfoManager.getInstance().getMuserId();

    private TextView welfareTipTv;
    /**
     * Latest profile from fetchMyInfo; null until the first successful reply, and every view
     * update reads it at call time.
     */
    private MyInfo myInfo;

    /**
     * Set by applyAuthorizeInfo. The open* methods read its URLs and openAppInfo reads its api
     * user and circle list.
     */
    private AppAuthorizeData.AppAuthorizeInfo authorizeInfo;

    /**
     * Value 2 has two roles: the request code for DraftActivity, and the action passed to
     * fetchCodeAndOpen by the honor row, which opens the user detail page.
     */
    private final int REQUEST_CODE_DRAFT = 2;

    /**
     * Result for the settings screen; any non-cancelled result is handled as a logout in
     * onActivityResult.
     */
    private final int REQUEST_CODE_SETTING = 4;

    private final int REQUEST_CODE_USER_INFO = 5;

    private final int REQUEST_CODE_SCHEDULE = 6;

    /**
     * Result from UserWorkStatusActvity; its "data" extra carries the chosen status to be saved.
     */
    private final int REQUEST_CODE_WORK_STATUS = 7;

    private SettingInfoRow settingRow;

    private INavBar navBarHost;

    private MainActivity mainActivity;

    private TextView draftCountTv;

    /**
     * Action for fetchCodeAndOpen that loads the honor number into honorNumTv instead of opening a
     * page.
     */
    private final int ACTION_APP_INFO = 1;

    private RelativeLayout hideNavLayout;

    private NavBar navBar;

    private LinearLayout headBg;

    private ImageView topBgIv;

    private LinearLayout bottomLayout;

    private SettingInfoRow helperCenterRow;

    private SettingInfoRow discoveryRow;

    public MeFragment() {
    }

    /**
     * Caches the host activity under each interface it implements. A field stays null when the
     * host lacks that interface, and onPause checks for that before use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IProgressDialog) {
            progressDialog = (IProgressDialog) activity;
        }
        if (activity instanceof INavBar) {
            navBarHost = (INavBar) activity;
        }
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Takes down the progress dialog that the honor row opens, so it does not stay up if the
        // fragment pauses before the code request answers.
        if (progressDialog != null) {
            progressDialog.dismissProgressDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs when the tab switches back to this fragment. It hides the host's shared nav bar because
     * this screen draws its own navBar, and it clears any tint left on that bar's left button.
     * navBar is bound in onCreateView, so this path expects the view to have been created.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (navBarHost != null && navBarHost.getNavBar() != null) {
                navBarHost.getNavBar().setVisibility(View.GONE);
            }
            navBar.getLeftBt().setColorFilter(null);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadUserInfo() {
        fetchMyInfo();
    }

    /**
     * Repeats the load sequence that ends onCreateView. updateProfileViews renders the old myInfo
     * at once, and fetchMyInfo renders again when its reply arrives.
     */
    @Override
    public void updateQz() {
        loadUserInfo();
        updateProfileViews();
        loadAuthorizeInfo();
        loadScheduleCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates only once; later calls reuse the same tree, so state already set on it (texts,
        // visibility) survives view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, container, false);
        }
        // Detaches the reused view from its previous container, because a view that still has a
        // parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        DarkModeUtil.setBackgroundColor(rootView.findViewById(R.id.root), R.color.color_EEE, R.color.color_111111);
        headBg = (LinearLayout) rootView.findViewById(R.id.head_bg);

        topBgIv = (ImageView) rootView.findViewById(R.id.iv_top_bg);
        RelativeLayout rlTopBg = (RelativeLayout) rootView.findViewById(R.id.rl_top_bg);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_bottom);

        // The screen width computed here is used only for the log line below.
        WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        float width = Util.getMWidth(wm.getDefaultDisplay());
        MLog.i("UserFragment", "高h=" + (float) (width / 2.2) + "top" + (float) (width / 2.6));
        TopZoomScrollView scollView = (TopZoomScrollView) rootView.findViewById(R.id.scroll_view);
        // Sets up the scroll view to zoom the top background block (rlTopBg) when the content is
        // pulled down, with factors 1.5 and 0.6, and starts at the top.
        scollView.setmScaleTimes(1.5f);
        scollView.setmScaleRatio(0.6f);
        scollView.setZoomView(rlTopBg);
        scollView.smoothScrollTo(0, 0);
        navBar = (NavBar) rootView.findViewById(R.id.nav_bar);
        // Nav bar clicks go to the shared clickListener; its nav_left_bt branch forwards the tap
        // to the host's nav bar.
        navBar.setOnClickListener(clickListener);
        navBar.setDividerVisibility(View.GONE);
        rootView.findViewById(R.id.rl_my_name_card).setOnClickListener(clickListener);
        rootView.findViewById(R.id.info_rl).setOnClickListener(clickListener);
        avatarIv = (ImageView) rootView.findViewById(R.id.avatar_iv);
        avatarMask = (ImageView) rootView.findViewById(R.id.avatar_mask);
        avatarIv.setOnClickListener(clickListener);
        nameTv = (TextView) rootView.findViewById(R.id.name_tv);
        contactsTv = (TextView) rootView.findViewById(R.id.contacts_tv);
        contactsTv.setOnClickListener(clickListener);
        backIv = (ImageView) rootView.findViewById(R.id.back_iv);
        backIv.setOnClickListener(clickListener);
        positionTv = (TextView) rootView.findViewById(R.id.tv_position);
        rootView.findViewById(R.id.ll_speech).setOnClickListener(clickListener);
        rootView.findViewById(R.id.photo_album_rl).setOnClickListener(clickListener);
        rootView.findViewById(R.id.topic_rl).setOnClickListener(clickListener);

        honorLayout = rootView.findViewById(R.id.ll_honor);
        honorLayout.setOnClickListener(clickListener);

        favoritesNumTv = (TextView) rootView.findViewById(R.id.favorites_num_tv);
        honorNumTv = (TextView) rootView.findViewById(R.id.tv_honor_num);
        unitTv = (TextView) rootView.findViewById(R.id.tv_unit);

        rootView.findViewById(R.id.ll_favorites).setOnClickListener(clickListener);
        rootView.findViewById(R.id.draft_rl).setOnClickListener(clickListener);
        rootView.findViewById(R.id.transport_rl).setOnClickListener(clickListener);
        draftCountTv = (TextView) rootView.findViewById(R.id.tv_draft_count);
        rootView.findViewById(R.id.myquiz_rl).setOnClickListener(clickListener);
        rootView.findViewById(R.id.my_invite).setOnClickListener(clickListener);

        rootView.findViewById(R.id.rl_welfare).setOnClickListener(clickListener);

        rootView.findViewById(R.id.online_service_rl).setOnClickListener(clickListener);

        helperCenterRow = (SettingInfoRow) rootView.findViewById(R.id.helper_center);
        helperCenterRow.setOnClickListener(clickListener);
        discoveryRow = (SettingInfoRow) rootView.findViewById(R.id.discovery);
        discoveryRow.setOnClickListener(clickListener);

        welfareTipTv = (TextView) rootView.findViewById(R.id.tv_get_welfare);
        speechCountTv = (TextView) rootView.findViewById(R.id.tv_speech_count);
        settingRow = (SettingInfoRow) rootView.findViewById(R.id.setting);
        settingRow.setOnClickListener(clickListener);

        // The "new" badge on the settings row appears only while FingerprintHelper asks for it and
        // the per-user "<userId>_click_setting" flag is still false. Tapping the setting row saves
        // that flag as true.
        if (FingerprintHelper.shouldShowNewFeature()) {
            boolean clickSetting = SharedPreferencesUtil
                    .getBoolean(ESNBaseApplication.getContext(),
                            UserInfoManager.getInstance().getMuserId() + "_click_setting",
                            false);
            settingRow.setNewFeatureShow(!clickSetting);
        } else {
            settingRow.setNewFeatureShow(false);
        }

        rootView.findViewById(R.id.ll_schedule).setOnClickListener(clickListener);
        scheduleCountTv = (TextView) rootView.findViewById(R.id.tv_schedule_count);
        hideNavLayout = (RelativeLayout) rootView.findViewById(R.id.hide_nav);
        // The welfare tip is hidden for good once the welfare row has been tapped, because that
        // click stores true under welfareClickKey.
        boolean b = SharedPreferencesUtil.getBoolean(getActivity(), welfareClickKey, false);
        if (b) {
            welfareTipTv.setVisibility(View.GONE);
        } else {
            welfareTipTv.setVisibility(View.VISIBLE);
        }
        workStatusTv = (TextView) rootView.findViewById(R.id.tv_work_status);
        workStatusTv.setOnClickListener(clickListener);
        nameCardIv = (ImageView) rootView.findViewById(R.id.iv_my_name_card);
        // avatarManager must exist before updateProfileViews can load the avatar. Rebuilding it on
        // every onCreateView ties it to the current activity.
        buildAvatar();
        // fetchMyInfo is asynchronous. On first creation myInfo is still null, so the
        // updateProfileViews call below leaves the header untouched until the reply is posted.
        loadUserInfo();
        updateProfileViews();
        loadAuthorizeInfo();
        loadScheduleCount();
        // Guarded against a second registration, since onCreateView can run again while
        // onDestroyView unregisters each time.
        registerEventBus();
        // The help center, discovery row and bottom block are shown only when the UI language is
        // simplified Chinese.
        if (MultiLanguageUtil.getInstance().languageIsZHCN()) {
            helperCenterRow.setVisibility(View.VISIBLE);
            discoveryRow.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            helperCenterRow.setVisibility(View.GONE);
            discoveryRow.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        // The contacts shortcut is never shown when a contacts tab already exists. Otherwise it
        // follows a preference that defaults to hidden.
        if (TabbarUtil.isContactsTabExist()) {
            contactsTv.setVisibility(View.GONE);
        } else {

            if (SharedPreferencesUtil.getBoolean(getContext(), ESNConstants.PrefsConfig.PREFS_KEY_ME_CONTACTSHOW, false)) {
                contactsTv.setVisibility(View.VISIBLE);
            } else {
                contactsTv.setVisibility(View.GONE);
            }
        }

        // The back button appears only when "me" is not a tab, so the screen can be left when it
        // was opened as a standalone page.
        if (TabbarUtil.isMeTabExist()) {
            backIv.setVisibility(View.GONE);
        } else {
            backIv.setVisibility(View.VISIBLE);
        }

        // On API 23 and above, the top margin of hideNavLayout is set to the status bar height so
        // that the layout starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hideNavLayout.getLayoutParams();
            params.setMargins(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
            hideNavLayout.setLayoutParams(params);
        }

        return rootView;
    }

    private AvatarManager avatarManager;

    /**
     * The avatar loader uses the default user icon as a fallback, with its radius taken from the
     * menu_avatar_width dimension.
     */
    private void buildAvatar() {
        AvatarBuild avatarBuild = new AvatarBuild(getActivity());
        avatarBuild.setDefaultUserIcon()
                .setAvatarRadius((int) getResources().getDimension(R.dimen.menu_avatar_width));
        avatarManager = avatarBuild.build();
    }

    /**
     * The name-card icon is always tinted with the current skin's main color. The rest runs only
     * when the fragment is attached, myInfo is loaded, the avatar views are bound and the name is
     * non-empty; otherwise the previous texts stay.
     */
    private void updateProfileViews() {
        if (nameCardIv != null) {
            SkinManager.getInstance().applyTextColorToView(nameCardIv, SkinColor.MAIN_COLOR);
        }
        if (getActivity() != null && myInfo != null && avatarIv != null && avatarMask != null && !TextUtils
                .isEmpty(myInfo.getName())) {
            // The anonymous IUser reads the myInfo field each time it is called, so it reports
            // whatever profile is current when the avatar manager queries it.
            avatarManager.loadAvatarOnRoute(new IUser() {
                @Override
                public String getName() {
                    return myInfo.getName();
                }

                @Override
                public String getId() {
                    return String.valueOf(myInfo.getMemberId());
                }

                @Override
                public String getIcon() {
                    return myInfo.getAvatar();
                }
            }, AvatarType.user, avatarIv);

            // When AvatarPlusImgCache holds an overlay image URL for this member id, the mask is
            // shown and headBg is pulled up by 120dp. Otherwise the mask is hidden and the pull is
            // 104dp. For example, at a density of 3, 120dp gives a top margin of -360px.
            if (!TextUtils
                    .isEmpty(AvatarPlusImgCache.getInstance().getImgUrl(String.valueOf(myInfo.getMemberId())))) {
                String imgUrl = AvatarPlusImgCache.getInstance().getImgUrl(String.valueOf(myInfo.getMemberId()));
                avatarMask.setVisibility(View.VISIBLE);
                ImageLoaderUtil.setProfilePhotoImageByUrl(imgUrl, avatarMask, 0, 0, null);
                RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) headBg.getLayoutParams();
                headLayoutParams.topMargin = -(int) DensityUtils.dipTopx(getContext(), 120);
                headBg.setLayoutParams(headLayoutParams);

            } else {
                avatarMask.setVisibility(View.GONE);
                RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) headBg.getLayoutParams();
                headLayoutParams.topMargin = -(int) DensityUtils.dipTopx(getContext(), 104);
                headBg.setLayoutParams(headLayoutParams);
            }

            nameTv.setText(myInfo.getName());
            String company = myInfo.getCompanyInfo();
            String job = myInfo.getDuty();
            // With both parts present the text is "company  job", joined by two spaces, so "Dept
            // A" and "Engineer" give "Dept A  Engineer". With one part present, that part is shown
            // alone. With both empty, job is passed through as-is.
            if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(job)) {
                positionTv.setText(company + "  " + job);
            } else {
                positionTv.setText(TextUtils.isEmpty(company) ? job : company);
            }
            speechCountTv.setText(String.valueOf(myInfo.getSpeechCount()));
            favoritesNumTv.setText(String.valueOf(myInfo.getCollectCount()));
            // The work-status field stays visible in both cases. An empty status shows the
            // add_work_status prompt in grey (color_888888); a set status uses color_55_alpha_80.
            if (!StringUtil.isEmptyOrNull(myInfo.getWorkStatus())) {
                workStatusTv.setVisibility(View.VISIBLE);
                workStatusTv.setText(myInfo.getWorkStatus());
                workStatusTv.setTextColor(
                        ESNBaseApplication.getContext().getResources().getColor(R.color.color_55_alpha_80));

            } else {
                workStatusTv.setVisibility(View.VISIBLE);
                workStatusTv.setText(getResources().getString(R.string.add_work_status));
                workStatusTv.setTextColor(
                        ESNBaseApplication.getContext().getResources().getColor(R.color.color_888888));
            }
            // Drafts are recounted only on this full render, that is, when a profile with a name
            // is available.
            refreshDraftCount();
        }
    }

    /**
     * Counts drafts on a pool thread, then posts the result to the main handler so the badge is
     * changed only on the UI thread. A count of 0 hides the badge; 3 shows "3".
     */
    private void refreshDraftCount() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int draftCount = getDraftCount();
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (draftCount == 0) {
                            draftCountTv.setVisibility(View.GONE);
                        } else {
                            draftCountTv.setVisibility(View.VISIBLE);
                            draftCountTv.setText(String.valueOf(draftCount));
                        }
                    }
                });

            }
        });
    }

    /**
     * Requests authorization data for the HONOR_COIN type. If the status or response check fails,
     * the callback returns early and authorizeInfo and the rows keep their previous state.
     */
    private void loadAuthorizeInfo() {
        HonorManager
                .getAppAuthorizeInfo(YouPuApplication.getContext(), ESNConstants.HONOR_COIN, false,
                        new ResultCallback<AppAuthorizeData>() {

                            @Override
                            public void onResult(int code, AppAuthorizeData result) {
                                if (!ResponseHelper
                                        .checkStatusAndResponse(YouPuApplication.getContext(), code, result, true)) {
                                    return;
                                }
                                authorizeInfo = result.getData();
                                applyAuthorizeInfo(authorizeInfo);
                            }
                        });
    }

    /**
     * hasQz is true only when the info is non-null and its circle list has at least one entry, so
     * the else branch reaches getUnit only on a non-null object. When the language is not
     * simplified Chinese, or there is no circle list, all three reward rows are hidden. Otherwise
     * they are shown, their listeners are attached, and the honor count is requested via
     * ACTION_APP_INFO.
     */
    private void applyAuthorizeInfo(AppAuthorizeData.AppAuthorizeInfo authorizeInfo) {
        this.authorizeInfo = authorizeInfo;
        boolean hasQz = authorizeInfo == null || authorizeInfo.getPower_qz_list() == null || authorizeInfo
                .getPower_qz_list().length <= 0 ? false : true;
        if (!MultiLanguageUtil.getInstance().languageIsZHCN() || !hasQz) {
            honorLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.gold_bean_rl).setVisibility(View.GONE);
            rootView.findViewById(R.id.equity_rl).setVisibility(View.GONE);
        } else {
            honorLayout.setVisibility(View.VISIBLE);
            unitTv.setText(authorizeInfo.getUnit());
            fetchCodeAndOpen(ACTION_APP_INFO);
            rootView.findViewById(R.id.gold_bean_rl).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.gold_bean_rl).setOnClickListener(clickListener);
            rootView.findViewById(R.id.equity_rl).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.equity_rl).setOnClickListener(clickListener);
        }
    }

    /**
     * Requests a one-time code and routes it by action: 1 (ACTION_APP_INFO) to openAppInfo, 2
     * (REQUEST_CODE_DRAFT) to openUserDetail, 3 to openAccountDetail and 4 to openExchangeCenter;
     * any other value does nothing.
     */
    private void fetchCodeAndOpen(final int action) {
        UserInfoApiManager.getCode(new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, Object result) {
                // Closes the spinner that the honor row shows, on every reply, before any checks.
                progressDialog.dismissProgressDialog();
                if (ResponseHelper.checkStatusCode(MeFragment.this.getContext(), code, true) && result != null) {
                    Jmodel<Map<String, String>> jmodel = (Jmodel<Map<String, String>>) result;
                    // The code is used only when error_code is "0" and data is present. The lines
                    // below read the "code" entry, which may itself be null.
                    if ("0".equals(jmodel.getError_code()) && jmodel.getData() != null) {
                        String keyCode = jmodel.getData().get("code");
                        switch (action) {
                        case ACTION_APP_INFO:
                            openAppInfo(keyCode);
                            break;
                        case REQUEST_CODE_DRAFT:
                            openUserDetail(keyCode);
                            break;
                        case 3:
                            openAccountDetail(keyCode);
                            break;
                        case 4:
                            openExchangeCenter(keyCode);
                            break;
                        default:
                            break;
                        }
                    }
                    // Runs for every non-null reply that passed the status check, successful or
                    // not, and shows any message according to its tip level.
                    HttpResultUtil.showErrorByTipLevel(YouPuApplication.getContext(), jmodel);
                }
            }
        });
    }

    /**
     * Sends the api user, the circle list rendered by Arrays.toString (two entries become "[a,
     * b]"; a null list becomes ""), the user id as a string and the fresh code.
     */
    private void openAppInfo(String keyCode) {
        UserInfoApiManager
                .getAppInfo(authorizeInfo.getApi_user(), authorizeInfo.getPower_qz_list() != null ? Arrays
                                    .toString(authorizeInfo.getPower_qz_list()) : "",
                        String.valueOf(UserInfoManager.getInstance().getMuserId()), keyCode,
                        new RequestCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(int code, Object result) {
                                if (ResponseHelper.checkStatusCode(MeFragment.this.getContext(), code, true)
                                        && result != null) {
                                    String info = (String) result;
                                    try {
                                        JSONObject object = new JSONObject(info);
                                        String jdata = object.optString("data");
                                        // optInt returns 0 when "code" is missing, so a reply
                                        // without "code" is also treated as success and its "data"
                                        // string becomes the honor count. A reply that is not
                                        // valid JSON only prints a stack trace and leaves the
                                        // count as it was.
                                        if (object.optInt("code") == 0) {
                                            honorNumTv.setText(jdata);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
    }

    /**
     * Does nothing when authorizeInfo has no user-detail URL. Otherwise it appends
     * "?uid=<userId>&code=<code>&qzId=<circleId>": a base X with user 12, code ab and circle 7
     * becomes "X?uid=12&code=ab&qzId=7". Because "?" is always added, the base URL must not
     * already contain a query.
     */
    private void openUserDetail(String code) {
        String userManagementUrl = this.authorizeInfo.getUser_detail();
        if (TextUtils.isEmpty(userManagementUrl)) {
            return;
        }
        StringBuilder builder = new StringBuilder(userManagementUrl);
        builder.append("?").append("uid").append("=")
                .append(UserInfoManager.getInstance().getMuserId())
                .append("&").append("code").append("=").append(code)
                .append("&").append("qzId").append("=").append(UserInfoManager.getInstance().getQzId());
        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
        // SINGLE_TOP avoids stacking a second browser page when one is already at the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", builder.toString());
        startActivity(intent);
    }

    /**
     * Builds the same uid/code/qzId query onto the account-detail URL. It starts the browser only
     * while the fragment is still attached, because the code reply can arrive after detach.
     */
    private void openAccountDetail(String code) {
        String accountManageUrl = this.authorizeInfo.getAccount_detail();
        if (TextUtils.isEmpty(accountManageUrl)) {
            return;
        }
        StringBuilder builder = new StringBuilder(accountManageUrl);
        builder.append("?").append("uid").append("=")
                .append(UserInfoManager.getInstance().getMuserId())
                .append("&").append("code").append("=").append(code)
                .append("&").append("qzId").append("=").append(UserInfoManager.getInstance().getQzId());
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("url", builder.toString());
            startActivity(intent);
        }
    }

    /**
     * Same query shape on the exchange-center URL; reached through action 4 from the equity row.
     */
    private void openExchangeCenter(String code) {
        String exchangeCenterUrl = this.authorizeInfo.getExchange_center();
        if (TextUtils.isEmpty(exchangeCenterUrl)) {
            return;
        }
        StringBuilder builder = new StringBuilder(exchangeCenterUrl);
        builder.append("?").append("uid").append("=")
                .append(UserInfoManager.getInstance().getMuserId())
                .append("&").append("code").append("=").append(code)
                .append("&").append("qzId").append("=").append(UserInfoManager.getInstance().getQzId());
        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", builder.toString());
        startActivity(intent);
    }

    /**
     * The request is marked cacheable and uses the CACHE_AND_NET policy, and each onSuccess
     * replaces myInfo and re-renders. Errors are ignored, and a reply without data is skipped, so
     * myInfo keeps its last value.
     */
    private void fetchMyInfo() {
        HttpParam param = new HttpParam(UrlConsts.URL_SIMPLE_INFO50, null, null);
        param.setCacheable(true);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onError(HttpExceptionResult e) {
            }

            @Override
            public void onSuccess(HttpResult response) {
                final Jmodel<MyInfo> myInfoModel = GsonUtils
                        .getJmodel(response.getResult(), new TypeToken<MyInfo>() {
                        }.getType());
                if (myInfoModel == null || myInfoModel.getData() == null) {
                    return;
                }
                // myInfo is assigned on the callback's thread, while the view update is posted to
                // the main handler so that views change only on the UI thread.
                MeFragment.this.myInfo = myInfoModel.getData();
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateProfileViews();
                    }
                });
            }
        });
    }

    private int getDraftCount() {
        return DraftInfo.getDraftCount();
    }

    /**
     * Hides the host's shared nav bar when the fragment is first attached; onHiddenChanged does
     * the same when the fragment is shown again.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (navBarHost != null && navBarHost.getNavBar() != null) {
            navBarHost.getNavBar().setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The schedule screen reloads the profile whatever its result, even when cancelled,
        // because this check comes before the RESULT_CANCELED return.
        if (requestCode == REQUEST_CODE_SCHEDULE) {
            loadUserInfo();
            return;
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Request codes 0 (plain intents from the click handler) and 3 (welfare page) fall to
        // default and cause no refresh.
        switch (requestCode) {
        case REQUEST_CODE_DRAFT:
            // After the draft screen the header is re-rendered, the draft badge is recounted and,
            // inside MainActivity, the feed is refreshed.
            updateProfileViews();
            refreshDraftCount();
            if (mainActivity != null) {
                mainActivity.refreshFeed();
            }
            break;

        case REQUEST_CODE_SETTING:
            //清空密码
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // The stored password is overwritten with an empty string rather than removed, and
            // apply writes it in the background.
            edit.putString("key_login_password", "");
            edit.apply();
            // 登出后跳转到登录页
            startActivity(new Intent(getActivity(), LoginActivity.class));
            // LogOutEvent is posted after the login screen is started and before the host
            // finishes, so subscribers get the event while this activity is still alive.
            EventBus.getDefault().post(new LogOutEvent());
            getActivity().finish();
            break;
        case REQUEST_CODE_USER_INFO:
            fetchMyInfo();
            break;
        case REQUEST_CODE_WORK_STATUS:
            // The chosen status is sent as "work_status" with task id 1. onPostExecute matches
            // that id and refetches the profile on success.
            if (data != null) {
                Map<String, String> params = new HashMap<>();
                String workStatus = data.getStringExtra("data");
                params.put("work_status", workStatus);
                MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(1, workStatus),
                        ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_EDIT_CROSS_MEMBER,
                        params, this);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Every view id in this screen is routed through this single onValidClick. A branch either
     * starts an activity itself (and may return early) or only sets intent, which the block at the
     * end starts with request code 0.
     */
    AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {

            Intent intent = null;
            int i1 = v.getId();
            if (i1 == R.id.contacts_tv) {
                // The contacts page class is injected at runtime; when none is registered, the tap
                // does nothing.
                Class<?> clz = ContactsInjectManager.getInstance().getContactsAllActivityClass();
                if (clz == null) {
                    return;
                }
                Intent contactsIntent = new Intent();
                contactsIntent.setClass(getActivity(), clz);
                startActivity(contactsIntent);
            } else if (i1 == R.id.back_iv) {
                getActivity().onBackPressed();
            } else if (i1 == R.id.nav_left_bt) {
                navBarHost.getNavBar().getLeftBt().performClick();
            } else if (i1 == R.id.rl_my_name_card) {
                // The QR dialog is given the avatar's vertical position in the window. setMyInfo
                // is called after show and passes the possibly null profile.
                int[] location = new int[2];
                avatarIv.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                QrCodeDialog dialog = new QrCodeDialog(getActivity(), y);
                dialog.show();
                dialog.setMyInfo(myInfo);
            } else if (i1 == R.id.avatar_iv) {
                // Opens the image browser on a one-item list holding the avatar URL, displayed at
                // index 0; it does nothing before the profile has loaded.
                if (myInfo != null) {
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(myInfo.getAvatar());
                    Intent viewIntent = new Intent(getActivity(), ImageBrowserActivity.class);
                    viewIntent.putExtra("key_all_model_files_info", urls);
                    viewIntent.putExtra("key_current_display_index", 0);
                    viewIntent.putExtra("image_browser_model", 273);
                    viewIntent.putExtra("extra_type", 4371);
                    startActivity(viewIntent);
                }
            } else if (i1 == R.id.transport_rl) {
                intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(getActivity(), TransportListActivity.class);
            } else if (i1 == R.id.info_rl) {
                UserInfoModifyActivity.startForResult(getActivity(), REQUEST_CODE_USER_INFO);
            } else if (i1 == R.id.ll_speech) {
                // The profile is passed in its toString form under "user_info", and only when
                // loaded; otherwise FeedActivity starts without it.
                intent = new Intent(getActivity(), FeedActivity.class);
                if (myInfo != null) {
                    intent.putExtra("user_info", myInfo.toString());
                }
            } else if (i1 == R.id.ll_schedule) {
                // Opens the schedule for the user's own member id and waits for
                // REQUEST_CODE_SCHEDULE, which reloads the profile on return.
                if (myInfo != null) {
                    Intent intentTemp = new Intent(getContext(), NewScheduleActivity.class);
                    intentTemp.putExtra("other_member_id", myInfo.getMemberId());
                    startActivityForResult(intentTemp, REQUEST_CODE_SCHEDULE);
                }
            } else if (v.getId() == R.id.photo_album_rl || v.getId() == R.id.topic_rl) {
                // these entries open nothing
            } else if (i1 == R.id.ll_follow) {
                // Follow and fans open the same injected member-list class, with "type" 5 and 6
                // respectively, and add the member id only when the profile is loaded.
                Class<?> clz = ContactsInjectManager.getInstance().getContactsGroupMemberUIClass();
                if (clz == null) {
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), clz);
                intent.putExtra("type", 5);
                if (myInfo != null) {
                    intent.putExtra("id", myInfo.getMemberId());
                }
            } else if (i1 == R.id.ll_fans) {
                Class<?> clz = ContactsInjectManager.getInstance().getContactsGroupMemberUIClass();
                if (clz == null) {
                    return;
                }
                intent = new Intent();
                intent.setClass(getActivity(), clz);
                intent.putExtra("type", 6);
                if (myInfo != null) {
                    intent.putExtra("id", myInfo.getMemberId());
                }
            } else if (i1 == R.id.ll_honor) {
                // Sends the code request for action 2 (user detail) and then shows a cancelable
                // spinner if the fragment is visible. The reply is asynchronous, so the dismiss in
                // fetchCodeAndOpen comes after this show.
                fetchCodeAndOpen(REQUEST_CODE_DRAFT);
                if (isVisible()) {
                    if (getActivity() instanceof MFragmentActivity) {
                        ((MFragmentActivity) getActivity()).setProgressCancelable(true);
                    }
                    progressDialog.showProgressDialog("");
                }
            } else if (i1 == R.id.ll_favorites) {
                intent = new Intent(getActivity(), FavoriteActivity.class);
            } else if (i1 == R.id.draft_rl) {
                intent = new Intent();
                intent.setClass(getActivity(), DraftActivity.class);
                // Started with REQUEST_CODE_DRAFT and returns early so that the block at the end
                // does not start DraftActivity a second time with code 0.
                startActivityForResult(intent, REQUEST_CODE_DRAFT);
                return;
            } else if (i1 == R.id.myquiz_rl) {
                intent = new Intent(getActivity(), UserQzActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mode", 2);
            } else if (i1 == R.id.online_service_rl) {
                intent = new Intent(getActivity(), WebBrowserActivity.class);
                intent.putExtra("url", UrlConsts.getOnlineServiceUrl());
            } else if (i1 == R.id.gold_bean_rl) {
                // Gold bean uses action 3 (account detail) and equity uses action 4 (exchange
                // center); both rows get listeners only in applyAuthorizeInfo.
                fetchCodeAndOpen(3);
            } else if (i1 == R.id.equity_rl) {
                fetchCodeAndOpen(4);
            } else if (i1 == R.id.helper_center) {
                intent = new Intent(getActivity(), WebBrowserActivity.class);
                intent.putExtra("extra_nav_hidden_right", true);
                intent.putExtra("url", ESNConstants.EXPERIENCE_URL);
            } else if (i1 == R.id.my_invite) {
                intent = new Intent();
                intent.setClass(getActivity(), MyInviteListActivity.class);
            } else if (i1 == R.id.setting) {
                Intent settingIntent = new Intent(getActivity(), UserSettingActivity.class);
                // A failed start is only logged. The flag is still saved and the badge hidden
                // below, so the "new" mark disappears even if the screen did not open.
                try {
                    startActivityForResult(settingIntent, REQUEST_CODE_SETTING);
                } catch (Exception ex) {
                    EsnLogger.e("UserFragment", "onValidClick setting error", ex);
                }
                SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(),
                        UserInfoManager.getInstance().getMuserId() + "_click_setting", true);
                settingRow.setNewFeatureShow(false);
            } else if (i1 == R.id.rl_welfare) {
                //"福利"
                SharedPreferencesUtil.saveBoolean(getActivity(), welfareClickKey, true);
                welfareTipTv.setVisibility(View.GONE);
                Intent webIntent = new Intent(getActivity(), WebBrowserActivity.class);
                webIntent.putExtra("nav_title", getResources().getString(R.string.welfare));
                webIntent.putExtra("extra_nav_hidden_right", true);
                // The query carries the access token and the app version name. The whole URL is
                // then passed through EncryptUtil.sortUrlWithKT before loading, and the page is
                // opened with request code 3.
                String extension = "?token=" + UserInfoManager.getInstance().getAccessToken() + "&vercode="
                        + Util.getVersionName(getActivity());
                String sortedUrl = EncryptUtil.sortUrlWithKT(ESNConstants.BENEFIT_URL + extension, true);
                webIntent.putExtra("url", sortedUrl);
                startActivityForResult(webIntent, 3);
                // UserIndicatorEvent is posted so other screens learn that the welfare entry was
                // visited.
                EventBus.getDefault().post(new UserIndicatorEvent());
            } else if (i1 == R.id.tv_work_status) {
                //工作状态
                Intent i = new Intent(getActivity(), UserWorkStatusActvity.class);
                // The current status is handed over as "data"; the edited value comes back in
                // onActivityResult under REQUEST_CODE_WORK_STATUS.
                if (myInfo != null) {
                    i.putExtra("data", myInfo.getWorkStatus());
                }
                startActivityForResult(i, REQUEST_CODE_WORK_STATUS);
            } else if (i1 == R.id.discovery) {
                // Fetches a default QR code. On error_code "0" with data, and while attached, it
                // opens URL_YON_COP with "?code=<code>" in the web browser through RedirectHelper.
                AppHttpManager.getInstance().getDefaultQrCode(new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage task,
                            ESNConstants.RequestInterface reuqestInterface) {
                    }

                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage task,
                            ESNConstants.RequestInterface reuqestInterface, String result) {
                        Jmodel<Map<String, String>> model = GsonUtils
                                .getJmodel(result, new TypeToken<Map<String, String>>() {
                                }.getType());
                        if (model != null) {
                            if ("0".equals(model.getError_code()) && model.getData() != null
                                    && getActivity() != null) {

                                String code = model.getData().get("code");
                                RedirectHelper
                                        .startWebBrowserWithImShare(getActivity(), ESNUrlConstants.URL_YON_COP + "?code="
                                                + code, false, true);
                            }
                        }
                    }
                });

            }
            // Branches that only prepared an intent are started here with request code 0, which
            // onActivityResult ignores.
            if (intent != null) {
                startActivityForResult(intent, 0);
            }
        }
    };

    /**
     * greenrobot EventBus delivers onEventMainThread handlers on the UI thread. Favorite, schedule
     * and profile change events all refetch the profile, which updates the counters.
     */
    public void onEventMainThread(FavoriteUpdateEvent e) {
        loadUserInfo();
    }

    public void onEventMainThread(ScheduleChangeEvent e) {
        loadUserInfo();
    }

    public void onEventMainThread(UserInfoChangeEvent e) {
        loadUserInfo();
    }

    /**
     * Registration runs on the main thread and is undone in onDestroyView.
     */
    private void registerEventBus() {
        // isRegistered keeps a second onCreateView from registering twice, since register throws
        // for a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(MeFragment.this)) {
            EventBus.getDefault().register(MeFragment.this);
        }
    }

    /**
     * Restores the divider hidden in onCreateView and unregisters, so events stop reaching a
     * fragment whose view is gone. The next onCreateView registers again.
     */
    @Override
    public void onDestroyView() {
        navBar.setDividerVisibility(View.VISIBLE);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Parses the reply into an untyped Jmodel; only INVOKE_EDIT_CROSS_MEMBER is handled. With
     * error_code "0", task id 1 (the work-status save) refetches the profile; any other code shows
     * the server's error description in a toast.
     */
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage task, ESNConstants.RequestInterface reuqestInterface,
            String result) {
        final Jmodel jmodel = GsonUtils.getJmodel(result, null);
        if (jmodel == null) {
            return;
        }
        switch (reuqestInterface) {
        case INVOKE_EDIT_CROSS_MEMBER:
            if (jmodel.getError_code().equals("0")) {
                switch (task.what) {
                case 1:
                    fetchMyInfo();
                    break;
                }
            } else {
                ToastUtil.showToast(getActivity(), jmodel.getError_description());
            }
            break;
        }
    }

    /**
     * Uses the server's count only when code is 1 and count is non-null; otherwise the text is
     * left unchanged. Without phone sync the server count is shown directly.
     */
    private void loadScheduleCount() {
        ScheduleApi.getScheduleCount(new ResultCallback<Integer>() {
            @Override
            public void onResult(int code, final Integer count) {
                if (code == 1 && count != null) {
                    if (ScheduleSyncPrefs.isSyncPhone()) {
                        // With phone sync on, calendar permissions are needed, and those can only
                        // be requested through an MFragmentActivity host; any other host leaves
                        // the count unchanged.
                        if (!(getActivity() instanceof MFragmentActivity)) {
                            return;
                        }
                        MFragmentActivity activity = (MFragmentActivity) getActivity();
                        String [] permissions = new String[] { android.Manifest.permission.READ_CALENDAR,
                                android.Manifest.permission.WRITE_CALENDAR };
                        activity.requestPermission(0,
                                permissions, false, new PermissionCallBack() {
                                    @Override
                                    public void permissionResult(String[] permissions,
                                            String[] grantResults) {
                                        // Continues when the callback returns exactly two
                                        // permissions, matching the read and write pair requested.
                                        if (permissions == null || permissions.length != 2) {
                                            return;
                                        }
                                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Reads today's calendar events off the main thread,
                                                // then adds the server count on the UI thread: a
                                                // server count of 2 and 3 calendar events shows "5".
                                                final int todayScheduleCount = CalenderUtil
                                                        .getTodayScheduleCount(getContext());
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        scheduleCountTv.setText(String.valueOf(todayScheduleCount + count));
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                    } else {
                        scheduleCountTv.setText(String.valueOf(count));
                    }
                }
            }
        });
    }

}
