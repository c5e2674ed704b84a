/*
 * Keeps a local database copy of the contacts directory in step with the server, and answers
 * searches and id lookups from it. init builds per-user preference keys, then either fetches the
 * server time and search permission or goes straight to loading. Loading pages through a full load
 * by startId until an empty page, then through incremental pages against the saved server time
 * until a page has no changes. However an incremental run ends, a group permission check follows
 * that re-pages changed groups and stores their hashes. Progress is kept in SharedPreferences so
 * interrupted loads resume, and each follow-up request waits 500 ms.
 */
package com.selrivo.youpu.contacts.manager;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.db.ContactsMemberDb;
import com.selrivo.youpu.contacts.vo.MemeberIdsRespBean;
import com.selrivo.youpu.contacts.vo.QzPermissionRespBean;
import com.selrivo.youpu.contacts.vo.UserListByKeywordRespBean;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.vo.QzContactMember;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.data.ContactsUpdateData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.ContactsDb;
import com.galnovex.chaoke.base.esn.events.ContactsMemberDBEvent;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 通讯录本地缓存业务
 */

public class ContactsLocalManager {

	/**
	 * Selects what dispatchRequest does with its id: REQ_ALL treats it as the startId to load
	 * from, and REQ_UPDATE treats it as the incremental page number.
	 */
	private enum DisType {
		REQ_ALL, // 全量分页
		REQ_UPDATE // 增量分页
	};

	private static final String TAG = ContactsLocalManager.class.getSimpleName();
	private static final int FIRST_PAGE = 1;
	/**
	 * Page size sent with both the full and the incremental requests.
	 */
	private static final int PAGE_COUNT = 3000;
	/**
	 * Stored after a completed incremental run, so a later resume starts at page 0 + 1 = 1.
	 */
	private final int DEFAULT_LAST_PAGE = 0;
	/**
	 * All preference keys are built in init from the user id, so they are null until its
	 * background task has run; every getter and setter below reads them.
	 */
	private static String SP_ALL_MEMBER_STATE;  // 全量请求是否完成
	/**
	 * SP_LAST_UPDATE_PAGE 最近一次 增量分页 成功后的 page
	 */
	private static String SP_LAST_UPDATE_PAGE;
	private static String SP_SEARCH_FROM_LOCAL;  // 通讯录是否支持EMM进行本地搜索
	private static String SP_SERVER_TIME_FROM_LOCAL;  // 本地存储时间
	private static String SP_SERVER_CAN_SEARCH;  // Server筛选器结果，是否支持本地搜索
	/**
	 * qz_contacts_permission：key为qzId、value为hash值；主要用于控制查询群组人员更新范围接口的参数hash，
	 * 每次请求这个接口的时候都要用SP中qzId对应的hash去请求接口，在群组人员全量完成后更新hash。
	 */
	private static String SP_QZ_CONTACTS_PERMISSION;

	/**
	 * These flags are written from request callbacks and executor tasks. updateFinished becomes
	 * true only when an incremental run ends with an empty page, and searchFromLocal then takes
	 * the stored server flag; clearAllCache sets both back to false.
	 */
	private volatile boolean serverCanSearch = false;
	private volatile boolean searchFromLocal = true;
	private volatile boolean updateFinished = false;  // 更新数据是否完成
	private volatile boolean searchUpdateFinished = false;


	/**
	 * Instances come only from newInstance, which makes a new one on each call; init must run
	 * before the other methods because it sets the preference keys.
	 */
	private ContactsLocalManager() {
	}

	public static ContactsLocalManager newInstance() {
		return new ContactsLocalManager();
	}

