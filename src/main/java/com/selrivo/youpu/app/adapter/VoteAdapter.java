/*
 * Binds each Vote item into the VoteView of its row and gives that view the vote listener set on
 * the adapter.
 */
package com.selrivo.youpu.app.adapter;

import android.content.Context;

import com.selrivo.youpu.R;
import com.selrivo.youpu.view.VoteView;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.vo.Vote;

public class VoteAdapter extends CommonAdapter {
    /* 投票事件监听 */
    private VoteView.OnVoteListener voteListener;

    /**
     * Protected, so only subclasses or classes in this package can create it, supplying the row
     * layout.
     */
    protected VoteAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindVote(holder, (Vote) item, position);
    }

    //给投票view设置投票事件监听
    public void setOnVoteListener(VoteView.OnVoteListener voteListener) {
        // Rows bound earlier keep the old listener until they are bound again.
        this.voteListener = voteListener;
    }

    //给投票view加数据
    public void bindVote(ViewHolder holder, Vote vote, int position) {
        ((VoteView) holder.getView(R.id.vote_view)).setVote(vote);
        ((VoteView) holder.getView(R.id.vote_view)).setOnVoteClickListener(voteListener);
    }

}
