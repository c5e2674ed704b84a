/*
 * Vote post built on BaseJob, holding a title, timing, counts and a list of options, plus optional
 * sub-votes. Several getters derive their value rather than returning raw data. getCreated turns a
 * seconds timestamp into milliseconds, getJoinNum maps the text "null" to "0", and getIsover works
 * out the vote state from the start and end times when isover is empty. clone copies the option
 * list item by item, so a copy's options can change without touching the original.
 */
package com.galnovex.chaoke.base.esn.vo;

import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.log.YYIMLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Vote extends BaseJob implements Serializable, Cloneable {

    private static final String TAG = "Vote";
    // 标题
	private String title;
	// 总的投票数，区别于参与数
	private String vote_total;
	// 是否是复选投票
	private String is_checkbox;
	// 开始时间
	private String start_time;
	// 结束时间
	private String end_time;
    // 距开始的剩余时间
    private String start_time_left_str;
	// 描述
	private String vote_des;
	// 参与投票人数
	private String user_total;
	// 投票类型
	private String vote_type;
	// 是否为创建者
	private String iscreator;
	// 是否已参与投票
	private String isjoined;
    // 是否结束,1:结束,0:未结束，如果为空，则按照时间计算得到该字段的值
    private String isover;
	// 选择列表
	private List<VoteOption> optionlist;
	// 分享数量
	private String shareNum;
	// 回复数量
	private String replyNum;
	// 关联id
	private int resourceId;
    private int fid;
    // 子投票列表
    public List<Vote> sub_votes;

    private String timeleftStr;
    /**
     * Public and never set in this class; clone leaves it pointing at the same list as the
     * original.
     */
    public List<Vote> allVoteList;

    private String joinNum;

    public void setIsover(String isover) {
        this.isover = isover;
    }

    public String getStart_time_left_str() {
        return start_time_left_str;
    }

    public void setStart_time_left_str(String start_time_left_str) {
        this.start_time_left_str = start_time_left_str;
    }

    public String getTimeleftStr() {
        return timeleftStr;
    }

    public void setTimeleftStr(String timeleftStr) {
        this.timeleftStr = timeleftStr;
    }

    public String getJoinNum() {
        // Only the literal text "null" is mapped to "0"; a real null or an empty string is
        // returned unchanged.
        if ("null".equals(joinNum)) {
            return "0";
        }
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    @Override
    public long getCreated() {
        // Example: 1234567890 has 10 digits and becomes 1234567890000, while a 13-digit
        // millisecond value is returned as is.
        long created = super.getCreated();
        // 10位为秒级时间戳，转换为毫秒
        if (String.valueOf((created)).length() == 10) {
            return created * 1000L;
        }
        return created;
    }

    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVote_total() {
		return vote_total;
	}

	public void setVote_total(String vote_total) {
		this.vote_total = vote_total;
	}

	public String getIs_checkbox() {
		return is_checkbox;
	}

	public void setIs_checkbox(String is_checkbox) {
		this.is_checkbox = is_checkbox;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getVote_des() {
		return vote_des;
	}

	public void setVote_des(String vote_des) {
		this.vote_des = vote_des;
	}

	public String getUser_total() {
		return user_total;
	}

	public void setUser_total(String user_total) {
		this.user_total = user_total;
	}

	public String getVote_type() {
		return vote_type;
	}

	public void setVote_type(String vote_type) {
		this.vote_type = vote_type;
	}

	public String getIscreator() {
		return iscreator;
	}

	public void setIscreator(String iscreator) {
		this.iscreator = iscreator;
	}

	public String getIsjoined() {
		return isjoined;
	}

	public void setIsjoined(String isjoined) {
		this.isjoined = isjoined;
	}

    public int getIsover() {
        // A non-empty isover takes priority and is parsed with Integer.valueOf, so non-numeric
        // text throws NumberFormatException.
        if (StringUtil.isNotEmptyOrNull(isover)) {
            return Integer.valueOf(isover);
        }
        // Divided by 1000 because start_time and end_time are compared as seconds, each parsed
        // with 0 as the fallback passed in.
        long nowTime = System.currentTimeMillis() / 1000;
        if (nowTime < StringUtil.parseLong(start_time, 0)) {
            //未开始
            return 2;
        }
        // With start 100 and end 200, a now of 150 gives 0 and a now of 200 gives 1; the end is
        // exclusive. If both times parse to 0, no moment falls in range and the result is 1.
        if (nowTime >= StringUtil.parseLong(start_time, 0) && nowTime < StringUtil.parseLong(end_time, 0)) {
            //未结束
            return 0;
        }
        return 1;
    }

	public List<VoteOption> getOptionlist() {
		return optionlist;
	}

	public void setOptionlist(List<VoteOption> optionlist) {
		this.optionlist = optionlist;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    /**
     * Sets the public sub_votes field directly; this class has no matching getter.
     */
    public void setSubVotes(List<Vote> sub_votes) {
        this.sub_votes = sub_votes;
    }

    /**
     * Starts from super.clone(), a field-by-field copy, then replaces optionlist with a new list
     * of cloned VoteOption objects when it has entries. A null or empty list is left shared with
     * the original, and sub_votes and allVoteList also stay shared. On CloneNotSupportedException
     * it logs and returns null, so callers must check the result.
     */
    @Override
    public Object clone() {
        Vote o = null;
        try {
            o = (Vote) super.clone();
            if(!CollectionsUtil.isListEmpty(optionlist)) {
                o.optionlist = new ArrayList<>();
                for(VoteOption option : optionlist) {
                    VoteOption optionClone = (VoteOption) option.clone();
                    o.optionlist.add(optionClone);
                }
            }
        } catch(CloneNotSupportedException e) {
            YYIMLogger.d(TAG, e);
        }
        return o;
    }
}
