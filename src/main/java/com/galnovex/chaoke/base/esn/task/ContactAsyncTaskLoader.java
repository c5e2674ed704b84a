package com.galnovex.chaoke.base.esn.task;

import android.content.Context;

import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;

import java.util.List;

/**
 * 读取本地缓存的全部人员（收件人、参与人输入时的联想）
 */
public class ContactAsyncTaskLoader extends MAsyncTaskLoader<List<UserData>> {

    public ContactAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public List<UserData> loadInBackground() {
        return ESNContactsInfo.queryAllUsers();
    }
}
