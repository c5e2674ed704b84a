package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.GidMemberId;
import com.galnovex.sns.im.entity.esn.YYEsnPendingResult;
import com.galnovex.sns.im.entity.todo.TodoGroupEntity;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GroupTodoDetailActivity extends MFragmentActivity2 {


    private ImageView mLogoIv;
    private TextView mDescTv;
    private Button mOkBtn;
    private Button mRefuseBtn;

    private TextView mResultTv;
    /**
     * Key for the Serializable YYTodoItem; getTodoItem reads it back on every call.
     */
    public static final String EXTRA_TODO_ITEM = "extra_todo_item";
    private AvatarManager mAvatarManager;

    /**
     * The item must be non-null, because init dereferences it immediately.
     */
    public static void start(Context context, YYTodoItem todoItem) {
        Intent intent = new Intent(context, GroupTodoDetailActivity.class);
        intent.putExtra(EXTRA_TODO_ITEM, todoItem);
        context.startActivity(intent);
    }

    private YYTodoItem getTodoItem() {
        // Returns null when the extra was not supplied.
        return (YYTodoItem) getIntent().getSerializableExtra(EXTRA_TODO_ITEM);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_notice_detail);
        NavBar navBar = findViewById(R.id.nav_bar);
        TextView textViewContent = findViewById(R.id.tv_content);
        mLogoIv = findViewById(R.id.iv_logo);
        mDescTv = findViewById(R.id.tv_group_desc);
        mResultTv = findViewById(R.id.tv_result);
        mOkBtn = findViewById(R.id.btn_ok);
        mRefuseBtn = findViewById(R.id.btn_refuse);
        navBar.setTitle(getTodoItem().getTitle());
        // If getString throws, these defaults stay in place. A missing highlight keeps the
        // plain-content path, and a missing applyMemberId after a highlight leaves memberId empty.
        String highlight = "";
        String memberId = "";
        try {
            highlight = getTodoItem().getBusinessJson().getString("highlight");
            memberId = getTodoItem().getBusinessJson().getString("applyMemberId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a highlight, the content is shown as plain text. Otherwise ContentParser builds
        // clickable spans whose click opens the user info page.
        if (TextUtils.isEmpty(highlight)) {
            textViewContent.setText(getTodoItem().getContent());
        } else {
            textViewContent.setText(ContentParser.getInstance().getHighLightString(getTodoItem().getContent(), highlight, memberId, new ContentParser.MClickableSpan.onTextClickedListener() {
                @Override
                public void onClick(View v, String Text, String memberId) {
                    // The supplied memberId is parsed with safeParseInt and used as the user id to
                    // open.
                    RedirectHelper.startUserInfo(v.getContext(), JUMPHelper.safeParseInt(memberId));
                }
            }));

            //使高亮文本产生响应事件
            textViewContent.setMovementMethod(LinkMovementMethod.getInstance());

        }

        // Both buttons share one AntiFastClickListener, which dispatches by view id.
        mOkBtn.setOnClickListener(mAntiFastClickListener);
        mRefuseBtn.setOnClickListener(mAntiFastClickListener);
        // Avatar manager for the group logo, built with contacts_ic_my_team set as the centred
        // bitmap and group_logo_width as the radius.
        mAvatarManager = new AvatarBuild(context).setCenterInBitmap(R.drawable.contacts_ic_my_team)
                .setAvatarRadius((int) context.getResources().getDimension(R.dimen.group_logo_width)).build();
        // The two requests are independent, and each one updates only its own views when it
        // returns.
        loadOptState();
        getGroupInfo();
    }

    private void loadOptState() {
        // The pending-apply query is narrowed to one group and member pair and to the single type
        // GROUP_NEW_APPLY.
        List<GidMemberId> groupIds = new ArrayList<>();
        GidMemberId gidMemberId = new GidMemberId();
        gidMemberId.setGid(getTodoGroup().getGroupId());
        gidMemberId.setMemberId(getTodoGroup().getMemberId());
        groupIds.add(gidMemberId);
        List<String> typeList = new ArrayList<>();
        typeList.add(ESNNoticeDetailEnum.GROUP_NEW_APPLY.toString());

        ESNApiHandler.getInstacne().getPendingGroupApplyNew(null, UserInfoManager.getInstance().getAccessToken(), groupIds,
                typeList, new YYIMSimpleCallBack<YYEsnPendingResult>() {
                    @Override
                    public void onSuccess(final YYEsnPendingResult object) {
                        super.onSuccess(object);
                        // A null result leaves the option views untouched.
                        if (object == null)
                            return;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A doneStatus of 0 forces state 0 without reading the server
                                // list; any other doneStatus uses the pendingState of the first
                                // list entry. For example, doneStatus 1 with pendingState 2 hides
                                // the buttons and shows group_apply_ok.
                                int state = getTodoItem().getDoneStatus() == 0 ? 0 : object.getList().get(0).getPendingState();
                                updateOptStateView(state);
                            }
                        });
                    }
                });
    }

    private void updateOptStateView(final int pendingState) {
        // State 0 shows both buttons with the agree and disagree labels. States 1 to 3 hide the
        // buttons and show group_apply_ok, -1 hides them and shows group_apply_refuse, and any
        // other value changes nothing.
        switch (pendingState) {
            case 0:
                mResultTv.setVisibility(View.GONE);
                mOkBtn.setVisibility(View.VISIBLE);
                mRefuseBtn.setVisibility(View.VISIBLE);
                mOkBtn.setText(R.string.agree_apply);
                mRefuseBtn.setText(R.string.disagree_apply);
                break;
            case 1:
            case 2:
            case 3:
                mResultTv.setVisibility(View.VISIBLE);
                mOkBtn.setVisibility(View.GONE);
                mRefuseBtn.setVisibility(View.GONE);
                mResultTv.setText(R.string.group_apply_ok);
                break;
            case -1:
                mResultTv.setVisibility(View.VISIBLE);
                mOkBtn.setVisibility(View.GONE);
                mRefuseBtn.setVisibility(View.GONE);
                mResultTv.setText(R.string.group_apply_refuse);
                break;
        }
    }

    /**
     * Accept and refuse both take the member id from the parsed business data via safeParseInt,
     * not the applyMemberId read from the business JSON.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            if (v.getId() == R.id.btn_ok) {
                acceptGroupApply(JUMPHelper.safeParseInt(getTodoGroup().getMemberId()));
            } else if (v.getId() == R.id.btn_refuse) {
                refuseGroupApply(JUMPHelper.safeParseInt(getTodoGroup().getMemberId()));
            }
        }
    };

    private void getGroupInfo() {


        // The group and qz ids come from the business data through safeParseInt.
        GroupHandler.getInstance().getGroupInfo(JUMPHelper.safeParseInt(getTodoGroup().getGroupId()),
                JUMPHelper.safeParseInt(getTodoGroup().getQzId()), new YYResultCallBack<Group>() {
                    @Override
                    public void onSuccess(final Group entity) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null group leaves the description and logo as they are.
                                if (entity == null)
                                    return;
                                // An empty description hides its view instead of showing a blank
                                // line.
                                if (!TextUtils.isEmpty(entity.getDescription())) {
                                    mDescTv.setVisibility(View.VISIBLE);
                                    mDescTv.setText(entity.getDescription());
                                } else {
                                    mDescTv.setVisibility(View.GONE);
                                }
                                // Loads the logo from the group's id, name and logo fields into
                                // mLogoIv, using the avatar manager built in init.
                                mAvatarManager.loadTeamAvatar(entity.getGid(), entity.getGroup_name(),
                                        entity.getGroup_logo(), mLogoIv);
                            }
                        });

                    }

                    @Override
                    public void onCallback(Jmodel jmodel) {
                    }

                    @Override
                    public void onPreExecute() {
                    }
                });
    }

    private TodoGroupEntity getTodoGroup() {
        try {
            return JSON.parseObject(getTodoItem().getBusinessData(), TodoGroupEntity.class) == null
                    ? new TodoGroupEntity() : JSON.parseObject(getTodoItem().getBusinessData(), TodoGroupEntity.class);
        } catch (Exception e) {
            return new TodoGroupEntity();
        }
    }

    private void acceptGroupApply(int memberId) {
        GroupHandler.getInstance().acceptGroupApply(JUMPHelper.safeParseInt(getTodoGroup().getGroupId()),
                JUMPHelper
                        .safeParseInt(getTodoGroup().getQzId()), memberId, new YYResultCallBack() {
                    @Override
                    public void onSuccess(Object entity) {
                        // Success shows the same views as a server pendingState of 1 in
                        // loadOptState.
                        updateOptStateView(1);
                    }

                    @Override
                    public void onCallback(Jmodel jmodel) {
                        // The Jmodel delivered to onCallback is passed to
                        // HttpResultUtil.showErrorByTipLevel for display.
                        HttpResultUtil.showErrorByTipLevel(GroupTodoDetailActivity.this, jmodel);
                    }

                    @Override
                    public void onPreExecute() {
                    }
                });
    }

    private void refuseGroupApply(int memberId) {
        GroupHandler.getInstance().refuseGroupApply(JUMPHelper.safeParseInt(getTodoGroup().getGroupId()),
                JUMPHelper
                        .safeParseInt(getTodoGroup().getQzId()), memberId, new YYResultCallBack() {
                    @Override
                    public void onSuccess(Object entity) {
                        // Success switches to state -1, which hides both buttons and shows
                        // group_apply_refuse.
                        updateOptStateView(-1);
                    }

                    @Override
                    public void onCallback(Jmodel jmodel) {
                        HttpResultUtil.showErrorByTipLevel(GroupTodoDetailActivity.this, jmodel);
                    }

                    @Override
                    public void onPreExecute() {
                    }
                });
    }
}
