/*
 * Shows a topic or subject passed in by the intent, along with its host, its child topics as tags
 * and an optional delete button, and lets the current user become host, stop hosting or delete the
 * subject. Each action is sent as a TOPIC request through MAsyncTask, and the reply comes back to
 * onPostExecute, which updates the same topic object and views. The click listener, the
 * confirmation dialog and onPostExecute share pendingAction, which tells onPostExecute which kind
 * of host request just finished. init must run first, since it binds every view field and sets the
 * listeners.
 */
package com.selrivo.youpu.app.topic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.adapter.TagAdapter;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.events.DeleteEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.FlowLayout;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.TagFlowLayout;
import com.galnovex.chaoke.base.esn.vo.HostInfo;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;
import com.galnovex.chaoke.base.esn.vo.TopicSimpleInfo;
import com.galnovex.sns.im.entity.avatar.IUser;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DeleteSubjectActivity extends MFragmentActivity2 implements TagFlowLayout.OnTagClickListener {

  /**
   * Comes from the "topicInfo" intent extra. All views and requests read it, and onPostExecute
   * replaces its host after a successful quit or apply.
   */
  private TopicInfo topic;
  private LinearLayout hostItem;
  private TagFlowLayout tagLayout;
  private ImageView hostIconView;
  private TextView hostNameView;
  private TextView hostButton;
  private TextView deleteSubjectButton;
  /**
   * Set only by setupTagList. It stays null for plain topics or an empty topic list, which is why
   * onTagClick checks it before indexing.
   */
  private List<TopicSimpleInfo> topicList;

  /**
   * Holds 0 to stop hosting, 1 to apply as host, or 2 to delete the subject. onPostExecute treats
   * any nonzero value as an apply when a host reply arrives.
   */
  private int pendingAction;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    setContentView(R.layout.activity_delete_subject);
    topic = (TopicInfo) getIntent().getSerializableExtra("topicInfo");
    // If the extra is missing, init returns before any view field or listener is set, so later
    // handlers would find those fields null.
    if (topic == null) return;
    NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
    navBar.setOnClickListener(clickListener);
    hostItem = ((LinearLayout) findViewById(R.id.subject_delete_host_item));
    RelativeLayout rlDeleteTopicList = (RelativeLayout) findViewById(R.id.delete_topic_list_item);
    TextView deleteTopicDescTv = (TextView) this.findViewById(R.id.subject_delete_desc);
    tagLayout = ((TagFlowLayout) findViewById(R.id.fl_topics));
    TextView tvTopicNone = (TextView) findViewById(R.id.tv_topic_none);
    hostIconView = ((ImageView) findViewById(R.id.subject_delete_host_icon));
    hostNameView = ((TextView) findViewById(R.id.subject_delete_host_name));
    hostButton = ((TextView) findViewById(R.id.subject_delete_host_btn));
    deleteSubjectButton = ((TextView) findViewById(R.id.subject_delete_subject_btn));
    deleteTopicDescTv.setText(TextUtils.isEmpty(topic.getDesc()) ? getResources().getString(R.string.no_topic_desc) : topic.getDesc());
    hostIconView.setOnClickListener(clickListener);
    // An is_subject value of 0 marks a plain topic, which hides the topic list. A subject shows
    // either the "none" text or the tag flow, depending on whether its topic list has entries.
    if (topic.getIs_subject() == 0) {
      navBar.setTitle(this.getString(R.string.feed_topic));
      rlDeleteTopicList.setVisibility(View.GONE);
    } else {
      if (topic.getTopic_list() == null || topic.getTopic_list().size() == 0) {
        tvTopicNone.setVisibility(View.VISIBLE);
        tagLayout.setVisibility(View.GONE);
      } else {
        tvTopicNone.setVisibility(View.GONE);
        tagLayout.setVisibility(View.VISIBLE);
        setupTagList();
      }
    }
    // The delete button is shown only for a subject whose viewer is an admin or its current host.
    // For a subject whose viewer is neither, its visibility is left as the layout sets it.
    if (topic.getIs_subject() == 1) {
      if (UserInfoManager.getInstance().isAdmin()) {
        deleteSubjectButton.setVisibility(View.VISIBLE);
      }else if (topic.getHost() != null && topic.getHost().getMuid() == UserInfoManager.getInstance().getMuserId()){
        deleteSubjectButton.setVisibility(View.VISIBLE);
      }
    } else {
      deleteSubjectButton.setVisibility(View.GONE);
    }
    // Picks one of three host layouts: no host, the current user is host (matching muid against
    // the logged-in user id), or someone else hosts.
    if (topic.getHost() == null) {
      showNoHostState();
    } else if (topic.getHost().getMuid() == UserInfoManager.getInstance().getMuserId()) {
      showHostState();
    } else {
      showMemberState();
    }
    if (topic.getHost() != null) {
      AvatarBuild avatarBuild = new AvatarBuild(this);
      avatarBuild.setDefaultUserIcon().setAvatarRadius((int)getResources().getDimension(R.dimen.menu_avatar_width));
      // Each IUser getter reads topic.getHost() at call time instead of capturing the values up
      // front.
      avatarBuild.build().loadAvatarOnRoute(new IUser() {
        @Override
        public String getName() {
          return topic.getHost().getName();
        }

        @Override
        public String getId() {
          return String.valueOf(topic.getHost().getMuid());
        }

        @Override
        public String getIcon() {
          return topic.getHost().getAvatar();
        }
      }, AvatarType.user, hostIconView);
      hostNameView.setText(topic.getHost().getName());
    }
    hostButton.setOnClickListener(clickListener);
    deleteSubjectButton.setOnClickListener(clickListener);
  }

  private void setupTagList() {
    topicList = topic.getTopic_list();
    // Each tag view is built on demand from its TopicSimpleInfo at the given position in
    // topicList.
    TagAdapter topicTagAdapter = new TagAdapter(topicList) {
      @Override
      public View getView(FlowLayout parent, int position, Object entity) {
        return createTagView(parent, position, (TopicSimpleInfo) entity);
      }

      public View createTagView(FlowLayout parent, int position, TopicSimpleInfo topic) {
        View view = getLayoutInflater().inflate(R.layout.layout_tag, parent, false);
        TextView tagName = (TextView) view.findViewById(R.id.tag_name);
        TextView tagNum = (TextView) view.findViewById(R.id.tag_num);
        tagName.setText(topic.getName());
        // Only the topic name is shown, so the count view is hidden.
        tagNum.setVisibility(View.GONE);
        tagName.setBackgroundResource(R.drawable.user_tag_selector_bg);
        return view;
      }
    };
    tagLayout.setAdapter(topicTagAdapter, false);
    tagLayout.setOnClickListener(clickListener);
    // A tap on a tag goes to onTagClick, which uses the position to open that topic.
    tagLayout.setOnTagClickListener(this);
  }

  public void showNoHostState() {
    // hostItem is always hidden here. The button text is set, but the button itself stays gone for
    // an admin viewing a subject and for any plain topic. For a non-admin on a subject, the button
    // is left as it was.
    if (topic.getIs_subject() == 1 && UserInfoManager.getInstance().isAdmin()) {
      hostButton.setVisibility(View.GONE);
      hostButton.setText(R.string.be_host);
    } else if (topic.getIs_subject() == 0){
      hostButton.setVisibility(View.GONE);
      hostButton.setText(R.string.be_host);
    }
    hostItem.setVisibility(View.GONE);
  }

  public void showHostState() {
    // The host row is shown while the host button stays hidden. The text is set to "quit" so the
    // button is ready if it is shown.
    hostItem.setVisibility(View.VISIBLE);
    hostButton.setVisibility(View.GONE);
    hostButton.setText(R.string.quit_host);
  }

  public void showMemberState() {
    hostItem.setVisibility(View.VISIBLE);
    hostButton.setVisibility(View.GONE);
  }

  /**
   * Sends each click to one branch by the clicked view's id. NavBar, the tags, the icon and both
   * buttons all share this listener.
   */
  private AntiFastClickListener clickListener = new AntiFastClickListener() {
    @Override
    public void onValidClick(View v) {
      int id = v.getId();
      if (id == R.id.subject_delete_host_btn) {
        // Uses the same host test as init. A host gets a confirmation dialog before quitting,
        // while anyone else applies right away.
        if (topic.getHost() != null && topic.getHost().getMuid() == UserInfoManager.getInstance().getMuserId()) {
          // Current user is the host: confirm quitting
          showConfirmDialog(getResources().getString(R.string.sure_quit), 0);
        } else {
          // Apply to become the host
          pendingAction = 1;
          // exitOrApply is "1" for applying and "0" for quitting. The same endpoint handles both,
          // with id, is_subject and member_id.
          HashMap<String, String> params = new HashMap();
          params.put("exitOrApply", "1");
          params.put("id", "" + topic.getId());
          params.put("is_subject", "" + topic.getIs_subject());
          params.put("member_id","" + UserInfoManager.getInstance().getMuserId());
          invokeTopicRequest(params, ESNConstants.RequestInterface.INVOKE_TOPIC_EXIT_OR_APPLY_HOST);
        }
      } else if (id == R.id.subject_delete_subject_btn) {
        // Action 2 sets up a subject delete, which runs only after the user confirms.
        showConfirmDialog(getResources().getString(R.string.sure_delete), 2);
      } else if (id == R.id.nav_left_bt) {
        // RESULT_OK tells the caller to refresh even though nothing may have changed.
        setResult(RESULT_OK);
        finish();
      } else if (id == R.id.subject_delete_host_icon) {
        // Opens the host's user profile, identified by the host's muid.
        RedirectHelper.startUserInfo(DeleteSubjectActivity.this, topic.getHost().getMuid(), false, 0, "", true);
      }
    }
  };

  @Override
  public void onBackPressed() {
    // Matches the nav back button, so the caller gets RESULT_OK however the screen is left.
    setResult(RESULT_OK);
    super.onBackPressed();
  }

  public void showConfirmDialog(String info, final int action) {
    // pendingAction is set when the dialog opens, not on confirm. Cancelling a dialog therefore
    // still leaves the value in place.
    pendingAction = action;
    new CustomDialog.Builder(this).setTitle(R.string.notify).setMessage(info).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        HashMap<String, String> params = new HashMap();
        // Delete sends only the id. Quit sends the same four parameters as apply, with exitOrApply
        // "0". Any other action value sends nothing.
        if (action == 2) {
          params.put("id", "" + topic.getId());
          invokeTopicRequest(params, ESNConstants.RequestInterface.INVOKE_TOPIC_DELETE_SUBJECT);
        } else if (action == 0 ) {
          params.put("exitOrApply", "" + action);
          params.put("id", "" + topic.getId());
          params.put("is_subject", "" + topic.getIs_subject());
          params.put("member_id","" + UserInfoManager.getInstance().getMuserId());
          invokeTopicRequest(params, ESNConstants.RequestInterface.INVOKE_TOPIC_EXIT_OR_APPLY_HOST);
        }
      }
    }).create().show();
  }

  public void invokeTopicRequest(HashMap<String, String> params, ESNConstants.RequestInterface request) {
    // Passes this activity as the callback, so replies come back through onPreExecute and
    // onPostExecute with the same request value.
    MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TOPIC, request, params, this);
  }

  @Override
  public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface request) {
    super.onPreExecute(message, request);
  }

  @Override
  public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface request, String resultString) {
    super.onPostExecute(message, request, resultString);
    try {
      JSONObject resultObj = new JSONObject(resultString);
      switch (request) {
        case INVOKE_TOPIC_EXIT_OR_APPLY_HOST:
          // An error_code of "0" means success. Any other code shows the server's
          // error_description as a toast.
          if ("0".equals(resultObj.optString("error_code"))) {
            // A quit clears the host. The delete button then stays only for an admin on a subject,
            // because the user no longer hosts.
            if (pendingAction == 0) {
              ToastUtil.showToast(context, getResources().getString(R.string.exit_success));
              topic.setHost(null);
              if (topic.getIs_subject() == 1 && UserInfoManager.getInstance().isAdmin()) {
                deleteSubjectButton.setVisibility(View.VISIBLE);
              } else {
                deleteSubjectButton.setVisibility(View.GONE);
              }
              showNoHostState();
            } else {
              ToastUtil.showToast(context, getResources().getString(R.string.apply_success));
              // The new host is built locally from the logged-in user's id, name and avatar rather
              // than from the reply body.
              HostInfo hostInfo = new HostInfo();
              hostInfo.setMuid(UserInfoManager.getInstance().getMuserId());
              hostInfo.setName(UserInfoManager.getInstance().getUserName());
              hostInfo.setAvatar(UserInfoManager.getInstance().getAvatar());
              topic.setHost(hostInfo);
              if (topic.getIs_subject() == 1) {
                deleteSubjectButton.setVisibility(View.VISIBLE);
              } else {
                deleteSubjectButton.setVisibility(View.GONE);
              }
              showHostState();
              // The avatar is drawn with ImageLoader's square rounded options, not with
              // AvatarBuild as in init.
              ImageLoader.getInstance().displayImage(topic.getHost().getAvatar(), hostIconView, ImageLoaderUtil.getSquareRoundedDisplayImageOptions(this, R.drawable.avatar_default, R.dimen.menu_avatar_width));
              hostNameView.setText(topic.getHost().getName());
            }
          } else {
            ToastUtil.showToast(context, resultObj.optString("error_description"));
          }
          break;
        case INVOKE_TOPIC_DELETE_SUBJECT:
          if ("0".equals(resultObj.optString("error_code"))) {
            ToastUtil.showToast(context, getResources().getString(R.string.delete_subject_success));
            postDeleteEventAndFinish();
          } else if("7".equals(resultObj.optString("error_code"))){
            ToastUtil.showToast(context, getResources().getString(R.string.subject_delete__already));
            postDeleteEventAndFinish();
          } else {
            ToastUtil.showToast(context, resultObj.optString("error_description"));
          }
          break;
      }
    } catch (Exception e) {
      // Any exception in this block, such as an unparseable reply, shows a generic interface error
      // toast.
      ToastUtil.showToast(getApplicationContext(), getString(R.string.interface_error));
    }
  }

  private void postDeleteEventAndFinish() {
    // The DeleteEvent is posted to the default EventBus before finishing, so subscribers hear of
    // the deletion while this activity still exists.
    EventBus.getDefault().post(new DeleteEvent());
    this.finish();
  }


  @Override
  public boolean onTagClick(View view, int position, FlowLayout parent) {
    // The position from TagFlowLayout indexes topicList directly. The method returns true only
    // when a topic detail screen is started.
    if (topicList != null && topicList.size() > 0) {
      TopicSimpleInfo topic = topicList.get(position);
      TopicDetailActivity.startTopicDetail(context, topicList.get(position).getId(), topicList.get(position).getName(), false);
      return true;
    }
    return false;
  }
}
