/*
 * Binds a video message row: file size, duration, thumbnail, and one of a play, progress or
 * failure icon chosen from whether the local file exists and from the resource status. Tapping the
 * cover plays the local file, or starts a download on a new thread whose progress and results are
 * posted back to the row's views. Download ids are tracked through the chat presenter, which is
 * taken from the listener at construction. A finished download plays only if its id is still
 * registered and the row's holder is still found in the activity window. Playing clears all
 * registered ids. A long press opens the message operations dialog.
 */
package com.galnovex.sns.im.adapter.chat.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.TimeUtil;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

public abstract class VideoRow extends BaseMessageRow {

	public static final String TAG = "VideoRow";
	/**
	 * Built once per row from the constructor's context and used only to load the thumbnail.
	 */
	private AvatarManager avatarManager;

	/**
	 * Stays null when the listener is null; every download tracking helper below then does
	 * nothing, or returns false.
	 */
	private ChatContract.IPresenter mChatPresenter;

	public VideoRow(Context ctx, ChatAdapterOpertionListener chatAdapterOpertionListener) {
		super(ctx, chatAdapterOpertionListener);
		avatarManager = new AvatarBuild(ctx).build();
		initChatPresenter();
	}

	@Override
	public View bindView(View convertView, final YYMessage yyMessage) {
		// Only a view tagged with a VideoRowViewHolder is bound; any other view is returned
		// unchanged.
		Object holder = convertView.getTag();
		if(holder instanceof VideoRowViewHolder){
			final VideoRowViewHolder videoRowViewHolder = (VideoRowViewHolder) holder;
			setCanShare(true,videoRowViewHolder);
//            ------------------------------------------------- 显示缩略图 set begin --------------------------------------------------- //
			videoRowViewHolder.videoSize.setText(FileUtils.bytes2kb(yyMessage.getChatContent().getFileSize()));
			// The duration is scaled by 1000 with a long literal, so the product is computed in
			// long; a duration of 75 becomes 75000L before it is formatted.
			videoRowViewHolder.videoDurition.setText(String.valueOf(TimeUtil.getMinAndSec(yyMessage.getChatContent().getDuration() * 1000L)));
			 avatarManager.loadAvatarOnRoute(new ImageLoadEntity(yyMessage.getRes_thumb_local()), AvatarType.image, videoRowViewHolder.videoCover);
			// The ring is reset because holders are recycled, and onProgress below only ever
			// raises the value.
			videoRowViewHolder.circlePercentView.setProgress(0);
			//处理异常状态问题
			if(!FileUtils.isFileExist(yyMessage.getRes_local())){
				if(yyMessage.getRes_status() != null && yyMessage.getRes_status() == 0){
					videoRowViewHolder.playIcon.setVisibility(View.VISIBLE);
					videoRowViewHolder.circlePercentView.setVisibility(View.GONE);
					videoRowViewHolder.playFailedIcon.setVisibility(View.GONE);
				}else {
					videoRowViewHolder.playIcon.setVisibility(View.GONE);
					videoRowViewHolder.circlePercentView.setVisibility(View.GONE);
					videoRowViewHolder.playFailedIcon.setVisibility(View.VISIBLE);
				}
			}else {
				videoRowViewHolder.playIcon.setVisibility(View.VISIBLE);
				videoRowViewHolder.circlePercentView.setVisibility(View.GONE);
				videoRowViewHolder.playFailedIcon.setVisibility(View.GONE);
			}
//            ------------------------------------------------- 显示缩略图 set end --------------------------------------------------- //

			videoRowViewHolder.videoCover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A false result from the base class check aborts the tap.
					if(!onInterceptChildTouchEvent(yyMessage,true)){
						return;
					}
					// With no local file, the row switches to the progress ring before the
					// download starts.
					if (!FileUtils.isFileExist(yyMessage.getRes_local())) {
						videoRowViewHolder.playFailedIcon.setVisibility(View.GONE);
						videoRowViewHolder.circlePercentView.setVisibility(View.VISIBLE);
						videoRowViewHolder.playIcon.setVisibility(View.GONE);
						download(yyMessage,videoRowViewHolder);
					} else {
						playVideo(yyMessage.getRes_local());
					}
				}
			});

			videoRowViewHolder.videoCover.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(onInterceptChildTouchEvent(yyMessage,false)){
						showOpMessageDialog(yyMessage,videoRowViewHolder.viewFrame);
					}
					// The return value of isBlockTouchEvent decides whether the long click is
					// consumed.
					return isBlockTouchEvent(yyMessage);
				}
			});
		}
		return convertView;
	}

	private void download(final YYMessage yyMessage, final VideoRowViewHolder videoRowViewHolder){
		// The id is registered before the thread starts, so onSuccess can find it.
		addDownloadVideo(yyMessage.get_id());
		new Thread(){
			@Override
			public void run() {
			// UI changes in these callbacks go through circlePercentView.post, so they run on the
			// view's UI thread whatever thread the callback arrives on.
			MessageResDownloadTask.getInstance().doDownLoad(yyMessage, MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO.ordinal(), new ResHttpCallBack.ResDownloadCallBack() {
				@Override
				public void onProgress(final int bytesWritten, int totalBytes) {
					videoRowViewHolder.circlePercentView.post(new Runnable() {
					@Override
					public void run() {
						// A zero or negative file size skips the update and avoids dividing by
						// zero.
						if (yyMessage.getChatContent().getFileSize() <= 0)
							return;
						// The 100L keeps the multiplication in long; for example, 512000 bytes of
						// 2048000 gives 51200000 / 2048000 = 25.
						int progress = (int) (bytesWritten * 100L / yyMessage.getChatContent().getFileSize());
						// Progress only moves forward, so repeated or out-of-order callbacks
						// cannot shrink the ring.
						if (progress > videoRowViewHolder.circlePercentView.getProgress())
							videoRowViewHolder.circlePercentView.setProgress(progress);
					}
				});
				}

				@Override
				public void onSuccess(final String path) {
					videoRowViewHolder.circlePercentView.post(new Runnable() {
					@Override
					public void run() {
						videoRowViewHolder.circlePercentView.setVisibility(View.GONE);}
					});
					// Auto-play happens only for ids that are still registered; otherwise the file
					// is just saved.
					if(containsDownloadVideo(yyMessage.get_id())){
						if(getContext() instanceof Activity){
							// Searches the decor view for a view tagged with this holder, which
							// tells whether the row's view is still attached to the window.
							if(((Activity)getContext()).getWindow().getDecorView().findViewWithTag(videoRowViewHolder)!=null){
								// Clearing every registered id first means other downloads that
								// are still pending will not also start playing.
								clearDownloadVideos();
								playVideo(path);
							}else{
								// The row is gone from the window, so the id is dropped without
								// playing.
								removeDownloadVideo(yyMessage.get_id());
							}
						}else{
							removeDownloadVideo(yyMessage.get_id());
						}
					}

				}

				@Override
				public void onFailure(Request request, Throwable error) {
					// A failed download is unregistered and the row shows the failure icon.
					removeDownloadVideo(yyMessage.get_id());
					videoRowViewHolder.circlePercentView.post(new Runnable() {
					@Override
					public void run() {
						videoRowViewHolder.circlePercentView.setVisibility(View.GONE);
						videoRowViewHolder.playIcon.setVisibility(View.GONE);
						videoRowViewHolder.playFailedIcon.setVisibility(View.VISIBLE);
					}
					});
				}
			});
			}
		}.start();
	}

	/**
	 * A null intent does nothing; if startActivity throws, for instance when no installed app
	 * handles the intent, a toast is shown instead.
	 */
	private void playVideo(String localPath) {
		Intent videoIntent = IMHelper.getVideoFileIntent(localPath);
		if(videoIntent != null){
			try {
				getContext().startActivity(videoIntent);
			}catch (Exception e){
				ToastUtil.showShort(getContext(), getContext().getString(R.string.im_no_third_app_to_beopen));
			}
		}
	}

	/**
	 * Runs from the constructor after super, so the listener field is already set.
	 */
	private void initChatPresenter(){
		if(chatAdapterOpertionListener == null){
			return;
		}
		mChatPresenter = chatAdapterOpertionListener.getChatPresenter();
	}

	/**
	 * These four helpers delegate to the presenter's download set and do nothing, or return false,
	 * when no presenter was obtained.
	 */
	private void addDownloadVideo(Integer _id){
		if(mChatPresenter == null){
			return;
		}
		mChatPresenter.addDownloadVideo(_id);
	}

	private boolean containsDownloadVideo(Integer _id){
		if(mChatPresenter == null){
			return false;
		}
		return mChatPresenter.containsDownloadVideo(_id);
	}

	private void clearDownloadVideos(){
		if(mChatPresenter == null){
			return;
		}
		mChatPresenter.clearDownloadVideos();
	}

	private void removeDownloadVideo(Integer _id){
		if(mChatPresenter == null){
			return;
		}
		mChatPresenter.removeDownloadVideo(_id);
	}

}
