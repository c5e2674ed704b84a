/*
 * Shows another user's profile: their avatar, follow and fan counts, and a follow button that is
 * driven by a numeric follow state. It also offers a bottom action sheet for unfollowing or for
 * adding the user to follow groups. The user info request starts in onCreate, and its JSON result
 * is bound to the views in onPostExecute. A follow toggle flips the state locally and, when the
 * new state is 1 or 2, opens the group sheet and refreshes groups from cache and network. The
 * shared click listener serves both the profile views and whichever sheet layout is currently
 * inflated, and the sheet's dialog and view are kept in fields between calls.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SubjectListAdapter;
import com.selrivo.youpu.contacts.util.ContactsClickListenerUtil;
import com.selrivo.youpu.feed.FeedActivity;
import com.selrivo.youpu.manager.DataCacheManager;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.FollowData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.HttpManager.RequestPolicy;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallbackWithIsCache;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class UserProfileFragment extends Fragment implements AdapterView.OnItemClickListener, MAsyncTask.OnTaskListener {

	private ImageView avatarView;
	private TextView followNumView;
	private TextView fansNumView;
	private TextView followView;
	private IProgressDialog progressDialog;
	private INavBar navBar;

	/**
	 * Non-null only while a sheet built by showActionSheet is meant to be visible; hideActionSheet
	 * clears it right away, even though the dialog itself closes later.
	 */
	private Dialog actionSheetDialog;
	private View actionSheetView;
	/**
	 * Recreated each time the group sheet is built, so checked states never carry over from one
	 * opening to the next.
	 */
	private FollowGroupAdapter<FollowData> followGroupAdapter;
	/**
	 * Stays null until the user info response arrives; click handlers return early while it is
	 * null.
	 */
	private UserData userData;

	/**
	 * The id is stored under "user_id"; onCreate reads it back with -1 as the "absent" default, so
	 * passing -1 here loads nothing.
	 */
	public static UserProfileFragment newInstance(int userId) {

		Bundle args = new Bundle();
		args.putInt("user_id", userId);
		UserProfileFragment fragment = new UserProfileFragment();
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Progress and title support are optional: if the host activity lacks either interface, the
	 * field stays null and every use is guarded.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof IProgressDialog) {
			this.progressDialog = (IProgressDialog) activity;
		}
		if (activity instanceof INavBar) {
			this.navBar = (INavBar) activity;
		}
	}

	/**
	 * The request is fired here rather than after the view exists, so the result may arrive at any
	 * point after this; bindUserInfo then fills the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			int userId = args.getInt("user_id", -1);
			if (userId != -1) {
				loadUserInfo(userId);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.user_other, container, false);
		avatarView = (ImageView) rootView.findViewById(R.id.avatar_iv);
		followNumView = (TextView) rootView.findViewById(R.id.follow_num_tv);
		rootView.findViewById(R.id.follow_lt).setOnClickListener(clickListener);
		fansNumView = (TextView) rootView.findViewById(R.id.fans_num_tv);
		rootView.findViewById(R.id.fans_lt).setOnClickListener(clickListener);
		followView = (TextView) rootView.findViewById(R.id.follow_tv);
		followView.setOnClickListener(clickListener);
		rootView.findViewById(R.id.chat_tv).setOnClickListener(clickListener);
		rootView.findViewById(R.id.speech_rl).setOnClickListener(clickListener);
		rootView.findViewById(R.id.photo_album_rl).setOnClickListener(clickListener);
		rootView.findViewById(R.id.topic_rl).setOnClickListener(clickListener);
		rootView.findViewById(R.id.cards_rl).setOnClickListener(clickListener);
		return rootView;
	}
	
	/**
	 * Uses index 1 of the avatars array as the image URL, so the array must hold at least two
	 * entries.
	 */
	private void bindUserInfo() {

		if (userData == null) return;

		if (navBar != null) {
			navBar.getNavBar().setTitle(userData.getName());
		}

		ImageLoader.getInstance().displayImage(userData.getAvatars()[1],
				avatarView,
				ImageLoaderUtil.getSquareRoundedDisplayImageOptions(getActivity(),
				 R.drawable.avatar_default, R.dimen.user_avatar_width));
		followNumView.setText(String.valueOf(userData.getFlwNum()));
		fansNumView.setText(String.valueOf(userData.getFannum()));
		updateFollowButton();

	}
	
	/**
	 * Maps the follow state to a label and an icon: 1 and 3 share the followed icon but use
	 * different strings, 2 uses the mutual icon, and 4 uses the plain follow icon. Any other value
	 * leaves the button as it was. setBounds is required because setCompoundDrawables draws
	 * nothing for a drawable without bounds, and the isAdded check keeps getResources from running
	 * while the fragment is detached.
	 */
	private void updateFollowButton() {

		switch (userData.getFollow()) {

		case 1:
			if (isAdded()) {
				Drawable img = getResources().getDrawable(R.drawable.user_info_followed);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				followView.setCompoundDrawables(img, null, null, null);
			}
			followView.setText(R.string.follow_already);
			break;

		case 2:
			if (isAdded()) {
				Drawable img = getResources().getDrawable(R.drawable.user_info_follow_each);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				followView.setCompoundDrawables(img, null, null, null);
			}
			followView.setText(R.string.follow_each);
			break;

		case 3:
			if (isAdded()) {
				Drawable img = getResources().getDrawable(R.drawable.user_info_followed);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				followView.setCompoundDrawables(img, null, null, null);
			}
			followView.setText(R.string.followed);
			break;

		case 4:
			if (isAdded()) {
				Drawable img = getResources().getDrawable(R.drawable.user_info_follow);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				followView.setCompoundDrawables(img, null, null, null);
			}
			followView.setText(R.string.follow);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The server is asked to look the user up by numeric id, which is why "idtype" is "id"; the
	 * response comes back through onPostExecute.
	 */
	private void loadUserInfo(int userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(userId));
		params.put("idtype", "id");
		MAsyncTask.invokeApi(InvokeRequestCategory.USER,
				RequestInterface.INVOKE_USER_GET_USER_INFO_IN_QZ, params, this);
	}
	
	/**
	 * A progress dialog is shown only for group-member additions; user info and follow requests
	 * run without one.
	 */
	@Override
	public void onPreExecute(TaskMessage taskMessage,
                             RequestInterface requestInterface) {
		switch (requestInterface) {
		case INVOKE_USER_ADD_FOLLOW_GROUP_MEMBER:
			if (progressDialog != null) {
				progressDialog.showProgressDialog(R.string.load_data);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog is dismissed for every request type, whichever request opened it.
	 */
	@Override
	public void onPostExecute(TaskMessage taskMessage, RequestInterface requestInterface, String result) {

		if (progressDialog != null) {
			progressDialog.dismissProgressDialog();
		}

		try {
			switch (requestInterface) {

			case INVOKE_USER_GET_USER_INFO_IN_QZ:
				userData = UserData.newInstance(result);
				bindUserInfo();
				break;

			case INVOKE_USER_FOLLOW:
				// The tag holds the follow state from before the request, as set in
				// sendFollowRequest, and the switch flips it: 1↔4 and 2↔3. For example, pressing
				// follow at state 4 sends status "1", and the reply sets the state to 1.
				int type = (Integer) taskMessage.obj;
				switch (type) {
				case 1:
					userData.setFollow(4);
					break;

				case 2:
					userData.setFollow(3);
					break;

				case 3:
					userData.setFollow(2);
					break;

				case 4:
					userData.setFollow(1);
					break;
				default:
					break;

				}
				updateFollowButton();
				// Tells the calling activity that the follow relation changed.
				getActivity().setResult(Activity.RESULT_OK);
				// Only the two states that open the cancel sheet on tap (1 and 2) lead to the
				// group picker after a follow. It is first built from cached groups, then rebuilt
				// once fresh data arrives.
				if (userData.getFollow() == 1 || userData.getFollow() == 2) {
					showActionSheet(false);
					// 请求关注组数据以刷新动作表
					loadFollowGroups();
				}
				break;

			case INVOKE_USER_ADD_FOLLOW_GROUP_MEMBER:
				// Only failures are reported: a missing error_code counts as -1 and is treated as
				// a failure, and the server's description is preferred over the generic text.
				JSONObject object = new JSONObject(result);
				if (object.optInt("error_code", -1) != 0) {
					if (!TextUtils.isEmpty(object.optString("error_description"))) {
						ToastUtil.showToast(getActivity(), object.optString("error_description"));
					} else {
						ToastUtil.showToast(getActivity(), "请求网络失败");
					}

				}
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Returning from the follow-group manager, started with request code 0, reloads groups only if
	 * the sheet is still open, so new groups show up in it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
			loadFollowGroups();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 加载用户所包含的关注组
	 */
	public void loadFollowGroups() {
		// With CACHE_AND_NET the callback gets a hasCache flag that tells cached results from
		// network ones; both are handled the same way here.
		UserInfoApiManager.getUserFollowGroup(RequestPolicy.CACHE_AND_NET, "1", new IRequestCallbackWithIsCache() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onResult(int errorCode, Object result, boolean hasCache) {
				handleResult(errorCode, (Jmodel)result, hasCache);
			}
			// A non-OK status ends handling early, before the tip-level message below.
			public void handleResult(int errorCode, Jmodel model, boolean hasCache) {
				if (progressDialog != null) {
					progressDialog.dismissProgressDialog();
				}
				if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), errorCode)) {
					return ;
				}
				
				if ("0".equals(model.getError_code())) {
					try {
						String data = model.getData().toString();
						List<FollowData> newData = new ArrayList<FollowData>();
						JSONArray array = new JSONArray(data);
						for (int i = 0, len = array.length(); i < len; i++) {
							newData.add(new FollowData(array.optJSONObject(i)));
						}
						// The cache is keyed by the current user's qz id, which is the same key
						// showActionSheet reads, so storing here is what lets the rebuilt sheet
						// list the new groups.
						DataCacheManager.getInstance().putFollowData(UserInfoManager.getInstance().getQzId(), newData);
						// The sheet is rebuilt rather than updated in place: it is dismissed,
						// nulled and inflated again from the refreshed cache.
						if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
							actionSheetDialog.dismiss();
							actionSheetDialog = null;
							showActionSheet(false);
						}
					} catch (JSONException e) {
						// 解析失败时不做处理
					}
				}
				// Runs for any model that passed the status check, including successful parses.
				HttpResultUtil.showErrorByTipLevel(getContext(), model);
			}
		});
	}
	
	/**
	 * One listener handles profile views and action sheet buttons alike; AntiFastClickListener
	 * routes clicks to onValidClick, and a view id that matches no case does nothing.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {

			Intent intent = null;
			switch (v.getId()) {

			case R.id.follow_lt:
				if (userData == null) return;
				@SuppressWarnings("rawtypes")
				Class contactClass = ContactsInjectManager.getInstance().getContactsGroupMemberUIClass();
				if (contactClass == null) {
					return ;
				}
				intent = new Intent();
				intent.setClass(getActivity(), contactClass);
				// Type 5 and type 6, used for fans below, both open the same injected group-member
				// screen, each with the viewed user's uid.
				intent.putExtra("type", 5);
				intent.putExtra("id", userData.getUid());
				break;

			case R.id.fans_lt:
				if (userData == null) return;
				@SuppressWarnings("rawtypes")
				Class fanClass = ContactsInjectManager.getInstance().getContactsGroupMemberUIClass();
				if (fanClass == null) {
					return ;
				}
				intent = new Intent();
				intent.setClass(getActivity(), fanClass);
				intent.putExtra("type", 6);
				intent.putExtra("id", userData.getUid());
				break;

			case R.id.chat_tv:
				if (userData == null) return;
				ContactsClickListenerUtil.chatUser(getActivity(), userData.getMuid());
				break;

			// When the button is in state 1 or 2 a tap opens the unfollow confirmation sheet; in
			// the other states it sends the follow request at once.
			case R.id.follow_tv:
				if (userData == null) return;
				if (userData.getFollow() == 1
						|| userData.getFollow() == 2) {
					showActionSheet(true);
				} else {
					sendFollowRequest();
				}
				break;

			case R.id.speech_rl:
				if (userData == null) return;
				intent = new Intent(getActivity(), FeedActivity.class);
				// The feed screen receives the whole user object as its string form.
				intent.putExtra("user_info", userData.toString());
				break;

			// These two entries have listeners but start nothing.
			case R.id.photo_album_rl:
			case R.id.topic_rl:
				break;

			case R.id.cards_rl:
				if (userData == null) return;
				RedirectHelper.startUserInfo(getActivity(), userData.getId(), false, 0, "", false);
				break;

			// Uses startActivityForResult and returns early, so the plain startActivity at the end
			// is skipped and onActivityResult can refresh the open sheet.
			case R.id.create_follow_group_tv:
				Class<?> followManagerClass = ContactsInjectManager.getInstance().getFollowManagerActivityClass();
				if (followManagerClass == null) return;
				intent = new Intent(getActivity(), followManagerClass);
				startActivityForResult(intent, 0);
				return;

			case R.id.cancle_tv:
				hideActionSheet();
				break;

			// Confirms unfollow: since the state is 1 or 2 here, sendFollowRequest sends status
			// "0".
			case R.id.follow_cancel:
				hideActionSheet();
				sendFollowRequest();
				break;

			// The sheet is hidden before the null check, so it closes even when no user is loaded.
			case R.id.ok_tv:
				hideActionSheet();
				if (userData == null) return;
				Map<String, String> params = new HashMap<String, String>();
				// Keys are list positions, not group ids; each checked position is resolved to its
				// group and sends its own add-member request.
				Map<Integer, Boolean> checkedStates = followGroupAdapter.getCheckedStates();
				for (Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
					if (entry.getKey() != null && entry.getValue()) {
						FollowData groupData = followGroupAdapter.getItemAt(entry.getKey());
						params.put("gid", String.valueOf(groupData.getId()));
						params.put("mid", String.valueOf(userData.getId()));
						MAsyncTask.invokeApi(InvokeRequestCategory.USER,
								RequestInterface.INVOKE_USER_ADD_FOLLOW_GROUP_MEMBER, params, UserProfileFragment.this);
					}
				}
				break;

			}

			if (intent != null) {
				startActivity(intent);
			}
		}
	};
	
	/**
	 * States 1 and 2 send status "0" and states 3 and 4 send "1"; any other state sends no status
	 * at all.
	 */
	private void sendFollowRequest() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fuid", String.valueOf(userData.getUid()));
		switch (userData.getFollow()) {

		case 1:
			params.put("status", "0");
			break;

		case 2:
			params.put("status", "0");
			break;

		case 3:
			params.put("status", "1");
			break;

		case 4:
			params.put("status", "1");
			break;

		default:
			break;
		}
		// The current state rides along as the task message object, so onPostExecute knows what to
		// flip from.
		MAsyncTask.invokeApi(new TaskMessage(0, userData.getFollow()),
				InvokeRequestCategory.USER, RequestInterface.INVOKE_USER_FOLLOW,
				params, this);

	}
	
	
	/**
	 * A position with no entry counts as unchecked, so the first tap checks it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (followGroupAdapter.getCheckedStates().get(position) != null 
				&& followGroupAdapter.getCheckedStates().get(position)) {
			followGroupAdapter.getCheckedStates().put(position, false);
		} else {
			followGroupAdapter.getCheckedStates().put(position, true);
		}
		followGroupAdapter.notifyDataSetChanged();
	}
	/**
	 * 显示动作表
	 *
	 * @param show 是显示取消关注界面，还是显示关注组列表
	 */
	private void showActionSheet(Boolean show) {
		// true builds the unfollow confirmation; false builds the follow-group picker filled from
		// the cached groups.
		if (show) {
			// 取消关注状态
			actionSheetView = LayoutInflater.from(getActivity()).inflate(
					R.layout.user_follow_cancel_sheet, null);
			actionSheetView.findViewById(R.id.cancle_tv).setOnClickListener(
					clickListener);
			actionSheetView.findViewById(R.id.follow_cancel).setOnClickListener(
					clickListener);
		} else {
			actionSheetView = LayoutInflater.from(getActivity()).inflate(
					R.layout.user_action_sheet, null);
			actionSheetView.findViewById(R.id.create_follow_group_tv)
					.setOnClickListener(clickListener);
			ListView titleList = (ListView) actionSheetView
					.findViewById(R.id.follow_group_lv);
			followGroupAdapter = new FollowGroupAdapter<FollowData>(getActivity());
			titleList.setAdapter(followGroupAdapter);
			titleList.setOnItemClickListener(this);
			actionSheetView.findViewById(R.id.cancle_tv).setOnClickListener(
					clickListener);
			actionSheetView.findViewById(R.id.ok_tv).setOnClickListener(
					clickListener);

			// If the cache has nothing for this key, the adapter stays empty until
			// loadFollowGroups stores data and rebuilds the sheet.
			List<FollowData> addedData = DataCacheManager.getInstance().getFollowData(UserInfoManager.getInstance().getQzId());
			List<FollowData> deleteData = new ArrayList<FollowData>();
			if (addedData != null && addedData.size() > 0) {

				// 过滤掉 id 为 0 的数据项
				for (int i = 0; i < addedData.size(); i++) {
					FollowData ggroupData = addedData.get(i);
					if (ggroupData.getId() != 0)
						deleteData.add(ggroupData);
				}

				followGroupAdapter.setItems(deleteData);
				followGroupAdapter.setSelectedIndex(-1);
			}
		}

		// Each call makes a new dialog and overwrites the field, so a dialog that is still showing
		// is not closed here.
		actionSheetDialog = new Dialog(getActivity(),
				R.style.action_sheet);
		actionSheetDialog.setContentView(actionSheetView);
		// Touching outside does nothing; the sheet closes only through its own buttons.
		actionSheetDialog.setCanceledOnTouchOutside(false);

		Window window2 = actionSheetDialog.getWindow();
		window2.getAttributes().windowAnimations = R.style.action_sheet_animation;
		window2.setGravity(Gravity.BOTTOM);
		actionSheetDialog.show();
	}

	/**
	 * 隐藏动作表
	 */
	private void hideActionSheet() {
		// The field is cleared at once so the isShowing checks elsewhere treat the sheet as gone,
		// while the captured dialog stays open 400 ms to let the out animation play.
		final Dialog dialog = actionSheetDialog;
		actionSheetDialog = null;
		Animation alpha = AnimationUtils.loadAnimation(getActivity(),
				R.anim.action_sheet_out);
		actionSheetView.startAnimation(alpha);

		actionSheetView.postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 400);

	}
	
	/**
	 * Lists follow groups with a check indicator per row; the checked state lives in a map from
	 * position to flag that the fragment toggles and reads.
	 */
	class FollowGroupAdapter<T extends FollowData> extends SubjectListAdapter<T> {

		private Context context;
		/**
		 * Rows with no entry are drawn as unchecked.
		 */
		private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

		public FollowGroupAdapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FollowData model = getItemAt(position);
			ItemViewHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.main_qz_item, parent, false);
				holder = new ItemViewHolder();
				holder.checkedIndicator = (ImageView) convertView.findViewById(R.id.qz_indicator_iv);
				holder.checkedIndicator.setVisibility(View.VISIBLE);
				holder.nameView = (TextView) convertView.findViewById(R.id.qz_name_tv);
				holder.nameView.setTextColor(context.getResources().getColor(R.color.app_color));
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// Checked rows get the selected icon and all others the plain one, so recycled rows
			// never keep a stale indicator.
			if (getCheckedStates() != null && getCheckedStates().get(position) != null
					&& getCheckedStates().get(position)) {
				holder.checkedIndicator.setImageResource(R.drawable.contacts_item_select);
			} else {
				holder.checkedIndicator.setImageResource(R.drawable.select);
			}

            holder.nameView.setText(model.getName());

			return convertView;
		}

		public HashMap<Integer, Boolean> getCheckedStates() {
			return checkedStates;
		}
	}
	
}
