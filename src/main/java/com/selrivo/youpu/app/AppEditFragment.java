package com.selrivo.youpu.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.vo.AppDate;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心编辑：列出全部应用，逐个添加到首页或从首页移除。改动只记在 getChangedApps 里，
 * 由 AppCenterEditActivity 在完成时写回数据库并上传。
 */
public class AppEditFragment extends BaseStatFragment {

    private ListView appList;
    private EditAdapter adapter;
    private List<AppDate> apps = new ArrayList<>();
    /** 首页状态与进入时不同的应用 */
    private List<AppDate> changedApps = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_edit, container, false);
        appList = (ListView) rootView.findViewById(R.id.lv_apps);
        adapter = new EditAdapter(inflater);
        appList.setAdapter(adapter);
        loadApps();
        return rootView;
    }

    public List<AppDate> getChangedApps() {
        return changedApps;
    }

    private void loadApps() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<AppDate> loaded = new ArrayList<>();
                for (App app : AppDb.getInstance().queryForAllOrderby(App.class, "display_order", true)) {
                    // 隐藏的应用不能编辑
                    if (app.getAppHideType() != 0) {
                        continue;
                    }
                    AppDate date = new AppDate();
                    date.setId(app.getId());
                    date.setName(app.getName());
                    date.setIcon(app.getIcon());
                    date.setIs_home(String.valueOf(app.getIs_store()));
                    date.setIs_new_first(app.getIs_new_first());
                    loaded.add(date);
                }
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        apps = loaded;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 切换首页状态；切回进入时的状态即不算改动
     */
    private void toggleHome(AppDate app) {
        app.setIs_home("1".equals(app.getIs_home()) ? "0" : "1");
        if (!changedApps.remove(app)) {
            changedApps.add(app);
        }
        adapter.notifyDataSetChanged();
    }

    private class EditAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private DisplayImageOptions displayOptions;

        EditAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.icon_defult_app_round,
                    new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_app_edit, parent, false);
            }
            final AppDate app = apps.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.app_icon);
            TextView name = (TextView) convertView.findViewById(R.id.app_name);
            TextView toggle = (TextView) convertView.findViewById(R.id.tv_home_toggle);
            ImageLoader.getInstance().displayImage(app.getIcon(), icon, displayOptions);
            name.setText(app.getName());
            toggle.setText("1".equals(app.getIs_home()) ? R.string.app_edit_remove_home : R.string.app_edit_add_home);
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleHome(app);
                }
            });
            return convertView;
        }
    }
}
