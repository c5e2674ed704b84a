/*
 * Adapts the shared recent-chat list to the chat tab of MainActivity. It inflates a header layout
 * with the multi-login, network, permission and search views before the base class builds the
 * list, and it shows the base multi-login banner only while the chat tab is current. While visible
 * it receives EventBus events: login and no-push events refresh the banner, and customization
 * events reload the profile. When no separate Me tab exists, it fetches the user's profile and
 * places the avatar in the navigation bar as a shortcut to MeActivity. Status text reported by the
 * base class becomes the nav bar title.
 */
package com.selrivo.youpu.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.reg.ScanLoginManagerActivity;
import com.selrivo.youpu.user.MeActivity;
import com.galnovex.chaoke.base.esn.TabPage;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.events.CustomizationEvent;
import com.galnovex.chaoke.base.esn.events.HasLoginEvent;
import com.galnovex.chaoke.base.esn.events.HasNopushEvent;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.TabbarUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.serialize.MyInfo;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.activity.fragment.RecentchatFragment;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.log.YYIMLogger;

import de.greenrobot.event.EventBus;

public class ChatRecentFragment extends RecentchatFragment {
    private static final String TAG = "a";
    /**
     * Built only by initAvatarBuilder, so it stays null when a Me tab exists; showUserAvatar uses
     * it.
     */
    private AvatarManager avatarManager;
    /**
     * Null until a profile fetch succeeds with data; replaced on each later success.
     */
    private MyInfo myInfo;

    @Override
    protected void initView(LayoutInflater inflater, View container) {
        // Inflated with no parent; the inherited view fields below are all filled from this layout
        // before super.initView is called at the end of the method.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_multi_login, null);
        headView = view.findViewById(R.id.head_item);
        loginDivide = view.findViewById(R.id.multilogin_divider);
        loginLL = (LinearLayout) view.findViewById(R.id.multiLogin_item);
        loginNotifyIcon = (ImageView) view.findViewById(R.id.multiLogin_notify_icon);
        loginNotifyTxt = (TextView) view.findViewById(R.id.multiLogin_txt);
        netWorkUnAvaible = view.findViewById(R.id.net_work_unavaible);
        sdPermissionLl = view.findViewById(R.id.sd_permission_ll);
        searchView = view.findViewById(R.id.search_layout);
        voiceSearch = view.findViewById(R.id.record_voice_btn);
        chatHorizontalRecyclerView = (RecyclerView) view.findViewById(R.id.recent_top_horizontal_list);
        // The first color is used in light mode and the second in dark mode for the horizontal top
        // list.
        DarkModeUtil.setBackgroundColor(chatHorizontalRecyclerView, R.color.color_F9F9F9, R.color.color_171717);
        super.initView(inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so that destruction completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Registering when shown and unregistering when hidden limits the event handlers below to
        // the time the tab is visible; an exception from either path is only logged.
        if (!hidden) {
            try {
                EventBus.getDefault().register(this);
                // Refreshes the banner on reveal, since events that arrived while hidden were not
                // delivered here.
                showMultiLogin();
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            }
        } else {
            try {
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            }
        }

        // The base class handles the visibility change after the subscription has been updated.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the nav bar's right icon is handled here; it opens ScanLoginManagerActivity while
        // the host activity is still alive.
        if (id == R.id.nav_title_right_iv) {
            if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isDestroyed()) {
                startActivity(new Intent(getActivity(), ScanLoginManagerActivity.class));
            }
        } else if (id == R.id.grade_message) {

        }
    }

    /**
     * 定制化事件：重新加载个人信息
     *
     * @param event
     */
    public void onEventMainThread(CustomizationEvent event) {
        // EventBus calls onEventMainThread methods on the main thread; a null event is ignored,
        // otherwise the profile and avatar are reloaded under the same Me-tab rule as the first
        // load.
        if (event != null) {
            initUserInfo();
        }
    }

    /**
     * 登录状态事件：刷新多端登录提示
     *
     * @param event
     */
    public void onEventMainThread(HasLoginEvent event) {
        // The tab check inside showMultiLogin decides whether the banner is actually refreshed.
        showMultiLogin();
    }

    /**
     * A change in no-push state refreshes the multi-login banner in the same way as a login event.
     */
    public void onEventMainThread(HasNopushEvent event) {
        showMultiLogin();
    }

