/*
 * Binds votes into VoteMixView rows and updates the list either by swapping in a changed vote
 * matched by id or by removing one vote with a success toast.
 */
package com.selrivo.youpu.app.adapter;

import android.content.Context;
import android.widget.Toast;

import com.selrivo.youpu.R;
import com.selrivo.youpu.view.VoteMixView;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.view.CustomToast;
import com.galnovex.chaoke.base.esn.vo.Vote;

import java.util.ArrayList;
import java.util.List;

public class VoteMixAdapter extends CommonAdapter {

    /* 投票事件监听 */
    private VoteMixView.OnVoteActionListener voteMixListener;
    

    public VoteMixAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindVote(holder, (Vote) item, position);
    }

    //给投票view设置投票事件监听
    public void setOnVoteMixListener(VoteMixView.OnVoteActionListener voteMixListener) {
        this.voteMixListener = voteMixListener;
    }

    //给投票view加数据
    public void bindVote(ViewHolder holder, Vote vote, int i) {
        ((VoteMixView) holder.getView(R.id.vote_view)).setVote(vote);
        ((VoteMixView) holder.getView(R.id.vote_view)).setOnVoteClickListener(voteMixListener);
    }

    // 替换指定投票信息
    public void replaceVote(Vote vote) {
        // Builds a fresh list instead of editing in place; setData then installs it.
        List<Vote> votes = new ArrayList<Vote>();
        for (int i = 0; i < getCount(); i++) {
            Vote item = (Vote) getItem(i);
            // Every item whose id matches is replaced by the given vote; if none matches, the
            // rebuilt list holds the same items as before.
            if (item.getId() == vote.getId()) {
                item = vote;
            }
            votes.add(item);
        }
        setData(votes);
    }

    //删除投票信息
    public void removeVote(Vote vote) {
        // Removes the first element equal to vote; the toast and the refresh run even when nothing
        // was removed.
        mDatas.remove(vote);
        new CustomToast(mContext).show(mContext.getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT);
        notifyDataSetChanged();
    }

}
