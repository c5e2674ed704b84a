/*
 * Shows the notification settings screen. init inflates notice_setting, then initView registers
 * one shared listener on twelve image views covering discussion, document, group, vote and other
 * notices. The listener branches on the tapped view's id, with one case for each image registered.
 */
package com.selrivo.youpu.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;

/**
 * 通知设置
 */
public class NoticeSettingAcitivity extends MFragmentActivity2 {
    /**
     * Shared by all twelve images; onValidClick branches on v.getId(), and each id matches one
     * registration in initView.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.speech_reply_iv: {
                    break;
                }
                case R.id.speech_at_iv: {
                    break;
                }
                case R.id.speech_like_iv: {
                    break;
                }
                case R.id.speech_favorite_iv: {
                    break;
                }
                case R.id.doc_version_iv: {
                    break;
                }
                case R.id.group_invite_iv: {
                    break;
                }
                case R.id.group_audit_iv: {
                    break;
                }
                case R.id.group_other_iv: {
                    break;
                }
                case R.id.vote_reply_iv: {
                    break;
                }
                case R.id.vote_at_iv: {
                    break;
                }
                case R.id.other_attention_iv: {
                    break;
                }
                case R.id.other_honour_iv: {
                    break;
                }
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.notice_setting);
        // Must run after setContentView so findViewById can find the layout's images. A missing id
        // returns null, and the chained setOnClickListener call would then throw.
        initView();
    }
    private void initView(){
        ((ImageView)findViewById(R.id.speech_reply_iv)).setOnClickListener(clickListener);//讨论回复
        ((ImageView)findViewById(R.id.speech_at_iv)).setOnClickListener(clickListener);//@我
        ((ImageView)findViewById(R.id.speech_like_iv)).setOnClickListener(clickListener); //赞
        ((ImageView)findViewById(R.id.speech_favorite_iv)).setOnClickListener(clickListener);//收藏
        ((ImageView)findViewById(R.id.doc_version_iv)).setOnClickListener(clickListener);//文档上新版本通知
        ((ImageView)findViewById(R.id.group_invite_iv)).setOnClickListener(clickListener);//入群邀请
        ((ImageView)findViewById(R.id.group_audit_iv)).setOnClickListener(clickListener);//加圈申请审批
        ((ImageView)findViewById(R.id.group_other_iv)).setOnClickListener(clickListener);//其它群通知
        ((ImageView)findViewById(R.id.vote_reply_iv)).setOnClickListener(clickListener);//投票评论
        ((ImageView)findViewById(R.id.vote_at_iv)).setOnClickListener(clickListener);//投票@我
        ((ImageView)findViewById(R.id.other_attention_iv)).setOnClickListener(clickListener);//他人关注
        ((ImageView)findViewById(R.id.other_honour_iv)).setOnClickListener(clickListener);//荣誉认证
    }
}