    @Override
    protected void showMultiLogin() {
        // Casts the host to MainActivity without checking, so this fragment must be hosted by
        // MainActivity; on any other tab the base banner logic is skipped.
        if (getActivity() != null && ((MainActivity) getActivity()).getCurrentPage() == TabPage.CHAT) {
            super.showMultiLogin();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The listener is installed before super.onActivityCreated is called, and initUserInfo
        // runs only after it.
        setOnStatusChangeListener(new OnStatusChange() {
            @Override
            public void onStatusChange(String status) {
                if ((MainActivity) getActivity() != null
                        && ((MainActivity) getActivity()).getCurrentPage() == TabPage.CHAT
                        && inavBar != null && inavBar.getNavBar() != null) {
                    if (getActivity() instanceof MainActivity) {
                        String defTitle = getActivity().getResources().getString(R.string.chat);
                        // An empty status falls back to the chat string; for example, "" shows
                        // that default title, while a non-empty status is shown as it is.
                        if (TextUtils.isEmpty(status)) {
                            status = defTitle;
                        }
                        inavBar.getNavBar().setTitle(status);
                    }
                }

            }

            @Override
            public boolean isFirstTab() {
                // Reports whether MainActivity wants the advertisement shown; any other host, or
                // none, gives false.
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof MainActivity) {
                    return ((MainActivity) activity).shouldShowAdvertise();
                }
                return false;
            }

            @Override
            public boolean isCurrentFragment() {
                FragmentActivity activity = getActivity();
                // Without an attached activity the fragment is treated as not current.
                if (activity == null) {
                    return false;
                }
                return ((MainActivity) getActivity()).getCurrentPage() == TabPage.CHAT;
            }
        });

        super.onActivityCreated(savedInstanceState);

        initUserInfo();
    }

    private void initUserInfo() {
        // When a Me tab exists, neither the avatar builder nor the profile fetch is set up.
        if (TabbarUtil.isMeTabExist()) {
            return;
        }
        // The builder has to exist before the fetch, because a successful response calls
        // showUserAvatar, which uses it.
        initAvatarBuilder();

        fetchUserInfo();
    }

    /**
     * 获取个人信息
     */
    private void fetchUserInfo() {
        // Posts to the simple-info endpoint with retry enabled and the cache-and-network request
        // policy.
        HttpParam param = new HttpParam(UrlConsts.URL_SIMPLE_INFO50, null, null);
        param.setRetry(true);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.CACHE_AND_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {
                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        // The body is parsed as a Jmodel of MyInfo; only non-null data replaces
                        // myInfo, and the avatar is then drawn through the main handler so the
                        // view work runs on the UI thread.
                        Jmodel<MyInfo> jModel = GsonUtils.getJmodel(result.getResult(),
                                new TypeToken<MyInfo>() {
                                }.getType());
                        if (jModel.getData() != null) {
                            myInfo = jModel.getData();
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showUserAvatar();
                                }
                            });
                        }
                    }

                    // A failed request is ignored, leaving any earlier profile and avatar in
                    // place.
                    @Override
                    public void onError(HttpExceptionResult ex) {
                    }
                });
    }

    /**
     * 头像加载器
     */
    private void initAvatarBuilder() {
        // Uses the default user icon as a placeholder and a corner radius taken from dimen_27,
        // converted to whole pixels.
        AvatarBuild builder = new AvatarBuild(getActivity());
        builder.setDefaultUserIcon().setAvatarRadius((int) getResources().getDimension(R.dimen.dimen_27));
        avatarManager = builder.build();
    }

    private void showUserAvatar() {
        // Does nothing until the activity, profile, nav bar and a non-empty profile name are all
        // available.
        if (getActivity() == null || myInfo == null || inavBar == null
                || inavBar.getNavBar() == null
                || TextUtils.isEmpty(myInfo.getName())) {
            return;
        }

        ImageView ivLeft2 = inavBar.getNavBar().getTitleLeftIv2();
        // The anti-fast-click listener ignores rapid repeat taps; a valid tap opens MeActivity
        // with a slide transition.
        ivLeft2.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                MeActivity.start(getActivity());
                getActivity().overridePendingTransition(R.anim.slide_in_to_right, R.anim.slide_out_to_right);
            }
        });

        // The IUser view reads myInfo on each call; a member id of 1024, for example, is reported
        // as "1024".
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
        }, AvatarType.user, ivLeft2);
    }

    /**
     * Exposes the inherited showDividerLine flag.
     */
    public boolean isDividerLineShown() {
        return showDividerLine;
    }
}