	public void init() {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				ContactsMemberDb.clearInstance();
				// Every key carries the user id plus a fixed suffix, so each user's state lives
				// under separate keys.
				String userId = UserInfoManager.getInstance().getMuserId() + "_10";
				SP_ALL_MEMBER_STATE = "sp_all_member_state_" + userId;
				SP_SEARCH_FROM_LOCAL = "sp_search_from_local" + userId;
				SP_SERVER_TIME_FROM_LOCAL = "sp_server_time_from_local" + userId;
				SP_SERVER_CAN_SEARCH = "sp_sp_server_can_search" + userId;
				SP_QZ_CONTACTS_PERMISSION = "qz_contacts_permission_" + userId;
				SP_LAST_UPDATE_PAGE = "contacts_last_update_page_" + userId;
				String serverTime = getServerTime();
				// "0" is the default when no time is stored, as on first run or after
				// clearAllCache. In that case the server time and local-search permission are
				// fetched first, and members are loaded only if the server allows local search.
				if ("0".equals(serverTime)) {
					requestServerTime();
				} else {
					requestMembers();
				}
			}
		});
	}

	/**
	 * Until an incremental run has finished in this instance, the answer comes from the last
	 * persisted value, or false if none was saved.
	 */
	public boolean canLocalSearch() {
		if (updateFinished) {
			return searchFromLocal;
		} else {
			return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), SP_SEARCH_FROM_LOCAL, false);
		}
	}

	/**
	 * Starts a fresh incremental run from page 1 and clears searchUpdateFinished until that run
	 * reaches an empty page.
	 */
	public void getUpdateMembers() {
		searchUpdateFinished=false;
		getUpdateMembers(FIRST_PAGE);
	}

	public boolean isSerchUpdateFinished(){
		return searchUpdateFinished;
	}
	
	
	/**
	 * 分页获取所有增量更新的通讯录数据
	 * 
	 * @param page
	 */
	private void getUpdateMembers(final int page) {
		// Every page is requested with the stored server time, which is replaced only when the run
		// ends, so all pages of one run, and any resumed run, use the same time.
		ContactsManager.getInstance().requestUpdateContacts(getServerTime(), String.valueOf(PAGE_COUNT), page,
				new ResultCallback() {
					@Override
					public void onResult(int code, Object obj) {
						handleUpdateResult(code, (ContactsUpdateData) obj);
					}

					public void handleUpdateResult(int code, final ContactsUpdateData updateData) {

                        // A failed request or empty body ends the run without saving a page or a
                        // time, but the group permission check still runs.
                        if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), code, true)) {
                            updateQzContactsPermission();
                            return;
                        }
                        if (updateData == null) {
                            updateQzContactsPermission();
                            return;
                        }
                        // The server asked for a full reset: the cache is cleared on a pool thread
                        // and the run stops without storing this page; the cleared state makes the
                        // next requestMembers call do a full load.
                        if (updateData.isForceClearCache()) {
                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

                                @Override
                                public void run() {
                                    clearAllCache();
                                    ContactsManager.getInstance().forceClearCacheCallback();
                                }
                            });
                            // clearAllCache 在后台线程中执行
                            updateQzContactsPermission();
                            return;
                        }
						// Null lists become empty ones, so the counts and loops below need no null
						// checks.
						final List<ContactsMember> updates = updateData.getUpdate() == null ? new ArrayList<ContactsMember>(0)
								: updateData.getUpdate();
						final List<ContactsMember> deleted = updateData.getDel() == null ? new ArrayList<ContactsMember>(0) : updateData
								.getDel();

                        // Must run before the insert below, so the incoming rows keep the enable
                        // value already stored for them.
                        setPermission(updates);

						final ContactsMemberDb memberDb = ContactsMemberDb.getInstance();
						// delete
						memberDb.deleteBatch(deleted);
						for (ContactsMember member : deleted) {
							// Each deleted member id, parsed to int with 0 as fallback, is also
							// removed from the ContactsDb common users.
							ContactsDb.delCommonUser(StringUtil.parseInt(member.getMemberId(), 0));
	                    }
	                    
						// update insert
						memberDb.insertOrUpdateBatch(updates);
						for (ContactsMember member : updates) {
							// Updated members are removed from the common users the same way as
							// deleted ones.
							ContactsDb.delCommonUser(StringUtil.parseInt(member.getMemberId(), 0));
	                    }
	                    
						// 500ms后再更新
						CommonThreadPoolExecutor.getInstance().getExecutor().schedule(new Runnable() {

							@Override
							public void run() {
								// A page with neither updates nor deletes ends the run. Example:
								// pages 1 and 2 carry changes and page 3 has none, so 1 and then 2
								// are saved as the last page, and page 3 finishes the run and
								// resets it to 0.
								int count = updates.size() + deleted.size();
								if (count == 0) {
									// delete insert都为0，更新完毕
									searchUpdateFinished = updateFinished = true;
									// updateFinished is already true here, so the result is just
									// the stored server-search flag.
									searchFromLocal = getServerSearch() && updateFinished ? true : false;
                            saveSearchStateToLocal(searchFromLocal);
									saveLastUpdatePage(DEFAULT_LAST_PAGE);
									// Tells subscribers that the contacts_member table of this
									// database has changed.
									ContactsMemberDBEvent event = new ContactsMemberDBEvent(memberDb.getDBName(),
											"contacts_member", false);
									EventBus.getDefault().post(event);

                                    updateQzContactsPermission();

									// 更新时间放在最后边
									saveServerTimeToLocal(updateData.getUpdatetime());
								} else {
									// The page is saved before the next request, so an interrupted
									// run resumes after the last page whose changes were stored.
									saveLastUpdatePage(page);
									dispatchRequest(page + 1, DisType.REQ_UPDATE);
								}
							}
						}, 500, TimeUnit.MILLISECONDS);

					}
				});
    }

    /**
     * 用数据库中已有记录的 enable 值覆盖更新列表中对应联系人的 enable。
     * 
     * @param update
     *            更新的联系人
     */
    private void setPermission(List<ContactsMember> update) {
        if (update == null || update.size() <= 0) {
            return;
        }
        ContactsMemberDb instance = ContactsMemberDb.getInstance();
        // Fills in each member's primary key first, because the keys collected next depend on it.
        instance.setPrimaryKey(update);
        List<String> query = new LinkedList<>();
        for (ContactsMember member : update) {
            if (member == null) {
                continue;
            }
            query.add(member.getPrimaryKey());
        }
        // 查询数据库中已有的记录
        List<ContactsMember> listByPrimaryKey = instance.queryByPrimaryKey(query);
        // With no stored rows, every incoming member keeps the enable value the server sent.
        if (listByPrimaryKey == null || listByPrimaryKey.size() <= 0) {
            return;
        }
        // Matches by primary key in a nested loop, so the cost grows with incoming rows times
        // stored rows; members without a stored row keep their own value.
        for (ContactsMember member : update) {
            if (member == null) {
                continue;
            }
            for (ContactsMember sub : listByPrimaryKey) {
                if (sub == null) {
                    continue;
                }
                if (StringUtil.equals(member.getPrimaryKey(), sub.getPrimaryKey())) {
                    member.setEnable(sub.getEnable());
                    break;
                }
            }

        }

    }

	/*
	 * 分页请求: 查询群组联系人权限，并设置权限
	 */

	private void updateQzContactsPermission() {
		// Sends the stored JSON map of group id to hash, which is null when nothing was saved for
		// this user.
		String localSp = getQzContactsPermission();
		ContactsManager.getInstance().batchCheckQzPermission(localSp, new ExecCallback() {

			@Override
			public void onPreExecute() {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(int code, Object obj) {
				handlePermissionResult(code, (BaseListResBean<QzPermissionRespBean>) obj);
			}

			public void handlePermissionResult(int code, BaseListResBean<QzPermissionRespBean> response) {

				if (!ResponseHelper.checkStatusAndResponse(ESNBaseApplication.getContext(), code, response, true)) {
					return;
				}
				List<QzPermissionRespBean> list = response.getData();
				if (list != null && list.size() > 0) {
					for (QzPermissionRespBean qzPermissionBean : list) {
						// Groups the server does not mark as changed are left as they are.
						if (qzPermissionBean == null || !qzPermissionBean.isIsChange()) {
							continue;
						}
                        if (qzPermissionBean.isIsSetting()) {
                            // Clears permission for every member of the group in both databases,
                            // then pages in the member ids that get permission 1 again; the new
                            // hash is stored only after the last page.
                            ContactsMemberDb.getInstance().updateContactsPermission(qzPermissionBean.getQzId(), 0);
                            ContactsDb.getInstance().updateCommonUserPermission(qzPermissionBean.getQzId(), 0);
                            // isSetting为true时，需要重新下载
                            getMemberIds(FIRST_PAGE, qzPermissionBean.getQzId(), 2000, qzPermissionBean.getHash());
                        } else {
                            // Without a setting, every member of the group gets permission 1 and
                            // the new hash is stored at once.
                            ContactsMemberDb.getInstance().updateContactsPermission(qzPermissionBean.getQzId(), 1);
                            ContactsDb.getInstance().updateCommonUserPermission(qzPermissionBean.getQzId(), 1);
                            // isSetting为false时，不需要重新下载，只更新hash
                            saveHash(qzPermissionBean.getQzId(), qzPermissionBean.getHash());
                        }
						// 请求间隔
						try {
							// Pauses 500 ms between groups on the thread that runs this callback.
							Thread.currentThread().sleep(500);
						} catch (InterruptedException e) {
						}

					}
				} else {
					return;
				}

			}
		});

	}

	/**
	 * 分页请求群组人员
	 * 
	 * @param page
	 * @param qzId
	 * @param pageSize
	 * @param hash
	 */
	private void getMemberIds(final int page, final int qzId, final int pageSize, final String hash) {
		// The page size comes from the caller; the permission check passes 2000.
		ContactsManager.getInstance().getMemberIdsFor52(page, qzId, pageSize, new ExecCallback() {

			@Override
			public void onPreExecute() {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(int code, Object obj) {
				handleMemberIds(code, (BaseObjResBean<MemeberIdsRespBean>) obj);
			}

			public void handleMemberIds(int code, BaseObjResBean<MemeberIdsRespBean> response) {

				// On a failed page the chain stops and the hash is not saved, so the old hash
				// stays in the map sent by the next check.
				if (!ResponseHelper.checkStatusAndResponse(ESNBaseApplication.getContext(), code, response, true)) {
					return;
				}
				MemeberIdsRespBean memeberIdsRespBean = response.getData();
				if (memeberIdsRespBean == null) {
					return;
				}
				List<Integer> mids = memeberIdsRespBean.getMids();
				if (mids != null && mids.size() > 0) {
					ContactsMemberDb.getInstance().updateContactsPermission(memeberIdsRespBean.getQzId(), mids, 1);
					ContactsDb.getInstance().updateCommonUserPermission(memeberIdsRespBean.getQzId(), mids, 1);

					// A short page is the last one. Example with pageSize 2000: a group of 4500
					// members gives pages of 2000, 2000 and 500, so the hash is saved after page
					// 3; with exactly 4000, the empty page 3 saves it instead.
					if (mids.size() < pageSize) {
						MLog.i(TAG, "getMemberIds no more, expected size=" + pageSize + ", list.size=" + mids.size());

						saveHash(qzId, hash);
					} else {
						CommonThreadPoolExecutor.getInstance().getExecutor().schedule(new Runnable() {

							@Override
							public void run() {
								getMemberIds(page + 1, qzId, pageSize, hash);
							}
						}, 500, TimeUnit.MILLISECONDS);

					}
				} else {
					MLog.i(TAG, "getMemberIds list is empty, no more, page=" + page + ", crossSpaceId=" + qzId);

					saveHash(qzId, hash);

				}

			}
		});
	}

	@SuppressWarnings("unchecked")
	private void saveHash(int qzId, String hash) {

		// Group ids of zero or below are ignored.
		if (qzId <= 0) {
			return;
		}
		String savedSp = getQzContactsPermission();
		// Reads the whole map, adds or replaces the hash for this group and writes the map back as
		// JSON; a null parse result starts an empty map.
		Map<Integer, String> savedMap = (Map<Integer, String>) GsonUtils.toObject(savedSp,
				new TypeToken<Map<Integer, String>>() {
				}.getType());
		if (savedMap == null) {
			savedMap = new HashMap<Integer, String>();
		}
		savedMap.put(qzId, hash);

		saveQzContactsPermission(GsonUtils.toJson(savedMap));
		MLog.i(TAG, "saveHash end, qzId=" + qzId + ", hash=" + hash);
	}

	public void saveQzContactsPermission(String value) {
		SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), SP_QZ_CONTACTS_PERMISSION, value);
	}

	public String getQzContactsPermission() {
		return SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), SP_QZ_CONTACTS_PERMISSION, null);
	}

	public void saveLastUpdatePage(int page) {
		SharedPreferencesUtil.saveInt(ESNBaseApplication.getContext(), SP_LAST_UPDATE_PAGE, page);
	}

	/**
	 * Returns 0 when no page was saved, so requestMembers resumes at page 1.
	 */
	public int getLastUpdatePage() {
		return SharedPreferencesUtil.getInt(ESNBaseApplication.getContext(), SP_LAST_UPDATE_PAGE, DEFAULT_LAST_PAGE);
	}

	private void requestAllMembers(final int fromId) {
		ContactsManager.getInstance().requestAllContacts(fromId, String.valueOf(PAGE_COUNT), new ResultCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(int code, Object obj) {
				handleAllMembers(code, (List<ContactsMember>) obj);
			}

			public void handleAllMembers(int code, List<ContactsMember> list) {
				// A null list or failed request stops the full load without setting its flag, and
				// the next requestMembers call restarts it from the highest stored startId.
				if (list == null || !ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), code, true)) {
					return;
				}
				final List<ContactsMember> members = list;
				try {
					// Rows are stored before the next page is scheduled; an insert error is
					// printed and the load still goes on.
					ContactsMemberDb.getInstance().insertOrUpdateBatch(members);
				} catch (Exception e) {
					e.printStackTrace();
				}
                CommonThreadPoolExecutor.getInstance().getExecutor().schedule(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // An empty page ends the full load (a null one, a failure, returned
                            // above). The flag is set, then the incremental sync starts at page 1.
                            if (members == null || members.size() == 0) {
                                MLog.i(TAG, "requestAllMembers finished all_member_state = " + SP_ALL_MEMBER_STATE);
                                setSpAllMemberState(true);
                                dispatchRequest(FIRST_PAGE, DisType.REQ_UPDATE);
                            } else {
                                // The next page starts from the last member's startId. Example: if
                                // the last row of this page has startId 3000, the next full
                                // request is sent with fromId 3000.
                                int lastId = (members.get(members.size() - 1)).getStartId();
                                dispatchRequest(lastId + 0, DisType.REQ_ALL);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500, TimeUnit.MILLISECONDS);

			}
		});
	}

	private void setSpAllMemberState(boolean state) {
		SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), SP_ALL_MEMBER_STATE, state);
	}

	public List<ContactsMember> queryByPage(String query, int offset, int count, int sort) {

		// Uses ContactsLocalHelper's answer, not this class's canLocalSearch.
		if (!ContactsLocalHelper.getInstance().canLocalSearch()) {
			return new ArrayList<ContactsMember>(0);
		}
		// The query is turned into a key list by LanguageUtil.getTwAndZh, and all keys are passed
		// to the database query.
		List<String> keys = LanguageUtil.getTwAndZh(query);
		return ContactsMemberDb.getInstance().queryByKeys(keys, offset, count, sort, 0);
	}

	/**
	 * 请求通讯录人员
	 * 
	 * @param localFirst
	 *            true：本地查询；false：网络查询
	 * @param query
	 * @param offset
	 * @param count
	 * @param sort
	 */
	@SuppressWarnings("unchecked")
	public void requestContactsByPage(boolean localFirst, String query, int offset, int count, final int sort,
			final ResultCallback<List<ContactsMember>> callback) {
		// The code given to the callback says whether local search is available (1) or not (0),
		// not whether the request succeeded; when it is 0, the local branch delivers an empty
		// list.
		if (localFirst) {
			int code;
			if (ContactsLocalHelper.getInstance().canLocalSearch()) {
				code = 1;
			} else {
				code = 0;
			}
			List<ContactsMember> list = queryByPage(query, offset, count, sort);
			callback.onResult(code, list);
		} else {
			ContactsManager.getInstance().getUserListByKeyword(query, offset, count, false, null,
					new ExecCallback() {

						@Override
						public void onPreExecute() {

						}

						@Override
						public void onResult(int code, Object obj) {
							handleKeywordResult(code, (BaseListResBean<UserListByKeywordRespBean>) obj);
						}

						public void handleKeywordResult(int code, BaseListResBean<UserListByKeywordRespBean> response) {
							int codeReturn;
							if (ContactsLocalHelper.getInstance().canLocalSearch()) {
								codeReturn = 1;
							} else {
								codeReturn = 0;
							}
							// Failure or missing data gives the callback a null list with the same
							// availability code.
							if (!ResponseHelper.checkStatusAndResponse(ESNBaseApplication.getContext(), code, response, true)) {
	                            callback.onResult(codeReturn, null);
	                            return;
	                        }
	                        List<UserListByKeywordRespBean> oList = response.getData();
	                        if (oList == null) {
								callback.onResult(codeReturn, null);
								return;
							}
							// Each server result is copied into a new ContactsMember, with numeric
							// ids turned into strings.
							List<ContactsMember> resultList = new ArrayList<ContactsMember>(oList.size());
							for (UserListByKeywordRespBean bean : oList) {
								final ContactsMember member = new ContactsMember();
								member.setAvatar(bean.getAvatar());
								member.setDeptName(bean.getDeptName());
								member.setName(bean.getName());
								member.setOrgName(bean.getOrganizationName());
								member.setDeptId(String.valueOf(bean.getDeptId()));
								member.setInstanceId(String.valueOf(bean.getInstanceId()));
								member.setMemberId(String.valueOf(bean.getMemberId()));
								member.setQzID(bean.getQzId());
								resultList.add(member);
							}
							callback.onResult(codeReturn, resultList);
						}
					});

		}

	}

	/*
	 * 分页 查询联系人 暂时不要在UI线程调用
	 */
	@SuppressWarnings("unchecked")
	public void queryByPageWithParseAsync(String query, int offset, int count, int sort,
			ResultCallback<List<UserData>> responseCallback) {
		// Runs the query on the calling thread and invokes the callback before returning, always
		// with code 1, even when local search is off and the list is empty.
		List<UserData> returnList = new ArrayList<UserData>();
		for (ContactsMember contactsMember : queryByPage(query, offset, count, sort)) {
			returnList.add(contactsMember.parseToUserData());
		}
		responseCallback.onResult(1, returnList);

	}

	private void dispatchRequest(int id, DisType type) {
		if (type == DisType.REQ_ALL) {
			requestAllMembers(id);
		} else {
			getUpdateMembers(id);
		}
	}

	/**
	 * 请求服务器时间
	 */
	private void requestServerTime() {
		ContactsManager.getInstance().requestServerTime(new ResultCallback() {

			@Override
			public void onResult(int code, Object obj) {
				handleServerTime(code, (QzContactMember) obj);
			}

			public void handleServerTime(int code, QzContactMember _contactMember) {

				QzContactMember contactMember = _contactMember;
				if (contactMember == null) {
					return;
				}
				try {
					serverCanSearch = contactMember.canSearchFromLocal();
					// When the server does not allow local search, nothing is stored and no
					// members are requested, so the time stays "0" and the next init asks again.
					if (!serverCanSearch) {
						return;
					}
					// 存储 sp_server_can_search
					saveServerSearchToLocal(serverCanSearch);

					// 存储 sp_server_time_from_local
					saveServerTimeToLocal(contactMember.getTime());

					// 请求数据
					requestMembers();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void saveServerSearchToLocal(boolean save) {
		SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), SP_SERVER_CAN_SEARCH, save);
	}

	private boolean getServerSearch() {
		return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), SP_SERVER_CAN_SEARCH, false);
	}

	private void requestMembers() {
		// When the full load is marked done, the incremental run resumes after the last saved
		// page; otherwise the full load continues from the highest startId already in the
		// database.
		if (getReqAllState()) {
			int lastInt = getLastUpdatePage();
			dispatchRequest(lastInt + 1, DisType.REQ_UPDATE);
		} else {
			// 全量分页接口
			int maxStartId = ContactsMemberDb.getInstance().queryMaxStartId();
			dispatchRequest(maxStartId, DisType.REQ_ALL);

		}
	}

	private void saveSearchStateToLocal(boolean save) {
		SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), SP_SEARCH_FROM_LOCAL, save);
	}

	// 存储 sp_server_time_from_local
	private void saveServerTimeToLocal(String value) {
		SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), SP_SERVER_TIME_FROM_LOCAL, value);
	}

	/**
	 * The full load counts as done only if the database file exists, has rows and the flag is set;
	 * a deleted or empty database forces a new full load even when the flag is true.
	 */
	private boolean getReqAllState() {
		ContactsMemberDb instance = ContactsMemberDb.getInstance();
		File file = new File(ESNBaseApplication.getContext().getDatabasePath(instance.getDBName()).getAbsolutePath());
		int count = instance.queryCount();
		return file.exists() && count > 0
				&& SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), SP_ALL_MEMBER_STATE, false);
	}

	private String getServerTime() {
		// The default "0" marks that no server time is stored, and init decides its first step on
		// it.
		return SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), SP_SERVER_TIME_FROM_LOCAL, "0");
	}

	/*
	 * 提供同步接口，有些情况下需要同步取数据
	 */
	public synchronized List<ContactsMember> queryById(String mIds) {
		// Lookups are synchronized on this instance. Only the ends of the whole string are
		// trimmed: " 12,34 " gives ["12","34"], while "12, 34" gives ["12"," 34"].
		String[] mIdArr = mIds.trim().split(",");
		return ContactsMemberDb.getInstance().queryById(mIdArr);
	}

	public synchronized Map<String, String> queryWorkStatusById(String mIds) {
		String[] mIdArr = mIds.trim().split(",");
		return ContactsMemberDb.getInstance().queryWorkStatusById(mIdArr);
	}

	/**
	 * Each entry's muid becomes a string id; null or empty input gets an empty map without a
	 * query.
	 */
	public synchronized Map<String, String> queryWorkStatus(List<UserData> list) {
		if (list == null || list.size() == 0) {
			return new HashMap<String, String>();
		}
		String[] mIdArr = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			mIdArr[i] = String.valueOf(list.get(i).getMuid());
		}
		return ContactsMemberDb.getInstance().queryWorkStatusById(mIdArr);
	}
	

	public synchronized Map<String, String> getWorkStatus(List<String> strList) {
		if (strList == null || strList.size() == 0) {
			return new HashMap<String, String>();
		}
		String[] mIdArr = new String[strList.size()];
		strList.toArray(mIdArr);
		return ContactsMemberDb.getInstance().queryWorkStatusById(mIdArr);
	}
    


	public synchronized List<ContactsMember> queryById(String mIds, int sort) {
		String[] mIdArr = mIds.trim().split(",");
		return ContactsMemberDb.getInstance().queryById(mIdArr, sort);
	}

	public List<ContactsMember> queryByPrimaryKeyFirst(String pk, int id) {
		List<String> list = new ArrayList<String>();
		// Builds the single key as pk, an underscore, then id: pk "abc" with id 7 queries "abc_7".
		list.add(pk + "_" + id);
		return ContactsMemberDb.getInstance().queryByPrimaryKey(list);
	}

	/**
	 * Resets the database, common users and stored state; the time "0" and a false full-load flag
	 * make the next init fetch the server time and do a full load again. The saved last page is
	 * kept, but it is read only when the full-load flag is true.
	 */
	public void clearAllCache() {
		ContactsMemberDb.getInstance().clearAll();
		ContactsDb.delAllCommonUser();
		saveServerTimeToLocal("0");
		setSpAllMemberState(false);
		saveServerSearchToLocal(false);
		saveSearchStateToLocal(false);
		saveQzContactsPermission("");
		updateFinished = searchFromLocal = false;
	}

}
