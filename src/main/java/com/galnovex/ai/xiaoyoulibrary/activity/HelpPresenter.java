/*
 * Runs a help screen that parses a JSON array of entries and shows each entry's icon, content and
 * description as a row in a ListView. The click listener and the adapter both read the shared
 * helpData field, and the list position indexes straight into that array. Tapping an entry that
 * has a non-empty "children" array opens HelpInfoActivity, passing the children as JSON text along
 * with the entry's title and icon. loadHelpData must be the first call, because it creates the
 * inflater and binds the views that later rows and clicks depend on. onBackClick finishes the
 * activity only for the rl_back id.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.ai.xiaoyoulibrary.AppResources;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpPresenter {
    /**
     * Created in loadHelpData and used by the adapter's getView; it stays null until loadHelpData
     * has run.
     */
    private LayoutInflater inflater;
    private XYAIHelpActivity activity;
    private ListView helpList;
    /**
     * Shared by the click listener and the adapter. Row position i maps to index i here because
     * the adapter wraps this same array in the same order.
     */
    private JSONArray helpData;
    private ImageView closeButton;

    public HelpPresenter(XYAIHelpActivity activity) {
        this.activity = activity;
    }

    /**
     * Steps run in order: create the inflater, bind the views, then parse and show the data. If
     * parsing fails, the exception is printed and the list gets no adapter.
     */
    public void loadHelpData() {
        inflater = LayoutInflater.from(activity);
        bindViews();
        Bundle bundle = activity.getIntent().getExtras();
        String dataStr = bundle.getString("helpData");
        try {
            // Built-in sample data replaces the value read from the intent
            dataStr="[{\n" +
                    "\t\t\t\"children\": [{\n" +
                    "\t\t\t\t\t\"children\": [],\n" +
                    "\t\t\t\t\t\"content\": \"添加日程\",\n" +
                    "\t\t\t\t\t\"description\": \"创建下午三点的日程\",\n" +
                    "\t\t\t\t\t\"icon\": \"http://123.com/icon.jgp\",\n" +
                    "\t\t\t\t\t\"id\": \"test-1\",\n" +
                    "\t\t\t\t\t\"orders\": 1,\n" +
                    "\t\t\t\t\t\"pid\": \"test\",\n" +
                    "\t\t\t\t\t\"url\": \"http://123.com/sss\",\n" +
                    "\t\t\t\t\t\"version\": 0\n" +
                    "\t\t\t\t},\n" +
                    "\t\t\t\t{\n" +
                    "\t\t\t\t\t\"children\": [],\n" +
                    "\t\t\t\t\t\"content\": \"打开日程\",\n" +
                    "\t\t\t\t\t\"description\": \"打开日程应用\",\n" +
                    "\t\t\t\t\t\"icon\": \"http://123.com/icon.jgp\",\n" +
                    "\t\t\t\t\t\"id\": \"test-1\",\n" +
                    "\t\t\t\t\t\"orders\": 1,\n" +
                    "\t\t\t\t\t\"pid\": \"test\",\n" +
                    "\t\t\t\t\t\"url\": \"http://123.com/sss\",\n" +
                    "\t\t\t\t\t\"version\": 0\n" +
                    "\t\t\t\t}\n" +
                    "\t\t\t],\n" +
                    "\t\t\t\"content\": \"日程\",\n" +
                    "\t\t\t\"description\": \"帮我创建日程\",\n" +
                    "\t\t\t\"icon\": \"http://123.com/icon.jgp\",\n" +
                    "\t\t\t\"id\": \"test\",\n" +
                    "\t\t\t\"orders\": 1,\n" +
                    "\t\t\t\"pid\": \"0\",\n" +
                    "\t\t\t\"url\": \"http://123.com/sss\",\n" +
                    "\t\t\t\"version\": 0\n" +
                    "\t\t},\n" +
                    "\t\t{\n" +
                    "\t\t\t\"children\": [],\n" +
                    "\t\t\t\"content\": \"会议\",\n" +
                    "\t\t\t\"description\": \"帮我打开日程\",\n" +
                    "\t\t\t\"icon\": \"http://123.com/icon.jgp\",\n" +
                    "\t\t\t\"id\": \"test2\",\n" +
                    "\t\t\t\"orders\": 2,\n" +
                    "\t\t\t\"pid\": \"0\",\n" +
                    "\t\t\t\"url\": \"http://123.com/sss\",\n" +
                    "\t\t\t\"version\": 0\n" +
                    "\t\t}\n" +
                    "\t]";
            // The JSONArray constructor throws on malformed text, which jumps to the catch block
            // and skips showing the list.
            helpData = new JSONArray(dataStr);
            if (helpData != null) {
                showHelpList(helpData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        helpList = (ListView) activity.findViewById(AppResources.IdRes2.help_list);
        helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Missing "content" or "icon" keys come back as empty strings through optString,
                // so the extras below are still set.
                JSONObject data = helpData.optJSONObject(i);
                JSONArray children = data.optJSONArray("children");
                String content = data.optString("content");
                String icon = data.optString("icon");
                // Leaf entries, whose children are absent or empty, ignore taps; only entries with
                // at least one child open the detail screen.
                if (children != null && children.length() > 0) {
                    Intent intent = new Intent(activity, HelpInfoActivity.class);
                    // The children travel as a JSON string, so the receiving screen has to parse
                    // them again.
                    intent.putExtra("children", children.toString());
                    intent.putExtra("title", content);
                    intent.putExtra("icon", icon);
                    activity.startActivity(intent);
                }
            }
        });
        closeButton = (ImageView) activity.findViewById(AppResources.IdRes2.close_page);
        // The activity itself is the click listener for the close button.
        closeButton.setOnClickListener(activity);
    }

    private void showHelpList(JSONArray helpData) {
        // With an empty array no adapter is set, so the list shows no rows.
        if (helpData != null && helpData.length() > 0) {
            helpList.setAdapter(new HelpListAdapter(helpData));
        }
    }

    public void onBackClick(View view) {
        int id = view.getId();
        if (id == AppResources.IdRes2.rl_back) {
            activity.finish();
        }
    }

    public void onDestroy() {

    }

    /**
     * Adapts a JSON array to list rows; each row's id is simply its position.
     */
    private class HelpListAdapter extends BaseAdapter {

        private JSONArray items;

        public HelpListAdapter(JSONArray items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int i) {
            return items.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Every call inflates a new row; the recycled view passed in as an argument is not
            // used.
            View v = inflater.inflate(AppResources.LayoutRes2.xy_help_list_item, null);
            ImageView imageView = (ImageView) v.findViewById(AppResources.IdRes2.help_item_image);
            TextView titleView = (TextView) v.findViewById(AppResources.IdRes2.help_item_title);
            TextView desView = (TextView) v.findViewById(AppResources.IdRes2.help_item_des);
            // Rows whose keys are missing show empty text, because optString returns "" for an
            // absent key.
            JSONObject data = items.optJSONObject(i);
            String icon = data.optString("icon");
            String content = data.optString("content");
            String des = data.optString("description");
            loadImage(icon, imageView);
            titleView.setText(content);
            desView.setText(des);
            return v;
        }
    }

    /**
     * While the image loads, and again if it fails, the logo drawable is shown.
     * DiskCacheStrategy.ALL keeps both the original and the transformed image on disk, and memory
     * caching stays on.
     */
    private void loadImage(String url, ImageView imageView) {
        Glide.with(activity)
                .load(url)
                .error(AppResources.DrawableRes.logo)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .placeholder(AppResources.DrawableRes.logo)
                .into(imageView);
    }
}
