/*
 * Shows the outcome of a group QR code inside one fragment container. The SHOW_MARK extra picks an
 * info, join or error fragment, and a team-group check on the group id picks the team or plain
 * variant of the info and join fragments. The same check also picks the top bar title. The group
 * id comes from the CHAT_GROUP extra, falling back to the QRCODE_INFO extra. Every fragment is
 * added under IQRCodeListener.TAG so getQrcode can later find the current one and ask it for its
 * YYQrcode.
 */
package com.galnovex.sns.im.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.ChatGroupQRCodeInfoFragment;
import com.galnovex.sns.im.activity.fragment.ChatGroupQRCodeJoinFragment;
import com.galnovex.sns.im.activity.fragment.ChatGroupQRcodeErrorFragment;
import com.galnovex.sns.im.activity.fragment.TeamQRCodeInfoFragment;
import com.galnovex.sns.im.activity.fragment.TeamQRCodeJoinFragment;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.entity.IQRCodeListener;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.zxing.entity.YYQrcode;
import com.galnovex.sns.im.zxing.entity.YYQrcodeInfo;

/**
 * @description：群二维码扫描结果页面，主要包含三个Fragment页面
 * 该页面分为两种情况，一种是自己已经在群里了，另一种是自己不再群里
 ****************************************************************************************************/
public class ChatGroupQRcodeActivity extends SimpleTopbarActivity{
    public static final String TAG = "ChatGroupQRcodeActivity";
    /**
     * Intent key for a serialized YYChatGroup, read by getChatgroup.
     */
    public static final String CHAT_GROUP = "CHAT_GROUP";
    /**
     * Values of the SHOW_MARK extra; initView compares getType against these three, and any other
     * value adds no fragment.
     */
    public static final String CHAT_GROUP_INFO = "CHAT_GROUP_INFO";
    public static final String CHAT_GROUP_SCAN_RESULT = "CHAT_GROUP_SCAN_RESULT";
    public static final String CHAT_GROUP_ERROR_RESULT = "CHAT_GROUP_ERROR_RESULT";
    /**
     * Intent keys: QRCODE_INFO holds a serialized YYQrcodeInfo, SHOW_MARK the screen type string,
     * and ERROR_MSG an int.
     */
    public static final String QRCODE_INFO = "QRCODE_INFO";
    public static final String SHOW_MARK="SHOW_MARK";
    public static final String ERROR_MSG="ERROR_MSG";

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chatgroup_qrcode);
        setProgressCancelable(true);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Object getTopbarTitle() {
        // Only CHAT_GROUP_INFO gets an info title; the scan-result and error types both get the
        // join titles.
        if(getType().equals(CHAT_GROUP_INFO)){
            if(JUMPHelper.isTeamChatGroup(getChatgroupId())){
                return getString(R.string.im_team_qrcode_info_title);
            }
            return getString(R.string.im_chatgroup_qrcode_info_title);
        }else{
            if(JUMPHelper.isTeamChatGroup(getChatgroupId())){
                return getString(R.string.im_team_qrcode_join_title);
            }
            return getString(R.string.im_chatgroup_qrcode_join_title);
        }
    }

    private void initView() {
        if (getType().equals(CHAT_GROUP_INFO)) {
            showQRCodeInfoFragment();
        } else if (getType().equals(CHAT_GROUP_SCAN_RESULT)) {
            showQRCodeJoinFragment(getQrcodeInfo());
        } else if (getType().equals(CHAT_GROUP_ERROR_RESULT)) {
            showQRcodeErrorFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing instead of calling super skips popping the back-stack entry that
        // changeFragment adds, which would otherwise leave an empty container before the activity
        // closes.
        finish();
    }

    private void showQRCodeJoinFragment(YYQrcodeInfo info){
        ChatGroupQRCodeJoinFragment chatGroupFragment = null;
        // TeamQRCodeJoinFragment is assignable to the plain join type, so setInfo is called the
        // same way on either.
        if(JUMPHelper.isTeamChatGroup(getChatgroupId())){
            chatGroupFragment = new TeamQRCodeJoinFragment();
        }else{
            chatGroupFragment = new ChatGroupQRCodeJoinFragment();
        }
        chatGroupFragment.setInfo(info);
        changeFragment(chatGroupFragment,IQRCodeListener.TAG);
    }

    private void showQRCodeInfoFragment(){
        ChatGroupQRCodeInfoFragment chatgroupinfo = null;
        if(JUMPHelper.isTeamChatGroup(getChatgroupId())){
            chatgroupinfo = new TeamQRCodeInfoFragment();
        }else{
            chatgroupinfo = new ChatGroupQRCodeInfoFragment();
        }
        // Passes the Intent's YYChatGroup, which is null when only QRCODE_INFO was supplied.
        chatgroupinfo.setChatGroup(getChatgroup());
        changeFragment(chatgroupinfo,IQRCodeListener.TAG);
    }

    private void showQRcodeErrorFragment(){
        // No data is handed over; the error code stays in the ERROR_MSG extra, readable through
        // getQrcodeErrorMsg.
        ChatGroupQRcodeErrorFragment qRcodeErrorFragment =
                new ChatGroupQRcodeErrorFragment();
        changeFragment(qRcodeErrorFragment,IQRCodeListener.TAG);
    }

    /**
     * The fragment replaces whatever the container holds (one restored after a recreation, which
     * has lost its group info), and all share IQRCodeListener.TAG, which is the tag getQrcode
     * looks up.
     */
    private void changeFragment(BaseFragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, tag);
        fragmentTransaction.addToBackStack(null);
        // commit only schedules the transaction, so getQrcode may not find the new fragment until
        // the fragment manager runs it.
        fragmentTransaction.commit();
    }

    public YYQrcode getQrcode(){
        Fragment fragment=getSupportFragmentManager().findFragmentByTag(IQRCodeListener.TAG);
        // Returns null when nothing is attached under the tag yet or the tagged fragment does not
        // implement IQRCodeListener.
        if(fragment!=null&&fragment instanceof IQRCodeListener){
            return ((IQRCodeListener)fragment).getYyQrcode();
        }
        return null;
    }

    public String getChatgroupId() {
        String chatGroupId="";
        if(getChatgroup()!=null){
            chatGroupId=getChatgroup().getId();
        }
        // Falls back to the QR info when the group is missing or its id is empty. For example, a
        // group id of "" plus a QR info id of "g1" gives "g1", and neither extra gives "".
        if(TextUtils.isEmpty(chatGroupId)){
            if(getQrcodeInfo()!=null){
                chatGroupId=getQrcodeInfo().getId();
            }else{
                chatGroupId="";
            }
        }
        return chatGroupId;
    }

    public YYChatGroup getChatgroup() {
        // Read from the Intent on each call, so getChatgroupId may fetch it twice.
        return (YYChatGroup)getIntent().getSerializableExtra(CHAT_GROUP);
    }

    public YYQrcodeInfo getQrcodeInfo() {
        return (YYQrcodeInfo)getIntent().getSerializableExtra(QRCODE_INFO);
    }

    public int getQrcodeErrorMsg(){
        // Gives -1 when the launcher passed no error code.
        return getIntent().getIntExtra(ERROR_MSG,-1);
    }

    public String getType(){
        return getIntent().getStringExtra(SHOW_MARK);
    }
}
