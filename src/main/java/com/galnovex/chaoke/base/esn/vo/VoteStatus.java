package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class VoteStatus extends BaseFeedStatus implements Serializable {
    private String voteTotal;

    public String getVoteTotal() {
        return voteTotal;
    }
    private String isJoined;

    public String getIsJoined() {
        return isJoined;
    }
    private String joinNum;

    public String getJoinNum() {
        return joinNum;
    }
    private List<VoteOption> optionList;

    public List<VoteOption> getOptionList() {
        return optionList;
    }
}
