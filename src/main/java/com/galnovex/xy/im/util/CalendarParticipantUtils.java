/*
 * Chooses a status code for a schedule or meeting created from a group chat, after merging the
 * group members mentioned in the message into the participant list carried by the bean. Both
 * limit-code methods read the attributes, call mergeParticipates when there are mentioned users,
 * and then return the duplicate-name code if any participant entry has a number above 1. Otherwise
 * each returns its own default code. mergeParticipates changes the list in place: it drops
 * repeated names, looks up group members, and then either resets matching entries or appends new
 * ones.
 */
package com.galnovex.xy.im.util;

import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.xy.im.bean.CalendarAttributes;
import com.galnovex.xy.im.bean.CalendarBean;
import com.galnovex.xy.im.bean.CalendarParticipates;
import com.galnovex.xy.im.bean.CalendarPersonInfos;
import com.galnovex.xy.im.bean.MeetingBean;

import java.util.ArrayList;
import java.util.List;

public class CalendarParticipantUtils {
	/* 获取参与者限制码，标志：无 */
	public static final int CALENDAR_PARTICIPANTS = 123;
	/* 获取参与者限制码，标志：多人同名 */
	public static final int CALENDAR_ITEMMANY = 126;
	/* 获取会议参与者限制码，标志：无 */
	public static final int CALENDAR_NO_PARTICIPANTS = 135;
	/**
	 * 描述：获取在群组窗口创建日程限制码.
	 */
	public static int getCalendarLimitCode(String groupid, CalendarBean calendarBean) {
		// getShowData() must not return null; only the attributes are checked for null.
		CalendarAttributes attributes = calendarBean.getShowData().getAttributes();
		if (attributes == null) {
			return CALENDAR_PARTICIPANTS;
		} else {
			List<CalendarParticipates> participates = attributes.getParticipates();
			List<String> atUsers = calendarBean.getAtUser();
			
			if (atUsers != null && atUsers.size() > 0) {
				// The merge edits the attributes' own list, so the duplicate check below sees the
				// merged entries.
				mergeParticipates(groupid, participates, atUsers);
			}
			
			if (participates != null && participates.size() > 0) {
				/* 如果是重名的标志 */
				for (int i = 0; i < participates.size(); i++) {
					// A number above 1 marks a name shared by several people, and the first such
					// entry returns 126.
					if (participates.get(i).getNumber() > 1) {
						return CALENDAR_ITEMMANY;
					}
				}
			}
		}
		return CALENDAR_PARTICIPANTS;
	}

