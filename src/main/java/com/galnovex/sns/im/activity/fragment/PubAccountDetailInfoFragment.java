/*
 * Shows the detail page of one public account, picked by the PUB_ACCOUNT_ID fragment argument, and
 * handles following, unfollowing, opening the chat, filing a complaint and two per-account
 * switches. initView builds the avatar loader and then calls initPubAccountDetail. That method
 * reads the top and no-disturb flags and the qz name on a pool thread, applies them on the UI
 * thread, and calls updateUI to get the account details. The details are kept in the info field
 * and drawn by resetUI. onClick and processUnFollowEvent read the same field, so they do nothing
 * until details have arrived. A switch change goes through onCheckedChanged to the server, and a
 * failed change turns the switch back.
 */
package com.galnovex.sns.im.activity.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.SimpleTopbarActivity;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccounDetailInfo;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.provider.IEsnPageProvider;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PubAccountDetailInfoFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View unFollowBtn;
    private View cantUnFollowTip;
    private ImageView avatar;
    private TextView name;
    private TextView abstractInfo;
    private TextView detailInfo;
    private Switch noMessageBtn;
    private Switch pushBtn;
    private TextView enterChatBtn;
    private TextView qzname;
    private LinearLayout mLlComplaint;

    private AvatarManager avatarManager;
    /**
     * Latest account details for the page; null until updateUI stores either a locally built
     * result or a fetched one. resetUI, onClick and processUnFollowEvent all read it.
     */
    private YYPubAccounDetailInfo info;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pub_account_detail_info;
    }

    public String getPubAccountId() {
        // The fragment must be created with arguments holding PUB_ACCOUNT_ID. A null argument
        // bundle fails here, and a missing key fails in isSpaceAssistant, which calls equals on
        // the result. Every use of the account id goes through this method.
        return getArguments().getString("PUB_ACCOUNT_ID");
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView) {
        avatar = (ImageView) rootView.findViewById(R.id.pubaccount_avatar);
        name = (TextView) rootView.findViewById(R.id.pubaccount_name);
        abstractInfo = (TextView) rootView.findViewById(R.id.pubaccount_abstract_info);
        detailInfo = (TextView) rootView.findViewById(R.id.pubaccount_detail_info);
        pushBtn = (Switch) rootView.findViewById(R.id.pubaccount_push);
        noMessageBtn = (Switch) rootView.findViewById(R.id.pubaccount_no_message);
        enterChatBtn = (TextView) rootView.findViewById(R.id.enter_pubaccount);
        unFollowBtn = rootView.findViewById(R.id.unfollow_pubaccount);
        cantUnFollowTip = rootView.findViewById(R.id.cant_unfollow_tip);
        qzname = (TextView) rootView.findViewById(R.id.qz_name);
        mLlComplaint = (LinearLayout) rootView.findViewById(R.id.ll_pubaccount_complaint);
        // 头像初始化
        AvatarBuild build = new AvatarBuild(getFragmentActivity());
        // The avatar radius comes from the pubaccount_avatar_size dimension and is cut to whole
        // pixels by the int cast. The builder also gets the default pub account icon before build
        // creates the manager.
        build.setAvatarRadius((int) getResources().getDimension(R.dimen.pubaccount_avatar_size))
                .setDefaultPubaccountIcon();
        avatarManager = build.build();
        // Called last so that every view it touches has already been bound above.
        initPubAccountDetail();
    }

    private void initPubAccountDetail() {
        // The chat-manager flag lookups and the cache lookup run on the shared executor; only
        // their results are handed to the UI thread.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean isTop = YYIMChatManager.getInstance().IsChatMsgTop(getPubAccountId());
                final boolean isChatGroupMsgNoDistub = YYIMChatManager.getInstance().IsChatMsgNoDistub(getPubAccountId());
                // The qzid is derived from the account id, turned into a String by
                // getPubAccountQzid, then parsed back to an int for the cache lookup.
                final String name = QzCacheManager.getInstance().getQzName(JUMPHelper.safeParseInt(getPubAccountQzid()));

                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != pushBtn) {
                            pushBtn.setChecked(isTop);
                            // The listener is attached only after setChecked. Loading the stored
                            // value therefore does not reach onCheckedChanged and is not sent back
                            // to the server.
                            pushBtn.setOnCheckedChangeListener(PubAccountDetailInfoFragment.this);
                        }

                        if (noMessageBtn != null) {
                            noMessageBtn.setChecked(isChatGroupMsgNoDistub);
                            noMessageBtn.setOnCheckedChangeListener(PubAccountDetailInfoFragment.this);
                        }

                        if (qzname != null) {
                            qzname.setText(name);
                        }
                    }
                });
            }
        });
        // The click listeners and the detail fetch start at once, without waiting for the
        // background flag lookup, so either result may reach the screen first.
        enterChatBtn.setOnClickListener(this);
        unFollowBtn.setOnClickListener(this);
        updateUI();
    }

    /**
     * Draws info on the UI thread and does nothing when info or its result is null. The complaint
     * row gets its click listener only here.
     */
    private void resetUI() {
        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != info && null != info.getResult()) {
                    name.setText(info.getResult().getPubAccName());
                    abstractInfo.setText(info.getResult().getOriginPubAccId());
                    // A null or empty description hides the detail text instead of leaving an
                    // empty row.
                    if (TextUtils.isEmpty(info.getResult().getDesc())) {
                        detailInfo.setVisibility(View.GONE);
                    } else {
                        detailInfo.setVisibility(View.VISIBLE);
                        detailInfo.setText(info.getResult().getDesc());
                    }
                    // The space assistant uses a local drawable with an empty avatar key. Every
                    // other account loads its avatar by route from the result.
                    if (isSpaceAssistant()) {
                        avatarManager.loadAvatar("", R.drawable.icon_space_assistant, avatar);
                    } else {
                        avatarManager.loadAvatarOnRoute(info.getResult(), AvatarType.pubaccount, avatar);
                    }
                    // A type 1 account shows the unfollow button and an enter label when
                    // subscribed, or hides the button and labels the enter button as follow when
                    // not. Any other type hides the unfollow button, shows cantUnFollowTip and
                    // always uses the enter label.
                    if (info.getResult().getType() == 1) {
                        if (info.getResult().isSubscribed()) {
                            unFollowBtn.setVisibility(View.VISIBLE);
                            enterChatBtn.setText(getResources().getString(R.string.enter_pubaccount_btn));
                        } else {
                            unFollowBtn.setVisibility(View.GONE);
                            enterChatBtn.setText(R.string.im_follow);
                        }
                        cantUnFollowTip.setVisibility(View.GONE);
                    } else {
                        enterChatBtn.setText(getResources().getString(R.string.enter_pubaccount_btn));
                        unFollowBtn.setVisibility(View.GONE);
                        cantUnFollowTip.setVisibility(View.VISIBLE);
                    }

                    // The enter button and complaint row are shown on every draw, whatever the
                    // type. The host activity must be a SimpleTopbarActivity, because the cast
                    // below renames its top bar to the account name.
                    enterChatBtn.setVisibility(View.VISIBLE);
                    mLlComplaint.setVisibility(View.VISIBLE);
                    mLlComplaint.setOnClickListener(PubAccountDetailInfoFragment.this);

                    ((SimpleTopbarActivity) getFragmentActivity()).resetTopbarTitle(info.getResult().getPubAccName());
                }
            }
        });

    }

    /**
     * Compares the raw argument with the literal id. For that id, updateUI builds the details
     * locally and makes no server call.
     */
    private boolean isSpaceAssistant() {
        return getPubAccountId().equals("spaceassistant");
    }

    /**
     * The int from JUMPHelper.getQzid becomes its decimal string, which is used by both the detail
     * request and the qz name lookup.
     */
    private String getPubAccountQzid() {
        return String.valueOf(JUMPHelper.getQzid(getPubAccountId()));
    }

    private void updateUI() {
        if (isSpaceAssistant()) {
            // Setting type 2 sends resetUI down the non-type-1 branch: the unfollow button is
            // hidden, the tip is shown and the enter label is used. An empty origin id leaves the
            // abstract text blank.
            info = new YYPubAccounDetailInfo();
            YYPubAccounDetailInfo.DetailInfo detail = new YYPubAccounDetailInfo.DetailInfo();
            detail.setPubAccName(getString(R.string.im_space_assistant));
            detail.setOriginPubAccId("");
            detail.setDesc(getString(R.string.im_space_assistant_desc));
            detail.setType(2);
            info.setResult(detail);
            resetUI();
        } else {
            // The request sends both the qzid string and the account id. On error only the message
            // is toasted, and info keeps whatever it held before, possibly null.
            YYIMChatManager.getInstance().getPubAccountDetailInfo(getPubAccountQzid(), getPubAccountId(), new YYIMCallBack<YYPubAccounDetailInfo>() {
                @Override
                public void onSuccess(final YYPubAccounDetailInfo detailInfo) {
                    //获取详情成功
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result is stored and drawn in one UI-thread step, so resetUI
                            // sees the value just stored.
                            info = detailInfo;
                            resetUI();
                        }
                    });

                }

                @Override
                public void onError(final int code, final String errmsg) {
                    getFragmentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(getFragmentActivity(), errmsg);
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing while info is null. A type 1 account that is not subscribed is followed by
        // this tap. Any other account opens ChatActivity with the chat type pubaccountchat.
        if (v.getId() == R.id.enter_pubaccount) {//进入会话页面
            //如果没有关注，则为关注操作
            if (null != info) {
                if (info.getResult().getType() == 1 && !info.getResult().isSubscribed()) {
                    processFollowEvent();
                } else {
                    ChatActivity.start(getFragmentActivity(), getPubAccountId(), "pubaccountchat");
                }
            }
        } else if (v.getId() == R.id.unfollow_pubaccount) {//取消关注
            processUnFollowEvent();
        } else if (v.getId() == R.id.ll_pubaccount_complaint) {//举报和投诉
            // Each missing piece ends the complaint without a message: no result, an empty or null
            // upesn id, no cached Quanzi for that id, or no page provider.
            if (info != null && info.getResult() != null) {
                String upEsnId = info.getResult().getUpesnId();
                if (StringUtil.isEmptyOrNull(upEsnId)) {
                    return;
                }
                Quanzi qz = QzCacheManager.getInstance().getQz(JUMPHelper.safeParseInt(upEsnId));
                if (qz == null) {
                    return;
                }
                IEsnPageProvider iEsnProvider = YYIMUIProviderHandler.getInstance().getEsnPageProvider();
                if (iEsnProvider == null) {
                    return;
                }
                // The report URL is built from the account id and name, the fixed source value
                // pubAccount, and the tenant id and short name of the cached Quanzi.
                Map<String, String> params = new HashMap<String, String>();
                params.put("pubAccountId", info.getResult().getPubAccId());
                params.put("pubAccountName", info.getResult().getPubAccName());
                params.put("source", "pubAccount");
                params.put("tenantId", qz.getTenantId());
                params.put("tenantName", qz.getShortName());
                String url = UrlConsts.getReportUrl(params);
                iEsnProvider.viewEsnWebPage(getActivity(), url, getString(R.string.chat_complaint));
            }

        }
    }

    /**
     * On success a toast is shown and updateUI fetches again. resetUI then redraws the buttons
     * from the new subscription state, so the follow label changes back to the enter label.
     */
    private void processFollowEvent() {
        YYIMChatManager.getInstance().subscribePubAccount(getPubAccountId(), new YYIMCallBack() {
            @Override
            public void onSuccess(Object obj) {
                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getFragmentActivity(), getString(R.string.im_follow_sucess));
                        updateUI();
                    }
                });

            }

            @Override
            public void onError(int errcode, final String errmsg) {
                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error message is parsed as JSON. Code 40312 shows unsubscribe_error,
                        // any other parsed code shows no toast, and text that is not JSON shows
                        // subscribe_fail.
                        try {
                            JSONObject error = new JSONObject(errmsg);
                            int code = error.optInt("code");
                            if (code == 40312) {
                                ToastUtil.showShort(getFragmentActivity(), R.string.unsubscribe_error);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(getFragmentActivity(), R.string.subscribe_fail);
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    /**
     * Asks for confirmation with the account name filled into im_confirm_unfollow. Nothing is sent
     * when info is null or the dialog is cancelled.
     */
    private void processUnFollowEvent() {
        if (info != null) {
            new CustomDialog.Builder(getFragmentActivity())
                    .setMessage(String.format(getString(R.string.im_confirm_unfollow), info.getResult().getPubAccName()))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            YYIMChatManager.getInstance().unSubscribePubAccount(getPubAccountId(), new YYIMCallBack() {
                                @Override
                                public void onSuccess(Object obj) {
                                    getFragmentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // After a successful unsubscribe the user is sent to
                                            // the main screen instead of staying on this page.
                                            RedirectHelper.startMain(getFragmentActivity());
                                        }
                                    });
                                }

                                @Override
                                public void onError(int errcode, final String errmsg) {
                                    getFragmentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Same parsing rule as for following: code 40312 shows
                                            // unsubscribe_error, other parsed codes show nothing,
                                            // and text that is not JSON shows unsubscribe_fail.
                                            try {
                                                JSONObject error = new JSONObject(errmsg);
                                                int code = error.optInt("code");
                                                if (code == 40312) {
                                                    ToastUtil.showShort(getFragmentActivity(), R.string.unsubscribe_error);
                                                }
                                            } catch (JSONException e) {
                                                ToastUtil.showShort(getFragmentActivity(), R.string.unsubscribe_fail);
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        }
    }

    private void processNoMessageEvent() {
        // Sends the switch state read after the user's change, so the server gets the new value.
        // Success needs no screen change because the switch already shows it.
        YYIMChatManager.getInstance().setPubAccountDistub(getPubAccountId(), noMessageBtn.isChecked(), new YYIMCallBack() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onError(int errcode, final String errmsg) {
                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getFragmentActivity(), errmsg);
                        // Turns the switch back after a failed update. The listener is detached
                        // around this setChecked, so the turned-back value is not sent to the
                        // server.
                        noMessageBtn.setOnCheckedChangeListener(null);
                        noMessageBtn.setChecked(!noMessageBtn.isChecked());
                        noMessageBtn.setOnCheckedChangeListener(PubAccountDetailInfoFragment.this);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    private void processPushEvent() {
        // Same flow as processNoMessageEvent, sending the top switch's new state through
        // setPubAccountTop.
        YYIMChatManager.getInstance().setPubAccountTop(getPubAccountId(), pushBtn.isChecked(), new YYIMCallBack() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onError(int errcode, final String errmsg) {
                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getFragmentActivity(), errmsg);
                        // Turns the switch back after a failed update. As with do-not-disturb,
                        // the listener is detached so the turned-back value is not sent.
                        pushBtn.setOnCheckedChangeListener(null);
                        pushBtn.setChecked(!pushBtn.isChecked());
                        pushBtn.setOnCheckedChangeListener(PubAccountDetailInfoFragment.this);
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.pubaccount_no_message) {//消息免打扰
            processNoMessageEvent();
        } else if (buttonView.getId() == R.id.pubaccount_push) {//消息push
            processPushEvent();
        }
    }
}
