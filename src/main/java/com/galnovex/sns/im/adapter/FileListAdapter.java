/*
 * Binds a list of FileModel entries to rows inflated from file_item, showing name, owner, update
 * time, size and a type icon or thumbnail. Callers change the list through setData, addData and
 * remove, and each of these calls notifyDataSetChanged so the ListView asks getCount and getView
 * again. The keyword passed with setData is stored in a field. While it is non-empty, getView
 * colours keyword matches in the file name and owner name instead of showing plain text. Rows are
 * recycled through the ViewHold tag, so getView sets every shown field again on each call.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

	/** 数据源*/
	protected List<FileModel> mDatas = new ArrayList<FileModel>();

	private Context context;
	private AvatarManager avatarManager;
	/**
	 * Search term. It stays in effect until setData(list, keyword) is called again, because
	 * setData(list) leaves it unchanged.
	 */
	private String keyword;
	
	public FileListAdapter(Context context) {
		this.context = context;
		AvatarBuild ava = new AvatarBuild(context);
		ava.setDefaultUserIcon().setAvatarRadius((int) context.getResources().getDimension(R.dimen.notify_item_avatar_width));
		avatarManager = ava.build();
	}
	
	public void setData(List<FileModel> list, String keyword){
		this.keyword = keyword;
		setData(list);
	}

	public List<FileModel> getData(){
		return mDatas;
	}
	
	/**
	 * 外部调用方法设置数据进Adapter;
	 * @param datas 数据集合
	 */
	public void setData(List<FileModel> datas){
		/*
		 * 先判断本次设置的数据集合是否为空，若空则清空原数据源，若非空则以全新的数据集合数据替换原数据源
		 */
		if(datas != null){
			// The caller's list is kept by reference, not copied, so later addData, remove and a
			// null setData all change that same list.
			mDatas = datas;
		} else {
			if(mDatas == null) {
				mDatas = new ArrayList<FileModel>();
			}
			// Clearing in place keeps the current list object, so if that object came from a
			// caller, the caller's list is emptied too.
			mDatas.clear();
		}
		
		notifyDataSetChanged();
	}

	/**
	 * 为Adapter内的数据源无条件追加一份数据；
	 * @param datas 一组新的数据
	 */
	public void addData(List<FileModel> datas){
		/*
		 * 先判断数据源引用是否为空，为空则new一个新的实例，不为空则直接追加
		 */
		if(mDatas == null){
			mDatas = new ArrayList<FileModel>();
		}
		
		/*
		 * 同理先判断本次追加的数据集合是否为空，非空才进行追加数据到数据源，为空则直接返回
		 */
		if(datas != null){
			// notifyDataSetChanged only runs when something was appended; a null argument leaves
			// the adapter unchanged.
			mDatas.addAll(datas);
			notifyDataSetChanged();
		}
	}
	public void remove(int position) {
		if(mDatas != null && mDatas.size() > 0){
			// position must lie in 0..size-1; only an empty list is skipped before List.remove is
			// reached.
			mDatas.remove(position);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		/*
		 * 需要对position进行检查，若越界则直接返回null
		 */
		if(mDatas == null || mDatas.size() <= position || position < 0){
			return null;
		}
		
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHold holder;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
				holder = new ViewHold();
				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}
			FileModel fileNode=mDatas.get(position);
			holder.titleTv = (TextView) convertView.findViewById(R.id.file_title);
			holder.dateTV = (TextView) convertView.findViewById(R.id.file_date);
			holder.authorTv = (TextView) convertView.findViewById(R.id.file_author);
			holder.fileIV = (ImageView) convertView.findViewById(R.id.file_icon);
			holder.fileLL = (LinearLayout) convertView.findViewById(R.id.file_item);
			holder.fileSizeTv = (TextView) convertView.findViewById(R.id.file_size);
			holder.iconMark = (ImageView) convertView.findViewById(R.id.file_icon_mark);
			holder.onlineDocIconTv = (TextView) convertView.findViewById(R.id.tv_is_doc_online);
			if (fileNode.isOnlineDoc()) {
				holder.onlineDocIconTv.setVisibility(View.VISIBLE);
			} else {
				holder.onlineDocIconTv.setVisibility(View.GONE);
			}
			// A non-empty keyword takes precedence over the extension handling below: the raw
			// filename is shown with matches coloured by Util.setGreenTitle.
			if(!StringUtil.isEmptyOrNull(keyword)){
				holder.titleTv.setText(Util.setGreenTitle(fileNode.getFilename(), keyword, ESNBaseApplication.getContext().getResources().getColor(R.color.blue_text_color)));
			} else {
				if (fileNode.isDir()) {
					holder.titleTv.setText(fileNode.getFilename());
				} else {
					String titleStr = fileNode.getFilename();
					// For files, the extension is appended when the type FileUtil.getFileType
					// reads from the name differs from fileext. For example, name "report" with
					// fileext "pdf" becomes "report.pdf" if the name yields no "pdf" type. Folders
					// keep the bare name.
					if(!TextUtils.isEmpty(titleStr) && !TextUtils.isEmpty(fileNode.getFileext()) && !(FileUtil.getFileType(titleStr).equals(fileNode.getFileext()))){
						titleStr= String.format("%s.%s",fileNode.getFilename(),fileNode.getFileext());
					}
					holder.titleTv.setText(titleStr);
				}
			}
			// 时间sdf格式化
			String time = TimeUtil.parseTimeFully(fileNode.getUpdatetime()*1000L);
			
			if(!StringUtil.isEmptyOrNull(keyword)){
				holder.titleTv.setText(Util.setGreenTitle(fileNode.getFilename(), keyword, ESNBaseApplication.getContext().getResources().getColor(R.color.blue_text_color)));
				holder.authorTv.setText(Util.setGreenTitle(fileNode.getUname(), keyword, ESNBaseApplication.getContext().getResources().getColor(R.color.blue_text_color)));
			} else {
				holder.authorTv.setText(fileNode.getUname());
			}
			if (DarkModeUtil.isDark()) {
				holder.iconMark.setVisibility(View.GONE);
			} else {
				holder.iconMark.setVisibility(View.GONE);
			}
			// A recycled row may still have a thumbnail load pending from its previous file;
			// cancelling it keeps that image from landing on this row later.
			ImageLoader.getInstance().cancelDisplayTask(holder.fileIV);
			if (fileNode.isDir()) {
				holder.fileIV.setImageResource(R.drawable.icon_folder);
			} else {
				Drawable f = context.getResources().getDrawable(FileUtil.getFileIcon(fileNode.getFileext()));
				holder.fileIV.setImageDrawable(f);
			}

			if (fileNode.isDir()) {
				holder.fileIV.setImageResource(R.drawable.icon_folder);
			} else {
				// The icon set in the block above is replaced here. extflag values 0..12, except
				// 7, index ESNConstants.ICON directly. Value 7 loads the thumb URL when one is
				// present. Any other value, such as -1 or 20, uses ICON[13].
				if (fileNode.getExtflag() >= 0 && fileNode.getExtflag() <= 12 && fileNode.getExtflag() != 7) {
					holder.fileIV.setImageResource(ESNConstants.ICON[fileNode.getExtflag()]);
				} else if (fileNode.getExtflag() == 7) {
					if (!TextUtils.isEmpty(fileNode.getThumb())) {
						// The thumbnail's corners are rounded by dimen_2 pixels, and ICON[7] is
						// passed into the options built by ImageLoaderUtil.
						ImageLoader.getInstance().displayImage(fileNode.getThumb(), holder.fileIV, ImageLoaderUtil.getDisplayImageOptions(ESNConstants.ICON[7],
										new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.dimen_2))));
						holder.iconMark.setVisibility(View.GONE);
					} else {
						holder.fileIV.setImageResource(ESNConstants.ICON[fileNode.getExtflag()]);
					}
				} else {
					holder.fileIV.setImageResource(ESNConstants.ICON[13]);
				}
			}
			holder.dateTV.setText(time);
			holder.fileSizeTv.setText(FileUtil.formatFileSize(fileNode.getFileSize()));
		} catch (Exception e) {
		}

		// Exceptions during binding are caught above, so a row is returned even when some of its
		// fields were not set for this position.
		return convertView;
	}

	private class ViewHold {
		public TextView titleTv;
		public TextView dateTV;
		public TextView authorTv;
		public LinearLayout fileLL;
		public ImageView fileIV;
		public ImageView iconMark;
		public TextView fileSizeTv;
		public TextView onlineDocIconTv; // 是否在线文档
	}


}
