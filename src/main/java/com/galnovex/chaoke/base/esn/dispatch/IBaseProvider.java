package com.galnovex.chaoke.base.esn.dispatch;

import android.content.Context;

import com.galnovex.sns.im.core.YYIMCallBack;

/**
 * 由主工程注册的基础能力，供基础库及其他模块调用
 */
public interface IBaseProvider {

	void startDiscussionChat(Context context, String groupId, String groupName);

	void switchSpace(int spaceId, ProviderCallBack callBack);

	void requestLiveQrcode(String qrcodeText, String extraInfo, YYIMCallBack callback);

	void yyimLogin();
}
