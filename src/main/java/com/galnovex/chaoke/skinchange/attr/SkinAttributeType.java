/*
 * Each constant pairs a skin attribute name with a routine that pushes a skin value onto a view.
 * Colors and image URLs are looked up by the SkinColor's name in the skin resources held by
 * SkinManager2, read at call time, so the current skin decides the result. A multi-state color
 * becomes a ColorStateList built from that constant's state-color list. Each routine returns
 * without touching the view on a null view and skips views of the wrong type. The color and URL
 * routines also return on a null color, an empty name, or a color lookup of -1. LIST_VIEW_NOTIFY
 * ignores the color and only refreshes adapters.
 */
package com.galnovex.chaoke.skinchange.attr;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galnovex.chaoke.base.esn.events.NavImgLoadCompletedEvent;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.skinchange.SkinManager2;
import com.galnovex.chaoke.skinchange.bean.SkinColor;
import com.galnovex.sns.im.log.YYIMLogger;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public enum SkinAttributeType {

	TEXT_COLOR("textColor") {
		@Override
		public void apply(View view, SkinColor color) {
			if (null == view || null == color || TextUtils.isEmpty(color.getColorName())) {
				return;
			}
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				// Multi-state colors become a ColorStateList; a single color is looked up by name,
				// and -1 is taken as a failed lookup that leaves the current text color in place.
				if (isMultiStateColor(color)) {
					tv.setTextColor(getColorList(color));
				} else {
					int bgColor = getColor(color);
					if (bgColor == -1) {
						return;
					}
					tv.setTextColor(bgColor);
				}
			}
		}
	},

	EDIT_HINT_TEXT_COLOR("editHintColor") {
		@Override
		public void apply(View view, SkinColor color) {
			if (null == view || null == color || TextUtils.isEmpty(color.getColorName())) {
				return;
			}

			// Only the hint of an EditText changes; a plain TextView is skipped, and the lookup
			// rules match TEXT_COLOR.
			if (view instanceof EditText) {
				EditText tv = (EditText) view;
				if (isMultiStateColor(color)) {
					tv.setHintTextColor(getColorList(color));
				} else {
					int bgColor = getColor(color);
					if (bgColor == -1) {
						return;
					}
					tv.setHintTextColor(bgColor);
				}
			}
		}
	},

	BACKGROUND_COLOR("backgroundColor") {
		@Override
		public void apply(View view, SkinColor color) {
			if (null == view || null == color || TextUtils.isEmpty(color.getColorName())) {
				return;
			}
			// There is no multi-state branch here, so a multi-state color is looked up by its own
			// name like any single color.
			int bgColor = getColor(color);
			if (bgColor == -1) {
				return;
			}
			view.setBackgroundColor(bgColor);
		}
	},

	BACKGROUND_DRAWABLE_COLOR("backgroundDrawableColor") {
		@Override
		public void apply(View view, SkinColor color) {
			if (null == view || null == color || TextUtils.isEmpty(color.getColorName())) {
				return;
			}
			// drawable背景颜色
			int bgColor = getColor(color);
			if (bgColor == -1) {
				return;
			}
			// SRC_IN keeps the background drawable's shape and alpha but replaces its pixels with
			// the skin color, so a shaped background is tinted rather than covered by a plain
			// rectangle.
			view.getBackground().setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
		}
	},

	PIC_FILTER_COLOR_SRC_OUT("picFilterColorSrcOut") {
		@Override
		public void apply(View view, SkinColor color) {
			if (null == view || null == color || TextUtils.isEmpty(color.getColorName())) {
				return;
			}
			if (view instanceof ImageView) {
				ImageView tv = (ImageView) view;
				// The lookup runs before the multi-state check, so a multi-state name that
				// resolves to -1 returns before the log line is written.
				int bgColor = getColor(color);
				if (bgColor == -1) {
					return;
				}
				if (isMultiStateColor(color)) {
					YYIMLogger.d("SkinAttributeType", "image not support multi state color filter");
				} else {
					tv.clearColorFilter();
					// With SRC_OUT the color shows only where the image is transparent and the
					// image's opaque parts turn clear, the inverse of the SRC_IN constant below.
					tv.setColorFilter(bgColor, PorterDuff.Mode.SRC_OUT);
				}
			}
		}
	},

	PIC_FILTER_COLOR_SRC_IN("picFilterColorSrcIn") {
		@Override
		public void apply(View view, SkinColor color) {
			if (null == view || null == color || TextUtils.isEmpty(color.getColorName())) {
				return;
			}
			if (view instanceof ImageView) {
				ImageView tv = (ImageView) view;
				int bgColor = getColor(color);
				if (bgColor == -1) {
					return;
				}
				if (isMultiStateColor(color)) {
					YYIMLogger.d("SkinAttributeType", "image not support multi state color filter");
				} else {
					tv.clearColorFilter();
					// With SRC_IN the color covers only the image's opaque pixels, so the icon
					// keeps its outline in the new color.
					tv.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
				}
			}
		}
	},

	IMAGEVIEW_URL("picUrl") {
		@Override
		public void apply(View view, SkinColor color) {
			if (null == view || null == color || TextUtils.isEmpty(color.getColorName())) {
				return;
			}
			// The URL is looked up by the color's name; an empty URL or a view that is not an
			// ImageView leaves the view unchanged.
			String url = getUrl(color);
			if (!TextUtils.isEmpty(url) && view instanceof ImageView) {
				ImageLoader.getInstance().displayImage(url, (ImageView) view, ImageLoaderUtil.getNoDefaultImageOption(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Only a successful load posts NavImgLoadCompletedEvent on the default
						// EventBus; failures and cancels post nothing, so subscribers hear only of
						// images that arrived.
						EventBus.getDefault().post(new NavImgLoadCompletedEvent());
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
		}
	},

	LIST_VIEW_NOTIFY("listviewNotify") {
		@Override
		public void apply(View view, SkinColor color) {
			// The color is never read here, so a null color still refreshes the list.
			if (view == null) {
				return;
			}
			if (view instanceof ListView) {
				ListView tv = (ListView) view;
				if (tv.getAdapter() != null && tv.getAdapter() instanceof BaseAdapter) {
					BaseAdapter adapter = (BaseAdapter) tv.getAdapter();
					adapter.notifyDataSetChanged();
				} else if (tv.getAdapter() != null && tv.getAdapter() instanceof WrapperListAdapter) {
					WrapperListAdapter adapter = (WrapperListAdapter) tv.getAdapter();
					ListAdapter listAdapter = adapter.getWrappedAdapter();
					if (listAdapter != null && listAdapter instanceof BaseAdapter) {
						((BaseAdapter) listAdapter).notifyDataSetChanged();
					}
				}
			} else if (view instanceof RecyclerView) {
				RecyclerView.Adapter recyclerAdapter = ((RecyclerView) view).getAdapter();
				if (recyclerAdapter != null) {
					recyclerAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * 皮肤属性名称
	 */
	String attributeType;

	SkinAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}

	public String getAttributeType() {
		return attributeType;
	}

	/**
	 * Each constant's version returns without change when the view is null.
	 */
	public abstract void apply(View view, SkinColor color);

	/**
	 * The check compares names rather than constants, so any SkinColor whose name was set to
	 * "multiStateColor" counts as multi-state.
	 */
	public boolean isMultiStateColor(SkinColor color) {
		return TextUtils.equals(color.getColorName(), SkinColor.MULTI_STATE_COLOR.getColorName());
	}

	/**
	 * Callers treat a result of -1 as "not found" and leave the view as it was.
	 */
	public int getColor(SkinColor color) {
		return SkinManager2.getInstance().getSkinResources().getColor(color.getColorName());
	}

	public String getUrl(SkinColor color) {
		return SkinManager2.getInstance().getSkinResources().getUrl(color.getColorName());
	}

	public ColorStateList getColorList(SkinColor color) {
		// Null entries are skipped and i counts only real ones; each entry's color is resolved by
		// its own name, and its state ids are copied into a plain int array.
		if (color != null && color.getStateColor() != null) {
			List<SkinStateColor> stateColorList = color.getStateColor();
			int[] colors = new int[stateColorList.size()];
			int[][] states = new int[stateColorList.size()][];
			int i = 0;
			for (SkinStateColor stateColor : stateColorList) {
				if (null == stateColor) {
					continue;
				}
				colors[i] = getColor(stateColor.getColor());
				int[] state = new int[stateColor.getStates().size()];
				int j = 0;
				for (int stateId : stateColor.getStates()) {
					state[j] = stateId;
					j++;
				}
				states[i] = state;
				i++;
			}
			// Copying trims both arrays to the filled length, e.g. for [A, null, B] the arrays
			// hold three slots, i ends at 2, and the list gets two rows.
			return new ColorStateList(Arrays.copyOf(states, i), Arrays.copyOf(colors, i));
		}
		return null;
	}

}
