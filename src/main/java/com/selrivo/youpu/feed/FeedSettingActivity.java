/*
 * Shows a settings screen of thirteen icons and sends every icon's taps to one shared click
 * listener, which tells them apart by view id. init inflates the layout and then looks up each
 * icon and attaches that listener in turn.
 */
package com.selrivo.youpu.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;

/**
 * 信息中心设置
 */

public class FeedSettingActivity extends MFragmentActivity2{
    /**
     * These package-private fields are only set in init and stay null before it runs.
     */
    ImageView newAnnounceIv;
    ImageView newBlogReleaseIv;
    ImageView blogRecommendIv;
    ImageView uploadDocIv;
    ImageView downloadDocIv;
    ImageView attentionDocIv;
    ImageView createGroupIv;
    ImageView joinGroupIv;
    ImageView gainMedalIv;
    ImageView newMemberJoinQzIv;
    ImageView newSpeechIv;
    ImageView newVoteIv;
    ImageView joinVoteIv;
    /**
     * A single listener instance is shared by all thirteen icons, so any handling added here must
     * branch on the view id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            // 各设置项的点击暂无处理
            int id = v.getId();
            // The ids checked here match those looked up in init one for one, so a new icon needs
            // both a lookup there and a branch here.
            if (id == R.id.new_announce_iv) {
            } else if (id == R.id.new_blog_release_iv) {
            } else if (id == R.id.blog_recommend_iv) {
            } else if (id == R.id.upload_doc_iv) {
            } else if (id == R.id.download_doc_iv) {
            } else if (id == R.id.attention_doc_iv) {
            } else if (id == R.id.create_group_iv) {
            } else if (id == R.id.join_group_iv) {
            } else if (id == R.id.gain_medal_iv) {
            } else if (id == R.id.new_member_join_qz_iv) {
            } else if (id == R.id.new_speech_iv) {
            } else if (id == R.id.new_vote_iv) {
            } else if (id == R.id.join_vote_iv) {
            }
        }
    };
    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, or the lookups below return null
        // and setting their listeners fails.
        setContentView(R.layout.app_user_feed_setting);
        newAnnounceIv = (ImageView) findViewById(R.id.new_announce_iv);
        newAnnounceIv.setOnClickListener(clickListener);
        newBlogReleaseIv = (ImageView) findViewById(R.id.new_blog_release_iv);
        newBlogReleaseIv.setOnClickListener(clickListener);
        blogRecommendIv = (ImageView) findViewById(R.id.blog_recommend_iv);
        blogRecommendIv.setOnClickListener(clickListener);
        uploadDocIv = (ImageView) findViewById(R.id.upload_doc_iv);
        uploadDocIv.setOnClickListener(clickListener);
        downloadDocIv = (ImageView) findViewById(R.id.download_doc_iv);
        downloadDocIv.setOnClickListener(clickListener);
        attentionDocIv = (ImageView) findViewById(R.id.attention_doc_iv);
        attentionDocIv.setOnClickListener(clickListener);
        createGroupIv = (ImageView) findViewById(R.id.create_group_iv);
        createGroupIv.setOnClickListener(clickListener);
        joinGroupIv = (ImageView) findViewById(R.id.join_group_iv);
        joinGroupIv.setOnClickListener(clickListener);
        gainMedalIv = (ImageView) findViewById(R.id.gain_medal_iv);
        gainMedalIv.setOnClickListener(clickListener);
        newMemberJoinQzIv = (ImageView) findViewById(R.id.new_member_join_qz_iv);
        newMemberJoinQzIv.setOnClickListener(clickListener);
        newSpeechIv = (ImageView) findViewById(R.id.new_speech_iv);
        newSpeechIv.setOnClickListener(clickListener);
        newVoteIv = (ImageView) findViewById(R.id.new_vote_iv);
        newVoteIv.setOnClickListener(clickListener);
        joinVoteIv = (ImageView) findViewById(R.id.join_vote_iv);
        joinVoteIv.setOnClickListener(clickListener);
    }
}
