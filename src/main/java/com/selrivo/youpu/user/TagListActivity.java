/*
 * Shows the tags of the member whose id arrives in the "memberId" extra, loaded with one request
 * when the screen starts, and lets the user act on each tag. Tapping a row opens
 * TagUserListActivity for that tag. A praise tap sends an approve or cancel-approve request, and
 * an approve tap opens a member picker. The picker's result comes back through onActivityResult
 * and is sent as a request to the server. Every reply arrives in onPostExecute, which refills or
 * patches tagList in place and refreshes the adapter. clickedPosition is the state shared between
 * a tap and its later result.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.user.adapter.TagListAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Tag;
import com.galnovex.chaoke.micromail.helper.MemberDetailLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class TagListActivity extends MFragmentActivity2 {
    private PullToRefreshListView listView;
    private TagListAdapter adapter;
    /**
     * Defaults to 0 when the extra is absent; sent with every request and passed on to
     * TagUserListActivity.
     */
    public int memberId;
    /**
     * Written by both the approve and praise taps; onActivityResult reads it later, so it must
     * still point at the row that opened the picker.
     */
    private int clickedPosition;
    /**
     * Rebuilt from each picker result and passed back into the next picker launch.
     */
    private ArrayList<UserData> selectedUsers = new ArrayList<UserData>();
    /**
     * The adapter is given this same list, so replies change it in place and then call
     * notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<Tag> tagList = new ArrayList<Tag>();

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag_list);

        findViewById(R.id.nav_bar).setOnClickListener(navClickListener);
        listView = (PullToRefreshListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(TagListActivity.this, TagUserListActivity.class);
                // The pull-to-refresh list puts a header row before the data, so tapped positions
                // run one ahead of tagList indexes.
                intent.putExtra("tag_id", tagList.get(position - 1).getTagId());
                intent.putExtra("member_id", memberId);
                startActivity(intent);
            }
        });
        // Read before the adapter is built because the adapter receives it; the tap listener above
        // only reads it at tap time.
        memberId = getIntent().getIntExtra("memberId", 0);
        adapter = new TagListAdapter(this, tagList, memberId);
        listView.setAdapter(adapter);
        adapter.setOnApproveClickListener(new TagListAdapter.OnApproveClickListener() {

            @Override
            public void onApproveClick(int position) {
                // Kept so the tag can still be found when the picker's result arrives later.
                clickedPosition = position;
                MemberDetailLauncher.launch(TagListActivity.this, "选择分享人", getResources().getColor(com.selrivo.youpu.R.color.nav_bg_memail), 1, 1, selectedUsers, true, 0);

            }
        });
        adapter.setOnPraiseClickListener(new TagListAdapter.OnPraiseClickListener() {

            @Override
            public void onPraiseClick(int position) {
                clickedPosition = position;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tag_id", String.valueOf(tagList.get(position).getTagId()));
                params.put("member_id", String.valueOf(memberId));
                params.put("my_member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
                // An isMeApprove value of 1 means the current user already approved, so the tap
                // cancels it; any other value sends an approve.
                if (tagList.get(clickedPosition).getIsMeApprove() == 1) {
                    MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                            ESNConstants.RequestInterface.INVOKE_USER_TAG_CANCEL_APPROVE, params, TagListActivity.this);

                } else {
                    MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                            ESNConstants.RequestInterface.INVOKE_USER_TAG_APPROVE, params, TagListActivity.this);
                }
            }
        });
        // Initial load; its reply fills tagList in onPostExecute.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("member_id", String.valueOf(memberId));
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_GET_TAGINFO, params, TagListActivity.this);
    }

    private AntiFastClickListener navClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            // Only the two back controls act; other taps on the bar are ignored.
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();
            }
        }
    };

    @Override
    public void finish() {
        // Every close reports RESULT_OK, back presses included, so the caller always sees this
        // screen as finished normally.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled here.
        if (requestCode == 0) {
            // Cleared even when no data comes back, so a result without the list leaves the
            // selection empty.
            selectedUsers.clear();
            if (data != null && data.getStringArrayListExtra("data2") != null) {
                // 返回参数
                ArrayList<String> list = data.getStringArrayListExtra("data2");
                // Collects ids with a trailing comma, e.g. users 5 and 9 give "5,9,".
                String selectedIds = "";
                for (String item : list) {
                    try {
                        UserData user = UserData.newInstance(item);
                        selectedIds = selectedIds + user.getId() + ",";
                        selectedUsers.add(user);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Nothing is sent when no entry parsed.
                if (!TextUtils.isEmpty(selectedIds)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Drops the trailing comma, so "5,9," becomes "5,9".
                    params.put("member_id", selectedIds.substring(0, selectedIds.length() - 1));
                    params.put("my_member_id", String.valueOf(memberId));
                    // Uses the row recorded by the last approve or praise tap.
                    params.put("tag_id", String.valueOf(tagList.get(clickedPosition).getTagId()));
                    MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                            ESNConstants.RequestInterface.INVOKE_USER_HOPEAPPROVE, params, TagListActivity.this);
                }
            }
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msgData,
                              ESNConstants.RequestInterface mInvokeInterface, String jsonResult) {
        super.onPostExecute(msgData, mInvokeInterface, jsonResult);
        switch (mInvokeInterface) {
            case INVOKE_USER_GET_TAGINFO:
                Jmodel model = GsonUtils.getJmodel(jsonResult, new TypeToken<List<Tag>>() {
                }.getType());
                // An error code of "0" means success; any other code leaves the current list as it
                // is.
                if ("0".equals(model.getError_code())) {
                    List<Tag> data = (List<Tag>) model.getData();
                    tagList.clear();
                    // A successful reply with null data leaves the list empty.
                    if (data != null) {
                        tagList.addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case INVOKE_USER_TAG_APPROVE:
            case INVOKE_USER_TAG_CANCEL_APPROVE:
                Jmodel tagModel = GsonUtils.getJmodel(jsonResult, new TypeToken<Tag>() {
                }.getType());
                if ("0".equals(tagModel.getError_code())) {
                    // The server returns the updated Tag, which replaces the old one with the same
                    // tag id in place so the row order stays the same.
                    Tag updated = (Tag) tagModel.getData();
                    for (int i = 0; i < tagList.size(); i++) {
                        // Both ids are compared as strings. If nothing matches, the list stays
                        // unchanged but is still refreshed.
                        if (String.valueOf(tagList.get(i).getTagId()).equals(String.valueOf(updated.getTagId()))) {
                            tagList.set(i, updated);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
