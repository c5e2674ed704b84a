/*
 * Shows the groups of the member whose id arrives in the "member_id" extra, 20 per page, in a
 * pull-to-refresh list. Pulling down reloads page 1 and replaces the adapter data; pulling up
 * works out the next page from the current item count and appends it. Tapping a row opens
 * GroupCardActivity for that group. The inner adapter draws each group either with a default icon
 * on a colored background or with an avatar loaded through ImageLoader, and marks groups that are
 * not public.
 */
package com.selrivo.youpu.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.util.AvatarUtil;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CharacterView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Team;
import com.galnovex.sns.im.activity.GroupCardActivity;

import java.util.List;

/**
 * 群组列表页面
 */
public class UserGroupsActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView listView;
    private TeamAdapter teamAdapter;
    private int memberId;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_groups);
        listView = (PullToRefreshListView) findViewById(R.id.plv_groups);
        teamAdapter = new TeamAdapter(this);
        listView.setAdapter(teamAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);

        // Defaults to 0 when the extra is missing.
        memberId = getIntent().getIntExtra("member_id", 0);
        // Only this first load shows the progress dialog; both pull gestures pass false.
        loadGroups(1, true);
    }

    private void loadGroups(final int page, final boolean showLoading) {
        UserInfoApiManager.getHisGroupList(memberId, page, 20, new RequestCallback() {
            @Override
            public void onStart() {
                if (showLoading) {

                    showProgressDialog(context.getResources().getString(R.string.load_data));
                }
            }

            @Override
            public void onResult(int status, Object data) {
                onGroupsLoaded(status, (Jmodel) data);
            }

            // Called for every result; it always ends the refresh animation so the list never
            // stays stuck in its loading state.
            private void onGroupsLoaded(int status, Jmodel dataModel) {
                dismissProgressDialog();
                if (dataModel == null) {
                    listView.onRefreshComplete();
                    return;
                }


                listView.onRefreshComplete();
                // The list changes only when error_code is "0", but HttpResultUtil still runs for
                // every non-null result and decides whether to show an error.
                if ("0".equals(dataModel.getError_code())) {
                    List<Team> teamList = (List) dataModel.getData();
                    if (page == 1) {
                        teamAdapter.setData(teamList);
                    } else {
                        teamAdapter.addData(teamList);
                    }
                }
                HttpResultUtil.showErrorByTipLevel(UserGroupsActivity.this, dataModel);
            }

        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadGroups(1,false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page comes from the item count. For example, 40 loaded items give ceil(2.0) + 1
        // = page 3.
        int page = (int) Math.ceil(teamAdapter.getCount() / 20f) + 1;
        loadGroups(page, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GroupCardActivity.class);
        // The group id is passed as a string in the "gid" extra.
        intent.putExtra("gid", ""+((Team) parent.getAdapter().getItem(position)).getId());
        startActivity(intent);
    }

    class TeamAdapter extends CommonAdapter {

        public TeamAdapter(Context c) {
            super(c, R.layout.list_item_user_team);
        }

        @Override
        public void convert(ViewHolder viewHolder, Object item, int position) {
            Team team = (Team) item;
            bindTeamItem(viewHolder, team, position);
        }

        public void bindTeamItem(ViewHolder viewHolder, Team item, int position) {
            String avatar = item.getAvatar();
            // A default avatar shows the fixed team icon with a CharacterView whose background
            // color depends on the row position; any other avatar hides the text view and loads
            // the image with a rounded square style.
            if (Util.isDefaultGroupAvatar(avatar)) {
                viewHolder.setImageResource(R.id.avatar, R.drawable.contacts_ic_my_team);
                CharacterView tvAvatar = (CharacterView) viewHolder.getView(R.id.text_avatar);
                final int avatarBgColorId = AvatarUtil.getAvatarBgColor(position);
                tvAvatar.setBackgroundColor(mContext.getResources().getColor(avatarBgColorId));
                tvAvatar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.text_avatar).setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(avatar, (ImageView) viewHolder.getView(R.id.avatar), ImageLoaderUtil.getSquareRoundedDisplayImageOptions(mContext, R.drawable.group_default_logo, R.dimen.menu_avatar_width));
            }
            viewHolder.setVisibility(R.id.avatar, View.VISIBLE);
            viewHolder.setText(R.id.name, item.getName());
            viewHolder.setImageDrawable(R.id.arrow, getResources().getDrawable(R.drawable.ckp_ic_right_arrow));

            // Clears any click listener left on the arrow of a reused row view.
            viewHolder.getView(R.id.arrow).setOnClickListener(null);
            viewHolder.getView(R.id.arrow).setVisibility(View.VISIBLE);
            // The secret marker is visible only for groups that are not public.
            viewHolder.getView(R.id.tv_secret).setVisibility(item.isPub() ? View.GONE : View.VISIBLE);
        }
    }
}
