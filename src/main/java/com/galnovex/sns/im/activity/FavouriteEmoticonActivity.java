/*
 * Lists the user's favourite custom emoticons in a grid, with an "add" tile at the front. The user
 * can switch into edit mode, select emoticons and delete them after a confirmation dialog. Loading
 * goes through EmoticonDataHandler, and each result is posted to the main handler before it
 * touches views. The "update_emoticon_list" broadcast makes the activity reload. Deleting or
 * uploading a GIF sends that broadcast. The adapter reports selections through onItemAdd and
 * onItemRemove into mDeleteIds, and the delete button label shows their count. An album result
 * with a picked image is checked for duplicates, then either uploaded directly as a GIF or passed
 * to AddFavouriteEmoticonActivity for other image types.
 */
package com.galnovex.sns.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.FavouriteEmoticonAdapter;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.presenter.FavouroteEmoticonPresenter;
import com.galnovex.sns.im.ui.emoji.data.EmoticonDataHandler;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 收藏的用户自定义表情
 */
public class FavouriteEmoticonActivity extends MFragmentActivity2 implements
		View.OnClickListener, FavouriteEmoticonAdapter.IItemChangeListener {

	public static int REQUEST_CODE_SELECT_PHOTO = 0x1;
	/**
	 * 表情列表
	 */
	private GridView mGridView;
	private FavouriteEmoticonAdapter mAdapter;
	private List<EmoticonEntity> mEmoticonList;
	private NavBar mNavBar;
	/**
	 * Tracks the adapter's edit mode and the nav bar's right-button text. onClick flips all three
	 * together.
	 */
	private boolean isEdit = false;
	private FavouroteEmoticonPresenter mPresenter;
	private TextView mPromptText;
	/**
	 * 删除表情ID集合
	 */
	private Set<String> mDeleteIds = new HashSet<>();
	/**
	 * 删除按钮
	 */
	private TextView mDelText;
	private BroadcastReceiver mReceiver;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_favourite_emoticon_list);
		mGridView = (GridView) findViewById(R.id.add_list);
		mNavBar = (NavBar) findViewById(R.id.nav_bar);
		mPromptText = (TextView) findViewById(R.id.prompt_text);
		mDelText = (TextView) findViewById(R.id.del_btn);
		mAdapter = new FavouriteEmoticonAdapter(this);
		mGridView.setAdapter(mAdapter);
		mAdapter.setItemChangeListener(this);
		mNavBar.setTitle(R.string.added_emoticon);
		mNavBar.setLeftDrawable(R.drawable.icon_close_web);
		mNavBar.setRightMode(NavBar.RightMode.TEXT);
		mNavBar.setRightText(getString(R.string.edit));
		mNavBar.setOnClickListener(this);
		mNavBar.getLeftBt().setOnClickListener(this);
		mDelText.setOnClickListener(this);
		
		// Every branch of the load callback dismisses this dialog, whether the load succeeds,
		// returns a non-list result or fails.
		showProgressDialog(R.string.waiting);
		
		mPresenter = new FavouroteEmoticonPresenter();
		
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(TextUtils.equals(intent.getAction(), "update_emoticon_list")){
					getData();
				}
			}
		};
		
		registerReceiver(mReceiver, new IntentFilter("update_emoticon_list"));
		
		getData();
	}
	
	/**
	 * 在列表首位加入一个“添加”按钮项
	 */
	private List<EmoticonEntity> getListIncludeAddIcon(List<EmoticonEntity> fromList){
		// The placeholder tile gets a fixed id, the current user's id and sequence -1. It is
		// inserted at index 0 of the list passed in, so the caller's list itself gains the item
		// and is returned.
		EmoticonEntity friend = new EmoticonEntity();
		friend.setAlbumId("favourite_emoticon_set");
		friend.setUserId(String.valueOf(UserInfoManager.getInstance().getMuserId()));
		friend.setId("emoticon_favourite_add_id");
		friend.setSequence(-1);
		fromList.add(0, friend);
		return fromList;
	}
	
	private void getData(){
		EmoticonDataHandler.getFavouriteEmoticonList(new YYIMCallBack(){

			@Override
			public void onSuccess(final Object o) {
				ESNBaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// Any result that is not an ArrayList, null included, hides the count
						// prompt and leaves the grid as it was.
						if(o instanceof ArrayList<?>){
							@SuppressWarnings("unchecked")
							ArrayList<EmoticonEntity> list = (ArrayList<EmoticonEntity>) o;
							mEmoticonList = getListIncludeAddIcon(list);
							mAdapter.addData(mEmoticonList);
							dismissProgressDialog();
							// list is the same object that getListIncludeAddIcon changed, so its
							// size includes the add tile. For example, 5 favourites give a size of
							// 6, and 6 - 1 shows 5.
							mPromptText.setText(String.format(getString(R.string.total_count_emoticons),list.size()-1));
							mPromptText.setVisibility(View.VISIBLE);
						}else{
							dismissProgressDialog();
							mPromptText.setVisibility(View.GONE);
						}
					}
				});
			}

			@Override
			public void onError(int code, String errMsg) {
				ESNBaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showShort(getApplication(), R.string.draft_tip_net);
						// On error the prompt is shown again with whatever text it last held, next
						// to a network toast.
						mPromptText.setVisibility(View.VISIBLE);
						dismissProgressDialog();
					}
				});
				
			}

			@Override
			public void onProgress(int progress, String msg) {
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each nav button is matched by either its button id or its text-view id, so a tap on
		// either part counts.
		if (id == R.id.nav_left_bt || id == R.id.nav_left_bt_tv) {
			FavouriteEmoticonActivity.this.finish();
		} else if (id == R.id.nav_right_bt || id == R.id.nav_right_tv) {
			// Leaving edit mode drops every pending selection and resets the delete label to its
			// plain grey form. Entering edit mode only reveals the delete button.
			if(isEdit){
				mNavBar.setRightText(getString(R.string.edit));
				mAdapter.seteditMode(false);
				mDeleteIds.clear();
				updateDeleteText(0);
				mDelText.setVisibility(View.GONE);
			}else{
				mNavBar.setRightText(getString(R.string.complete));
				mAdapter.seteditMode(true);
				mDelText.setVisibility(View.VISIBLE);
			}
			isEdit = !isEdit;
		} else if (id == R.id.del_btn) {
			// The dialog opens only when at least one emoticon is selected. Otherwise the tap does
			// nothing.
			if(mDeleteIds != null && mDeleteIds.size()>0){
				showDeleteEmoticonDialog();
			}
		}
	}
	
	
	private void showDeleteEmoticonDialog(){
		
		new CustomDialog.Builder(context).setDialogLocation(Gravity.CENTER).setMessage(getString(R.string.deleted_emoticon_cannot_recover))
		.setGrivty(Gravity.CENTER).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The selected ids are copied into a new list, so clearing mDeleteIds later does
				// not change the request that was sent.
				mPresenter.deleteFavouriteEmoticon(new ArrayList<String>(mDeleteIds), new YYIMCallBack(){

					@Override
					public void onSuccess(Object o) {
						// The broadcast also reaches this activity's own receiver. The post that
						// follows reloads and clears the selection on the main thread.
						YYIMDBNotifier.sendBroadcast("update_emoticon_list", 2);
						ESNBaseApplication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								getData();
								mDeleteIds.clear();
								updateDeleteText(0);
							}
						});
					}

					@Override
					public void onError(int arg0, String arg1) {
						ESNBaseApplication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showShort(getApplication(), R.string.draft_tip_net);
							}
						});
						
					}

					@Override
					public void onProgress(int arg0, String arg1) {
					}
					
				});
			}
		}).setNegativeButton(R.string.cancel, null).create().show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, such as a cancelled pick, is ignored. Any result that has data is
		// processed, whatever its request code.
		if(data == null){
			return;
		}
		YYMediaItem item = (YYMediaItem) data.getSerializableExtra("ALBUM_PHOTO");
		if(item != null && !TextUtils.isEmpty(item.getMediaPath())){
			//判断图片是否存在
			String path = item.getMediaPath();
			// An image whose local path is already stored as an emoticon is rejected with a toast.
			List<EmoticonEntity> list = YYIMChatDBUtil.queryEmoticonByLocalPath(path);
			if(list != null && list.size()>0){
				ToastUtil.showShort(getApplication(), R.string.has_same_sticker);
				return;
			}
			String type = FileUtil.getFileType(path);
			// The file type is compared without regard to case, so "GIF" and "gif" both upload
			// directly.
			if(!TextUtils.isEmpty(type) && TextUtils.equals("gif", type.toLowerCase())){
				uploadGif(path);
			}else{
				Intent intent = new Intent(this, AddFavouriteEmoticonActivity.class);
				intent.putExtra(AddFavouriteEmoticonActivity.IMAGE_PATH, path);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 上传GIF表情
	 */
	private void uploadGif(String filePath){
		// On success the upload only broadcasts "update_emoticon_list". The grid is refreshed by
		// the receiver's getData.
		showProgressDialog(R.string.uploading);
		mPresenter.uploadFavouriteEmoticon(filePath, new YYIMCallBack(){

			@Override
			public void onSuccess(Object o) {
				ESNBaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						YYIMDBNotifier.sendBroadcast("update_emoticon_list", 2);
						dismissProgressDialog();
					}
				});
				
			}

			@Override
			public void onError(int arg0, String arg1) {
				ESNBaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						ToastUtil.showShort(getApplication(), R.string.pdf_upload_fail);
					}
				});
				
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}
			
		});
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemAdd(String id) {
		mDeleteIds.add(id);
		updateDeleteText(mDeleteIds.size());
	}

	@Override
	public void onItemRemove(String id) {
		mDeleteIds.remove(id);
		updateDeleteText(mDeleteIds.size());
	}
	
	/**
	 * 更新删除按钮的显示
	 */
	private void updateDeleteText(int count){
		// A count of 0 shows a plain grey "delete". A positive count is shown in red with the
		// count appended, so 3 selected gives the delete text followed by "(3)".
		if(count == 0){
			mDelText.setText(R.string.delete);
			mDelText.setTextColor(getResources().getColor(R.color.color_555));
		}else if(count>0){
			StringBuilder str = new StringBuilder();
			str.append(getResources().getText(R.string.delete)).append("(").append(count).append(")");
			mDelText.setText(str.toString());
			mDelText.setTextColor(getResources().getColor(R.color.red_e14c46));
		}
	}
}
