/*
 * Backs the library file list, turning FileModel entries into rows for files, folders, groups and
 * projects, with an optional header row. getView splits the listener's getCurrentType string on
 * commas into three codes. Those codes decide whether position 0 is a header and whether
 * processView or processGroupOrProject fills a regular row. The listener's show type and from type
 * control the checkboxes, the more-options button and the number of view types, and the listener
 * receives deleteOrRename clicks. A non-empty keyword switches titles and nicknames to highlighted
 * text and leaves one view type.
 */
package com.selrivo.youpu.library.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.listener.FileListListener;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LibraryListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private String keyword;
	private int padd;
	/**
	 * Starts as an empty list, but the two list-taking constructors replace it with the caller's
	 * list, which the mutators below then change in place.
	 */
	private List<FileModel> fileModelList = new ArrayList<FileModel>();
	/**
	 * Must be set, through a constructor or setFileChooseListener, before the adapter is attached,
	 * because getViewTypeCount and getView call it without a null check.
	 */
	private FileListListener fileChooseListener;
	private String firstType, secondType;

	public LibraryListAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	public LibraryListAdapter(Context context, List<FileModel> list) {
		this.mContext = context;
		this.fileModelList = list;
		this.inflater = LayoutInflater.from(context);
	}

	public LibraryListAdapter(Context context, List<FileModel> list,
			FileListListener fileChooseListener, String keyword) {
		this.mContext = context;
		this.fileModelList = list;
		this.fileChooseListener = fileChooseListener;
		this.keyword = keyword;
		this.inflater = LayoutInflater.from(context);
	}

	public void setKeyWord(String key) {
		this.keyword = key;
	}

	@Override
	public int getCount() {
		return fileModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(List<FileModel> datas) {
		// The held list is cleared before copying, so a list passed to a constructor is emptied
		// too; a null argument leaves the adapter empty.
		fileModelList.clear();
		if (null != datas) {
			fileModelList.addAll(datas);
		}

		notifyDataSetChanged();
	}

	public void addData(List<FileModel> moreList) {
		if (null != moreList) {
			fileModelList.addAll(moreList);
			notifyDataSetChanged();
		}
	}

	public List<FileModel> getData(boolean status) {
		// Sets every item's checked flag to status, refreshes, and returns the held list itself
		// rather than a copy.
		for (int i = 0; i < fileModelList.size(); i++) {
			fileModelList.get(i).setIsChecked(status);
		}
		notifyDataSetChanged();
		return fileModelList;
	}

	/**
	 * 获取当前的数据
	 */
	public List<FileModel> getData() {

		return fileModelList;
	}

	/**
	 * 设置数据选中
	 * true 选中， false为未选中
	 */
	public void updateData(boolean isChecked) {
		for (int i = 0; i < fileModelList.size(); i++) {
			fileModelList.get(i).setIsChecked(isChecked);
		}

		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		// Positions at or beyond the current size are ignored.
		if (fileModelList.size() > position) {
			fileModelList.remove(position);
			notifyDataSetChanged();
		}
	}

	public FileModel getFileItem(int position) {
		if (fileModelList.size() > position) {
			return fileModelList.get(position);
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// With one view type every row reports type 1; with two, only position 0 reports type 0,
		// the header candidate.
		if (getViewTypeCount() == 1) {
			return 1;
		}
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types exist only in list mode with no keyword, the only case in which a header
		// row can appear.
		if (this.fileChooseListener.getShowType() == Consts.Library.TYPE_SHOW_LIST
				&& TextUtils.isEmpty(keyword)) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		String currentType = fileChooseListener.getCurrentType();
		// The current type must hold at least three comma-separated codes, such as "3,0,0"; with
		// fewer, indexing types[1] or types[2] throws.
		String[] types = currentType.split(",");
		firstType = types[0];
		String secondType = types[1];
		String thirdType = types[2];

		// Example: current type "3,0,0" in list mode with no keyword makes position 0 the header;
		// "3,0,1", or a keyword that makes the view type count 1, does not.
		boolean isHeader = getItemViewType(position) == 0 && "3".equals(firstType)
				&& "0".equals(secondType) && "0".equals(thirdType)
				&& this.fileChooseListener.getShowType() == Consts.Library.TYPE_SHOW_LIST;
		// Header views are inflated without a tag, so a null tag marks a header; a recycled view
		// is inflated again whenever its kind differs from what this position needs.
		if (convertView == null || (convertView.getTag() == null) != isHeader) {
			if (isHeader) {
				convertView = inflater.inflate(R.layout.item_other_share, null);
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_list_library, null);
				holder.pic = (ImageView) convertView.findViewById(R.id.pic);
				holder.moreOptionsIv = (ImageView) convertView
						.findViewById(R.id.icon_more_option);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.size = (TextView) convertView.findViewById(R.id.size);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.desc= (LinearLayout) convertView.findViewById(R.id.desc);
				holder.checked = (CheckBox) convertView.findViewById(R.id.checked);
				convertView.setTag(holder);
			}

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the header leaves holder null; it has no bound data and is returned as inflated.
		if (holder == null) {
			return convertView;
		}
		// 标记
		holder.checked.setTag(position);
		// Cleared before binding because processGroupOrProject may add a secret marker that a
		// recycled row must not keep.
		holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		FileModel itemModel = fileModelList.get(position);
		// processView overwrites this HTML-parsed title, so it remains only on group and project
		// rows.
		holder.title.setText(Html.fromHtml(itemModel.getFilename()));

		// A second code other than "0" always uses the file layout, whatever the first code is.
		if ("0".equals(secondType)) {
			if ("2".equals(firstType)) {// 圈子
				processGroupOrProject(0, holder, itemModel);
			} else if ("3".equals(firstType)) {// 分享
				processView(holder, itemModel, position);
			} else if ("4".equals(firstType)) {// 项目
				processGroupOrProject(1, holder, itemModel);
			} else {// 我的文件
				processView(holder, itemModel, position);
			}
		} else {// 共享文件章节列表
			processView(holder, itemModel, position);
		}

		return convertView;
	}

	/**
	 * 文档类型的显示格式
	 * 
	 * @param holder
	 * @param fileModel
	 * @param position
	 */
	private void processView(ViewHolder holder, final FileModel fileModel,
			final int position) {
		holder.pic.setPadding(0, 0, 0, 0);
		if (TextUtils.isEmpty(keyword)) {
			// The extension is appended only when missing: "report" with extension "pdf" becomes
			// "report.pdf", while "report.pdf" and folders keep their names.
			if (fileModel.getFilename().endsWith("." + fileModel.getFileext())
					|| fileModel.isDir()) {
				holder.title.setText(fileModel.getFilename());
			} else {
				holder.title.setText(fileModel.getFilename() + "."
						+ fileModel.getFileext()); // 标题
			}

			holder.name.setText(fileModel.getUname());// 昵称
		} else {
			// 设置标亮效果
			holder.title.setText(Util.setGreenTitle(fileModel.getFilename(),
					keyword, mContext.getResources().getColor(
							R.color.blue_text_color)));
			// In search mode the raw filename is shown with no extension handling, and both texts
			// go through Util.setGreenTitle with the keyword and blue_text_color.
			holder.name.setText(Util.setGreenTitle(fileModel.getUname(),
					keyword, mContext.getResources().getColor(
							R.color.blue_text_color)));
		}
		// extflag selects the icon: 0 to 12 except 7 index ESNConstants.ICON directly, 7 prefers
		// the thumbnail URL loaded by ImageLoader and falls back to ICON[7], and -1 uses ICON[13];
		// any other value leaves the image as it was.
		if (fileModel.isDir()) {
			holder.pic.setImageResource(R.drawable.icon_dir);
		} else if (fileModel.getExtflag() >= 0 && fileModel.getExtflag() <= 12
				&& fileModel.getExtflag() != 7) {
			holder.pic.setImageResource(ESNConstants.ICON[fileModel
					.getExtflag()]);
		} else if (fileModel.getExtflag() == 7) {
			if (!TextUtils.isEmpty(fileModel.getThumb())) {
				ImageLoader
						.getInstance()
						.displayImage(fileModel.getThumb(), holder.pic,
								ImageLoaderUtil
										.getCommonSimpleDisplayImageOptions());
			} else {
				holder.pic.setImageResource(ESNConstants.ICON[fileModel
						.getExtflag()]);
			}
		} else if (fileModel.getExtflag() == -1) {
			holder.pic.setImageResource(ESNConstants.ICON[13]);
		}

		// The checkbox shows on every row for show type 3 and on files only for show type 1; its
		// state is written only while it is visible.
		if (fileChooseListener != null
				&& (fileChooseListener.getShowType() == 3 || (fileChooseListener
						.getShowType() == 1 && !fileModel
						.isDir()))) {
			holder.checked.setChecked(fileModel.isChecked());
			holder.checked.setVisibility(View.VISIBLE);
		} else {
			holder.checked.setVisibility(View.GONE);
		}

		if (fileModel.isDir()) {
			holder.size.setVisibility(View.GONE);
		} else {
			holder.size.setText(FileUtil.formatFileSize(fileModel
					.getFileSize()));// 大小
			holder.size.setVisibility(View.VISIBLE);
		}

		// updatetime is scaled from seconds to milliseconds; the 1000L literal makes the product a
		// long, so 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
		holder.time.setText(DateUtil.getTimeFormat6(fileModel.getUpdatetime() * 1000L));// 修改时间

		holder.desc.setVisibility(View.VISIBLE);
		// The more-options button needs list mode, no keyword and a from type other than 2.
		if (fileChooseListener != null
				&& fileChooseListener.getShowType() == Consts.Library.TYPE_SHOW_LIST
				&& TextUtils.isEmpty(keyword)
				&& fileChooseListener.getFromType() != 2) {

			holder.moreOptionsIv.setVisibility(View.VISIBLE);
		} else {
			holder.moreOptionsIv.setVisibility(View.GONE);
		}

		// Set again on every bind, so a click reports the model and position this row shows now,
		// not those of an earlier row that used the same view.
		holder.moreOptionsIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fileChooseListener.deleteOrRename(fileModel, position);
			}
		});

	}

	/**
	 * 群组，项目的显示格式
	 * 
	 * @param holder
	 * @param itemModel
	 * @param type
	 *            0: 群组 1:项目
	 */
	private void processGroupOrProject(int type, ViewHolder holder,
			FileModel itemModel) {
		// Group and project rows hide the description, checkbox and more-options button that
		// processView shows.
		holder.pic.setPadding(0, 0, 0, 0);
		holder.moreOptionsIv.setVisibility(View.GONE);
		holder.desc.setVisibility(View.GONE);
		holder.checked.setVisibility(View.GONE);
		if (type == 0) {
			// getFid must parse as an int, or Integer.parseInt throws NumberFormatException;
			// secret groups get a marker drawable on the right side of the title.
			LoadImageUtils.getInstance().loadTeamAvatar(Integer.parseInt(itemModel.getFid()), itemModel.getFilename(), itemModel.getLogo(), holder.pic,R.dimen.margin_48);
			if (itemModel.isSecret()) {
				holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.icon_group_secret), null);
			}
		} else {
			// Project rows load the logo URL through ImageLoader with the common display options.
			ImageLoader
					.getInstance()
					.displayImage(itemModel.getLogo(), holder.pic,
							ImageLoaderUtil
									.getCommonDisplayImageOptions());
		}

	}

	class ViewHolder {
		ImageView pic;
		ImageView moreOptionsIv;
		TextView title;
		TextView size;
		TextView time;
		TextView name;
		CheckBox checked;
		LinearLayout desc;
	}

	public void setFileChooseListener(FileListListener fileChooseListener) {
		this.fileChooseListener = fileChooseListener;
	}

}
