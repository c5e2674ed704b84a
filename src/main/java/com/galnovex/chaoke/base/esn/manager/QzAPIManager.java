package com.galnovex.chaoke.base.esn.manager;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.GlobalQzSettingRespBean;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.ResultData;
import com.galnovex.chaoke.base.esn.vo.SwitchQz;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空间（圈子）接口：空间列表、切换空间、全局空间设置、与他人共同所在的空间。
 * 结果码 1 为成功，否则为网络错误码；回调都在主线程。
 */
public class QzAPIManager {

	public static final String URL_SETTING_ALL_IN_ONE = UrlConsts.getUrl("qz/getSettingAllInOne");
	public static final String URL_SAME_QZ = UrlConsts.getUrl("qz/getSameQzList");

	private static final QzAPIManager instance = new QzAPIManager();

	private QzAPIManager() {
	}

	public static QzAPIManager getInstance() {
		return instance;
	}

	private static void post(Runnable runnable) {
		ESNBaseApplication.getMainHandler().post(runnable);
	}

	/** 空间列表（分组的新版），data 为 List&lt;Quanzi&gt;；callback 可为空 */
	public void getQzList(final RequestCallback<Jmodel> callback) {
		if (callback != null) {
			callback.onStart();
		}
		HttpManager.doGetAsync(new HttpParam(UrlConsts.URL_GET_QZ_LIST, new HashMap<String, String>(), null),
				HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
					@Override
					public void onSuccess(String result, Object extra) {
						final Jmodel jmodel = GsonUtils.getJmodel(result, new TypeToken<List<Quanzi>>() {}.getType());
						// the user's spaces, kept for the screens that read them (QzCacheManager.getAllQzList)
						if (jmodel != null && "0".equals(jmodel.getError_code())) {
							QzCacheManager.getInstance().cacheQzList((List<Quanzi>) jmodel.getData());
						}
						if (callback != null) {
							post(new Runnable() {
								@Override
								public void run() {
									callback.onResult(1, jmodel);
								}
							});
						}
					}

					@Override
					public void onError(final HttpException e, Object extra) {
						if (callback != null) {
							post(new Runnable() {
								@Override
								public void run() {
									callback.onResult(e.getErrorCode(), null);
								}
							});
						}
					}
				});
	}

	/** 空间列表（旧版平铺），成功时同时保存到 UserInfoManager */
	public void getQzListOld(HttpManager.RequestPolicy policy, final IRequestCallback<BaseListResBean<QuanziData>> callback) {
		callback.onStart();
		HttpManager.doGetAsync(new HttpParam(UrlConsts.URL_GET_QZ_LIST_OLD, new HashMap<String, String>(), null),
				policy, new IHttpCallback() {
					@Override
					public void onSuccess(String result, Object extra) {
						final BaseListResBean<QuanziData> bean = GsonUtils.toObject(result,
								new TypeToken<BaseListResBean<QuanziData>>() {}.getType());
						if (bean != null && bean.getData() != null) {
							UserInfoManager.getInstance().setQzList(bean.getData());
						}
						post(new Runnable() {
							@Override
							public void run() {
								callback.onResult(new ResultData<BaseListResBean<QuanziData>>(bean == null ? 4 : 1, bean, false));
							}
						});
					}

					@Override
					public void onError(HttpException e, Object extra) {
						post(new Runnable() {
							@Override
							public void run() {
								callback.onResult(new ResultData<BaseListResBean<QuanziData>>(5, (String) null, false));
							}
						});
					}
				});
	}

	public void switchQz(Quanzi quanzi, ResultCallback<SwitchQz> callback) {
		switchQz(quanzi, true, callback);
	}

	/**
	 * 切换到 quanzi：服务端切换成功后更新当前空间（同时关闭上一空间的数据库），
	 * 并以 EventBus 发出该 Quanzi，jumpToMain 为 true 时主页会回到前台
	 */
	public void switchQz(final Quanzi quanzi, final boolean jumpToMain, final ResultCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("qz_id", String.valueOf(quanzi.getQzId()));
		HttpManager.doPostAsync(new HttpParam(UrlConsts.URL_SPACE_SWITCH, params, null), new IHttpCallback() {
			@Override
			public void onSuccess(String result, Object extra) {
				Jmodel jmodel = GsonUtils.getJmodel(result, SwitchQz.class);
				final SwitchQz switchQz = jmodel != null && "0".equals(jmodel.getError_code())
						? (SwitchQz) jmodel.getData() : null;
				if (switchQz != null) {
					UserInfoManager manager = UserInfoManager.getInstance();
					manager.setQzId(quanzi.getQzId());
					manager.setQzName(quanzi.getShortName());
					manager.setTenantId(quanzi.getTenantId());
					manager.setIsQzQcShow(switchQz.getQzQcShow() == 1);
					quanzi.setJumpToMain(jumpToMain);
					EventBus.getDefault().post(quanzi);
				}
				post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(switchQz == null ? 4 : 1, switchQz);
					}
				});
			}

			@Override
			public void onError(final HttpException e, Object extra) {
				post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(e.getErrorCode(), null);
					}
				});
			}
		});
	}

	/** 当前用户在各空间的全局设置 */
	public void getSettingAllInOne(final RequestCallback<GlobalQzSettingRespBean> callback) {
		callback.onStart();
		HttpManager.doGetAsync(new HttpParam(URL_SETTING_ALL_IN_ONE, new HashMap<String, String>(), null),
				HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
					@Override
					public void onSuccess(String result, Object extra) {
						final GlobalQzSettingRespBean bean = GsonUtils.toObject(result, GlobalQzSettingRespBean.class);
						post(new Runnable() {
							@Override
							public void run() {
								callback.onResult(1, bean);
							}
						});
					}

					@Override
					public void onError(final HttpException e, Object extra) {
						post(new Runnable() {
							@Override
							public void run() {
								callback.onResult(e.getErrorCode(), null);
							}
						});
					}
				});
	}

	/** 两个用户共同所在的空间，结果为 List&lt;QuanziData&gt; */
	public void getSameQzIds(int memberId, int otherMemberId, final ResultCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("member_id", String.valueOf(memberId));
		params.put("other_member_id", String.valueOf(otherMemberId));
		HttpManager.doGetAsync(new HttpParam(URL_SAME_QZ, params, null), HttpManager.RequestPolicy.ONLY_NET,
				new IHttpCallback() {
					@Override
					public void onSuccess(String result, Object extra) {
						final BaseListResBean<QuanziData> bean = GsonUtils.toObject(result,
								new TypeToken<BaseListResBean<QuanziData>>() {}.getType());
						post(new Runnable() {
							@Override
							public void run() {
								callback.onResult(1, bean == null ? null : bean.getData());
							}
						});
					}

					@Override
					public void onError(final HttpException e, Object extra) {
						post(new Runnable() {
							@Override
							public void run() {
								callback.onResult(e.getErrorCode(), null);
							}
						});
					}
				});
	}

	/**
	 * 登录后取空间列表并切换到当前空间（没有当前空间时取默认空间，再没有取第一个），
	 * 完成后回调 onSuccess
	 */
	public void getQzInfoWithSwitch(final IHttpCallback callback) {
		getQzList(new RequestCallback<Jmodel>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int resultCode, Jmodel jmodel) {
				List<Quanzi> qzs = jmodel != null && "0".equals(jmodel.getError_code())
						? (List<Quanzi>) jmodel.getData() : null;
				if (qzs == null || qzs.isEmpty()) {
					callback.onError(new HttpException(resultCode, null), null);
					return;
				}
				Quanzi target = null;
				for (Quanzi qz : qzs) {
					if (qz.getQzId() == UserInfoManager.getInstance().getQzId()) {
						target = qz;
						break;
					}
					if (target == null && qz.isDefault()) {
						target = qz;
					}
				}
				if (target == null) {
					target = qzs.get(0);
				}
				switchQz(target, false, new ResultCallback<SwitchQz>() {
					@Override
					public void onResult(int status, SwitchQz switchQz) {
						if (switchQz != null) {
							callback.onSuccess(GsonUtils.toJson(switchQz), null);
						} else {
							callback.onError(new HttpException(status, null), null);
						}
					}
				});
			}
		});
	}
}
