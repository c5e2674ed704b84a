package com.galnovex.uap.um.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选文件的页面：从 extra "path"（为空时是外部存储根目录）开始逐级浏览，目录在前；extra "filter" 为逗号分隔的
 * 扩展名（如 "pdf,doc"），为空时列出全部文件。选中文件时以结果码 RESULT_SELECTED 返回 extra "file"（绝对路径）
 */
public class XFileSelector extends Activity {
    public static final int RESULT_SELECTED = 1792;

    private final List<File> entries = new ArrayList<>();
    private final List<String> suffixes = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private File root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        root = TextUtils.isEmpty(path) ? Environment.getExternalStorageDirectory() : new File(path);
        String filter = getIntent().getStringExtra("filter");
        if (!TextUtils.isEmpty(filter)) {
            for (String s : filter.split(",")) {
                String suffix = s.trim().toLowerCase(Locale.ROOT);
                if (suffix.length() > 0) {
                    suffixes.add(suffix.startsWith(".") ? suffix : "." + suffix);
                }
            }
        }
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    Intent data = new Intent();
                    data.putExtra("file", file.getAbsolutePath());
                    setResult(RESULT_SELECTED, data);
                    finish();
                }
            }
        });
        setContentView(list);
        show(root);
    }

    private boolean accepted(File file) {
        if (suffixes.isEmpty()) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** 列出目录；不在起始目录时第一项 ".." 回到上一级 */
    private void show(File dir) {
        setTitle(dir.getAbsolutePath());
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
            if (f.isHidden() || (f.isFile() && !accepted(f))) {
                continue;
            }
            entries.add(f);
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
    }
}
