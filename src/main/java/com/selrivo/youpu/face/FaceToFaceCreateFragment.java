/*
 * Creates or joins a face-to-face discussion group from a shared four-digit code. Keypad taps fill
 * four digit slots in order. When the fourth slot fills, a location client starts, and the first
 * successful fix sends the code plus coordinates to participate in a group. On success the keypad
 * is swapped for a member grid, which live join and exit events keep current. The join button
 * joins the group, opens its chat and finishes the host. onDestroy leaves the group unless that
 * join has already happened.
 */
package com.selrivo.youpu.face;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.core.manager.muc.FaceToFaceCustomListener;
import com.galnovex.sns.im.entity.chatgroup.YYFaceToFaceChatGroup;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：面对面创建讨论组
 */
public class FaceToFaceCreateFragment extends BaseFaceFragment implements TextWatcher, View.OnClickListener {

    private TableLayout numberPanel;
    private TextView pwd1View;
    private TextView pwd2View;
    private TextView pwd3View;
    private TextView pwd4View;

    private ViewStub inputNumberStub;
    private ViewStub usersStub;
    private TextView tipView;
    private TextView titleView;

    /**
     * Null until participation succeeds; it is set by showGroup and read by the join button and by
     * onDestroy.
     */
    private YYFaceToFaceChatGroup chatGroup;
    private FaceMemberAdapter membersAdapter;
    private AMapLocator locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Cleared only after a successful join, so onDestroy does not leave a group the user has just
     * entered.
     */
    private boolean shouldExitGroup = true;

