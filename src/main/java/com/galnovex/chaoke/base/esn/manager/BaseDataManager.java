/*
 * Holds process-wide, in-memory data: the QR-code authorization parameters and one YhtUserInfo
 * entry per user and qz pair. The entry key includes the current user id, so entries stored under
 * another user are not returned after a switch.
 */
package com.galnovex.chaoke.base.esn.manager;

import com.galnovex.chaoke.base.esn.vo.QrcodeConfiguredParams;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;

import java.util.HashMap;

public class BaseDataManager {

    /**
     * volatile together with the double-checked lock in getInstance ensures that a thread sees a
     * fully built instance.
     */
    private volatile static BaseDataManager mInstance;
    private QrcodeConfiguredParams.ParamsData params;
    private HashMap<String, YhtUserInfo.DataBean> yhtUserInfoMap = new HashMap<>();

    private BaseDataManager() {
    }

    public static BaseDataManager getInstance() {
        if (mInstance == null) {
            synchronized (BaseDataManager.class) {
                if (mInstance == null) {
                    mInstance = new BaseDataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 二维码授权的参数
     * @param params
     */
    public void setQrcodeConfiguredParams(QrcodeConfiguredParams.ParamsData params) {
        this.params = params;
    }

    public QrcodeConfiguredParams.ParamsData getQrcodeConfiguredParams() {
        return params;
    }

    public void putYhtUserInfo(int qzId ,YhtUserInfo.DataBean dataBean ){
        String key =   generateKeyByUserAndQz(qzId);
        yhtUserInfoMap.put(key,dataBean);
    }

    public YhtUserInfo.DataBean getYhtUserInfo( int qzId){
        return yhtUserInfoMap.get(generateKeyByUserAndQz(qzId));
    }

    /**
     * The key is the current user id and the qz id joined by "_". For example, user "u1" and qzId
     * 7 give "u1_7".
     */
    public String generateKeyByUserAndQz(int qzId){
        return UserInfoManager.getInstance().getMuserId() +"_"+qzId;
    }
}
