/*
 * Shares a vote in two ways: as a business message into an IM group chat, or through the in-app
 * share screen. shareVote packs its raw arguments into a Vote and passes it to sendVoteMessage,
 * which builds a scheme message pointing at the vote's detail page and sends it to the group. On
 * success it opens that group's chat. shareVoteExternally instead starts ShareActivity with the
 * vote's title, author, image and detail link as extras. One shared instance is reached through
 * getInstance.
 */
package com.selrivo.youpu.app.vote;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.util.JUMPHelper;

public class VoteShareHelper {

    /**
     * Private so that the only instance is the one held by InstanceHolder.
     */
    private VoteShareHelper(){}

    public static VoteShareHelper getInstance() {
        // The holder class is loaded, and the instance created, on the first call; class
        // initialization makes this thread-safe without locking.
        return VoteShareHelper.InstanceHolder.INSTANCE;
    }


    public void shareVote(final Context context, String fromType, String toQzId,
                          String groupType, int sid, String name, String title,int toGid,String qz_id) {
        Vote vote_ = new Vote();
        vote_.setFid(sid);
        vote_.setUname(name);
        vote_.setTitle(title);
        vote_.setGid(toGid);
        vote_.setQz_id(qz_id);
        // fromType, toQzId and groupType pass through unchanged, while the other arguments travel
        // inside the Vote.
        sendVoteMessage(context,fromType,toQzId,groupType,vote_);
    }

    public void sendVoteMessage(final Context context, String fromType, String toQzId,
                                final String groupTypeNew, final Vote vote) {

        YYAppBusinessEntity voteEntity = new YYAppBusinessEntity();
        voteEntity.setExtend_type("schemeMessage");
        voteEntity.setUrl("esn://app.example/voteDetail?id=" + vote.getFid());
        voteEntity.setIcon("https://cdn.example/icon/vote.png");
        // Marks the message as not forwardable inside the chat.
        voteEntity.setForbid_forward(true);
        voteEntity.setTitle(String.format(
                context.getString(R.string.vote_content_view_share), vote.getUname()));
        voteEntity.setContent(vote.getTitle());
        voteEntity.setQz_id(toQzId);
        // The vote id is sent as a decimal string, so fid 57 becomes "57".
        voteEntity.setFrom_id(vote.getFid() + "");
        voteEntity.setFrom_type(fromType);
        voteEntity.setUserid(String.valueOf(UserInfoManager.getInstance().getMuserId()));

        // The target group id is built from the vote's gid and its qz_id, parsed with
        // safeParseInt. The same id is rebuilt below for the chat screen, so the user lands in the
        // group that received the message.
        YYIMChatManager.getInstance().sendBussinessMessage(JUMPHelper.buildImGroupIdWithQz(vote.getGid(), JUMPHelper.safeParseInt(vote.getQz_id())), groupTypeNew,
                voteEntity, new YYIMCallBack() {
                    @Override
                    public void onSuccess(Object response) {

                        // The success callback is not assumed to run on the main thread, so the
                        // toast and the activity start are posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(context, context.getString(R.string.im_fabu_chenggong));
                                Intent intent = new Intent(context, ChatActivity.class);
                                intent.putExtra(
                                        "EXTRA_CHAT_GROUP_ID",
                                        JUMPHelper.buildImGroupIdWithQz(vote.getGid(),
                                                JUMPHelper.safeParseInt(vote.getQz_id())));
                                intent.putExtra(
                                        "EXTRA_CHAT_GROUP_TYPE",
                                        groupTypeNew);
                                context.startActivity(intent);
                            }
                        });
                    }


                    // Only success reaches the user; this callback and onProgress take no action.
                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onProgress(int progress, String msg) {

                    }
                });

    }


    public void shareVoteExternally(Context context, Vote vote) {
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        intent.setAction("android.intent.action.SEND");
        // "share" is not a standard MIME type, and the intent reaches ShareActivity because
        // setClass above names it explicitly.
        intent.setType("share");
        intent.putExtra(Intent.EXTRA_TEXT, vote.getTitle());
        intent.putExtra("extra_from_name", context.getString(R.string.feed_from) + vote.getQzShortName());
        intent.putExtra(Intent.EXTRA_TITLE,
                String.format(context.getString(R.string.vote_content_view_share),
                        vote.getUname()));
        String share_img = null;
        // The first attached image is used only when the files object and its image list exist and
        // the list is non-empty; the element is cast to MemailFile to read its path.
        if(vote.getFiles()!=null && vote.getFiles().getImage() != null && vote.getFiles().getImage().size() > 0){
            share_img = ((MemailFile) vote.getFiles().getImage().get(0)).getFilepath();
        }
        intent.putExtra("EXTRA_IMG",
                TextUtils.isEmpty(share_img) ? "https://cdn.example/icon/vote.png" : share_img);
        intent.putExtra("EXTRA_URL", "esn://app.example/voteDetail?id="
                + vote.getFid());
        // The same decimal-string vote id that the chat message sends as from_id.
        intent.putExtra("extra_from_id", vote.getFid()+"");
        context.startActivity(intent);
    }


    //单例实现
    private static class InstanceHolder {
        private static final VoteShareHelper INSTANCE = new VoteShareHelper();
    }
}
