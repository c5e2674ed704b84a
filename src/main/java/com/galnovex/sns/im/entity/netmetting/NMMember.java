/*
 * Wraps a YYVoipMember for a conference member list and adds four flags (selected, speaker, local
 * user, shown on the main view) plus an upper-case index letter taken from the member's name. The
 * wrapping constructor works out the local-user flag from the session's user id and the letter
 * from the name. The flag setters return this so they can be chained. equals and hashCode extend
 * the superclass versions with the four flags but not the letter.
 */
package com.galnovex.sns.im.entity.netmetting;

import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.voip.YYVoipMember;
import com.galnovex.sns.im.util.common.PinYinUtil;

import java.util.Locale;

/**
 * 网络会议成员对象
 */
public class NMMember extends YYVoipMember {

	public boolean isSelected() {
		return isSelected;
	}

	public NMMember setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
		return this;
	}

	/**
	 * Starts false in both constructors.
	 */
	private boolean isSelected;

	public boolean isSpeaker() {
		return isSpeaker;
	}

	public NMMember setIsSpeaker(boolean speaker) {
		isSpeaker = speaker;
		return this;
	}

	private boolean isSpeaker;

	/**
	 * member.getMemberId() must be non-null, or the equals call throws NullPointerException.
	 */
	public NMMember(YYVoipMember member) {
		super(member);
		this.isSpeaker = false;
		this.isLocalUser = member.getMemberId().equals(
				YYIMSessionManager.getInstance().getUserId());
		// Only the current user starts on the main view.
		this.isShowMainView = this.isLocalUser ? true:false;
		this.isSelected = false;
		String pyFirst = PinYinUtil.converterFromPinYinSpell(member.getName());
		// Takes the first character of the converted spelling. An empty result leaves letter null.
		String letter = TextUtils.isEmpty(pyFirst) ? null : pyFirst.substring(0, 1);
		// The single character must be an ASCII letter. A null letter, a digit or any other symbol
		// falls back to "#", so "1abc" gives '#'.
		if(TextUtils.isEmpty(letter) || !letter.matches("^[a-zA-Z]*")){
			letter = "#";
		}
		// Locale.ROOT keeps case mapping independent of the device language. For example, a
		// converted spelling "li" yields 'L', and "#" stays '#'.
		this.firstLetter = letter.toUpperCase(Locale.ROOT).charAt(0);
	}

	private Character firstLetter;

	public Character getFirstLetter() {
		return firstLetter;
	}

	public NMMember setFirstLetter(Character firstLetter) {
		this.firstLetter = firstLetter;
		return this;
	}

	// 是否是当前用户
	private boolean isLocalUser;

	// 是否显示在主屏
	private boolean isShowMainView;

	public boolean isLocalUser() {
		return isLocalUser;
	}

	public NMMember setIsLocalUser(boolean isLocalUser) {
		this.isLocalUser = isLocalUser;
		return this;
	}
	/**
	 * Overwrites this member's fields in place with those of member and leaves the argument
	 * unchanged. firstLetter is copied as is, not recomputed from the name.
	 */
	public void copy(NMMember member){
		this.setIsSpeaker(member.isSpeaker())
				.setIsLocalUser(member.isLocalUser())
				.setIsShowMainView(member.isShowMainView())
				.setIsSelected(member.isSelected())
				.setFirstLetter(member.getFirstLetter())
				.setModerator(member.isModerator())
				.setMemberId(member.getMemberId())
				.setRtcId(member.getRtcId())
				.setName(member.getName())
				.setType(member.getType())
				.setMode(member.getMode())
				.setChannelId(member.getChannelId())
				.setKey(member.getKey())
				.setUserId(member.getUserId())
				.setUser(member.getUser())
				.setIsMuzzled(member.isMuzzled())
				.setIsMuteAudio(member.isMuteAudio())
				.setIsMuteVideo(member.isMuteVideo())
				.setIsLock(member.isLock())
				.setIsAllmute(member.isAllmute())
				.setTopic(member.getTopic())
				.setCreateTime(member.getCreateTime())
				.setState(member.getState());
	}
	/**
	 * Leaves every flag false and firstLetter null.
	 */
	public NMMember() {
		super();
	}

	public boolean isShowMainView() {
		return isShowMainView;
	}

	public NMMember setIsShowMainView(boolean isShowMainView) {
		this.isShowMainView = isShowMainView;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof NMMember))
			return false;
		// Superclass equality is required first. Beyond it, only the four flags are compared, so
		// members that differ only in firstLetter are equal.
		if (!super.equals(o))
			return false;

		NMMember nmMember = (NMMember) o;

		if (isLocalUser() != nmMember.isLocalUser())
			return false;
		if (isShowMainView() != nmMember.isShowMainView())
			return false;
		if (isSpeaker() != nmMember.isSpeaker())
			return false;
		if (isSelected() != nmMember.isSelected())
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		// Mixes in the same four flags that equals checks on top of the superclass hash, keeping
		// the two consistent.
		int result = super.hashCode();
		result = 31 * result + (isLocalUser() ? 1 : 0);
		result = 31 * result + (isShowMainView() ? 1 : 0);
		result = 31 * result + (isSpeaker() ? 1 : 0);
		result = 31 * result + (isSelected() ? 1 : 0);
		return result;
	}
}