    /**
     * Receives membership events from ChatGroupHandler. Events are filtered to the current group
     * by mucId, and list changes are posted to the UI thread because the adapter drives views.
     */
    private FaceToFaceCustomListener customListener = new FaceToFaceCustomListener() {
        @Override
        public void onUserParticipat(final YYFaceToFaceChatGroup group) {
            if (chatGroup != null && chatGroup.getMucId().equals(group.getMucId())) {
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (group != null && group.getMembers() != null) {
                            // Replaces the whole member list with the snapshot carried by the
                            // event.
                            membersAdapter.setMembers(group.getMembers());
                        }
                    }
                });
            }
        }

        @Override
        public void onUserExit(final YYFaceToFaceChatGroup group) {
            if (chatGroup != null && chatGroup.getMucId().equals(group.getMucId())) {
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the member whose id equals the event's operator. The break right
                        // after the removal is needed, because continuing the for-each over a list
                        // just changed would throw ConcurrentModificationException.
                        for (YYFaceToFaceChatGroup.FaceToFaceMember member : membersAdapter.getMembers()) {
                            if (member.getId().equals(group.getOperator())) {
                                membersAdapter.getMembers().remove(member);
                                membersAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                });
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_face_to_face_create, null);
        NavBar nav=(NavBar)view.findViewById(R.id.nav_bar);
        if (nav!=null) nav.setOnClickListener(this);

        inputNumberStub = (ViewStub) view.findViewById(R.id.face_to_face_input_number);
        usersStub = (ViewStub) view.findViewById(R.id.face_to_face_users);
        tipView = (TextView) view.findViewById(R.id.face_discuss_tip);
        pwd1View = (TextView) view.findViewById(R.id.et_pwd1);
        pwd2View = (TextView) view.findViewById(R.id.et_pwd2);
        pwd3View = (TextView) view.findViewById(R.id.et_pwd3);
        pwd4View = (TextView) view.findViewById(R.id.et_pwd4);
        titleView = (TextView) view.findViewById(R.id.face_discuss_title);

        // The keypad stub is inflated at once so the keys exist before any input. Every child of
        // every TableRow gets this fragment as its click listener, so digit keys, delete and any
        // other key all go to onClick.
        View inputNumbersView = inputNumberStub.inflate();
        numberPanel = (TableLayout) inputNumbersView.findViewById(R.id.number_panel);
        int count = numberPanel.getChildCount();
        for (int i = 0; i < count; i++) {
            TableRow row = (TableRow) numberPanel.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View v = row.getChildAt(j);
                v.setOnClickListener(this);
            }
        }
        // Only the fourth slot is watched, because filling it means a complete code has been
        // entered.
        pwd4View.addTextChangedListener(this);
        // Registered here and unregistered in onDestroy; without that, events would keep reaching
        // a destroyed fragment.
        ChatGroupHandler.getInstance()
                .registerCustomFaceToFaceListener(customListener);
        return view;

    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        // The location client is destroyed before leaving the group, so no late fix can send
        // another participate request during teardown.
        super.onDestroy();
        membersAdapter = null;
        ChatGroupHandler.getInstance()
                .unRegisterCustomFaceToFaceListener(customListener);
        if (locationClient != null) {
            locationClient.destroy3();
        }

        // Skipped after a successful join, since shouldExitGroup is false by then.
        if (chatGroup != null && shouldExitGroup) {
            YYIMChatManager.getInstance().exitFaceToFaceChatGroup
                    (chatGroup.getCipher(), chatGroup.getMucId(), null);
        }
        chatGroup = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Delete only works while the fourth slot is empty, which locks a complete code while it
        // is being located and sent; clearInput is the way to empty it.
        if (id == R.id.delete) {
            if (TextUtils.isEmpty(pwd4View.getText())) {
                if (!TextUtils.isEmpty(pwd1View.getText()))
                    deleteDigit();
            }
        } else if (id == R.id.join_discuss) {
            joinGroup(chatGroup);
        } else if(id == R.id.nav_left_bt) {
            handleBack();
        } else if (v instanceof Button) {
            String d = ((Button) v).getText().toString();
            if (!TextUtils.isEmpty(d)) {
                appendDigit(d);
            }
        }
    }

    @Override
    public boolean handleBack() {
        callback.onClose();
        return true;
    }

    private void joinGroup(YYFaceToFaceChatGroup chatGroup) {
        // On success, the chat is opened with the mucId of the group passed in (target), not of
        // the object returned. shouldExitGroup is cleared before finish so onDestroy keeps the
        // membership. An error shows the server message as a toast on the UI thread.
        final YYFaceToFaceChatGroup target = chatGroup;
        YYIMChatManager.getInstance().joinFaceToFaceChatGroup(chatGroup.getCipher(),
                chatGroup.getMucId(), new YYIMCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        showGroup((YYFaceToFaceChatGroup) t);
                    }

                    public void showGroup(final YYFaceToFaceChatGroup group) {
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity.start(host, target.getMucId(), "groupchat");
                                shouldExitGroup = false;
                                host.finish();

                            }
                        });
                    }

                    @Override
                    public void onError(int i, final String s) {
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(host, s);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
    }

    @SuppressLint("NewApi")
    private void appendDigit(String d) {
        TextView target = null;
        if (TextUtils.isEmpty(pwd1View.getText())) {
            target = pwd1View;
        } else if (TextUtils.isEmpty(pwd2View.getText())) {
            target = pwd2View;
        } else if (TextUtils.isEmpty(pwd3View.getText())) {
            target = pwd3View;
        } else if (TextUtils.isEmpty(pwd4View.getText())) {
            target = pwd4View;
        }
        if (target != null) {
            target.setText(d);
            target.setBackground(null);
            numberPanel.invalidate();
            numberPanel.requestLayout();
        }
    }

    private void deleteDigit() {
        // Clears the last filled slot, searching from 4 down to 1, and does nothing when all four
        // are already empty.
        TextView target = null;
        if (!TextUtils.isEmpty(pwd4View.getText())) {
            target = pwd4View;
        } else if (!TextUtils.isEmpty(pwd3View.getText())) {
            target = pwd3View;
        } else if (!TextUtils.isEmpty(pwd2View.getText())) {
            target = pwd2View;
        } else if (!TextUtils.isEmpty(pwd1View.getText())) {
            target = pwd1View;
        }
        if (target != null) {
            target.setBackgroundResource(R.drawable.num_grey_hint);
            target.setText("");
            numberPanel.invalidate();
            numberPanel.requestLayout();
        }
    }

    /**
     * Called on the UI thread after participation succeeds. It destroys the location client
     * because no more fixes are needed. On the first call it inflates the member grid and hides
     * the keypad, title and tip; later calls only refresh the member list.
     */
    public void showGroup(YYFaceToFaceChatGroup group) {
        if (locationClient != null) {
            locationClient.destroy3();
        }
        chatGroup = group;
        if (membersAdapter == null) {
            View usersView = usersStub.inflate();
            inputNumberStub.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            Button joinDiscuss = (Button) usersView.findViewById(R.id.join_discuss);
            joinDiscuss.setOnClickListener(this);
            GridView membersGrid = (GridView) usersView.findViewById(R.id.members_gridview);
            membersAdapter = new FaceMemberAdapter(getActivity(), group.getMembers());
            membersGrid.setAdapter(membersAdapter);
        }
        if (group != null && group.getMembers() != null) {
            membersAdapter.setMembers(group.getMembers());
        }
    }

    public void clearInput() {
        // Four deletes always empty every slot, since each one clears the last filled slot; for
        // example "4","8","2","6" goes to "4","8","2","", then down to all empty.
        for (int i = 0; i < 4; i++) {
            deleteDigit();
        }
    }

    private AMapLocationClientOption createLocationOption() {
        // Built once and reused: continuous fixes every 30 000 ms, no cached locations,
        // high-accuracy mode. Because it is not one-shot, fixes keep arriving until the client is
        // stopped or destroyed.
        if (null == locationOption) {
            locationOption = new AmapLocationOption();
            locationOption.setLocationCacheEnable(false);
            locationOption.setOnceLocation(false);
            locationOption.setInterval(30 * 1000);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        return locationOption;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change to slot 4, but acts only when it is non-empty, so clearing the slot
        // does nothing. The client is created once, and each later complete code just calls start
        // again.
        if (!TextUtils.isEmpty(pwd4View.getText().toString())) {
            if (locationClient == null) {
                locationClient = new AMapLocator();
                locationClient.init(getContext(), createLocationOption(),
                        new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // AMap reports success with error code 0; any other code, or a null
                        // location, only shows the locate-failed toast while the client keeps
                        // running.
                        if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                            // The leading "" makes this string concatenation of the four slot
                            // texts, for example "4","8","2","6" giving "4826".
                            String numberStr = "" + pwd1View.getText()
                                    + pwd2View.getText()
                                    + pwd3View.getText()
                                    + pwd4View.getText();

                            // With four digits, a find for 1111 or 1234 only matches those exact
                            // codes. Such a code is rejected, the slots are cleared and location
                            // stops, so the user has to enter a new code.
                            String regex = "1111|1234";
                            Pattern p = Pattern.compile(regex);
                            Matcher m = p.matcher(numberStr);
                            if (m.find()) {
                                ToastUtil.showShort(getContext(), "数字太简单了");
                                clearInput();
                                locationClient.stop();
                                return;
                            }

                            // Sends the code and the fix's longitude and latitude. On success the
                            // result is posted to the UI thread and shown through
                            // FaceToFaceCreateFragment.this.showGroup, since the callback's own
                            // showGroup method has the same name. On error the code is cleared and
                            // location stops; the error text is not shown.
                            YYIMChatManager.getInstance().participatFaceToFaceChatGroup
                                    (numberStr, aMapLocation.getLongitude(), aMapLocation.getLatitude(),
                                            new YYIMCallBack() {
                                                @Override
                                                public void onSuccess(Object t) {
                                                    showGroup((YYFaceToFaceChatGroup) t);
                                                }

                                                public void showGroup(final YYFaceToFaceChatGroup group) {
                                                    host.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            FaceToFaceCreateFragment.this.showGroup(group);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(final int c, String s) {
                                                    host.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            clearInput();
                                                            if (locationClient != null) {
                                                                locationClient.stop();
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onProgress(int i, String s) {

                                                }
                                            });
                        } else {
                            ToastUtil.showShort(getContext(), getString(R.string.locate_fail));
                        }
                    }
                });
            }
            // Called each time a complete code is entered, including the first time right after
            // the client is created.
            locationClient.start();
        }
    }
}