	public static void mergeParticipates(String groupid, List<CalendarParticipates> participates,
			List<String> atUsers) {
		if (participates != null) {
			if (participates.size() > 1) {
				// Removes later entries whose name repeats an earlier one, keeping the first; j
				// counts down so a removal only shifts entries already checked. Example: [A, B, A]
				// becomes [A, B] when i=0 and j=2.
				for (int i = 0; i < participates.size() - 1; i++) {
					for (int j = participates.size() - 1; j > i; j--) {
						if (participates.get(j).getName().equals(participates.get(i).getName())) {
							participates.remove(j);
						}
					}
				}
			}

			boolean atAll = false;
			// The labeled block ends the scan at the first "im_atall" token; atUsers must be
			// non-null here, which both callers ensure.
			allName: {
				for (int i = 0; i < atUsers.size(); i++) {
					if (atUsers.get(i).equals("im_atall")) {
						atAll = true;
						break allName;
					}
				}
			}

			List<YYChatGroupMember> viewMembers = null;
			if (atAll) {
				viewMembers = YYIMChatManager.getInstance().getChatGroupMemberByid(groupid, 100)
						.getList();
			} else {
				viewMembers = YYIMChatManager.getInstance().getChatGroupMemberByMemberId(groupid,
						atUsers);
			}

			int size = viewMembers.size();
			// At most 100 members are processed, on either lookup path.
			if (size > 100) {
				size = 100;
			}
			if (participates.size() > 0) {
				for (int i = 0; i < size; i++) {
					YYChatGroupMember memberBean = viewMembers.get(i);
					participatesList: for (int j = 0; j < participates.size(); j++) {
						CalendarParticipates participate = participates.get(j);
						String name = participate.getName();

						// A member with an empty name breaks out of the inner loop and is skipped.
						if (TextUtils.isEmpty(memberBean.getName())) {
							break;
						} else {
							if (!memberBean.getName().equals(name)) {
								// A new entry is appended only after the member has failed to
								// match the last participant. The loop then reaches that new
								// entry, which matches by name, so its infos are rebuilt and the
								// break ends the scan.
								if (j == participates.size() - 1) {
									CalendarParticipates participates1 = new CalendarParticipates();
									CalendarPersonInfos info = buildPersonInfo(memberBean);
									List<CalendarPersonInfos> infos = new ArrayList<CalendarPersonInfos>();
									infos.add(info);
									participates1.setName(memberBean.getName());
									participates1.setNumber(1);
									participates1.setInfos(infos);
									participates.add(participates1);
								}
								continue participatesList;
							} else {
								// On a name match the entry's infos are replaced by this one
								// member and number is set to 1, which clears any duplicate-name
								// marker.
								CalendarPersonInfos info = buildPersonInfo(memberBean);
								List<CalendarPersonInfos> infos = new ArrayList<CalendarPersonInfos>();
								infos.add(info);
								participate.setInfos(infos);
								participate.setNumber(1);
							}
							break;
						}
					}
				}
			} else {
				// With an empty list every member up to the cap is appended, without the
				// empty-name check.
				for (int i = 0; i < size; i++) {
					YYChatGroupMember memberBean = viewMembers.get(i);
					CalendarParticipates participates1 = new CalendarParticipates();
					CalendarPersonInfos info = buildPersonInfo(memberBean);
					List<CalendarPersonInfos> infos = new ArrayList<CalendarPersonInfos>();
					infos.add(info);
					participates1.setName(memberBean.getName());
					participates1.setNumber(1);
					participates1.setInfos(infos);
					participates.add(participates1);
				}
			}
		}

	}

	/**
	 * Copies the member's name, id and icon; the department, company, phone and email fields are
	 * filled only when getUser() is non-null.
	 */
	private static CalendarPersonInfos buildPersonInfo(YYChatGroupMember memberBean) {
		CalendarPersonInfos info = new CalendarPersonInfos();
		info.setName(memberBean.getName());
		info.setMemberid(memberBean.getId());
		info.setAvatarUrl(memberBean.getIcon());
		if (memberBean.getUser() != null) {
			info.setDepartment(memberBean.getUser().getOrg_name());
			info.setCompany(memberBean.getUser().getOrg_unit());
			info.setPhone(memberBean.getUser().getTelPhone());
			info.setEmail(memberBean.getUser().getEmail());
		}
		return info;
	}

	/**
	 * Works like the calendar version but falls back to 135. atUsers is read before the attributes
	 * null check.
	 */
	public static int getMeetingLimitCode(String groupid, MeetingBean meetingBean) {
		CalendarAttributes attributes = meetingBean.getShowData().getAttributes();
		List<String> atUsers = meetingBean.getAtUser();
		if (attributes == null) {
			return CALENDAR_NO_PARTICIPANTS;
		} else {
			List<CalendarParticipates> participates = attributes.getParticipates();

			if (atUsers != null && atUsers.size() > 0) {
				mergeParticipates(groupid, participates, atUsers);
			}
			if (participates != null && participates.size() > 0) {
				/* 如果是重名的标志 */
				for (int i = 0; i < participates.size(); i++) {
					if (participates.get(i).getNumber() > 1) {
						return CALENDAR_ITEMMANY;
					}
				}
			}
		}
		return CALENDAR_NO_PARTICIPANTS;
	}
}
