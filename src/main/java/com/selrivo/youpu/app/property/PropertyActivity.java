package com.selrivo.youpu.app.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.vo.App;
import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.app.GenericTaskListener;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.vo.AppDate;

/**
 * Entry of the "property" app: the app is a web page, so this looks the app up in the current
 * space (local app table first, else the server) and opens its URL in the in-app browser with the
 * app's name as title. Nothing opens when the app has no URL.
 */
public class PropertyActivity extends MFragmentActivity {
    private static final String APP_ID = "property";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String qzId = String.valueOf(UserInfoManager.getInstance().getQzId());
        App app = AppManager.getInstance().queryAppById(APP_ID, qzId, new GenericTaskListener<AppDate>() {
            @Override
            public void onStart(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface inter) {
            }

            @Override
            public void onResult(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface inter, AppDate appDate) {
                openPage(appDate.getUrl(), appDate.getName());
            }
        });
        if (app != null) {
            openPage(app.getUrl(), app.getName());
        }
    }

    private void openPage(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("nav_title", title);
            startActivity(intent);
        }
        finish();
    }
}
