package com.draveto.summer.control.selectfile;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选文件的弹窗：从 rootPath（为空时是外部存储根目录）开始逐级浏览，目录在前；suffix 不为空时只列出
 * 该后缀的文件。点中文件时交给监听者并关闭弹窗
 */
public class XFileSelector extends PopupWindow {

    public interface XFileSelectorListener {
        void selectorListener(File pathname);
    }

    private final Activity activity;
    private final XFileSelectorListener listener;
    private final File root;
    private final String suffix;
    private final TextView pathView;
    private final ArrayAdapter<String> adapter;
    private final List<File> entries = new ArrayList<>();
    private File current;

    public XFileSelector(Activity activity, XFileSelectorListener listener, String rootPath, String suffix) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.root = TextUtils.isEmpty(rootPath) ? Environment.getExternalStorageDirectory() : new File(rootPath);
        this.suffix = suffix == null ? "" : suffix.toLowerCase(Locale.ROOT);

        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        pathView = new TextView(activity);
        pathView.setPadding(pad, pad, pad, pad);
        pathView.setTextColor(Color.DKGRAY);
        content.addView(pathView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    dismiss();
                    XFileSelector.this.listener.selectorListener(file);
                }
            }
        });
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(content);
        setWidth((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f));
        setHeight((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.7f));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        show(root);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity == 0 ? Gravity.CENTER : gravity, x, y);
    }

    /** 列出目录；不在根目录时第一项 ".." 回到上一级 */
    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        List<String> names = new ArrayList<>();
        if (!dir.equals(root) && dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        File[] files = dir.listFiles();
        List<File> children = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(children, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File f : children) {
            if (f.isHidden()) {
                continue;
            }
            if (f.isFile() && suffix.length() > 0 && !f.getName().toLowerCase(Locale.ROOT).endsWith(suffix)) {
                continue;
            }
            entries.add(f);
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
    }

    public File getCurrentDir() {
        return current;
    }

    public Activity getActivity() {
        return activity;
    }
}
